// Stand-in for AndroidX Navigation's NavHostFragment and the findNavController extension: a fragment that
// reads app:navGraph and app:defaultNavHost from its layout tag, shows the graph's start destination and
// takes the back key when it is the default host.
package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController

class NavHostFragment : Fragment() {
    private var graphId = 0
    private var defaultNavHost = false
    lateinit var navController: NavController

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        for (i in 0 until attrs.attributeCount) {
            when (attrs.getAttributeName(i)) {
                "navGraph" -> graphId = attrs.getAttributeResourceValue(i, 0)
                "defaultNavHost" -> defaultNavHost = attrs.getAttributeBooleanValue(i, false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The destinations go into an inner frame: the <fragment> tag gives the host's own view the tag's id.
        val frame = FrameLayout(inflater.context)
        val container = FrameLayout(inflater.context)
        container.id = View.generateViewId()
        frame.addView(container)
        navController = NavController(this, container.id)
        navController.setGraph(inflater.context, graphId)
        if (defaultNavHost) requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit()
        if (savedInstanceState == null) navController.showStart()
        return frame
    }
}

fun Fragment.findNavController(): NavController {
    var fragment: Fragment? = this
    while (fragment != null) {
        if (fragment is NavHostFragment) return fragment.navController
        fragment = fragment.parentFragment
    }
    throw IllegalStateException("$this is not inside a NavHostFragment")
}
