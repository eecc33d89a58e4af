// Stand-in for the unserved dev.fenlario.navigation library: only what the app and its start call.
package dev.fenlario.navigation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import dev.fenlario.navigation.navigator.Navigator

/**
 * The web destination: a WebView that loads the location it was opened for.
 */
class FenlarioWebFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(Navigator.LOCATION).orEmpty())
        }
}
