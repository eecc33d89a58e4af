/*
 * Builds the app's one screen: inflates the layout, registers the map destination, then loads the
 * main tabs into the bottom navigation.
 */
package org.torroren.iceclimbandroid

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dev.fenlario.navigation.destinations.FenlarioDestinations
import dev.fenlario.navigation.tabs.FenlarioBottomNavigation

import org.torroren.iceclimbandroid.fragments.MapFragment
import org.torroren.iceclimbandroid.models.mainTabs

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must come before load, whose nav hosts open their start locations at once; unregistered,
        // Explore's location would open as a web page.
        FenlarioDestinations.register(MapFragment::class.java)
        FenlarioBottomNavigation(this, findViewById(R.id.bottom_nav)).load(mainTabs)
    }
}
