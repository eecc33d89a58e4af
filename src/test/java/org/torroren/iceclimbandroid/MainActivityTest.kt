/*
 * Checks the bottom navigation that MainActivity builds. It expects five titled tabs whose menu
 * ids are their indices, each with its own nav host, and only the selected host visible. Explore
 * should open the native map, and the other tabs should load web pages from the server address.
 */
package org.torroren.iceclimbandroid

import android.view.View
import android.webkit.WebView

import com.google.android.material.bottomnavigation.BottomNavigationView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.torroren.iceclimbandroid.fragments.MapFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * In tab order, so entry i is the host of menu item i.
     */
    private val hosts = listOf(
        R.id.explore_nav_host, R.id.ice_reports_nav_host, R.id.ice_crags_nav_host,
        R.id.ice_routes_nav_host, R.id.more_nav_host
    )

    @Test
    fun startShowsFiveTabsWithExploreMapFirstAndEachTabItsOwnHost() {
        val activity = startMain()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        val titles = (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() }
        assertEquals(listOf("Explore", "Ice Reports", "Ice Crags", "Ice Routes", "More"), titles)
        // Menu ids are the tab indices, so 0 is Explore.
        assertEquals(0, nav.selectedItemId)
        assertTrue(activity.shown(R.id.explore_nav_host) is MapFragment)
        assertEquals(listOf(true, false, false, false, false), hosts.map { activity.findViewById<View>(it).isShown })

        nav.selectedItemId = 2
        assertEquals(listOf(false, false, true, false, false), hosts.map { activity.findViewById<View>(it).isShown })
        // Switching tabs only hides Explore's host, and its map stays on the stack.
        assertTrue(activity.shown(R.id.explore_nav_host) is MapFragment)
    }

    @Test
    fun webTabsLoadTheirStartLocationsFromTheServerSetting() {
        val activity = startMain()
        val base = System.getProperty("iceclimb.server")
        // The build points the property at a local address.
        assertTrue(base.startsWith("http://127.0.0.1:"))
        // drop(1) skips Explore, which opens the map rather than a WebView.
        val loaded = hosts.drop(1).map { shadowOf(activity.shown(it)!!.view as WebView).lastLoadedUrl }
        assertEquals(listOf("/ice-reports", "/ice-crags", "/ice-routes", "/settings").map { base + it }, loaded)
    }
}
