// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.navigator

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager

import dev.fenlario.navigation.R
import dev.fenlario.navigation.destinations.FenlarioDestinations
import dev.fenlario.navigation.fragments.FenlarioWebFragment

/**
 * Opens locations on one tab's stack. A location whose path is the path of a registered
 * fragment's deep link opens that fragment; any other location opens in a web destination.
 */
class Navigator(
    val configuration: NavigatorConfiguration,
    private val fragmentManager: FragmentManager
) {

    fun route(location: String) {
        val fragment = FenlarioDestinations.fragmentFor(location) ?: FenlarioWebFragment()
        fragment.arguments = bundleOf(LOCATION to location)
        val transaction = fragmentManager.beginTransaction().replace(R.id.fenlario_view, fragment)
        // The first destination is the stack's root; each later one goes back to the one before.
        if (fragmentManager.findFragmentById(R.id.fenlario_view) != null) {
            transaction.addToBackStack(location)
        }
        transaction.commit()
    }

    companion object {
        const val LOCATION = "location"
    }
}
