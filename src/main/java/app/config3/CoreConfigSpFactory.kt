/*
 * Produces a new CoreConfigSp on every invocation as a zero-argument function.
 */
package app.config3

object CoreConfigSpFactory : () -> CoreConfigSp {
    override fun invoke() = CoreConfigSp()
}
