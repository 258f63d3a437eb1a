/*
 * Top-level factories for the anchor live layer's dialogs. Each one constructs its builder around
 * the fragment and invokes it at once. Nothing is cached, so every call builds a new dialog.
 */
package com.live.whcd.yingqu.ui.fragment

/*
 * The anchor live layer's dialogs, each built by its existing builder class.
 */
fun createLoginDialog(fragment: AnchorLiveLayerFragment) = LoginDialogBuilder(fragment)()

/**
 * Callers that need to dismiss a dialog later must keep the instance returned here.
 */
fun createPkRandomDialog(fragment: AnchorLiveLayerFragment) = PkRandomDialogBuilder(fragment)()

fun createRandomDialog(fragment: AnchorLiveLayerFragment) = RandomDialogBuilder(fragment)()

fun createInvitiationDialog(fragment: AnchorLiveLayerFragment) = InvitationDialogBuilder(fragment)()

fun createPkInvitationDialog(fragment: AnchorLiveLayerFragment) = PkInvitationDialogBuilder(fragment)()

fun createPkAcceptDialog(fragment: AnchorLiveLayerFragment) = PkAcceptDialogBuilder(fragment)()

fun createCloseLiveDialog(fragment: AnchorLiveLayerFragment) = CloseLiveDialogBuilder(fragment)()

fun createPkDialog(fragment: AnchorLiveLayerFragment) = PkDialogBuilder(fragment)()
