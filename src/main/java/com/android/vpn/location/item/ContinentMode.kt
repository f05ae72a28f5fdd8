/*
 * Holds the data model for the location tree: a continent type with nested country and city
 * records. Each class carries a TreeItemClass annotation naming the row item class that displays
 * it. The records are plain mutable Serializable holders, filled elsewhere and read when rows
 * bind.
 */
package com.android.vpn.location.item

import vpn.tree.adapter.annotation.TreeItemClass
import java.io.Serializable

/**
 * Continent information
 */
@TreeItemClass(iClass = ContinentItem::class)
abstract class ContinentMode() {

    @TreeItemClass(iClass = CountryItem::class)
    class CountryMode : Serializable {
        var belongType: String = ""
        var countryCode: String = ""
        var countryName: String = ""
        var preIconUrl: String = ""
        var postIconUrl: String = ""
        var overloadColor: String = ""
        var tags: String = ""
        var isSpecial: Boolean = false
        /**
         * cityList supplies child rows when the country is special or onlyOneCity is null; a
         * non-null onlyOneCity on a non-special country makes its row non-expandable.
         */
        var cityList: List<CityMode>? = null
        var onlyOneCity: CityMode? = null
        /**
         * 9999 is the value both item classes treat as no measurement, showing blank speed text.
         */
        var speedMs: Int = 9999
        var finishedCityIps: ArrayList<String>? = null
        var isFirstPos: Boolean = false

        @TreeItemClass(iClass = CityItem::class)
        class CityMode : Serializable {
            var belongType: String = ""
            var userTypes: List<String>? = null
            var actionName: String = ""
            var cityName: String = ""
            var countryCode: String = ""
            var uuid: String = ""
            var ipList: List<String>? = null
            var preIconUrl: String = ""
            var postIconUrl: String = ""
            var overLoadColor: String = ""
            var tags: String = ""
            var isSmart: Boolean = false
            var speedMs: Int = 9999
            var answeredIps: ArrayList<String>? = null
            var isFirstPos: Boolean = false
            var isSpecial: Boolean = false
        }

    }
}
