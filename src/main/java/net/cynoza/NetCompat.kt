/*
 * Small shared helpers: a message for any throwable, parsing of numeric IP literals, a
 * computeIfAbsent that works on every API level, and a BroadcastReceiver built from a lambda.
 */
package net.cynoza

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.system.Os
import android.system.OsConstants

import java.net.InetAddress

/**
 * Falls back to the class name when the throwable has no localized message.
 */
inline val Throwable.readableMessage: String
    get() = localizedMessage
        ?: javaClass.name

fun printThrowable(t: Throwable) {
    t.printStackTrace()
}

// Hidden InetAddress.parseNumericAddress(String), looked up once via reflection
private val parseNumericAddress by lazy(NumericAddressMethod)

// IPv4 literals come straight from inet_pton; IPv6 literals go through the hidden parser
fun String.parseNumericAddress(): InetAddress? =
    Os.inet_pton(OsConstants.AF_INET, this)
        ?: Os.inet_pton(OsConstants.AF_INET6, this)?.let {
            // Reached only when the text is a valid IPv6 literal; the inet_pton bytes are
            // discarded and the hidden method builds the returned address.
            parseNumericAddress.invoke(null, this) as InetAddress
        }

fun <K, V> MutableMap<K, V>.computeIfAbsentCompat(key: K, value: () -> V): V = when {

    // Map.computeIfAbsent exists from API 24; on older levels, a missing or null entry runs
    // value() and stores the result.
    Build.VERSION.SDK_INT >= 24 -> computeIfAbsent(key) { value() }
    else -> get(key) ?: value().also { this[key] = it }
}

fun createReceiver(callback: (Context, Intent) -> Unit): BroadcastReceiver =
    object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            callback(context, intent)
        }
    }
