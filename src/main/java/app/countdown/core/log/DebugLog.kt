package app.countdown.core.log

/**
 * Holds the tag that ClickActionLambda mode 4 reads.
 */
class DebugLog {
    val tag = "DebugLog"
}
