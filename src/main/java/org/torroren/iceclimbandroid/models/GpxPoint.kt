/*
 * One track coordinate pair with an optional elevation.
 */
package org.torroren.iceclimbandroid.models

data class GpxPoint(
    val latitude: Double,
    val longitude: Double,
    val elevation: Double?,
)
