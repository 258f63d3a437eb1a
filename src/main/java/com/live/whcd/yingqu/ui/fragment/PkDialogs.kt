package com.live.whcd.yingqu.ui.fragment

/*
 * The anchor live layer's dialogs, each built by its existing builder class.
 */
fun createDialog(f: AnchorLiveLayerFragment) = LoginAlertDialog(f)()

fun createPkRandomDialog(f: AnchorLiveLayerFragment) = PkRandomDialogBuilder(f)()

fun createRandomDialog(f: AnchorLiveLayerFragment) = RandomDialogBuilder(f)()

fun createInvitiationDialog(f: AnchorLiveLayerFragment) = InvitationAlertDialog(f)()

fun createPkInvitationDialog(f: AnchorLiveLayerFragment) = PkInvitationDialogBuilder(f)()

fun createPkAcceptDialog(f: AnchorLiveLayerFragment) = PkAcceptDialogBuilder(f)()

fun createAlertDialog(f: AnchorLiveLayerFragment) = CloseLiveAlertDialog(f)()

fun createPkDialog(f: AnchorLiveLayerFragment) = PkDialogBuilder(f)()
