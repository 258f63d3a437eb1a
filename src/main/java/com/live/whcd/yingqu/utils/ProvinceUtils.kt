package com.live.whcd.yingqu.utils

import android.app.Activity
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.live.whcd.yingqu.bean.Province

/**
 * Hometown picker over assets/province.json (province, city and optional area levels).
 */
class ProvinceUtils(private val activity: Activity) {

    interface OnProvinceSelcetLinsenter {
        fun onSelect(hometown: String?)
    }

    private var provinces: List<Province> = emptyList()
    private val cities = ArrayList<List<String>>()
    private val areas = ArrayList<List<List<String>>>()
    private var hasArea = false
    @Volatile
    private var loaded = false

    /**
     * Parses the asset once; safe to call from a background thread.
     */
    @Synchronized
    fun initJsonData() {
        if (loaded) return
        val json = activity.assets.open("province.json").bufferedReader().use { it.readText() }
        provinces = Gson().fromJson(json, Array<Province>::class.java).toList()
        for (p in provinces) {
            cities.add(p.city.map { it.name })
            // Gson leaves a missing "area" null; such a city gets one blank area.
            areas.add(p.city.map { c -> c.area.orEmpty().ifEmpty { listOf("") } })
            hasArea = hasArea || p.city.any { !it.area.isNullOrEmpty() }
        }
        loaded = true
    }

    /**
     * The listener gets the chosen names joined by spaces, e.g. "广东省 深圳市".
     */
    fun showPickerView(listener: OnProvinceSelcetLinsenter) {
        initJsonData()
        val picker = OptionsPickerBuilder(activity) { o1, o2, o3, _ ->
            val names = listOf(provinces[o1].name, cities[o1].getOrNull(o2), areas[o1].getOrNull(o2)?.getOrNull(o3))
            listener.onSelect(names.filterNot { it.isNullOrEmpty() }.joinToString(" "))
        }.build<String>()
        picker.setPicker(provinces.map { it.name }, cities, if (hasArea) areas else null)
        picker.show()
    }
}
