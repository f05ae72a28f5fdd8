package ui.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the log viewer's fragments (LogFragment, DetailsFragment), which the log screen's
 * navigation host shows.
 */
open class BaseFragment : Fragment()
