/*
 * Shows a bottom sheet for sending gifts in a live room. The gifts of the LiveData passed in are
 * split into pages of eight and shown in a tabbed ViewPager, and a popup menu sets how many to
 * send. The selected gift is not kept here: it is read from the shared App.mGift when send is
 * tapped, the count is parsed from the tvNum label, and both go to the OnGiftSendLisenter.
 * bindView wires the buttons and builds the pages, the popup is created on the first count-button
 * tap, and dismissing the dialog clears App.mGift.
 */
package com.live.whcd.yingqu.ui.widget

import android.annotation.SuppressLint
import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ConvertUtils
import com.example.zhouwei.library.CustomPopWindow
import com.google.android.material.tabs.TabLayout
import com.live.whcd.biqicity.utils.UiUtils
import com.live.whcd.yingqu.App
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.UserInfo
import com.live.whcd.yingqu.bean.respone.LiveData
import com.live.whcd.yingqu.bean.respone.LiveGift
import com.live.whcd.yingqu.ext.onClickDelay
import com.live.whcd.yingqu.ui.activity.RechargeActivity
import com.live.whcd.yingqu.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.ui.fragment.LiveGiftFragment
import me.shaohui.bottomdialog.BaseBottomDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * The no-argument constructor is the one the fragment framework calls when it re-creates the
 * dialog, so all state must come back through arguments.
 */
