package unnamed

import app.config3.ServiceController

class BooleanSwitchLambda(val id: Int) : (Boolean) -> Unit
{
    // Shared instances for ids 0 to 2; every id broadcasts the service state and the flag is never
    // read.
    companion object
    {
        @JvmField
        val FIRST: BooleanSwitchLambda = BooleanSwitchLambda(0)
        @JvmField
        val SECOND: BooleanSwitchLambda = BooleanSwitchLambda(1)
        @JvmField
        val THIRD: BooleanSwitchLambda = BooleanSwitchLambda(2)
    }

    override fun invoke(flag: Boolean)
    {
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
