/*
 * Location model with country, continent and city names, and locationId read from the JSON key
 * uuid.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class SmartCityInfo : BaseResult() {
    var country_name: String? = null
    var country: String? = null
    var continent: String? = null
    var city: String? = null
    @SerializedName("uuid")
    var locationId: String? = null
}
