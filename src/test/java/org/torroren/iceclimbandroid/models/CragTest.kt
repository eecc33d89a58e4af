/*
 * Checks how Crag reads coordinates that the JSON gives as strings.
 */
package org.torroren.iceclimbandroid.models

import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class CragTest {

    @Test
    fun jsonFieldsGiveCoordinatesDrivingDirectionsAndApproachMap() {
        val crag = Gson().fromJson(
            """{"id": 1, "name": "A", "slug": "a", "latitude": "north", "longitude": "-71.5",
                "driving_directions_latitude": "44.1", "driving_directions_longitude": "west"}""",
            Crag::class.java
        )
        // The unreadable "north" becomes 0.0 instead of failing.
        assertEquals(0.0, crag.latitude, 0.0)
        assertEquals(-71.5, crag.longitude, 0.0)
        assertEquals(44.1, crag.drivingLatitude!!, 0.0)
        // A readable driving latitude is not enough while the longitude "west" is unreadable, and
        // with no has_gpx_track key there is no approach map.
        assertFalse(crag.hasDrivingDirections)
        assertFalse(crag.hasApproachMap)
    }
}
