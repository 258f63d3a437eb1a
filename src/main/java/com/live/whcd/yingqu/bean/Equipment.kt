/*
 * Equipment item data; only isWear can change after construction, and it starts false.
 */
package com.live.whcd.yingqu.bean

data class Equipment(val level: Int,
                     val resId: Int,
                     val title: String,
                     val des: String,
                     var isWear: Boolean = false)
