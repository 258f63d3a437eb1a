/*
 * Shows one category of equipment, chosen by the type argument, as two lists: the items the user
 * owns at their current level and the items still locked. The owned list is havesDatas, which
 * backs a single HaveEquipmentAdapter. initView fills it once from the stored user info and marks
 * the piece the user already wears. Tapping wear on an owned row saves the row and the wanted
 * state in mPosition and isWear, then asks the presenter to put the item on or take it off. When
 * the reply reaches onReceive, those two fields decide which row shows as worn, and a user-info
 * refresh event is posted.
 */
package com.live.whcd.yingqu.ui.fragment

import android.os.Bundle
import com.live.whcd.yingqu.ext.BindLoader
import android.view.View
import com.live.whcd.yingqu.R
import com.live.whcd.yingqu.bean.Equipment
import com.live.whcd.yingqu.bean.event.MessageEvent
import com.live.whcd.yingqu.ext.setVisible
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.ui.activity.NobleCenterActivity
import com.live.whcd.yingqu.ui.activity.RechargeActivity
import com.live.whcd.yingqu.ui.adapter.HaveEquipmentAdapter
import com.live.whcd.yingqu.ui.adapter.NotHaveEquipmentAdapter
import com.live.whcd.yingqu.ui.base.BaseFragment
import com.live.whcd.yingqu.utils.SPUtils
import kotlinx.android.synthetic.main.fragment_equipment.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * The empty primary constructor lets the framework re-create the fragment with no arguments; type
 * is then read back from the arguments bundle rather than passed to a constructor.
 */
class EquipmentFragment() : BaseFragment() {
    // The values go into the arguments, which a fragment re-created on restore gets back.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }
    /**
     * Read through BindLoader under the key "type", the same key the Int constructor writes.
     * initView handles the values 0 to 3; any other value matches no branch there, so neither list
     * is filled.
     */
    val type: Int by BindLoader("type")

    /**
     * Each fragment instance builds its own Equipment objects, so setting isWear on them changes
     * only this screen. The same objects are then placed in the owned or locked lists, so a flag
     * set in initView shows in whichever list ends up holding the item.
     */
    val noble1 = Equipment(1, R.mipmap.qishi1, "骑士贵族", "骑士贵族专属勋章")
    val noble2 = Equipment(2, R.mipmap.qingtong1, "青铜贵族", "青铜贵族专属勋章")
    val noble3 = Equipment(3, R.mipmap.baiyin1, "白银贵族", "白银贵族专属勋章")
    val noble4 = Equipment(4, R.mipmap.huangjin1, "黄金贵族", "黄金贵族专属勋章")
    val noble5 = Equipment(5, R.mipmap.zhizun1, "王者贵族", "王者贵族专属勋章")

    /**
     * Only three vehicles exist, and user.car values 3, 4 and 5 mark them worn. In the type 1
     * branch a user below level 3 owns none of them.
     */
    val driver1 = Equipment(3, R.mipmap.baiyinzuojia, "独角兽", "一抹纯白，风度翩翩。乘风而来，踏云归去。")
    val driver2 = Equipment(4, R.mipmap.huangjinzuojia, "火焰狮", "百兽之王，威风凛凛。一吼长空，气吞山河。")
    val driver3 = Equipment(5, R.mipmap.zhizunzuojia, "风龙王", "真龙天子，天下至尊。四海八荒，莫敢不从。")

    val head1 = Equipment(1, R.mipmap.qishitouxiang, "骑士头像框", "骑士贵族专属头像框")
    val head2 = Equipment(2, R.mipmap.qingtongtouxiang, "青铜头像框", "青铜贵族专属头像框")
    val head3 = Equipment(3, R.mipmap.baiyintouxiang, "白银头像框", "白银贵族专属头像框")
    val head4 = Equipment(4, R.mipmap.huangjintouxiang, "黄金头像框", "黄金贵族专属头像框")
    val head5 = Equipment(5, R.mipmap.wangzhetouxiang, "王者头像框", "王者贵族专属头像框")

    /**
     * The type 3 branch ranks these by totalMoney rather than by noble level.
     */
    val card1 = Equipment(1, R.mipmap.chenghao1, "萌新宝宝", "充值金额达到2000可获得")
    val card2 = Equipment(2, R.mipmap.chenghao2, "一战成名", "充值金额达到5000可获得")
    val card3 = Equipment(3, R.mipmap.chenghao3, "电台代言人", "充值金额达到10000可获得")
    val card4 = Equipment(4, R.mipmap.chenghao4, "最佳守护", "充值金额达到30000可获得")
    val card5 = Equipment(5, R.mipmap.chenghao5, "暗黑骑士", "充值金额达到100000可获得")

