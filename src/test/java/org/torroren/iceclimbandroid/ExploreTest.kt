/*
 * Exercises the Explore tab under Robolectric against a MockWebServer bound to the port of the
 * iceclimb.server address, so the app's requests reach canned crag and track JSON. Each test
 * starts with the activity launched and the crag markers already drawn. The tap and click helpers
 * drive the marker sheet as a user would, and click idles the main looper so posted work runs
 * first. The tests cover the markers, the sheet's buttons, the crag page on the Explore stack, the
 * driving-directions intents, the approach map with its elevation scrubber, and the approach map's
 * error cases.
 */
package org.torroren.iceclimbandroid

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import dev.fenlario.navigation.fragments.FenlarioWebFragment

import java.net.InetAddress
import java.net.URI

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.torroren.iceclimbandroid.fragments.ApproachMapBottomSheet
import org.torroren.iceclimbandroid.fragments.MapFragment
import org.torroren.iceclimbandroid.fragments.TextLabelOverlay

@RunWith(RobolectricTestRunner::class)
class ExploreTest {

    /**
     * The app reads the same property, so a URL built from base matches what the app requests and
     * loads.
     */
    private val base = System.getProperty("iceclimb.server")
    private val server = MockWebServer()
    private lateinit var activity: MainActivity
    private lateinit var map: MapView

    /**
     * Alpha has driving coordinates and a track, Beta has null coordinates and no track, and Gamma
     * lacks those keys and has a null status, so each button and colour case has a crag.
     */
    private val crags = """[
        {"id": 1, "name": "Alpha", "slug": "alpha", "latitude": "44.0", "longitude": "-71.0", "status": "IN",
         "driving_directions_latitude": "44.1", "driving_directions_longitude": "-71.2", "has_gpx_track": true},
        {"id": 2, "name": "Beta", "slug": "beta", "latitude": "45.0", "longitude": "-72.0", "status": "out",
         "driving_directions_latitude": null, "driving_directions_longitude": null, "has_gpx_track": false},
        {"id": 3, "name": "Gamma", "slug": "gamma", "latitude": "44.5", "longitude": "-70.0", "status": null}
    ]"""

    /**
     * Three points 0.01 degrees of latitude apart on one meridian, with a null middle elevation;
     * the summary and scrubber numbers in the approach-map test follow from these.
     */
    private val alpha = """{"name": "Alpha", "gpxCoordinates": [
        {"latitude": 44.0, "longitude": -71.0, "elevation": 100.0},
        {"latitude": 44.01, "longitude": -71.0, "elevation": null},
        {"latitude": 44.02, "longitude": -71.0, "elevation": 400.0}]}"""

