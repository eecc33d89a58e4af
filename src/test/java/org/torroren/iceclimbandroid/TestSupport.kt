package org.torroren.iceclimbandroid

import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the app as the host does and runs what its start posts. */
fun startMain(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    return activity
}

/** The stack of the tab whose nav host is [host]. */
fun MainActivity.stack(host: Int): FragmentManager =
    supportFragmentManager.findFragmentById(host)!!.childFragmentManager

/** The destination that the tab whose nav host is [host] shows. */
fun MainActivity.shown(host: Int): Fragment? =
    stack(host).findFragmentById(dev.fenlario.navigation.R.id.fenlario_view)

/** Lets OkHttp's callbacks reach the main looper until the condition holds, for ten seconds at most. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        idle()
    }
    assertTrue("timed out", condition())
}

/** Runs what is posted to the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()
