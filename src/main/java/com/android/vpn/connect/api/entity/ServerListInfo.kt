/*
 * Gson model of one continent's server group: an index, the continent name, and nested countries
 * whose cities carry a uuid, an IP list, user types and tags.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class ServerListInfo : BaseResult() {

    @SerializedName("index")
    var index: Int = 0

    @SerializedName("continent")
    var continent: String? = null

    @SerializedName("countries")
    var countries: List<CountriesBean>? = null

    /**
     * Every field is nullable and is left null when its key is absent.
     */
    class CountriesBean {
        @SerializedName("country_code")
        var country_code: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("cities")
        var cities: List<CitiesBean>? = null

        @SerializedName("tags")
        var tags: List<String>? = null

        class CitiesBean {
            var country_code: String? = null

            @SerializedName("name")
            var name: String? = null

            var countryName: String? = null

            @SerializedName("uuid")
            var uuid: String? = null

            @SerializedName("ip")
            var ip: List<String>? = null

            @SerializedName("user_types")
            var user_types: List<String>? = null

            var tags: List<String>? = null
        }
    }
}
