/*
 * View extensions throttle clicks through the shared ViewClickDelay state and let login-only
 * clicks run only when a token is stored. Other helpers tie a button's enabled state to text
 * changes, format large counts, resolve image paths for GlideUtils, and open the browser and photo
 * preview activities with named extras.
 */
package com.live.whcd.yingqu.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.ui.activity.PreviewPhotoActivity
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.widget.DefaultTextWatcher
import com.live.whcd.yingqu.utils.Constants
import com.live.whcd.yingqu.utils.GlideUtils
import com.live.whcd.yingqu.utils.SPUtils
import com.live.whcd.yingqu.web.BrowserActivity
import org.jetbrains.anko.startActivity

/**
 * Because hash and lastClickTime are global, a click on a view whose hashCode differs from the
 * last one runs at once. Repeat clicks on the same view run only after SPACE_TIME ms since the
 * last accepted click, so clicks at 0, 600 and 1200 ms run at 0 and 1200.
 */
fun View.onClickDelay(clickAction: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (this@onClickDelay.hashCode() != ViewClickDelay.hash) {
                ViewClickDelay.hash = this@onClickDelay.hashCode()
                ViewClickDelay.lastClickTime = System.currentTimeMillis()
                clickAction()
            } else { //如果两次操作的view是同一个,判断当前点击的时间距离上次点击是否大于规定时间
                if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
                    ViewClickDelay.lastClickTime = System.currentTimeMillis()
                    clickAction()
                }

            }
        }
    })
}

/** * 需要登录的点击操作 */
fun View.onLoginClickDelay(clickAction: () -> Unit) {
    this.onClickDelay {
        when {
            // With no token, a BaseActivity context is sent to login and clickAction is skipped,
            // while any other context does nothing.
            SPUtils.getInstance().token.isNullOrEmpty() -> {
                when (this.context) {
                    is BaseActivity -> {
                        (this.context as BaseActivity).toLogin()
                    }
                    is BaseFragment -> {
                        (this.context as BaseFragment).toLogin()
                    }
                    else -> {

                    }
                }
            }
            else -> clickAction()
        }
    }
}

/**
 *  Intent取值
 */
fun <U, T> Activity.bindExtra(key: String) =
    BindLoader<U, T>(key)

/**
 * Button 绑定输入框
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
    // isEnabled is recomputed only when the text changes, so the button keeps its current state
    // until the first edit.
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            this@enable.isEnabled = method()
        }
    })
}


fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 *  将萬计数
 */
fun Long.showFire(): String {
    // Values from 10001 up to 10^15 are divided by 10000 with truncation, so 25999 gives "2万",
    // while 10000 stays "10000".
    return if (10001 > this || 1000000000000000 < this) {
        this.toString()
    } else {
        (this / 10000).toString() + "万"
    }
}


fun ImageView.loadUrl(url: Any?, defautImage: Int = R.mipmap.img1) {
    var source = url
    if (source is String) {
        if (source.isNotEmpty()) {
            // Paths without "http" are prefixed with the OSS bucket. Empty strings and non-strings
            // are only logged and reach GlideUtils unchanged.
            if (!source.contains("http")) {
                source = Constants.OSS.BUCKET_PREFIX + url
            }
        } else {
            LogUtils.d("image path is empty")
        }
    } else {
        LogUtils.d("image path is empty")
    }
    if (this.context == null) {
        LogUtils.d("You cannot start a load for a destroyed activity ")
    }
    GlideUtils.loadImage(context, source, this, defautImage)
}

fun ImageView.loadLocalUrl(url: Any?, defautImage: Int = R.mipmap.img1) {
    GlideUtils.loadImage(this.context, url, this, defautImage)
}

/**
 * web
 */
fun Activity.toWebActivity(url: String) {
    startActivity<BrowserActivity>("url" to url)
}

fun Fragment.toWebActivity(url: String) {
    requireActivity().startActivity<BrowserActivity>("url" to url)
}

/**
 * 显示大图
 */
fun Context.startPreview(photos: List<String>, position: Int) {
    startActivity<PreviewPhotoActivity>("datas" to photos, "position" to position)
}
