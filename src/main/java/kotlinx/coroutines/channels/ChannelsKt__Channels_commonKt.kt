package kotlinx.coroutines.channels

public suspend inline fun <E> ReceiveChannel<E>.sumBy(selector: (E) -> Int): Int {
    var sum = 0
    // consumes the channel, so it is cancelled once the sum is done or on failure
    consumeEach { element ->
        sum += selector(element)
    }
    return sum
}

/**
 * Double variant of sumBy; an empty channel yields 0.0.
 */
public suspend inline fun <E> ReceiveChannel<E>.sumByDouble(selector: (E) -> Double): Double {
    var sum = 0.0
    consumeEach { element ->
        sum += selector(element)
    }
    return sum
}
