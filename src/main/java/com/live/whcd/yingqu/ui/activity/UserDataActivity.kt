/*
 * Shows and edits the stored user's profile. initData fills mDatas with eight label/value rows
 * from SPUtils user info and binds them through mAdapter. Tapping a row opens a picker, action
 * sheet or edit screen, chosen by the row's index. Picker and sheet callbacks replace the row at
 * mPosition, refresh the adapter and send params through presenter.setType(1).updateUserInfo,
 * whose reply reaches onReceive(data, type) and posts UPDATA_USER_INFO on EventBus. Edit screens
 * return text through onActivityResult, which replaces the same row. The head button asks for
 * camera and storage permission first, and takeSuccess uploads each picked image via OssManager
 * and sends the URL as portrait.
 */
package com.live.whcd.yingqu.ui.activity

import android.content.Intent
import android.os.Bundle
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.LogUtils
import com.jph.takephoto.model.TResult
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.loadUrl
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.oss.OssManager
import com.live.whcd.yingqu.ui.adapter.UserDataAdapter
import com.live.whcd.yingqu.ui.base.BaseTakePhotoActivity
import com.live.whcd.yingqu.utils.ProvinceUtils
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_user_data.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult
import java.util.Calendar

class UserDataActivity : BaseTakePhotoActivity() {
    /**
     * Label/value rows in display order. The click handler and every callback switch on the row
     * index, so adding or reordering rows changes which action each row gets.
     */
    val mDatas by lazy {
        arrayListOf<Pair<String, String>>()
    }
    val mAdapter by lazy {
        UserDataAdapter(mDatas)
    }

    /**
     * Index of the last tapped row, set before any dialog or screen opens. Callbacks and
     * onActivityResult read it to know which row to replace. It stays -1 until a row is tapped.
     */
    var mPosition = -1
    /**
     * The chosen sheet index is sent as sex. Indexes 0 and 1 match the codes initData maps to the
     * first two labels, and 2 falls into initData's else branch.
     */
    val mSex by lazy {
        arrayOf("男", "女", "保密")
    }
    /**
     * The chosen index i is sent as i + 1, so it lines up with the 1 to 5 codes that initData maps
     * to these same strings.
     */
    val mEmots by lazy {
        arrayOf("保密", "单身", "恋爱中", "已婚", "同性")
    }
    /**
     * Single-level data source for the constellation picker. The selected index options1 picks the
     * string that is both shown in the row and sent.
     */
    val mConstellations by lazy {
        listOf(
            "白羊座",
            "金牛座",
            "双子座",
            "天秤座",
            "狮子座",
            "射手座",
            "摩羯座",
            "巨蟹座",
            "水瓶座",
            "天蝎座",
            "处女座",
            "双鱼座"
        )
    }

