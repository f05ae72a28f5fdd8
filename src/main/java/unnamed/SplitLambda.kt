/*
 * Cuts the given range out of a CharSequence; ids 0 and 1 do the same, and any other id throws.
 */
package unnamed

class SplitLambda(val id: Int, val view: Any) : (IntRange) -> String
{
    override fun invoke(range: IntRange): String
    {
        return when (id)
        {
            0 -> (view as CharSequence).substring(range)
            1 -> (view as CharSequence).substring(range)
            else -> throw NullPointerException()
        }
    }
}
