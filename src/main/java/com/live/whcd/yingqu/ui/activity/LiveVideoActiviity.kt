/*
 * Shows an anchor's live video and lets a signed-in user follow, unfollow or like it. initData
 * wires the buttons and requests the stream for the intent's anchorId, and the reply arrives in
 * onReceive(data, type), which fills mVideo, the header views and the looping player, or shows
 * rlNotLive when no videoId comes back. mVideo is the state every button shares: the follow and
 * like handlers do nothing until that reply has set it, and the follow and unfollow replies flip
 * its isFans and restyle btnFollow. The player is paused, resumed and released along with the
 * activity.
 */
package com.live.whcd.yingqu.ui.activity

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.LiveVideo
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ext.onLoginClickDelay
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activiity_live_video.*

class LiveVideoActiviity : BaseActivity() {

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }
    override fun getLayoutId(): Int {
        return R.layout.activiity_live_video
    }

    // Null until the type 2 reply is parsed; it stays set even when the anchor is not live, so
    // following still works then.
    var mVideo:LiveVideo?=null

    override fun initData(savedInstanceState: Bundle?) {
        val anchorId=intent.getStringExtra("anchorId")

        tvContent.setVisible(false)
        // Turned back on only once a live stream has loaded.
        rootView.fitsSystemWindows=false
        btnFollow.onLoginClickDelay {//关注
            mVideo?.let {
                // Any isFans other than "1", null included, counts as not following, so the tap
                // sends a follow.
                if(it.isFans!="1") {
                    presenter.setType(3).follow(it.userId)
                }else{
                    presenter.setType(4).unFollow(it.userId)
                }
            }
        }
        videoPlayer.fullscreenButton.setVisible(false)
        videoPlayer.backButton.setVisible(false)
        videoPlayer.startButton.setVisible(false)
        videoPlayer.progressView.setVisible(false)
        showToolBar(false)
        val color =  ColorDrawable(-16777215)
        videoPlayer.setBottomProgressBarDrawable(color)
        viewBack.onClickDelay {
            finish()
        }
        btnShare.onClickDelay{//分享
            shareHtml()
        }
        btnLike.onLoginClickDelay{//点赞
            // An already liked video, or one not loaded yet, sends no request.
            if(mVideo==null || mVideo!!.isGood=="1")
                return@onLoginClickDelay
            presenter.setType(0).goodDynamic(mVideo!!.videoId,3)
        }
        btnClose.onClickDelay {
            finish()
        }
        // The number passed to setType picks the branch of onReceive(data, type) that handles
        // the reply: 2 loads the stream, 3 follows, 4 unfollows.
        presenter.setType(2).getLive(anchorId)
    }

    // The player follows the activity lifecycle so playback stops while the screen is hidden.
    override fun onPause() {
        super.onPause()
            videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
            videoPlayer.onVideoResume()
    }
    // Releasing here frees the player once the activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }


    // Marks the video liked and shows the loaded goodNum plus one, so "12" becomes 13; mVideo
    // itself is not changed, and a goodNum that is not a whole number makes toInt throw.
    override fun onReceive(data: BaseResponse) {
        ivLike.setImageResource(R.mipmap.icon_dianzan2)
        btnLike.isClickable=false
        tvLike.text="${mVideo!!.goodNum.toInt().plus(1)}"
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // data.data is turned back into JSON so Gson can rebuild it as a typed LiveVideo.
        val json=Gson().toJson(data.data)
        when(type){
            // Type 1 only shows the server message.
            1->{
                val toast = Toast.makeText(this, data.msg, Toast.LENGTH_SHORT)
                toast.show()
            }
            2->{
                mVideo=Gson().fromJson(json,LiveVideo::class.java)
                // A null or empty videoId means the anchor is not live; returning here leaves the
                // player unset and the header views unfilled.
                if(mVideo!!.videoId.isNullOrEmpty()){
                    rlNotLive.setVisible(true)
                    return
                }
                rootView.fitsSystemWindows=true
                ivHead.loadUrl(mVideo!!.portrait)
                tvName.text = mVideo!!.nickName.toString()
                tvContent.text = mVideo!!.content.toString()
                tvLike.text = mVideo!!.goodNum.toString()
                if (mVideo!!.isFans == "1") {
                    btnFollow.setBackgroundResource(R.drawable.shape_gray_button)
                    btnFollow.text = "已关注"
                } else {
                    btnFollow.setBackgroundResource(R.drawable.shape_yellow_button)
                    btnFollow.text = "关注"
                }
                if (mVideo!!.isGood == "1") {
                    ivLike.setImageResource(R.mipmap.icon_dianzan2)
                    btnLike.isClickable = false
                } else {
                    ivLike.setImageResource(R.mipmap.icon_dianzan1)
                }
                // content is used as the stream source, the same text shown in tvContent; the
                // playback settings are applied before startPlayLogic begins playback, which then
                // loops.
                videoPlayer.setUp(mVideo!!.content, true,"")
                videoPlayer.fullHideStatusBar=true
                videoPlayer.setStartAfterPrepared(true)
                videoPlayer.looping=true
                videoPlayer.startPlayLogic()
            }
            3->{//关注
                val toast = Toast.makeText(this, data.msg, Toast.LENGTH_SHORT)
                toast.show()
                // isFans is set first, so the check that follows always takes the gray "followed"
                // branch.
                mVideo!!.isFans = "1"
                if (mVideo!!.isFans == "1") {
                    btnFollow.setBackgroundResource(R.drawable.shape_gray_button)
                    btnFollow.text = "已关注"
                } else {
                    btnFollow.setBackgroundResource(R.drawable.shape_yellow_button)
                    btnFollow.text = "关注"
                }
            }
            4->{//取消关注
                val toast = Toast.makeText(this, data.msg, Toast.LENGTH_SHORT)
                toast.show()
                // Setting "0" first means the yellow "follow" style is always applied.
                mVideo!!.isFans = "0"
                if (mVideo!!.isFans == "1") {
                    btnFollow.setBackgroundResource(R.drawable.shape_gray_button)
                    btnFollow.text = "已关注"
                } else {
                    btnFollow.setBackgroundResource(R.drawable.shape_yellow_button)
                    btnFollow.text = "关注"
                }
            }
        }
    }

}
