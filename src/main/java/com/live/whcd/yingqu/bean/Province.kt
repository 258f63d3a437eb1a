/*
 * Gson-parsed province holding its cities, usable directly as a picker row.
 */
package com.live.whcd.yingqu.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class Province(@SerializedName("city") val city: List<City>,
                    @SerializedName("name") val name: String) : IPickerViewData {

    /**
     * The picker shows the province name.
     */
    override fun getPickerViewText(): String = name

}
