package com.live.whcd.yingqu.ui.fragment

/*
 * The anchor live layer's dialogs, each built by its existing builder class.
 */
fun createDialog(f: AnchorLiveLayerFragment) = LoginDialogBuilder(f)()

fun createPkRandomDialog(f: AnchorLiveLayerFragment) = PkRandomDialogBuilder(f)()

fun createRandomDialog(f: AnchorLiveLayerFragment) = RandomDialogBuilder(f)()

fun createInvitiationDialog(f: AnchorLiveLayerFragment) = InvitationDialogBuilder(f)()

fun createPkInvitationDialog(f: AnchorLiveLayerFragment) = PkInvitationDialogBuilder(f)()

fun createPkAcceptDialog(f: AnchorLiveLayerFragment) = PkAcceptDialogBuilder(f)()

fun createAlertDialog(f: AnchorLiveLayerFragment) = CloseLiveDialogBuilder(f)()

fun createPkDialog(f: AnchorLiveLayerFragment) = PkDialogBuilder(f)()
