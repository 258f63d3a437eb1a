/*
 * Supplies a transformer for compose() that subscribes upstream on the IO scheduler and delivers
 * emissions on the Android main thread.
 */
package com.live.whcd.yingqu.net

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * RxJava管理类
 * 用于Rx工作线程转换
 * @ClassName RxJavaUtils
 */

class RxJavaUtils {

    fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
