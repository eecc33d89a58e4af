/*
 * Gson-mapped crag detail whose fields are all nullable, so absent keys stay null.
 */
package org.torroren.iceclimbandroid.models

import com.google.gson.annotations.SerializedName

data class CragDetail(
    val name: String?,
    val latitude: Double?,
    val longitude: Double?,
    @SerializedName("gpxUrl") val gpxUrl: String?,
    @SerializedName("gpxCoordinates") val gpxCoordinates: List<GpxPoint>?,
)
