/*
 * Holds a pattern that captures the bracketed target of an IMPORT_URL line.
 */
package app.acl

abstract class SubnetConfig {
    companion object {
        private val importUrl = Regex("^IMPORT_URL\\s*<(.+)>\\s*\$")
    }
}
