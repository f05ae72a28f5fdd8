package unnamed

import android.util.Log
import androidx.navigation.fragment.findNavController
import app.countdown.core.log.CountdownLog
import app.countdown.core.log.DebugLog
import core.log.DomainLogger
import app.server.speed.SpeedTestPresenter
import com.android.vpn.slide.log.LogFragment
import com.rabbitvpn.vpn.R
import org.jetbrains.anko.bundleOf

class ClickActionLambda(val id: Int, val obj: Any) : (String) -> Unit
{
    // id selects which of the merged lambdas runs
    override fun invoke(text: String)
    {
        // Any id outside 0 to 4 throws NullPointerException, and obj must match the type each
        // branch casts to.
        when (id)
        {
            0 ->
            {
                DomainLogger.d((obj as SpeedTestPresenter).tag, "uploadSpeedData Success!")
            }
            1 ->
            {
                // Text is "<kind>-<name>-<ms>", and the name may hold dashes itself: e.g.
                // "city-Japan-Tokyo-150" gives ["city", "Japan-Tokyo", "150"].
                val ids = listOf(text.substringBefore("-"), text.substringAfter("-").substringBeforeLast("-"), text.substringAfterLast("-"))
                val param = ServerListUpdater(1, ids)
                (obj as SpeedTestPresenter).dispatch(param)
            }
            2 ->
            {
                (obj as LogFragment).findNavController().navigate(
                    R.id.action_logFragment_to_detailsFragment,
                    bundleOf(
                    "key_path" to text
                )
                )
            }
            3 -> Log.e((obj as CountdownLog).TAG, text)
            // only reads the tag, nothing is logged
            4 -> (obj as DebugLog).tag
            else -> throw NullPointerException()
        }
    }
}
