// Stand-in for AndroidX Navigation's NavController (the served Navigation needs a newer AndroidX than this
// build links): the graph is an xml resource of <fragment android:id android:name> destinations with
// <action android:id app:destination> children; navigate swaps the host's fragment and keeps the back stack.
package androidx.navigation

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * setGraph must run before showStart or navigate: show looks ids up in the map setGraph fills and
 * throws for any id missing there.
 */
class NavController(private val host: Fragment, private val containerId: Int) {
    private class Destination(val className: String, val actions: MutableMap<Int, Int> = HashMap())

    private val destinations = HashMap<Int, Destination>()
    private var startDestination = 0

    fun setGraph(context: Context, graphId: Int) {
        val parser = context.resources.getXml(graphId)
        var current: Int = 0
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            if (parser.eventType != XmlResourceParser.START_TAG) continue
            // Action popUpTo, arguments and animations are ignored here, unlike AndroidX, which
            // applies them; a nested navigation tag overwrites the start destination.
            when (parser.name) {
                "navigation" -> startDestination = ref(parser, "startDestination")
                "fragment" -> {
                    current = ref(parser, "id")
                    destinations[current] = Destination(parser.getAttributeValue(ANDROID, "name"))
                }
                "action" -> destinations[current]?.actions?.put(ref(parser, "id"), ref(parser, "destination"))
            }
        }
        parser.close()
    }

    fun showStart() = show(startDestination, null, false)

    fun navigate(resId: Int, args: Bundle?) {
        val shown = host.childFragmentManager.findFragmentById(containerId)
        val from = destinations.entries.firstOrNull { it.value.className == shown?.javaClass?.name }?.value
        show(from?.actions?.get(resId) ?: resId, args, true)
    }

    private fun show(id: Int, args: Bundle?, addToBackStack: Boolean) {
        val destination = destinations[id] ?: throw IllegalArgumentException("unknown destination $id")
        val fragment = Class.forName(destination.className).newInstance() as Fragment
        fragment.arguments = args
        val transaction = host.childFragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.setPrimaryNavigationFragment(fragment).commit()
    }

    private fun ref(parser: XmlResourceParser, name: String): Int {
        for (i in 0 until parser.attributeCount) {
            if (parser.getAttributeName(i) == name) return parser.getAttributeResourceValue(i, 0)
        }
        return 0
    }

    private companion object {
        const val ANDROID = "http://schemas.android.com/apk/res/android"
    }
}
