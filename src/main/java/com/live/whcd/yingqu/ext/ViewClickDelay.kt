/*
 * Global last-click state read and updated by every onClickDelay listener.
 */
package com.live.whcd.yingqu.ext

/**
 * 第一次点击事件与第二次点击事件防止误操作
 */
object ViewClickDelay {

    var hash = 0 //上次点击的view的hashCode
    var lastClickTime: Long = 0 //上次点击的时间
    var SPACE_TIME: Long = 1000 //点击区间设定为1秒内不能重复点击
}
