/*
 * Tall view, twice as high as it is wide, that draws a white stroked capsule (two straight sides
 * joined by half-circle caps) and a disconnect bitmap centred in its lower half, all around the
 * view centre. onMeasure sets the size and the capsule radius. buildPath depends on that radius:
 * it adds the outline and, in the Idle state, scales the bitmap to fit and places it. draw
 * translates to the centre, strokes the path, then draws the bitmap through the placement matrix.
 */
package com.android.vpn.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import base.util.UiUtils
import unnamed.ConnectButtonAction

import com.rabbitvpn.vpn.R
import com.vpn.connect.bg.BaseService

class NewConnectButton @JvmOverloads constructor(private val context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var radius = 0.0f

    private var waves: ArrayList<Wave>? = null

    private var offsetY = 0f

    private val matrix = Matrix()

    /**
     * Capsule width as a fraction of the view width: radius = 0.64 × width / 2.
     */
    private var scale = 0.64f

    private var state = BaseService.State.Idle

    private val path = Path()

    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas it is set on.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_disconnect)
    private val strokePaint = Paint()

    private val bitmapPaint = Paint()

    init {
        val paint = strokePaint
        paint.isAntiAlias = true
        paint.strokeWidth = UiUtils.dpToPx(context, 3.0f).toFloat()
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        val paint2 = bitmapPaint
        paint2.isAntiAlias = true
        paint2.shader = null
        UiUtils.afterMeasured(
            context,
            this,
            ConnectButtonAction(2, this)
        )
    }

    fun buildPath() {
        // The sides run at x = ±radius from y = −radius to radius, and each arc caps one end, so
        // the outline is 2·radius wide and 4·radius tall.
        path.moveTo(-radius, -radius)
        path.lineTo(-radius, radius)
        path.moveTo(radius, -radius)
        path.lineTo(radius, radius)
        path.addArc(-radius, -radius * 2, radius, 0.0f, 180.0f, 180.0f)
        path.addArc(-radius, 0.0f, radius, radius * 2, 0.0f, 180.0f)
        if (state == BaseService.State.Idle) {
            // Scales the bitmap so half its width is radius − 9 dp, leaving a 9 dp margin on each
            // side. Example: radius 160 px, with 9 dp = 27 px and a 200 px wide bitmap, gives
            // scale 1.33 and a 266 px wide result.
            val scale = (radius - UiUtils.dpToPx(context, 9.0f)) / (bitmap.width / 2.0f)
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // The scaled height puts the bitmap centre on y = radius again.
            offsetY = radius - bitmap.height / 2.0f
            this.matrix.setTranslate(-bitmap.width / 2.0f, offsetY)
        }
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        canvas?.setDrawFilter(drawFilter)
        canvas?.translate(measuredWidth / 2.0f, measuredHeight / 2.0f)
        canvas?.drawPath(path, strokePaint)
        canvas?.drawBitmap(bitmap, matrix, bitmapPaint)
        val iterator = waves?.iterator()
        while (iterator != null && iterator.hasNext()) {
            iterator.next()
            canvas?.save()

            // Waves cannot be drawn; reaching one on a real canvas fails.
            if (canvas != null) {
                throw NullPointerException()
            }

            canvas?.restore()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val waveList = waves
        if (waveList != null) {
            val iterator = waveList.iterator()
            if (iterator.hasNext()){
                iterator.next()

                throw NullPointerException()
            }
        }
        waves?.clear()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is capped at half the height so the 1:2 shape fits. Example: an exact 400 × 1000
        // spec gives min(400, 500) = 400, a 400 × 800 view and radius 128.
        val min = Math.min(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false) / 2)
        setMeasuredDimension(min, min * 2)
        radius = (scale * min) / 2f
        // Putting the bitmap top at offsetY centres it on y = radius, the centre of the lower
        // semicircle; buildPath sets it again from the scaled bitmap.
        offsetY = radius - bitmap.height / 2.0f
    }

    fun measureSize(measureSpec: Int, isWidth: Boolean): Int {
        // Defaults are 170 dp wide and 340 dp tall; AT_MOST caps them, while EXACTLY and
        // UNSPECIFIED use the spec size.
        var result = UiUtils.dpToPxInt(context, if (isWidth) 170 else 340)
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        if (mode != MeasureSpec.AT_MOST) {
            if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.EXACTLY) {
                result = size
            }
        } else {
            result = Math.min(result, size)
        }
        return result
    }

    private abstract class Wave()

}
