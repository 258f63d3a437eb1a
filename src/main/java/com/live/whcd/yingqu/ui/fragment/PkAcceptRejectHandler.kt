package com.live.whcd.yingqu.ui.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler of the PK invitation's reject button: closes the sheet and sends the reject reply.
 */
class PkAcceptRejectHandler(private val fragment: AnchorLiveLayerFragment) : suspend CoroutineScope.(View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, v: View?) {
        fragment.sendPkRejectMessage()
    }
}
