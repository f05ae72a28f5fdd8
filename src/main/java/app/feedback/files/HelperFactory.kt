/*
 * Creates a fresh LogHelper per call, as the lazy initializer of LogHelper.instance.
 */
package app.feedback.files

object HelperFactory : () -> LogHelper {
    override fun invoke() = LogHelper()
}
