/*
 * Holds one MainConfig, built by AccountConfigFactory on first read of instance.
 */
package app.account

class AccountConfigHolder {
    val instance: MainConfig by lazy(AccountConfigFactory)
}