class BottomGiftDialog() : BaseBottomDialog() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(mLive: LiveData) : this() {
        arguments = Bundle().apply { putSerializable("mLive", mLive) }
    }
    /**
     * The key must match the one the secondary constructor writes, or the live data will not be
     * found after restore.
     */
    val mLive: LiveData by BindLoader("mLive")

    override fun getLayoutRes(): Int {
        return R.layout.dialog_gift
    }

    /**
     * Stays null until setOnGiftSendLisenter is called; while null, tapping send does nothing.
     */
    private var lisenter: OnGiftSendLisenter? = null

    /**
     * Inflated once with no parent and reused for every popup showing, so menu colours set by
     * earlier picks stay. It is first read on a count-button tap, after the dialog has a context.
     */
    val contentView by lazy { LayoutInflater.from(context).inflate(R.layout.pop_gift_num, null) }

    /**
     * Built once around contentView; both lazies depend on each other's order only in that
     * contentView must exist first, which the builder call forces.
     */
    val popWindow by lazy { CustomPopWindow.PopupWindowBuilder(context).setView(contentView).create() }

    /**
     * App.mGift is shared outside this dialog; clearing it here means a later send does nothing
     * until a gift is selected again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        App.mGift=null
    }
    /**
     * handleLogic runs on every showing and replaces the five menu listeners, so each one captures
     * the tvNum passed in this time.
     */
    private fun showPopMenu(view: View,tv:TextView) {
        handleLogic(contentView,tv)
        // showAsDropDown places the popup below the anchor by default; the negative y offset of
        // the anchor height plus the popup height moves it above the button, and x shifts it 20 px
        // left.
        popWindow.showAsDropDown(view, -20, -(view.height + popWindow.height))
    }
    @SuppressLint("ResourceAsColor")
    private fun handleLogic(view: View,tvNum:TextView) {

        val tv1=view.findViewById<TextView>(R.id.tv1)
        val tvNum1=view.findViewById<TextView>(R.id.tvNum1)
        val tv2=view.findViewById<TextView>(R.id.tv2)
        val tvNum2=view.findViewById<TextView>(R.id.tvNum2)
        val tv3=view.findViewById<TextView>(R.id.tv3)
        val tvNum3=view.findViewById<TextView>(R.id.tvNum3)
        val tv4=view.findViewById<TextView>(R.id.tv4)
        val tvNum4=view.findViewById<TextView>(R.id.tvNum4)
        val tv5=view.findViewById<TextView>(R.id.tv5)
        val tvNum5=view.findViewById<TextView>(R.id.tvNum5)

        // Mapping by view id: menu1 writes 1314, menu2 520, menu3 99, menu4 10 and menu5 1. For
        // example, tapping menu3 turns tv3 and tvNum3 yellow and sets tvNum to 99.
        val menuListener = View.OnClickListener { view ->
            popWindow.dissmiss()

            when (view.id) {
                R.id.menu1 -> {
                    tv1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvNum1.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tv2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum.setText("1314")
                }
                R.id.menu2 -> {

                    tv1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvNum2.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tv3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum.setText("520")

                }
                R.id.menu3 -> {

                    tv1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvNum3.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tv4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum.setText("99")
                }
                R.id.menu4 -> {

                    tv1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv4.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvNum4.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tv5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum5.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum.setText("10")

                }
                R.id.menu5 -> {

                    tv1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum1.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum2.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum3.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tvNum4.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
                    tv5.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvNum5.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
                    tvNum.setText("1")
                }
            }
        }
        view.findViewById<View>(R.id.menu1).setOnClickListener(menuListener)
        view.findViewById<View>(R.id.menu2).setOnClickListener(menuListener)
        view.findViewById<View>(R.id.menu3).setOnClickListener(menuListener)
        view.findViewById<View>(R.id.menu4).setOnClickListener(menuListener)
        view.findViewById<View>(R.id.menu5).setOnClickListener(menuListener)


    }
    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    fun setOnGiftSendLisenter(lisenter: OnGiftSendLisenter) {
        this.lisenter = lisenter
    }

    /**
     * Set in bindView; before that it is null and setGold has no effect.
     */
    var mTvPrice: TextView?=null

    /**
     * Overwrites the balance shown at bind time (mLive.gold) with the user's myMoney.
     */
    public fun setGold(user:UserInfo){
        mTvPrice?.text=user.myMoney.toString()
    }

    /**
     * Fixed sheet height of 290 dp, converted to pixels for the current screen density.
     */
    override fun getHeight(): Int {
        return ConvertUtils.dp2px(290f)
    }

    /**
     * Both lists are cleared at the start of each bindView so that binding again does not append
     * duplicate pages.
     */
    val titles : ArrayList<String> by lazy { ArrayList<String>() }
    val fragments: ArrayList<BaseFragment> by lazy { ArrayList<BaseFragment>() }
    /**
     * Called with the inflated dialog_gift layout; mLive must already be in the arguments because
     * its gold and gift list are read here.
     */
    override fun bindView(v: View) {

        val viewpager=v.findViewById<ViewPager>(R.id.viewpager)

        val btnRecharge=v.findViewById<TextView>(R.id.btnRecharge)
        val tvNum=v.findViewById<TextView>(R.id.tvNum)
        val tvPrice=v.findViewById<TextView>(R.id.tvPrice)
        val btnGiftNum=v.findViewById<View>(R.id.btnGiftNum)
        val btnSend=v.findViewById<View>(R.id.btnGive)
        val tabLayout=v.findViewById<TabLayout>(R.id.tabLayout)
        // Keeps a reference so setGold can refresh the same label later.
        tvPrice.text=mLive.gold.toString()
        mTvPrice=tvPrice

        btnRecharge.onClickDelay {
            requireActivity().startActivity<RechargeActivity>()
        }
        // The count label must hold a whole number, since toInt throws otherwise; the popup only
        // writes 1314, 520, 99, 10 or 1.
        btnSend.onClick {
            val num=tvNum.text.toString().toInt()
            val gift= App.mGift
            // No gift selected yet means no callback, and nothing tells the user.
            if(gift!=null) {

                    lisenter?.onSend(gift, num)


            }
        }
        btnGiftNum.onClickDelay {

            showPopMenu(btnGiftNum,tvNum)

        }
        // The pages are rebuilt from mLive.giftList on every bind, so the lists must start empty.
        fragments.clear()
        titles.clear()
        // one tab page per gift count range
        var size=mLive.giftList.size
        // Each nested test is true when size lies outside one band of eight: 0 to 8 gives one
        // page, 9 to 16 two, 17 to 24 three, 25 to 32 four, and 33 to 100 five. For 20 gifts the
        // first two tests are true and the third is false, giving pages 0 to 8, 8 to 16 and 16 to
        // 20 (four gifts).
        if(0>size||8<size){
            if(9>size||16<size){
                if(17>size||24<size){
                    if(25>size||32<size){
                        // In this band the fifth page takes everything from index 32 to the end,
                        // so it can hold more than eight gifts, for example 68 when size is 100.
                        if(33<=size&&100>=size){
                            titles.add("")
                            titles.add("")
                            titles.add("")
                            titles.add("")
                            titles.add("")

                            // subList returns a view of giftList, not a copy, so each page sees
                            // the same underlying list.
                            fragments.add(LiveGiftFragment(mLive.giftList.subList(0,8)))
                            fragments.add(LiveGiftFragment(mLive.giftList.subList(8,16)))
                            fragments.add(LiveGiftFragment(mLive.giftList.subList(16,24)))
                            fragments.add(LiveGiftFragment(mLive.giftList.subList(24,32)))
                            fragments.add(LiveGiftFragment(mLive.giftList.subList(32,mLive.giftList.size)))

                        }
                    }else{
                        titles.add("")
                        titles.add("")
                        titles.add("")
                        titles.add("")
                        fragments.add(LiveGiftFragment(mLive.giftList.subList(0,8)))
                        fragments.add(LiveGiftFragment(mLive.giftList.subList(8,16)))
                        fragments.add(LiveGiftFragment(mLive.giftList.subList(16,24)))
                        fragments.add(LiveGiftFragment(mLive.giftList.subList(24,mLive.giftList.size)))
                    }
                }else{

                    titles.add("")
                    titles.add("")
                    titles.add("")
                    fragments.add(LiveGiftFragment(mLive.giftList.subList(0,8)))
                    fragments.add(LiveGiftFragment(mLive.giftList.subList(8,16)))
                    fragments.add(LiveGiftFragment(mLive.giftList.subList(16,mLive.giftList.size)))
                }
            }else{
                titles.add("")
                titles.add("")
                fragments.add(LiveGiftFragment(mLive.giftList.subList(0,8)))
                fragments.add(LiveGiftFragment(mLive.giftList.subList(8,mLive.giftList.size)))
            }
        }else{
            // One empty title per page keeps titles and fragments the same length for the adapter.
            titles.add("")
            fragments.add(LiveGiftFragment(mLive.giftList.subList(0,size)))
        }



        // childFragmentManager makes the gift pages children of this dialog, so they go away with
        // it.
        viewpager.adapter=MyFragementPagerAdapter(childFragmentManager,titles,fragments)
        // Keeping every page in memory means swiping never re-creates a page.
        viewpager.offscreenPageLimit=fragments.size
        // Creates one tab per adapter page; the titles added above are empty strings.
        tabLayout.setupWithViewPager(viewpager)
    }

    /**
     * Receives the gift from App.mGift and the count parsed from tvNum each time send is tapped
     * with a gift selected.
     */
    interface OnGiftSendLisenter {
        fun onSend(gift: LiveGift, num: Int)
    }


}