    /**
     * Lazy, so ProvinceUtils is first built on whichever thread touches it first; in initData that
     * is the worker thread below.
     */
    val provinceUtils:ProvinceUtils by lazy(){
        ProvinceUtils(this)
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Loads province and city data on a worker thread so initData is not blocked. Nothing here
        // waits for it to finish before row 5's picker can be opened.
        Thread(Runnable {
            provinceUtils.initJsonData()//初始化省市县数据
        }).start()
        recyclerView.setLinearLayoutManagerVertical()
        recyclerView.addItemDecoration()
        // Rows, the adapter and the click listener are only set up when stored user info exists;
        // otherwise the list stays empty and no row reacts.
        SPUtils.getInstance().userInfo?.let { user ->
            mDatas.add(Pair("昵称", user.userName))
            imgHead.loadUrl(user.portrait)
            mDatas.add(Pair("年龄", user.age.toString()))
            mDatas.add(Pair("星座", user.constellation))
            // Sex code 0 and 1 get their own labels; any other code shows the third label, the
            // same string as mSex[2].
            mDatas.add(
                Pair(
                    "性别", when (user.sex) {
                        0 -> "男"
                        1 -> "女"
                        else -> {
                            "保密"
                        }
                    }
                )
            )
            // Codes 1 to 5 give the same strings as mEmots at index code - 1, and every other code
            // shows the first one.
            mDatas.add(
                Pair(
                    "情感状况", when (user.emotionalState) {
                        1 -> "保密"
                        2 -> "单身"
                        3 -> "恋爱中"
                        4 -> "已婚"
                        5 -> "同性"
                        else -> {
                            "保密"
                        }
                    }
                )
            )
            mDatas.add(Pair("家乡", user.hometown))
            mDatas.add(Pair("职业", user.profession))
            // A null or empty signature shows a placeholder string, which row 7's click leaves out
            // of the edit screen's extra.
            mDatas.add(
                Pair(
                    "个性签名",
                    if (user.signature.isNullOrEmpty()) "这家伙很懒，什么都没留下" else user.signature
                )
            )
            recyclerView.adapter = mAdapter
            mAdapter.notifyDataSetChanged()
            // Row indexes follow mDatas order: 0 name, 1 age, 2 constellation, 3 sex, 4 emotional
            // state, 5 hometown, 6 profession, 7 signature.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                mPosition = position
                when (position) {
                    0 -> {
                        // The current value goes out under the extra "data", and onActivityResult
                        // reads the edited value back under the same key.
                        startActivityForResult<UpdateNameActivity>(0, "data" to mDatas[position].second)
                    }
                    1 -> {
                        TimePickerBuilder(
                            this,
                            OnTimeSelectListener { date, v ->
                                //选中事件回调
                                val selectDate = Calendar.getInstance()
                                selectDate.time = date
                                LogUtils.e("selectDate========" + selectDate[Calendar.YEAR])
                                // Full years: a birthday not yet reached this year counts one
                                // less, so a birth date three years ago tomorrow gives 2.
                                val now = Calendar.getInstance()
                                var age = now[Calendar.YEAR] - selectDate[Calendar.YEAR]
                                // Month and day are folded into one number so a day never
                                // outweighs a month. MONTH is zero-based, so March 5 gives 2 * 100
                                // + 5 = 205 and April 1 gives 301.
                                if (now[Calendar.MONTH] * 100 + now[Calendar.DAY_OF_MONTH] < selectDate[Calendar.MONTH] * 100 + selectDate[Calendar.DAY_OF_MONTH]) age--
                                params["age"] = age
                                LogUtils.e("age========$age")
                                // Removing and then inserting at the same index replaces the row
                                // value in place and keeps the order fixed. Every callback below
                                // does the same.
                                val data = mDatas[mPosition]
                                mDatas.removeAt(mPosition)
                                mDatas.add(mPosition, Pair(data.first, age.toString()))
                                mAdapter.notifyDataSetChanged()
                                // Type 1 tags the request, so its reply is handled by the type-1
                                // branch of onReceive(data, type).
                                presenter.setType(1).updateUserInfo(params)
                            })
                            .build().show()

                    }
                    2 -> {
                        OptionsPickerBuilder(
                            this,
                            OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
                                params["constellation"] = mConstellations[options1]
                                val data = mDatas[mPosition]
                                LogUtils.e("选择星座：" + mConstellations[options1])
                                mDatas.removeAt(mPosition)
                                mDatas.add(mPosition, Pair(data.first, mConstellations[options1]))
                                mAdapter.notifyDataSetChanged()
                                presenter.setType(1).updateUserInfo(params)
                            })
                            .build<Any>().apply {
                                // Only one list is given, so only options1 carries a selection.
                                setPicker(mConstellations)//添加数据源
                                show()
                            }
                    }
                    3 -> {
                        AlertView(
                            "性别",
                            "",
                            "取消",
                            null,
                            mSex,
                            this,
                            AlertView.Style.ActionSheet,
                            object : OnItemClickListener {
                                override fun onItemClick(o: Any?, position: Int) {
                                    // AlertView reports the cancel button as position -1.
                                    // Returning here leaves the row and params as they were.
                                    if (position == -1) {
                                        return
                                    }
                                    params["sex"] = position
                                    val data = mDatas[mPosition]
                                    mDatas.removeAt(mPosition)
                                    mDatas.add(mPosition, Pair(data.first, mSex[position]))
                                    mAdapter.notifyDataSetChanged()
                                    presenter.setType(1).updateUserInfo(params)
                                }
                            }
                        ).show()
                    }
                    4 -> {
                        AlertView(
                            "情感状况",
                            "",
                            "取消",
                            null,
                            mEmots,
                            this,
                            AlertView.Style.ActionSheet,
                            object : OnItemClickListener {
                                override fun onItemClick(o: Any?, position: Int) {
                                    if (position == -1) {
                                        return
                                    }
                                    // Picking the second entry (index 1) sends 2, which initData
                                    // maps back to that same label when the screen is opened
                                    // again.
                                    params["emotionalState"] = position + 1
                                    val data = mDatas[mPosition]
                                    mDatas.removeAt(mPosition)
                                    mDatas.add(mPosition, Pair(data.first, mEmots[position]))
                                    mAdapter.notifyDataSetChanged()
                                    presenter.setType(1).updateUserInfo(params)
                                }
                            }
                        ).show()
                    }
                    5 -> {
                        provinceUtils.showPickerView(object : ProvinceUtils.OnProvinceSelcetLinsenter{
                            override fun onSelect(hometown: String?) {
                                // The picked hometown goes both into params and into the row,
                                // unchanged.
                                params["hometown"] = hometown!!
                                val data = mDatas[mPosition]
                                mDatas.removeAt(mPosition)
                                mDatas.add(mPosition, Pair(data.first, hometown))
                                mAdapter.notifyDataSetChanged()
                                presenter.setType(1).updateUserInfo(params)
                            }

                        })

                    }
                    6 -> {
                        // Profession and signature share request code 1. onActivityResult ignores
                        // the code, so mPosition alone decides which row gets the result.
                        startActivityForResult<UpdateOccupationActivity>(1, "data" to mDatas[position].second)
                    }
                    7 -> {
                        // The placeholder shown for an empty signature is not prefilled as one.
                        startActivityForResult<UpdateSignNameActivity>(1, "data" to mDatas[position].second.takeIf { it != "这家伙很懒，什么都没留下" })
                    }
                }
            }
        }

        // The photo choice opens only if both permissions are granted; otherwise showPermission is
        // called.
        btnHead.onClickDelay {
            rxPermissions.request(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe {
                if (it) {
                    showAlertView()
                } else {
                    showPermission()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_user_data

    /**
     * Runs after the base class handles a taken or picked photo. With no images nothing is shown
     * or uploaded.
     */
    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        result?.images?.let {
            if (it.isNotEmpty()) {
                // One dialog covers every upload and is dismissed in the first onSuccess callback.
                showDialog("上传中...", false)
                it.forEach {
                    // Each image is uploaded separately. Every success with a non-empty URL
                    // reloads the head image and sends portrait, so with several images the last
                    // callback decides the shown portrait.
                    OssManager.getInstance().upload(it.originalPath, object : OssManager.OnFileUploadLisenter {
                        override fun onSuccess(imgPath: String) {
                            LogUtils.d("图片地址：$imgPath")
                            disDialog()
                            if (imgPath.isNotEmpty()) {
                                imgHead.loadUrl(imgPath)
                                params["portrait"] = imgPath
                                presenter.setType(1).updateUserInfo(params)
                            }
                        }
                    })
                }
            }

        }
    }

    /**
     * Only type 1 is handled, which is the tag every profile update in this class uses. It posts
     * UPDATA_USER_INFO on the default EventBus with an empty text.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            1 -> {
                EventBus.getDefault().post(MessageEvent("", MessageEvent.UPDATA_USER_INFO))
            }
        }
    }

    /**
     * Only resultCode RESULT_CANCELED (0), which the edit screens return, is handled and
     * requestCode is ignored. The row to replace comes from mPosition, set when the row was
     * tapped. A null Intent leaves the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val data = data ?: return
        when (resultCode) {
            RESULT_CANCELED -> {
                val row = mDatas[mPosition]
                mDatas.removeAt(mPosition)
                // Reads the edited value under the same "data" key the edit screens were started
                // with.
                mDatas.add(mPosition, Pair(row.first, data.getStringExtra("data")))
                mAdapter.notifyDataSetChanged()
                // These edits are not sent through presenter here, so the refresh event is posted
                // directly rather than from onReceive.
                EventBus.getDefault().post(MessageEvent("", MessageEvent.UPDATA_USER_INFO))

            }
        }
    }
}
