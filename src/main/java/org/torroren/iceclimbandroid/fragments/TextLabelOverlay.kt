/*
 * Draws a crag name in a translucent white rounded box just below a point on an osmdroid map.
 * MapFragment adds one per crag next to its marker, and each draw projects the fixed GeoPoint to
 * screen pixels so the label follows panning and zooming.
 */
package org.torroren.iceclimbandroid.fragments

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Overlay

/**
 * Custom overlay to draw permanent text labels below map markers
 */
class TextLabelOverlay(
    private val position: GeoPoint,
    private val text: String,
    private val textSize: Float = 28f
) : Overlay() {

    private val textPaint = TextPaint().apply {
        color = android.graphics.Color.BLACK
        this.textSize = this@TextLabelOverlay.textSize
        isAntiAlias = true
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
        setShadowLayer(3f, 0f, 0f, android.graphics.Color.WHITE)
    }

    private val backgroundPaint = Paint().apply {
        color = android.graphics.Color.WHITE
        alpha = 200
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun draw(canvas: Canvas, mapView: MapView, shadow: Boolean) {
        // Only the non-shadow pass draws, so the label is not painted twice.
        if (shadow) return

        val screenPoint = mapView.projection.toPixels(position, null)
        val x = screenPoint.x.toFloat()
        // y is the text baseline, 50px below the projected point, which is where the
        // bottom-anchored pin ends.
        val y = screenPoint.y.toFloat() + 50f // Position below marker pin

        // Measure text bounds
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)

        // Draw white rounded rectangle background
        val padding = 8f
        // For text 100 by 20 px at point (300, 400), y is 450 and the box spans (242, 422) to
        // (358, 458).
        val rect = android.graphics.RectF(
            x - textBounds.width() / 2f - padding,
            y - textBounds.height() - padding,
            x + textBounds.width() / 2f + padding,
            y + padding
        )
        // Drawn before the text so the text sits on top of the box.
        canvas.drawRoundRect(rect, 8f, 8f, backgroundPaint)

        // Draw text
        canvas.drawText(text, x, y, textPaint)
    }
}
