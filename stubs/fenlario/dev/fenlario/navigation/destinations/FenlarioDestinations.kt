// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.destinations

import android.net.Uri

import androidx.fragment.app.Fragment

/**
 * The registered fragment destinations, each found by the path of its deep link.
 */
object FenlarioDestinations {

    private val fragments = mutableMapOf<String, Class<out Fragment>>()

    fun register(vararg destinations: Class<out Fragment>) {
        destinations.forEach {
            val deepLink = it.getAnnotation(FenlarioDestinationDeepLink::class.java)
            fragments[Uri.parse(deepLink.uri).path.orEmpty()] = it
        }
    }

    fun fragmentFor(location: String): Fragment? =
        fragments[Uri.parse(location).path.orEmpty()]?.getDeclaredConstructor()?.newInstance()
}
