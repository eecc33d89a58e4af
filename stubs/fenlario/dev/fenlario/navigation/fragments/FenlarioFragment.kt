// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.fragments

import androidx.fragment.app.Fragment

import dev.fenlario.navigation.navigator.Navigator

/**
 * A fragment destination; its navigator is the one of the tab whose stack holds it.
 */
open class FenlarioFragment : Fragment() {

    val navigator: Navigator
        get() = (requireParentFragment() as FenlarioNavHostFragment).navigator
}
