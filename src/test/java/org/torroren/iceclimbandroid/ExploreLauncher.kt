package org.torroren.iceclimbandroid

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner

/**
 * Not a test (`mvn test` leaves it out): the README's command runs it to start the app under
 * Robolectric against the server that `iceclimb.server` names, waits until the Explore map has its
 * crags, and prints the tabs and the crag markers.
 */
@RunWith(RobolectricTestRunner::class)
class ExploreLauncher {

    @Test
    fun launch() {
        val activity = startMain()
        val map = activity.findViewById<MapView>(R.id.map_view)
        waitFor { map.overlays.any { it is Marker } }
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        println("Tabs: " + (0 until menu.size()).joinToString { menu.getItem(it).title })
        map.overlays.filterIsInstance<Marker>().forEach { println("Crag: " + it.title) }
    }
}
