package com.live.whcd.yingqu.ui.fragment

import androidx.fragment.app.Fragment
import com.live.whcd.yingqu.bean.respone.LiveData

/**
 * The viewer's live overlay dialog: AnchorLiveDialogFragment hosting LiveLayerFragment.
 */
class LiveDialogFragment : AnchorLiveDialogFragment {
    constructor() : super()
    constructor(live: LiveData) : super(live)
    override val fragment: Fragment by lazy { LiveLayerFragment(live) }
}
