package app.result

/**
 * The result of a check: [DataResult] carries the value, [EmptyResult] means there is none.
 */
sealed class Outcome

class DataResult<T>(@JvmField val data: T) : Outcome()

object EmptyResult : Outcome()
