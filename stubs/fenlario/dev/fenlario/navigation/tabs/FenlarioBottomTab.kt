// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.tabs

import dev.fenlario.navigation.navigator.NavigatorConfiguration

/**
 * One tab of the bottom navigation: its title and icon, and the navigator that runs inside it.
 */
data class FenlarioBottomTab(
    val title: String,
    val iconResId: Int,
    val configuration: NavigatorConfiguration
)
