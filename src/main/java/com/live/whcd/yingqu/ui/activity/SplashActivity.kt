/*
 * Splash screen that shows a full-screen image, fades it from 80% to full opacity over three
 * seconds, then opens either the guide or the home screen and closes itself. The choice depends on
 * the stored isFristUse flag, which defaults to true when absent.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.utils.SPUtils

import org.jetbrains.anko.startActivity

/**
 * FUN: 初始界面
 */
class SplashActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Hides the toolbar and lets the root draw under the system bars; together with
        // setStatusBar this gives the image the whole screen.
        showToolBar(false)
        rootView.fitsSystemWindows = false

        val alphaAnimation = AlphaAnimation(0.8f, 1.0f)
        alphaAnimation.duration = 3000
        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                val isFistUse = SPUtils.getInstance().get("isFristUse", true) as Boolean
                if (isFistUse){
                    startActivity<GuideActivity>()
                } else{
                    startActivity<HomeActivity>()
                }
                finish()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
        // Navigation runs from this animation's end callback, so the splash stays for about 3000
        // ms.
        val alphaAnimation1 = AlphaAnimation(0.8f, 1.0f)
        alphaAnimation1.duration = 3000
        alphaAnimation1.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // Without a stored value, the default true sends the user to GuideActivity; a
                // stored false goes to HomeActivity. finish removes the splash so back does not
                // return to it.
                val isFistUse = SPUtils.getInstance().get("isFristUse", true) as Boolean
                if (isFistUse){
                    SPUtils.getInstance().put("isFristUse", true)
                    startActivity<GuideActivity>()
                } else{
                    startActivity<HomeActivity>()
                }

                finish()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })

        val image = findViewById<ImageView>(R.id.image)
        image.startAnimation(alphaAnimation1)

    }

    /**
     * The status bar is made translucent with alpha 0 and no view offset, so the image shows
     * beneath it.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    override fun onReceive(data: BaseResponse) {
        TODO(
            "not implemented"
        )
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO(
            "not implemented"
        )
    }
}
