// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import dev.fenlario.navigation.R
import dev.fenlario.navigation.navigator.Navigator
import dev.fenlario.navigation.navigator.NavigatorConfiguration

/**
 * Holds one tab's stack in its child fragments and opens the tab's start location first.
 */
class FenlarioNavHostFragment : Fragment() {

    val navigator: Navigator by lazy {
        Navigator(requireArguments().getSerializable(CONFIGURATION) as NavigatorConfiguration, childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.fenlario_view }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            navigator.route(navigator.configuration.startLocation)
        }
    }

    companion object {
        private const val CONFIGURATION = "configuration"

        fun newInstance(configuration: NavigatorConfiguration) = FenlarioNavHostFragment().apply {
            arguments = bundleOf(CONFIGURATION to configuration)
        }
    }
}
