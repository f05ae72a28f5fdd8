package net.cynoza

/**
 * The helpers of NetCompat.kt in the object form that CountdownController and ErrorLambda call.
 */
object NetCompat {
    fun printThrowable(t: Throwable) = net.cynoza.printThrowable(t)

    fun readableMessage(t: Throwable): String = t.readableMessage
}