    /**
     * Holds the state asked for by the last wear tap until onReceive applies it to the row at
     * mPosition; onReceive then resets it to false.
     */
    var isWear: Boolean = false
    var userLevel: Int = 0

    /**
     * Row index of the last wear tap. It is null until the first tap, and onReceive does nothing
     * while it is null. onReceive reads it but does not clear it.
     */
    var mPosition: Int? = null

    /**
     * Lazily created lists, one owned and one locked list per category; initView fills only the
     * pair that matches type.
     */
    val nobleHaves: ArrayList<Equipment> by lazy {
        ArrayList<Equipment>()
    }

    /**
     * Backing list of haveAdapter. The owned items for the current type are appended into it, and
     * onReceive indexes it by adapter position.
     */
    val havesDatas: ArrayList<Equipment> by lazy {
        ArrayList<Equipment>()
    }

    val nobleNotHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    val driverHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    val driverNotHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    val headHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    val headNotHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    val cardHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    val cardNotHaves: ArrayList<Equipment> by lazy {

        ArrayList<Equipment>()
    }

    /**
     * Stays null if initView returns early for lack of user info; the later ?. calls then do
     * nothing.
     */
    var haveAdapter: HaveEquipmentAdapter? = null

    override fun getLayoutResId(): Int {

        return R.layout.fragment_equipment
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View?) {

        // Without stored user info the method returns before any adapter or list is set up, so
        // both lists stay empty.
        val user = SPUtils.getInstance().userInfo ?: return

        rvHave.setLinearLayoutManagerVertical()
        rvHave.addItemDecoration()
        // The adapter is attached while havesDatas is still empty. The type branch below fills the
        // list and refreshes it with notifyDataSetChanged.
        haveAdapter = HaveEquipmentAdapter(havesDatas)
        rvHave.adapter = haveAdapter
        haveAdapter?.setOnItemChildClickListener{ _, view, position ->

            when (view.id) {

                // The tap only sends the request. The row's worn flag changes later in onReceive,
                // using the mPosition and isWear saved here.
                R.id.btnWear -> {

                    mPosition = position
                    // 1 takes the item off, 0 puts it on
                    if (havesDatas[position].isWear) {

                        isWear = false
                        // type + 1 is the category code sent with the request, so type 0 sends 1
                        // and type 3 sends 4.
                        presenter.setType(0).wearOrCancel(havesDatas[position].level,
                            type + 1, 1)
                    } else {

                        isWear = true
                        // isWear is set before the request so that onReceive marks this row as
                        // worn once the reply arrives.
                        presenter.setType(0).wearOrCancel(havesDatas[position].level, type + 1,
                            0)
                    }
                }
            }
        }

        // Marks the item the user currently wears in every category, including those this fragment
        // does not show. A value outside the listed cases marks nothing, for example car 1 or 2.
        when (user.nobleMedal) {

            1 -> noble1.isWear = true
            2 -> noble2.isWear = true
            3 -> noble3.isWear = true
            4 -> noble4.isWear = true
            5 -> noble5.isWear = true
        }

        when (user.car) {

            3 -> driver1.isWear = true
            4 -> driver2.isWear = true
            5 -> driver3.isWear = true
        }

        when (user.headFrame) {

            1 -> head1.isWear = true
            2 -> head2.isWear = true
            3 -> head3.isWear = true
            4 -> head4.isWear = true
            5 -> head5.isWear = true
        }

        when (user.designationCard) {

            1 -> card1.isWear = true
            2 -> card2.isWear = true
            3 -> card3.isWear = true
            4 -> card4.isWear = true
            5 -> card5.isWear = true
        }

        // Example: totalMoney 7500 falls in 5000..9999, which gives level 2, so card1 and card2
        // are owned and card3 to card5 stay locked. The other types use nobleLv directly.
        userLevel = if (type == 3) {

            when (user.totalMoney) {

                in 0..1999 -> 0
                in 2000..4999 -> 1
                in 5000..9999 -> 2
                in 10000..29999 -> 3
                in 30000..99999 -> 4
                else -> 5
            }
        } else {

            user.nobleLv
        }

        // As userLevel rises, each branch moves a longer leading run of its items into the owned
        // list and keeps their order. A level outside 0 to 5 matches no case, so both lists of
        // that branch stay empty and both headers are hidden.
        when (type) {

            0 -> {

                when (userLevel) {

                    0 -> {

                        nobleNotHaves.add(noble1)
                        nobleNotHaves.add(noble2)
                        nobleNotHaves.add(noble3)
                        nobleNotHaves.add(noble4)
                        nobleNotHaves.add(noble5)
                    }
                    1 -> {

                        nobleHaves.add(noble1)
                        nobleNotHaves.add(noble2)
                        nobleNotHaves.add(noble3)
                        nobleNotHaves.add(noble4)
                        nobleNotHaves.add(noble5)
                    }
                    2 -> {

                        nobleHaves.add(noble1)
                        nobleHaves.add(noble2)
                        nobleNotHaves.add(noble3)
                        nobleNotHaves.add(noble4)
                        nobleNotHaves.add(noble5)
                    }
                    3 -> {

                        nobleHaves.add(noble1)
                        nobleHaves.add(noble2)
                        nobleHaves.add(noble3)
                        nobleNotHaves.add(noble4)
                        nobleNotHaves.add(noble5)
                    }
                    4 -> {

                        nobleHaves.add(noble1)
                        nobleHaves.add(noble2)
                        nobleHaves.add(noble3)
                        nobleHaves.add(noble4)
                        nobleNotHaves.add(noble5)
                    }
                    5 -> {

                        nobleHaves.add(noble1)
                        nobleHaves.add(noble2)
                        nobleHaves.add(noble3)
                        nobleHaves.add(noble4)
                        nobleHaves.add(noble5)
                    }
                }

                // Copies the owned items into the adapter's list, so both lists hold the same
                // Equipment objects and a flag changed through havesDatas is changed on them too.
                havesDatas.addAll(nobleHaves)
                haveAdapter?.notifyDataSetChanged()

                // Only the header text is hidden; rvHave itself is left as it is.
                if (nobleHaves.isEmpty()) {

                    tvHave.setVisible(false)
                }

                rvNotHave.setLinearLayoutManagerVertical()
                rvNotHave.addItemDecoration()
                // Unlike the owned adapter, which uses havesDatas, the locked adapter is built
                // directly on the category's locked list.
                val notHaveAdapter = NotHaveEquipmentAdapter(nobleNotHaves)
                rvNotHave.adapter = notHaveAdapter
                notHaveAdapter.setOnItemChildClickListener { _, view, _ ->

                    when (view.id) {

                        R.id.tvTryOn -> {
                            // Any locked medal row opens NobleCenterActivity, whatever its
                            // position; the vehicle and frame branches do the same.
                            requireActivity().startActivity<NobleCenterActivity>()
                        }
                    }
                }

                if (nobleNotHaves.isEmpty()) {

                    tvNotHave.setVisible(false)
                }
            }
            1 -> {

                when (userLevel) {

                    // Levels 0 to 2 own no vehicles, so for these users tvHave is hidden and all
                    // three vehicles appear as locked.
                    0, 1, 2 -> {

                        driverNotHaves.add(driver1)
                        driverNotHaves.add(driver2)
                        driverNotHaves.add(driver3)
                    }
                    3 -> {

                        driverHaves.add(driver1)
                        driverNotHaves.add(driver2)
                        driverNotHaves.add(driver3)
                    }
                    4 -> {

                        driverHaves.add(driver1)
                        driverHaves.add(driver2)
                        driverNotHaves.add(driver3)
                    }
                    5 -> {

                        driverHaves.add(driver1)
                        driverHaves.add(driver2)
                        driverHaves.add(driver3)
                    }
                }

                // Same steps as the type 0 branch, applied to the three vehicles.
                havesDatas.addAll(driverHaves)
                haveAdapter?.notifyDataSetChanged()

                if (driverHaves.isEmpty()) {

                    tvHave.setVisible(false)
                }

                rvNotHave.setLinearLayoutManagerVertical()
                rvNotHave.addItemDecoration()
                val notHaveAdapter = NotHaveEquipmentAdapter(driverNotHaves)
                rvNotHave.adapter = notHaveAdapter
                notHaveAdapter.setOnItemChildClickListener { _, view, _ ->

                    when (view.id) {

                        R.id.tvTryOn -> {
                            requireActivity().startActivity<NobleCenterActivity>()
                        }
                    }
                }

                if (driverNotHaves.isEmpty()) {

                    tvNotHave.setVisible(false)
                }
            }
            2 -> {

                when (userLevel) {

                    0 -> {

                        headNotHaves.add(head1)
                        headNotHaves.add(head2)
                        headNotHaves.add(head3)
                        headNotHaves.add(head4)
                        headNotHaves.add(head5)
                    }
                    1 -> {

                        headHaves.add(head1)
                        headNotHaves.add(head2)
                        headNotHaves.add(head3)
                        headNotHaves.add(head4)
                        headNotHaves.add(head5)
                    }
                    2 -> {

                        headHaves.add(head1)
                        headHaves.add(head2)
                        headNotHaves.add(head3)
                        headNotHaves.add(head4)
                        headNotHaves.add(head5)
                    }
                    3 -> {

                        headHaves.add(head1)
                        headHaves.add(head2)
                        headHaves.add(head3)
                        headNotHaves.add(head4)
                        headNotHaves.add(head5)
                    }
                    4 -> {

                        headHaves.add(head1)
                        headHaves.add(head2)
                        headHaves.add(head3)
                        headHaves.add(head4)
                        headNotHaves.add(head5)
                    }
                    5 -> {

                        headHaves.add(head1)
                        headHaves.add(head2)
                        headHaves.add(head3)
                        headHaves.add(head4)
                        headHaves.add(head5)
                    }
                }

                // Same steps as the type 0 branch, applied to the head frames.
                havesDatas.addAll(headHaves)
                haveAdapter?.notifyDataSetChanged()

                if (headHaves.isEmpty()) {

                    tvHave.setVisible(false)
                }

                rvNotHave.setLinearLayoutManagerVertical()
                rvNotHave.addItemDecoration()
                val notHaveAdapter = NotHaveEquipmentAdapter(headNotHaves)
                rvNotHave.adapter = notHaveAdapter
                notHaveAdapter.setOnItemChildClickListener { _, view, _ ->

                    when (view.id) {

                        R.id.tvTryOn -> {
                            requireActivity().startActivity<NobleCenterActivity>()
                        }
                    }
                }

                if (headNotHaves.isEmpty()) {

                    tvNotHave.setVisible(false)
                }
            }
            3 -> {

                when (userLevel) {

                    0 -> {

                        cardNotHaves.add(card1)
                        cardNotHaves.add(card2)
                        cardNotHaves.add(card3)
                        cardNotHaves.add(card4)
                        cardNotHaves.add(card5)
                    }
                    1 -> {

                        cardHaves.add(card1)
                        cardNotHaves.add(card2)
                        cardNotHaves.add(card3)
                        cardNotHaves.add(card4)
                        cardNotHaves.add(card5)
                    }
                    2 -> {

                        cardHaves.add(card1)
                        cardHaves.add(card2)
                        cardNotHaves.add(card3)
                        cardNotHaves.add(card4)
                        cardNotHaves.add(card5)
                    }
                    3 -> {

                        cardHaves.add(card1)
                        cardHaves.add(card2)
                        cardHaves.add(card3)
                        cardNotHaves.add(card4)
                        cardNotHaves.add(card5)
                    }
                    4 -> {

                        cardHaves.add(card1)
                        cardHaves.add(card2)
                        cardHaves.add(card3)
                        cardHaves.add(card4)
                        cardNotHaves.add(card5)
                    }
                    5 -> {

                        cardHaves.add(card1)
                        cardHaves.add(card2)
                        cardHaves.add(card3)
                        cardHaves.add(card4)
                        cardHaves.add(card5)
                    }
                }

                // Same steps again, but userLevel here comes from the totalMoney ranges rather
                // than nobleLv.
                havesDatas.addAll(cardHaves)
                haveAdapter?.notifyDataSetChanged()

                if (cardHaves.isEmpty()) {

                    tvHave.setVisible(false)
                }

                rvNotHave.setLinearLayoutManagerVertical()
                rvNotHave.addItemDecoration()
                val notHaveAdapter = NotHaveEquipmentAdapter(cardNotHaves)
                rvNotHave.adapter = notHaveAdapter
                notHaveAdapter.setOnItemChildClickListener { _, view, _ ->

                    when (view.id) {

                        R.id.tvTryOn -> {
                            // Locked cards open RechargeActivity instead, which matches how card
                            // ownership is computed from totalMoney above.
                            requireActivity().startActivity<RechargeActivity>()
                        }
                    }
                }

                if (cardNotHaves.isEmpty()) {

                    tvNotHave.setVisible(false)
                }
            }
        }
    }

    override fun loadData(page: Int) {

    }

    /**
     * Applies the reply to the last wear tap. It runs only after a tap has set mPosition, and it
     * shows data.msg in a toast.
     */
    override fun onReceive(data: BaseResponse) {

        mPosition?.let {

            requireActivity().toast(data.msg)

            // Posts UPDATA_USER_INFO so that subscribers of this event can reload the user's data
            // after the change.
            EventBus.getDefault().post(MessageEvent(type = MessageEvent.UPDATA_USER_INFO))

            // Clears every owned row before setting the tapped one, so at most one row shows as
            // worn. Putting an item on takes the others off, and taking one off leaves none worn.
            havesDatas.forEach { it.isWear = false }

            // Writes the state saved at tap time, then resets isWear so that a later reply does
            // not reuse it.
            havesDatas[it].isWear = isWear
            isWear = false

            haveAdapter?.notifyDataSetChanged()
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
