/*
 * Shows the signed-in user's level page, built entirely from the user info cached in SPUtils
 * rather than from a network response. BaseActivity inflates the layout named by getLayoutId, and
 * initData then fills the avatar, name, level labels, experience bar, tier icon and tier
 * highlights. Views are reached through Kotlin synthetic properties, so they exist only once the
 * layout has been set.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils

import kotlinx.android.synthetic.main.activity_user_level.*

/**
 * 等级
 */
class UserLevelActivity : BaseActivity() {

    // Supplies the layout whose synthetic views initData writes to.
    override fun getLayoutId(): Int {
        return R.layout.activity_user_level
    }

    override fun initData(savedInstanceState: Bundle?) {
        // When no user info is stored, the apply block is skipped and every view keeps its layout
        // defaults.
        SPUtils.getInstance().userInfo?.apply {
            ivHead.loadUrl(portrait)
            tvLevel.text = userLv.toString()
            tvUserName.text = userName
            // The next-level text embeds needExp, the experience still missing, while the two LV
            // labels show the current and following level.
            tvNextLevel.text = "距离下一等级还差${needExp}经验"
            tvLv1.text = "LV$userLv"
            tvLv2.text = "LV${userLv + 1}"
            // The bar spans the whole current level. For example, nowExp 30 and needExp 70 give a
            // max of 100 with progress 30, so the bar is 30 percent full.
            progressBar.max = nowExp + needExp
            progressBar.progress = nowExp
            // Picks one of three icons by level band. For example, userLv 15 fails the first check
            // (< 11) but passes the second (< 21), so it gets the 11-20 icon.
            when {
                userLv < 11 -> ivLevel.setImageResource(R.mipmap.dengji1_10)
                userLv < 21 -> ivLevel.setImageResource(R.mipmap.dengji11_20)
                else -> ivLevel.setImageResource(R.mipmap.dengji21_30)
            }
            // Turns the labels of each reached tier yellow, cumulatively. For example, userLv 12
            // falls in 10..19, so pairs 1 to 3 are highlighted and pairs 4 and 5 keep their layout
            // colour.
            when (userLv) {
                // level 0 highlights no tier
                0 -> {
                }
                in  1..4 -> {
                    tvLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                }
                in  5..9 -> {
                    tvLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))

                }
                in  10..19 -> {
                    tvLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))

                }
                in 20..29 -> {
                    tvLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel4.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel4.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                }
                else -> {
                    tvLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel4.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel4.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvLevel5.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    txtLevel5.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                }
            }
        }

    }

    // Overrides the response callbacks declared by BaseActivity, while this screen takes its data
    // from local storage in initData.
    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }


}
