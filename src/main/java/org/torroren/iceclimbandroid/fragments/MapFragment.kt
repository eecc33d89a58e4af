/*
 * Shows crags as coloured pins on an osmdroid map and offers actions for each crag from a bottom
 * sheet. onCreateView loads the osmdroid configuration, sets up tiles and a default view, then
 * starts an asynchronous OkHttp fetch of the crag list. The callback parses the JSON with Gson on
 * a background thread and hands the list to displayCrags on the UI thread, which replaces the map
 * overlays with markers and labels and recentres the map. Tapping a marker opens a sheet whose
 * buttons route to crag details, open an approach map sheet or launch a geo intent, and the
 * lifecycle overrides forward resume, pause and view teardown to the MapView.
 */
package org.torroren.iceclimbandroid.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dev.fenlario.navigation.destinations.FenlarioDestinationDeepLink
import dev.fenlario.navigation.fragments.FenlarioFragment

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.torroren.iceclimbandroid.R
import org.torroren.iceclimbandroid.models.Crag
import org.torroren.iceclimbandroid.models.serverBaseUrl
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * Map view of all crags, shown for the Explore tab
 */
@FenlarioDestinationDeepLink(uri = "fenlario://fragment/explore")
class MapFragment : FenlarioFragment() {

    /**
     * Assigned in onCreateView, so the lifecycle overrides and displayCrags depend on the view
     * having been created first.
     */
    private lateinit var mapView: MapView
    private val client = OkHttpClient()
    private val gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_map, container, false)

        // Initialize OSM configuration
        Configuration.getInstance().load(
            requireContext(),
            PreferenceManager.getDefaultSharedPreferences(requireContext())
        )
        // osmdroid sends this value as the User-Agent header on tile downloads.
        Configuration.getInstance().userAgentValue = requireContext().packageName

        mapView = view.findViewById(R.id.map_view)
        setupMap()
        // The fetch is asynchronous, so the view is returned at once showing the default centre
        // and the markers appear later.
        loadCrags()

        return view
    }

    private fun setupMap() {
        mapView.setTileSource(TileSourceFactory.MAPNIK)
        mapView.setMultiTouchControls(true)

        // Default center on New England (New Hampshire area)
        mapView.controller.setZoom(8.0)
        mapView.controller.setCenter(GeoPoint(44.27, -71.30))
    }

    private fun loadCrags() {
        val url = "$serverBaseUrl/explore.json"
        Log.d("MapFragment", "Loading crags from: $url")

        val request = Request.Builder()
            .url(url)
            .build()

        // Failures are only logged, so the map stays at its default view with no markers.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("MapFragment", "Failed to load crags", e)
            }

            // Runs on an OkHttp worker thread, so touching the map has to be posted to the UI
            // thread below.
            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    Log.e("MapFragment", "Response not successful: ${response.code} ${response.message}")
                    response.close()
                    return
                }

                // string() reads the whole body and closes it; a null body skips parsing silently.
                response.body?.string()?.let { json ->
                    try {
                        // The TypeToken keeps the List<Crag> element type, which Gson needs to
                        // build Crag objects instead of generic maps.
                        val cragsType = object : TypeToken<List<Crag>>() {}.type
                        val crags: List<Crag> = gson.fromJson(json, cragsType)
                        Log.d("MapFragment", "Loaded ${crags.size} crags")

                        // If the fragment is no longer attached, activity is null and the parsed
                        // crags are dropped.
                        activity?.runOnUiThread {
                            displayCrags(crags)
                        }
                    } catch (e: Exception) {
                        Log.e("MapFragment", "Failed to parse crags JSON", e)
                    }
                }
            }
        })
    }

    private fun displayCrags(crags: List<Crag>) {
        // Returning here leaves any markers from an earlier load on the map, because the clear
        // below is skipped.
        if (crags.isEmpty()) {
            Log.w("MapFragment", "No crags to display")
            return
        }

        // Clear any existing markers
        mapView.overlays.clear()

        // Each crag adds two overlays, its marker and then its label, so the overlay list ends up
        // twice the size of the crag list.
        crags.forEach { crag ->
            val marker = Marker(mapView)
            marker.position = GeoPoint(crag.latitude, crag.longitude)
            marker.title = crag.name

            // Set anchor to center-bottom
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)

            // Color-coded markers based on status
            val statusColor = when (crag.status?.uppercase()) {
                "IN" -> Color.parseColor("#156c15") // Green
                "OUT" -> Color.parseColor("#ff0000") // Red
                else -> Color.parseColor("#808080") // Grey
            }

            // Status is uppercased first, so "in" or "Out" still match, and a null status falls to
            // the grey case.
            marker.icon = createColoredMarkerDrawable(statusColor)

            marker.setOnMarkerClickListener { _, _ ->
                showCragActionsBottomSheet(crag)
                // Returning true marks the tap as handled, so the sheet is shown in place of the
                // marker's default info window.
                true
            }

            mapView.overlays.add(marker)

            // Add permanent text label below the marker
            val labelOverlay = TextLabelOverlay(
                position = GeoPoint(crag.latitude, crag.longitude),
                text = crag.name
            )
            mapView.overlays.add(labelOverlay)
        }

        // Center map on crags
        if (crags.size == 1) {
            // Only the centre moves; the zoom stays at the value set in setupMap.
            mapView.controller.setCenter(GeoPoint(crags[0].latitude, crags[0].longitude))
        } else {
            // Calculate bounding box and center map
            val minLat = crags.minOf { it.latitude }
            val maxLat = crags.maxOf { it.latitude }
            val minLon = crags.minOf { it.longitude }
            val maxLon = crags.maxOf { it.longitude }

            // Centre of the bounding box, not the average: crags at latitudes 44.0, 44.1 and 44.6
            // centre on 44.3.
            val centerLat = (minLat + maxLat) / 2
            val centerLon = (minLon + maxLon) / 2

            mapView.controller.setCenter(GeoPoint(centerLat, centerLon))
        }

        // Forces a redraw so the newly added overlays appear without waiting for a user gesture.
        mapView.invalidate()
    }

    private fun showCragActionsBottomSheet(crag: Crag) {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.bottom_sheet_crag_actions, null)

        view.findViewById<TextView>(R.id.crag_name).text = crag.name

        view.findViewById<Button>(R.id.btn_crag_details).setOnClickListener {
            Log.d("MapFragment", "Navigating to crag details: ${crag.url}")
            // crag.url is handed straight to the navigator as the route, and the sheet is closed
            // only after routing.
            navigator.route(crag.url)
            bottomSheetDialog.dismiss()
        }

        // Show Approach Map button only if crag has approach map data
        val approachMapButton = view.findViewById<Button>(R.id.btn_approach_map)
        if (crag.hasApproachMap) {
            approachMapButton.visibility = View.VISIBLE
            approachMapButton.setOnClickListener {
                Log.d("MapFragment", "Opening approach map for ${crag.name} (${crag.slug})")
                bottomSheetDialog.dismiss()
                // The sheet is dismissed before the new one is shown, and the data URL is the crag
                // URL with ".json" appended, so "/a/b" becomes "/a/b.json".
                val approachMapFragment = ApproachMapBottomSheet.newInstance(
                    cragName = crag.name,
                    jsonUrl = "${crag.url}.json"
                )
                approachMapFragment.show(parentFragmentManager, "ApproachMapBottomSheet")
            }
        } else {
            approachMapButton.visibility = View.GONE
        }

        // Hide driving directions button if no coordinates available
        val drivingButton = view.findViewById<Button>(R.id.btn_driving_directions)
        if (crag.hasDrivingDirections) {
            drivingButton.setOnClickListener {
                // Open the driving location in Google Maps
                val lat = crag.drivingLatitude
                val lng = crag.drivingLongitude
                // With lat 44.1, lng -71.2 and name X this builds
                // "geo:44.1,-71.2?q=44.1,-71.2(X)", so the pin is labelled with the crag name.
                val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${crag.name})")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.google.android.apps.maps")
                // Pinning the package makes startActivity throw when that app is missing. The
                // retry clears the package so any geo handler can open the URI; when there is
                // none, nothing opens.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    // If Google Maps not installed, fall back to generic map app
                    intent.setPackage(null)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("MapFragment", "No app can open the driving location", e)
                    }
                }
                // The sheet closes whether or not any app opened the location.
                bottomSheetDialog.dismiss()
            }
        } else {
            drivingButton.visibility = View.GONE
        }

        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    /**
     * Stacks a 40px coloured circle over a 44px white circle to draw a ringed dot.
     */
    private fun createColoredMarkerDrawable(color: Int): Drawable {
        // Create a simple circular marker using ShapeDrawable
        val size = 40
        val shape = ShapeDrawable(OvalShape())
        shape.intrinsicHeight = size
        shape.intrinsicWidth = size
        shape.paint.color = color
        shape.paint.style = Paint.Style.FILL
        shape.paint.isAntiAlias = true

        // Add white border
        val borderShape = ShapeDrawable(OvalShape())
        borderShape.intrinsicHeight = size + 4
        borderShape.intrinsicWidth = size + 4
        borderShape.paint.color = Color.WHITE
        borderShape.paint.style = Paint.Style.FILL

        val layerDrawable = LayerDrawable(arrayOf(borderShape, shape))
        // Layer 1 is the coloured circle; insetting it 2px on each side inside the 44px bounds
        // leaves a 2px white ring, and the drawable's intrinsic size is 44 by 44.
        layerDrawable.setLayerInset(1, 2, 2, 2, 2)

        return layerDrawable
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the MapView's resources when the fragment's view goes away.
        mapView.onDetach()
    }
}
