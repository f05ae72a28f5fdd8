/*
 * Looks up InetAddress's declared parseNumericAddress(String) method by reflection and makes it
 * accessible. Each invoke repeats the lookup; NetCompat's lazy delegate calls it once.
 */
package net.cynoza

import java.lang.reflect.Method
import java.net.InetAddress

object NumericAddressMethod : () -> Method {
    override fun invoke(): Method {

        val method =
            InetAddress::class.java.getDeclaredMethod("parseNumericAddress", String::class.java)
        method.isAccessible = true
        return method

    }

}
