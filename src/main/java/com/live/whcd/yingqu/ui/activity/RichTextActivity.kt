/*
 * Shows a title and HTML-rendered text in txtRic, taken either from the intent or from the server.
 * initData reads the "data" and "type" extras. With no data, it sets a title for the type and asks
 * the presenter for that agreement; the reply comes back through onReceive(data). With data, type
 * 6 shows a fixed string resource and any other type parses the data as HelpInfo JSON. onDestroy
 * clears RichText state tied to this activity.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.respone.Help
import com.live.whcd.yingqu.bean.respone.HelpInfo
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.base.BaseActivity
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_rich_text.*

class RichTextActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        val data = intent.getStringExtra("data")
        // type falls back to 1 when the extra is absent.
        val type = intent.getIntExtra("type", 1)

        if (data.isNullOrEmpty()) {
            // No content passed in: load the agreement text for this type from the server
            when(type){
                1->{   setTitleText("用户服务协议")}
                2->{    setTitleText("充值服务协议")}
                3->{   setTitleText("关于我们")}
                4->{   setTitleText("收益规则")}
            }
            presenter.setType(0).agreement(type)
        } else {
            if(type == 6){
                setTitleText("PK规则")
                txtRic.text = UiUtils.getInstance().getString(R.string.pk_role)
            }else{
                // Any type other than 6 expects data to be HelpInfo JSON whose content is HTML.
                val help = Gson().fromJson<HelpInfo>(data, HelpInfo::class.java)
                setTitleText(help.title)
                RichText.fromHtml(help.content)
                        .into(txtRic)
            }

        }


    }

    override fun onReceive(data: BaseResponse) {
        // Serialising data.data and parsing it again turns the untyped payload into a Help object.
        val json = Gson().toJson(data.data)
        val help = Gson().fromJson<Help>(json, Help::class.java)
        // Only the first info entry is rendered; a null or empty list leaves txtRic blank.
        if (!help.info.isNullOrEmpty()) {
            RichText.fromHtml(help.info[0].content)
                    .into(txtRic)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rich_text
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
    }


}
