package base.task

/** Receives the value of a [ResultTask]. */
interface ResultCallback {
    fun onResult(result: Any?)
}
