/*
 * Maps a crag record from JSON with Gson, keeping the coordinates, status and driving fields as
 * raw strings or nulls, and exposes parsed, defaulted views of them through computed getters.
 */
package org.torroren.iceclimbandroid.models

import com.google.gson.annotations.SerializedName

data class Crag(
    val id: Int,
    val name: String,
    val slug: String,
    @SerializedName("latitude") private val latitudeRaw: String,
    @SerializedName("longitude") private val longitudeRaw: String,
    @SerializedName("status") private val statusRaw: String?,
    @SerializedName("last_reported_at") private val lastReportedAt: String?,
    @SerializedName("driving_directions_latitude") private val drivingLatitudeRaw: String?,
    @SerializedName("driving_directions_longitude") private val drivingLongitudeRaw: String?,
    @SerializedName("has_gpx_track") private val hasGpxTrack: Boolean?
) {

    /**
     * Parsed again on every read; text that is not a number, such as "abc", gives 0.0 instead of
     * throwing, so a bad value puts the crag at 0, 0.
     */
    val latitude: Double
        get() = latitudeRaw.toDoubleOrNull() ?: 0.0

    val longitude: Double
        get() = longitudeRaw.toDoubleOrNull() ?: 0.0

    val status: String?
        get() = statusRaw

    val lastReportDate: String?
        get() = lastReportedAt

    val drivingLatitude: Double?
        get() = drivingLatitudeRaw?.toDoubleOrNull()

    val drivingLongitude: Double?
        get() = drivingLongitudeRaw?.toDoubleOrNull()

    /**
     * True only when both driving fields are present and parse; a valid latitude with a missing or
     * non-numeric longitude gives false.
     */
    val hasDrivingDirections: Boolean
        get() = drivingLatitude != null && drivingLongitude != null

    val hasApproachMap: Boolean
        get() = hasGpxTrack == true

    val url: String
        get() = "$serverBaseUrl/ice-crags/${slug}"
}
