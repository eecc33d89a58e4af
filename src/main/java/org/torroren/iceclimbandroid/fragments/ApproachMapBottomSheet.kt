/*
 * Shows a full-height bottom-sheet dialog with an osmdroid map of a crag's approach route, built
 * from coordinates in a JSON detail document downloaded from a URL passed in the fragment
 * arguments. Arguments are read first, then the views are bound, the map is configured and the
 * download starts. The OkHttp response arrives on a background thread and is parsed there. Drawing
 * happens back on the UI thread: cumulative haversine distances are computed first, then the
 * summary, seek bar and map overlays are built. The gpxPoints and cumulativeDistances lists hold
 * the same indices, and seek bar progress selects the point whose position, distance and elevation
 * are shown.
 */
package org.torroren.iceclimbandroid.fragments

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.preference.PreferenceManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonParseException

import java.io.IOException

import kotlin.math.roundToInt
import kotlin.math.sqrt

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.torroren.iceclimbandroid.R
import org.torroren.iceclimbandroid.models.CragDetail
import org.torroren.iceclimbandroid.models.GpxPoint
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

/**
 * Instances should come from newInstance; without that arguments bundle the name and URL stay
 * empty and the sheet shows its error text as soon as the view is created.
 */
class ApproachMapBottomSheet : BottomSheetDialogFragment() {

    private lateinit var mapView: MapView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var routeSummary: TextView
    private lateinit var distanceValue: TextView
    private lateinit var elevationValue: TextView
    private lateinit var elevationLabel: TextView
    private lateinit var elevationSeekBar: SeekBar

    /**
     * Each sheet owns its own client; the single request is enqueued on OkHttp's worker threads,
     * not the main thread.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    /**
     * Overlay references are kept so that a redraw can remove the previous polyline and markers
     * before adding new ones.
     */
    private var polyline: Polyline? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var selectedMarker: Marker? = null
    /**
     * Entry i of cumulativeDistances is the distance in meters from the first point to
     * gpxPoints[i], so both lists have the same length and are indexed by the same seek bar
     * progress.
     */
    private var gpxPoints: List<GpxPoint> = emptyList()
    private var cumulativeDistances: List<Double> = emptyList()

    private var cragName: String = ""
    private var jsonUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            cragName = it.getString(ARG_CRAG_NAME).orEmpty()
            jsonUrl = it.getString(ARG_JSON_URL).orEmpty()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_approach_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = view.findViewById(R.id.approach_map_view)
        progressBar = view.findViewById(R.id.map_progress)
        errorText = view.findViewById(R.id.map_error)
        routeSummary = view.findViewById(R.id.route_summary)
        distanceValue = view.findViewById(R.id.distance_value)
        elevationValue = view.findViewById(R.id.elevation_value)
        elevationLabel = view.findViewById(R.id.elevation_profile_label)
        elevationSeekBar = view.findViewById(R.id.elevation_seek_bar)

        distanceValue.text = getString(R.string.iceclimb_distance_initial)
        elevationValue.text = getString(R.string.iceclimb_elevation_initial)

        view.findViewById<TextView>(R.id.approach_title).text = cragName
        view.findViewById<ImageButton>(R.id.close_button).setOnClickListener { dismiss() }

