/*
 * Collects a name, card number and phone from three text fields plus three photos chosen through a
 * two-column grid, then sends them all through presenter.anchorApply. Tapping one of the first
 * three grid entries stores its index in selectPosition and opens the photo picker. takeSuccess
 * then uploads the picked image through OssManager and writes the returned path into that entry.
 * On a successful response the cached user info gets isAnchor = 2, a FINISH_LAST_ACTIVITY event is
 * posted and the screen closes.
 */
package com.live.whcd.yingqu.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.jph.takephoto.model.TResult
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.adapter.AuthCardAdapter
import com.live.whcd.yingqu.ui.base.BaseTakePhotoActivity
import com.live.whcd.yingqu.utils.SPUtils

import org.greenrobot.eventbus.EventBus

class SubmitAuthActivity : BaseTakePhotoActivity() {

    /**
     * Index of the grid entry waiting for a photo; it stays -1 until an item is tapped, and
     * takeSuccess reads it, so a tap must come before any picture arrives.
     */
    var selectPosition = -1

    /**
     * Each pair maps a label to an uploaded file path; an empty second value means no photo has
     * been uploaded for that entry yet.
     */
    val datas by lazy { ArrayList<Pair<String,String>>() }

    val mAdapter by lazy { AuthCardAdapter(datas) }

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_auth
    }

    override fun initData(savedInstanceState: Bundle?) {

        datas.add(Pair("身份证正面",""))
        datas.add(Pair("身份证背面", ""))
        datas.add(Pair("手持身份证", ""))
        datas.add(Pair("示例图",""))

        // Checks name, card number and phone in that order, then the first three photos; the first
        // empty one shows its hint or label in a toast and aborts the submit.
        findViewById<Button>(R.id.btnSubmit).onClickDelay {
            val name = findViewById<EditText>(R.id.etName).run {
                val text = this.text.toString()
                if (text.isEmpty()) {
                    Toast.makeText(this@SubmitAuthActivity, this.hint, Toast.LENGTH_SHORT).show()
                    return@onClickDelay
                }
                text
            }
            val card = findViewById<EditText>(R.id.etCardNum).run {
                val text = this.text.toString()
                if (text.isEmpty()) {
                    Toast.makeText(this@SubmitAuthActivity, this.hint, Toast.LENGTH_SHORT).show()
                    return@onClickDelay
                }
                text
            }
            val phone = findViewById<EditText>(R.id.etPhone).run {
                val text = this.text.toString()
                if (text.isEmpty()) {
                    Toast.makeText(this@SubmitAuthActivity, this.hint, Toast.LENGTH_SHORT).show()
                    return@onClickDelay
                }
                text
            }
            // Only indexes 0 to 2 are required, so the fourth entry never blocks submission.
            for (i in 0..2){
                if (datas[i].second.isEmpty()){
                    Toast.makeText(this@SubmitAuthActivity,"请选择"+datas[i].first, Toast.LENGTH_SHORT).show()
                    return@onClickDelay
                }
            }

            presenter.anchorApply(name,phone,card,datas[0].second,datas[1].second,datas[2].second)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            setGridLayoutManager(this,2)
            adapter = mAdapter
        }
        // Taps on position 3 are ignored, so only the first three entries can open the picker and
        // receive a photo.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (i!=3) {
                showAlertView()
                selectPosition = i
            }
        }
    }

    override fun takeSuccess(result: TResult?) {
        result?.run {
            // The entry is captured before the upload so its label can be reused when the returned
            // path is written back.
            val select = datas[selectPosition]

            showDialog("上传中...", false)
            OssManager.getInstance()
                .upload(result.image.originalPath, object : OssManager.OnFileUploadLisenter {
                    override fun onSuccess(filePath: String) {
                        // The datas list and the adapter are only changed on the UI thread.
                        runOnUiThread {
                            LogUtils.e("上传图片成功: $filePath")
                            // Inserting at the index and then removing index + 1 replaces the
                            // entry in place; with index 1, the new pair lands at 1, the old one
                            // shifts to 2 and is removed, so the list keeps four entries.
                            datas.add(selectPosition,Pair(select.first,filePath))
                            datas.removeAt(selectPosition+1)
                            mAdapter.notifyDataSetChanged()
                            disDialog()
                        }

                    }

                })
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        // userInfo!! throws if no user info is cached.
        val userInfo = SPUtils.getInstance().userInfo
        userInfo?.isAnchor = 2
        SPUtils.getInstance().putUserInfo(userInfo!!)

        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
        // Posts the finish event so a listening screen can close, then closes this one.
        EventBus.getDefault().post(MessageEvent("", MessageEvent.FINISH_LAST_ACTIVITY))

        finish()


    }

}
