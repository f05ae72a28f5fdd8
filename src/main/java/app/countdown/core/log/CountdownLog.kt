package app.countdown.core.log

/**
 * Holds the tag that ClickActionLambda mode 3 logs error lines under.
 */
class CountdownLog {
    val TAG = "CountdownLog"
}
