// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.navigator

import java.io.Serializable

/**
 * A tab's navigator: its name, the location it opens first, and the view that hosts its stack.
 */
data class NavigatorConfiguration(
    val name: String,
    val startLocation: String,
    val navHostId: Int
) : Serializable
