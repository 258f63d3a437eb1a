package com.hx.project_kotlin.presenter

import com.live.whcd.yingqu.net.ApiSevice
import com.live.whcd.yingqu.net.BaseResponse
import com.live.whcd.yingqu.net.MyFilter
import com.live.whcd.yingqu.net.RetrofitHelper
import com.live.whcd.yingqu.net.RxJavaUtils
import com.live.whcd.yingqu.net.ViewInterface
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Runs the requests of one view: io thread to main thread, then MyFilter routes the reply by status.
 */
open class BasePresenter(private val viewInterface: ViewInterface) {
    private val disposables = CompositeDisposable()
    private val filter = MyFilter(viewInterface)

    fun getSevice(): ApiSevice = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)

    /** Shows a loading dialog while the request runs; the dialog is closed before the reply is dispatched. */
    fun setObservable(msg: String, observable: Observable<BaseResponse>, type: Int) {
        viewInterface.showDialog(msg, true)
        subscribe(observable, type, true)
    }

    fun setObservable(observable: Observable<BaseResponse>, type: Int) = subscribe(observable, type, false)

    private fun subscribe(observable: Observable<BaseResponse>, type: Int, dialog: Boolean) {
        disposables.add(observable.compose(RxJavaUtils().applySchedulers<BaseResponse>()).subscribe({
            if (dialog) viewInterface.disDialog()
            filter.onSuccess(it, type)
        }, {
            if (dialog) viewInterface.disDialog()
            filter.onError(it, type)
        }))
    }

    /** Drops every pending request; the presenter stays usable. */
    fun cancle() = disposables.clear()
}