    @Before
    fun startServer() {
        // Any other path, such as fail.json, gets a 500, which gives the error test its failed
        // request.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/explore.json" -> MockResponse().setBody(crags)
                "/ice-crags/alpha.json" -> MockResponse().setBody(alpha)
                "/ice-crags/empty.json" -> MockResponse().setBody("")
                "/ice-crags/page.json" -> MockResponse().setBody("<html><body>Sign in</body></html>")
                "/ice-crags/none.json" -> MockResponse().setBody("""{"name": "None", "gpxCoordinates": []}""")
                else -> MockResponse().setResponseCode(500)
            }
        }
        // Started before the activity because the map requests explore.json as the app starts; the
        // property's port is what points the app at this server.
        server.start(InetAddress.getByName("127.0.0.1"), URI(base).port)
        activity = startMain()
        map = activity.findViewById(R.id.map_view)
        // Every test therefore begins with the crags loaded and explore.json already requested.
        waitFor { map.overlays.any { it is Marker } }
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * The Explore tab's child fragment manager, which holds its destinations and the approach
     * sheet.
     */
    private val exploreStack: FragmentManager
        get() = activity.stack(R.id.explore_nav_host)

    private fun markers() = map.overlays.filterIsInstance<Marker>()

    private fun tap(name: String): Dialog {
        val marker = markers().first { it.title == name }
        // Marker keeps its click listener in a private field, so reflection fetches and calls it
        // as a real tap would; the sheet that opens is then the latest dialog.
        val listener = Marker::class.java.getDeclaredField("mOnMarkerClickListener")
        listener.isAccessible = true
        (listener.get(marker) as Marker.OnMarkerClickListener).onMarkerClick(marker, map)
        return ShadowDialog.getLatestDialog()
    }

    private fun click(dialog: Dialog, id: Int) {
        // Idling runs what the click posts, such as the dismissal and fragment transactions,
        // before the caller asserts.
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun exploreMapShowsOneColouredLabelledMarkerPerCragCentredOnThem() {
        // Each test gets a fresh server, so the first recorded request is the one made at start.
        assertEquals("/explore.json", server.takeRequest().path)
        assertEquals(listOf("Alpha", "Beta", "Gamma"), markers().map { it.title })
        // Layer 1 of each marker icon is the shape whose paint carries the status colour.
        val colours = markers().map { ((it.icon as LayerDrawable).getDrawable(1) as ShapeDrawable).paint.color }
        // In crag order, the three colours differ for status IN, out and null.
        assertEquals(listOf(0xff156c15.toInt(), 0xffff0000.toInt(), 0xff808080.toInt()), colours)
        assertEquals(3, map.overlays.count { it is TextLabelOverlay })
        // 44.5, -71.0 is both the mean of the three crags and the middle of their bounding box.
        assertEquals(44.5, map.mapCenter.latitude, 0.01)
        assertEquals(-71.0, map.mapCenter.longitude, 0.01)
    }

    @Test
    fun markerTapOpensActionsWithButtonsOnlyWhereTheCragHasTheirData() {
        val alphaSheet = tap("Alpha")
        assertTrue(alphaSheet.isShowing)
        assertEquals("Alpha", alphaSheet.findViewById<TextView>(R.id.crag_name).text)
        assertTrue(alphaSheet.findViewById<View>(R.id.btn_approach_map).isShown)
        assertTrue(alphaSheet.findViewById<View>(R.id.btn_driving_directions).isShown)
        alphaSheet.dismiss()

        val betaSheet = tap("Beta")
        assertEquals("Beta", betaSheet.findViewById<TextView>(R.id.crag_name).text)
        // Beta's null driving coordinates and false has_gpx_track hide both buttons.
        assertEquals(View.GONE, betaSheet.findViewById<View>(R.id.btn_approach_map).visibility)
        assertEquals(View.GONE, betaSheet.findViewById<View>(R.id.btn_driving_directions).visibility)
    }

    @Test
    fun cragDetailsOpensTheCragPageOnTheExploreStackAndBackReturnsToTheMap() {
        val sheet = tap("Beta")
        click(sheet, R.id.btn_crag_details)
        assertFalse(sheet.isShowing)
        val page = activity.shown(R.id.explore_nav_host)
        assertTrue(page is FenlarioWebFragment)
        // The page URL is the server base, then ice-crags, then the slug.
        assertEquals("$base/ice-crags/beta", shadowOf(page!!.view as WebView).lastLoadedUrl)

        // Back pops the Explore stack, since the selected tab's nav host is the primary navigation
        // fragment.
        activity.onBackPressed()
        idle()
        assertTrue(activity.shown(R.id.explore_nav_host) is MapFragment)
    }

    @Test
    fun drivingDirectionsOpenGoogleMapsOrAnyGeoAppWhereItIsMissing() {
        // Uses Alpha's driving coordinates 44.1, -71.2, not its crag position 44.0, -71.0, and is
        // labelled with its name.
        val geo = Uri.parse("geo:44.1,-71.2?q=44.1,-71.2(Alpha)")
        click(tap("Alpha"), R.id.btn_driving_directions)
        val maps = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals(geo, maps.data)
        // Robolectric resolves every intent by default, so the intent pinned to the Google Maps
        // package starts.
        assertEquals("com.google.android.apps.maps", maps.`package`)

        // With no app that opens geo URIs, nothing starts and the sheet still closes.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val none = tap("Alpha")
        click(none, R.id.btn_driving_directions)
        assertFalse(none.isShowing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        // Without Google Maps installed, the pinned intent fails and the retry opens any geo app.
        val geoApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "geo.app"; name = "Geo" } }
        // Only the unpinned intent resolves, so the pinned one still fails, and the retry without
        // a package is what starts.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, geo), geoApp)
        click(tap("Alpha"), R.id.btn_driving_directions)
        val any = shadowOf(activity).nextStartedActivity
        assertEquals(geo, any.data)
        assertEquals(null, any.`package`)
    }

    @Test
    fun approachMapDrawsTheTrackWithSummaryAndElevationScrubberAndCloses() {
        click(tap("Alpha"), R.id.btn_approach_map)
        val sheet = exploreStack.findFragmentByTag("ApproachMapBottomSheet") as ApproachMapBottomSheet
        val view = sheet.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
        waitFor { view.findViewById<View>(R.id.route_summary).isShown }
        assertEquals("Alpha", text(R.id.approach_title))
        // Explore.json from the start, then the track JSON the sheet fetched for Alpha.
        assertEquals(listOf("/explore.json", "/ice-crags/alpha.json"), List(2) { server.takeRequest().path })
        // Each 0.01-degree step is about 1.11 km, so 2.22 km is 1.38 miles. The gain is 400 - 100
        // = 300 m, or 984 ft, even with the null middle. 300 m over 2224 m is about 13.5%, shown
        // as 13%.
        assertEquals("Route: 1.38 miles (2.22 km) • 984 ft gain • 13% grade", text(R.id.route_summary))
        assertEquals("Elevation profile", text(R.id.elevation_profile_label))
        val track = view.findViewById<MapView>(R.id.approach_map_view).overlays
        // One polyline runs through all three points, with a marker for each.
        assertEquals(3, track.filterIsInstance<Polyline>().single().actualPoints.size)
        assertEquals(3, track.count { it is Marker })
        // At index 0 the scrubber shows the first point, whose 100 m is 328 ft.
        assertEquals("Distance: 0.00 mi" to "Elevation: 328 ft", text(R.id.distance_value) to text(R.id.elevation_value))

        val seekBar = view.findViewById<SeekBar>(R.id.elevation_seek_bar)
        // One step per point after the first, so three points give a max of 2.
        assertEquals(2, seekBar.max)
        seekBar.progress = 1
        // Halfway along is 0.69 mi; the null elevation shows as --.
        assertEquals("Distance: 0.69 mi" to "Elevation: --", text(R.id.distance_value) to text(R.id.elevation_value))
        seekBar.progress = 2
        // The last point is 1.38 mi along, and its 400 m is 1312 ft.
        assertEquals("Distance: 1.38 mi" to "Elevation: 1312 ft", text(R.id.distance_value) to text(R.id.elevation_value))

        view.findViewById<View>(R.id.close_button).performClick()
        idle()
        // Close removes the sheet from the Explore stack.
        assertEquals(null, exploreStack.findFragmentByTag("ApproachMapBottomSheet"))
    }

    @Test
    fun approachMapShowsTheErrorForNoUrlAFailedRequestAnEmptyOrNonJsonBodyAndNoCoordinates() {
        // A missing URL, a 500, an empty body, an HTML body and a track with no coordinates must
        // each show the error instead of a summary.
        listOf("", "$base/ice-crags/fail.json", "$base/ice-crags/empty.json", "$base/ice-crags/page.json", "$base/ice-crags/none.json").forEach { url ->
            val sheet = ApproachMapBottomSheet.newInstance(cragName = "X", jsonUrl = url)
            // Each sheet is tagged with its own URL so the tags differ, and the idle lets the show
            // commit before the wait.
            sheet.show(exploreStack, url)
            idle()
            waitFor { sheet.requireView().findViewById<View>(R.id.map_error).isShown }
            // The URL as message names the failing case.
            assertFalse(url, sheet.requireView().findViewById<View>(R.id.route_summary).isShown)
            sheet.dismiss()
        }
    }
}