        setupMap()
        fetchCragDetail()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
    }

    override fun onResume() {
        super.onResume()
        // MapView has its own lifecycle hooks, so the fragment's resume and pause are passed on to
        // it.
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapView.onDetach()
        // Clearing the markers matters if the view is recreated: updateSelectedPoint only builds a
        // new selected marker when the field is null, so a stale one would stay tied to the
        // detached MapView.
        polyline = null
        startMarker = null
        endMarker = null
        selectedMarker = null
        super.onDestroyView()
    }

    private fun setupMap() {
        val ctx = requireContext()
        // osmdroid's configuration is loaded before tiles are requested, and the package name
        // becomes the user agent sent with tile requests.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx))
        Configuration.getInstance().userAgentValue = ctx.packageName
        mapView.setTileSource(TileSourceFactory.MAPNIK)
        mapView.setMultiTouchControls(true)
        mapView.controller.setZoom(14.0)
    }

    private fun fetchCragDetail() {
        // A blank URL, including the empty default when no arguments were given, fails at once
        // without a network call.
        if (jsonUrl.isBlank()) {
            showError()
            return
        }

        progressBar.isVisible = true
        val request = Request.Builder().url(jsonUrl).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Callbacks can arrive after the sheet is dismissed; requireActivity throws when
                // the fragment is not added, so every path checks isAdded before posting to the UI
                // thread.
                if (!isAdded) return
                requireActivity().runOnUiThread { showError() }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    // Unsuccessful responses are closed explicitly because their body is never
                    // read; on the success path string() reads and closes it.
                    response.close()
                    if (isAdded) {
                        requireActivity().runOnUiThread { showError() }
                    }
                    return
                }

                val body = response.body?.string()
                if (body.isNullOrEmpty()) {
                    if (isAdded) {
                        requireActivity().runOnUiThread { showError() }
                    }
                    return
                }

                // A body that is not the detail JSON, such as an HTML page, counts as a failure too.
                val detail = try {
                    gson.fromJson(body, CragDetail::class.java)
                } catch (e: JsonParseException) {
                    if (isAdded) {
                        requireActivity().runOnUiThread { showError() }
                    }
                    return
                }
                // The check is repeated because parsing takes time, during which the fragment may
                // have been removed.
                if (!isAdded) return

                requireActivity().runOnUiThread {
                    progressBar.isVisible = false
                    val coords = detail.gpxCoordinates
                    // Gson can leave the list null when the JSON lacks it, so both null and empty
                    // count as having no route.
                    if (coords.isNullOrEmpty()) {
                        showError()
                        return@runOnUiThread
                    }
                    errorText.isVisible = false
                    gpxPoints = coords
                    // Distances must be computed before the summary and seek bar, which both read
                    // cumulativeDistances rather than recomputing it.
                    cumulativeDistances = calculateCumulativeDistances(gpxPoints)
                    updateRouteSummary(gpxPoints)
                    configureSeekBar(gpxPoints)
                    drawRoute(gpxPoints)
                }
            }
        })
    }

    private fun drawRoute(points: List<GpxPoint>) {
        // Previous overlays are replaced, not stacked, so drawing again leaves one route, one
        // start marker and one end marker.
        val geoPoints = points.map { GeoPoint(it.latitude, it.longitude) }
        if (geoPoints.isEmpty()) return

        polyline?.let { mapView.overlays.remove(it) }
        polyline = Polyline().apply {
            setPoints(geoPoints)
            outlinePaint.color = Color.BLACK
            outlinePaint.strokeWidth = 6f
        }
        mapView.overlays.add(polyline)

        startMarker?.let { mapView.overlays.remove(it) }
        startMarker = Marker(mapView).apply {
            position = geoPoints.first()
            // The start marker is green and the end marker red; both are anchored at the bottom
            // center.
            icon = createColoredMarkerDrawable(Color.parseColor("#2e7d32"))
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        }
        mapView.overlays.add(startMarker)

        endMarker?.let { mapView.overlays.remove(it) }
        endMarker = Marker(mapView).apply {
            position = geoPoints.last()
            icon = createColoredMarkerDrawable(Color.parseColor("#d32f2f"))
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
        }
        mapView.overlays.add(endMarker)

        // One point gives a zero-size bounding box, so the map is simply centered at a fixed zoom
        // instead.
        if (geoPoints.size == 1) {
            mapView.controller.setCenter(geoPoints.first())
            mapView.controller.setZoom(15.0)
        } else {
            val boundingBox = BoundingBox.fromGeoPointsSafe(geoPoints)
            // Zooming to a bounding box needs the view's measured size, so it is posted to run
            // after layout rather than called directly.
            mapView.post { mapView.zoomToBoundingBox(boundingBox, true) }
        }
        // The selected marker starts at the first point without animation, since the camera is
        // already being fitted to the whole route.
        updateSelectedPoint(0, animate = false)
        mapView.invalidate()
    }

    private fun configureSeekBar(points: List<GpxPoint>) {
        // The label reads as an elevation profile if any point has elevation, otherwise as route
        // progress.
        val hasElevation = points.any { it.elevation != null }
        elevationLabel.isVisible = true
        elevationLabel.setText(
            if (hasElevation) R.string.iceclimb_elevation_profile else R.string.iceclimb_route_progress
        )

        if (points.size <= 1) {
            elevationSeekBar.isVisible = false
            updateDistanceAndElevation(0)
            return
        }

        // A max of size - 1 maps progress straight to indices: five points give max 4 and
        // positions 0 to 4.
        elevationSeekBar.max = points.size - 1
        elevationSeekBar.progress = 0
        elevationSeekBar.isVisible = true
        elevationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags pan the map; programmatic progress changes move the marker
                // without animation.
                updateSelectedPoint(progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        updateDistanceAndElevation(0)
    }

    private fun updateSelectedPoint(index: Int, animate: Boolean = true) {
        // Out-of-range indices are ignored, which also covers the callback firing before any route
        // has loaded.
        if (gpxPoints.isEmpty() || index !in gpxPoints.indices) return
        val point = gpxPoints[index]
        val geoPoint = GeoPoint(point.latitude, point.longitude)
        if (selectedMarker == null) {
            // The orange marker is created once and reused; it is anchored at its center so the
            // dot sits on the path rather than above it.
            selectedMarker = Marker(mapView).apply {
                icon = createColoredMarkerDrawable(Color.parseColor("#f57c00"))
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            }
            mapView.overlays.add(selectedMarker)
        }
        selectedMarker?.position = geoPoint
        if (animate) {
            mapView.controller.animateTo(geoPoint)
        }
        mapView.invalidate()
        updateDistanceAndElevation(index)
    }

    private fun updateDistanceAndElevation(index: Int) {
        // Example: 1609.34 m times 0.000621371 gives 1.00 mi. String.format uses the default
        // locale, so the decimal separator can differ by device.
        if (cumulativeDistances.isEmpty() || index !in cumulativeDistances.indices) return
        val miles = cumulativeDistances[index] * METERS_TO_MILES
        distanceValue.text = String.format("%s %.2f mi", getString(R.string.iceclimb_distance_label), miles)

        val elevationMeters = gpxPoints[index].elevation
        if (elevationMeters != null) {
            // A point at 100 m shows as 328 ft (100 × 3.28084 = 328.084, rounded); a point without
            // elevation shows dashes.
            val elevationFeet = elevationMeters * METERS_TO_FEET
            val totalFeet = elevationFeet.roundToInt()
            val label = getString(R.string.iceclimb_elevation_label)
            elevationValue.text = String.format("%s %d ft", label, totalFeet)
        } else {
            val label = getString(R.string.iceclimb_elevation_label)
            elevationValue.text = String.format("%s --", label)
        }
    }

    private fun updateRouteSummary(points: List<GpxPoint>) {
        if (points.size <= 1) {
            routeSummary.isVisible = false
            return
        }

        // The last cumulative entry is the total length; the separate sum is only a fallback if
        // that list is empty.
        val totalDistanceMeters = cumulativeDistances.lastOrNull() ?: calculateTotalDistance(points)
        val distanceMiles = totalDistanceMeters * METERS_TO_MILES
        val distanceKm = totalDistanceMeters / 1000.0
        val elevationGainMeters = calculateElevationGain(points)
        val elevationGainFeet = elevationGainMeters * METERS_TO_FEET

        // Grade is gain in feet over distance in feet: 500 ft over 1 mile gives 500 / 5280 × 100 ≈
        // 9.47, shown as 9%.
        val gradePercent = if (distanceMiles > 0.0) {
            (elevationGainFeet / (distanceMiles * 5280.0)) * 100.0
        } else {
            0.0
        }

        routeSummary.text = buildString {
            append("Route: ")
            append(String.format("%.2f miles (%.2f km)", distanceMiles, distanceKm))
            // Gain and grade are left out when nothing climbs, for example an all-downhill route
            // or one with no elevations.
            if (elevationGainMeters > 0.0) {
                append(" • ${elevationGainFeet.roundToInt()} ft gain")
                append(" • ${gradePercent.roundToInt()}% grade")
            }
        }
        routeSummary.isVisible = true
    }

    private fun calculateCumulativeDistances(points: List<GpxPoint>): List<Double> {
        if (points.isEmpty()) return emptyList()
        // The first entry is 0.0 and each later one adds the next segment, so the result has one
        // entry per point.
        val distances = mutableListOf(0.0)
        for (i in 1 until points.size) {
            val prev = points[i - 1]
            val current = points[i]
            val segmentDistance = haversineDistance(
                prev.latitude,
                prev.longitude,
                current.latitude,
                current.longitude
            )
            distances.add(distances.last() + segmentDistance)
        }
        return distances
    }

    private fun calculateTotalDistance(points: List<GpxPoint>): Double {
        if (points.size <= 1) return 0.0
        var distance = 0.0
        for (i in 1 until points.size) {
            distance += haversineDistance(
                points[i - 1].latitude,
                points[i - 1].longitude,
                points[i].latitude,
                points[i].longitude
            )
        }
        return distance
    }

    /**
     * Only upward steps count, and points without elevation are skipped, so each elevation is
     * compared with the last known one: 100, null, 120, 110, 130 gives 20 + 20 = 40 m.
     */
    private fun calculateElevationGain(points: List<GpxPoint>): Double {
        var gain = 0.0
        var previousElevation: Double? = null
        for (point in points) {
            val elevation = point.elevation
            if (elevation != null && previousElevation != null) {
                val delta = elevation - previousElevation
                if (delta > 0) {
                    gain += delta
                }
            }
            if (elevation != null) {
                previousElevation = elevation
            }
        }
        return gain
    }

    /**
     * Great-circle distance in meters using the haversine formula and a mean Earth radius of 6,371
     * km; 0.01 degrees of latitude comes to about 1,112 m.
     */
    private fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
            Math.sin(dLon / 2) * Math.sin(dLon / 2)
        val c = 2 * Math.atan2(sqrt(a), sqrt(1 - a))
        return EARTH_RADIUS_METERS * c
    }

    private fun showError() {
        // Only the indicator and message change here; any route already drawn stays on the map.
        progressBar.isVisible = false
        errorText.isVisible = true
    }

    /**
     * A 36 px white oval sits under a 32 px colored oval inset 2 px on every side, leaving a 2 px
     * white ring; the sizes are pixels, not dp.
     */
    private fun createColoredMarkerDrawable(color: Int): Drawable {
        val base = ShapeDrawable(OvalShape()).apply {
            intrinsicHeight = 32
            intrinsicWidth = 32
            paint.color = color
            paint.isAntiAlias = true
        }
        val border = ShapeDrawable(OvalShape()).apply {
            intrinsicHeight = 36
            intrinsicWidth = 36
            paint.color = Color.WHITE
            paint.isAntiAlias = true
        }
        // White ring behind the colored dot
        val stacked = LayerDrawable(arrayOf<Drawable>(border, base))
        // Layer index 1 is the colored dot, the second entry in the array.
        stacked.setLayerInset(1, 2, 2, 2, 2)
        return stacked
    }

    companion object {
        private const val ARG_CRAG_NAME = "arg_crag_name"
        private const val ARG_JSON_URL = "arg_json_url"
        private const val EARTH_RADIUS_METERS = 6_371_000.0
        private const val METERS_TO_FEET = 3.28084
        private const val METERS_TO_MILES = 0.000621371

        /**
         * Name and URL travel in the arguments bundle, which the framework keeps when it recreates
         * the fragment; onCreate reads them back.
         */
        fun newInstance(cragName: String, jsonUrl: String): ApproachMapBottomSheet {
            return ApproachMapBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_CRAG_NAME, cragName)
                    putString(ARG_JSON_URL, jsonUrl)
                }
            }
        }
    }
}
