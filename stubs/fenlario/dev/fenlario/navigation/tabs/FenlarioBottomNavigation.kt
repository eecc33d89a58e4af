// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.tabs

import android.view.Menu
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomnavigation.BottomNavigationView

import dev.fenlario.navigation.fragments.FenlarioNavHostFragment

/**
 * Loads the tabs into a BottomNavigationView. Each tab gets a nav host fragment in its own nav
 * host view, which opens the tab's start location; picking a tab shows its nav host, hides the
 * others and makes its stack the one that back pops.
 */
class FenlarioBottomNavigation(
    private val activity: FragmentActivity,
    private val view: BottomNavigationView
) {

    private val fragmentManager = activity.supportFragmentManager

    fun load(tabs: List<FenlarioBottomTab>) {
        tabs.forEachIndexed { index, tab ->
            view.menu.add(Menu.NONE, index, index, tab.title).setIcon(tab.iconResId)
        }
        if (fragmentManager.fragments.isEmpty()) {
            val transaction = fragmentManager.beginTransaction()
            tabs.forEach {
                transaction.add(it.configuration.navHostId, FenlarioNavHostFragment.newInstance(it.configuration), it.configuration.name)
            }
            transaction.commitNow()
        }
        view.setOnNavigationItemSelectedListener { item ->
            select(tabs, item.itemId)
            true
        }
        select(tabs, view.selectedItemId)
    }

    private fun select(tabs: List<FenlarioBottomTab>, index: Int) {
        tabs.forEachIndexed { i, tab ->
            activity.findViewById<View>(tab.configuration.navHostId).visibility = if (i == index) View.VISIBLE else View.GONE
        }
        fragmentManager.beginTransaction()
            .setPrimaryNavigationFragment(fragmentManager.findFragmentByTag(tabs[index].configuration.name))
            .commitNow()
    }
}
