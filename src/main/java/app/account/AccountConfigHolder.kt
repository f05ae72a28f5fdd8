package app.account

class AccountConfigHolder {
    /**
     * Default lazy is synchronized, so the factory runs once per holder.
     */
    val instance: AccountConfig by lazy(AccountConfigFactory)
}
