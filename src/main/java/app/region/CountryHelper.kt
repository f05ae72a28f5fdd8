package app.region

import app.analytics.FirebaseEventTracker

/**
 * The country the admin server sees the device in (stored by IpInfoCallback); empty until the
 * first IP lookup has answered.
 */
object CountryHelper {

    fun realCountry(): String = FirebaseEventTracker.adminQueryHolder.countryCode
}
