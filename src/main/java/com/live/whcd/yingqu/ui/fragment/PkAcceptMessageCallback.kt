package com.live.whcd.yingqu.ui.fragment

/**
 * Handles the sent PK accept reply; the work is PkAgreeSendCallback's.
 */
typealias PkAcceptMessageCallback = PkAgreeSendCallback
