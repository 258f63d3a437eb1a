/*
 * Shows a bottom sheet for one live session, with the anchor's avatar, name, noble badge and
 * contribution above three rank tabs chosen by a RadioGroup. Each tab is a LiveRankFragment kept
 * in the child fragment manager under a tag equal to its list index, so restored copies are
 * reused. Switching hides the old tab, adds the new one once, shows it and posts a refresh event
 * carrying the index.
 */
package com.live.whcd.yingqu.ui.widget

import android.view.View
import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.ui.fragment.LiveRankFragment
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil
import me.shaohui.bottomdialog.BaseBottomDialog
import org.greenrobot.eventbus.EventBus

class BottomRankDialog() : BaseBottomDialog() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(live: LiveData) : this() {
        arguments = Bundle().apply { putSerializable("live", live) }
    }
    val live: LiveData by BindLoader("live")


    /**
     * Each lazy tab first looks up its tag, reusing a restored fragment; otherwise it creates one
     * with the anchor id and rank type 1, 2 or 3 for index 0, 1 or 2.
     */
    val todyFragment by lazy {
        childFragmentManager.findFragmentByTag("0") as LiveRankFragment? ?: LiveRankFragment(live.anchorId,1)
    }

    val weekFragment by lazy {
        childFragmentManager.findFragmentByTag("1") as LiveRankFragment? ?: LiveRankFragment(live.anchorId,2)
    }

    val totalFragment by lazy {
        childFragmentManager.findFragmentByTag("2") as LiveRankFragment? ?: LiveRankFragment(live.anchorId,3)
    }

    /**
     * List positions are the indices used by the radio listener, switchFragment and the tags, so
     * the order must stay in step with them.
     */
    val fragments by lazy {
        listOf(todyFragment,weekFragment,totalFragment)
    }

    override fun bindView(v: View) {
        val radioGroup = v.findViewById<RadioGroup>(R.id.radioGroup)
        val ivAvatar = v.findViewById<ImageView>(R.id.ivAvatar)
        val ivNoble = v.findViewById<ImageView>(R.id.ivNoble)
        // Made visible first so that only level 0 hides the badge; levels 1 to 5 each set their
        // own image, and any other level leaves the layout's image showing.
        ivNoble.setVisible(true)
        when(live.nobleLv)
        {
            0->{
                ivNoble.setVisible(false)
            }
            1->{
                ivNoble.setImageResource(R.mipmap.live_qiahiguizu)
            }
            2->{
                ivNoble.setImageResource(R.mipmap.live_qingtongguizu)
            }
            3->{
                ivNoble.setImageResource(R.mipmap.live_baiyinguizu)
            }
            4->{
                ivNoble.setImageResource(R.mipmap.live_huangjinguizu)
            }
            5->{
                ivNoble.setImageResource(R.mipmap.live_wangzheguizu)
            }
        }
        ivAvatar.loadUrl(live.pic)
        val tvUserName = v.findViewById<TextView>(R.id.tvUserName)
        tvUserName.text = "${live.userName}"
        val tvContribution = v.findViewById<TextView>(R.id.tvContribution)
        tvContribution.text = "贡献值："+live.diamondNum

        radioGroup.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    // rbTody maps to index 0, rbWeek to 1 and rbTotal to 2, which differs from the
                    // order of the cases here.
                    R.id.rbTody->{
                        switchFragment(lastShowFragment,0)
                    }
                    R.id.rbTotal->{
                        switchFragment(lastShowFragment,2)
                    }
                    R.id.rbWeek->{
                        switchFragment(lastShowFragment,1)
                    }
                }
            }
        })
        // Shows the first tab on open, hiding the tab that a restore brought back showing. With
        // none added, hiding and showing index 0 in the same transaction leaves it visible.
        switchFragment(fragments.indexOfFirst { it.isAdded && !it.isHidden }.coerceAtLeast(0),0)
    }

    /**
     * Hides the tab at lastIndex and shows the one at index in a single transaction, committed
     * allowing state loss so that a switch after the state is saved does not throw.
     */
    private fun switchFragment(lastIndex: Int, index: Int) {
        LogUtils.e("切换："+index)
        val manager: FragmentManager? = childFragmentManager
        if (manager != null) {
            val transaction = manager.beginTransaction()
            transaction.hide(fragments[lastIndex])
            if (!fragments[index].isAdded) {
                // The tag is the index as a string, which the lazy lookups rely on after a
                // restore.
                transaction.add(R.id.container, fragments[index], "$index")
            }
            transaction.show(fragments[index]).commitAllowingStateLoss()
            lastShowFragment = index
            // Posted on every switch, including the first one from bindView.
            EventBus.getDefault().post(MessageEvent(index,MessageEvent.REFRESH_RANK))
        }
    }

    var lastShowFragment = 0


    override fun getHeight(): Int {
        // The integer division runs before the multiply: a 1000 px screen gives 333 * 2 = 666.
        return ScreenUtil.getScreenHeight(context) / 3 * 2
    }

    override fun getLayoutRes(): Int {
        return R.layout.bottom_dialog_rank
    }

    override fun getDimAmount(): Float {
        // Zero leaves the screen behind the sheet undimmed.
        return 0f
    }
}
