/*
 * Gson model of a connection target: address, port, location names and codes, credentials and
 * timing values, plus a list of alternative options that carry the same fields except type. Keys
 * without @SerializedName, such as type, ip and encryptionMethod, are read from JSON keys spelled
 * exactly like the property.
 */
package com.android.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class ConnectInfo : BaseResult() {
    var type = 0
    var ip = ""

    @SerializedName("city_name")
    var cityName = ""

    @SerializedName("country_name")
    var countryName = ""

    @SerializedName("country_code")
    var countryCode = ""

    @SerializedName("city_uuid")
    var cityUUID = ""

    /**
     * Gson keeps the default of an object built through the no-arg constructor, so -1 stays when
     * the key is absent; the same holds for accountID, heartbeat and timeout.
     */
    @SerializedName("port")
    var port = -1

    @SerializedName("pwd")
    var pwd = ""

    var encryptionMethod = ""

    @SerializedName("account_id")
    var accountID = -1

    @SerializedName("heartbeat")
    var heartbeat = -1

    @SerializedName("timeout")
    var timeout = -1

    @SerializedName("ass_way")
    var assWay = ""

    @SerializedName("options")
    var optionList: MutableList<OptionInfo> = mutableListOf()

    class OptionInfo {
        var ip = ""

        @SerializedName("city_name")
        var cityName = ""

        @SerializedName("country_name")
        var countryName = ""

        @SerializedName("country_code")
        var countryCode = ""

        @SerializedName("city_uuid")
        var cityUUID = ""

        @SerializedName("port")
        var port = -1

        @SerializedName("pwd")
        var pwd = ""

        var encryptionMethod = ""

        @SerializedName("account_id")
        var accountID = -1

        @SerializedName("heartbeat")
        var heartbeat = -1

        @SerializedName("timeout")
        var timeout = -1

        @SerializedName("ass_way")
        var assWay = ""

    }
}
