/*
 * A (Boolean) -> Unit callback whose id is fixed at construction and picks a branch in invoke;
 * each branch asks ServiceController to broadcast its state.
 */
package unnamed

import app.config3.ServiceController

class BroadcastStateLambda(val id: Int) : (Boolean) -> Unit
{
    // Shared instances for ids 0 to 2; every id broadcasts the service state and the flag is never
    // read.
    companion object
    {
        @JvmField
        val FIRST: BroadcastStateLambda = BroadcastStateLambda(0)
        @JvmField
        val SECOND: BroadcastStateLambda = BroadcastStateLambda(1)
        @JvmField
        val THIRD: BroadcastStateLambda = BroadcastStateLambda(2)
    }

    override fun invoke(flag: Boolean)
    {
        // Only ids 0 to 2 have a branch; any other id, which the public constructor allows, throws
        // NullPointerException.
        when (id)
        {
            0 ->
            {
                ServiceController.broadcastState()
            }
            1 ->
            {
                ServiceController.broadcastState()
            }
            2 ->
            {
                ServiceController.broadcastState()
            }
            else -> throw NullPointerException()
        }
    }
}
