/*
 * Square custom view that draws a background bitmap and a dark ring. While animating is set, it
 * also draws a coloured arc over the ring that follows the VPN service state. updateState waits
 * until the view is measured, then applyState picks the look: Connecting and Stopping spin a 60°
 * arc once per second without end, Connected fills the arc to a full circle and Stopped shrinks it
 * away. The immediate flag skips the grow or shrink. Animator update and end callbacks live in
 * separate listener classes that reach the private arc state through the setters and companion
 * accessors.
 */
package com.android.vpn.home.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import base.util.UiUtils

import app.home.view.ConnectButtonAnimatorListener
import app.home.view.ConnectStateUpdate
import unnamed.ButtonAnimatorListener
import unnamed.ConnectButtonAction

import com.rabbitvpn.vpn.R
import com.vpn.connect.bg.BaseService

class ConnectButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var centerX = 0.0f

    private var centerY = 0.0f

    private var radius = 0.0f

    /**
     * Start angle in degrees for drawArc, measured clockwise from the 3 o'clock position; changed
     * only through setArcStart.
     */
    private var arcStart = 0.0f

    /**
     * Infinite 0 to 360 animator; applyState does not cancel it, only a new spin or detaching from
     * the window does.
     */
    private var spinAnimator: ValueAnimator? = null

    /**
     * The 800 ms grow or shrink; cancelled on every state change.
     */
    private var endAnimator: ValueAnimator? = null

    /**
     * Gates drawing of the arc; the ring and background are drawn regardless.
     */
    private var animating: Boolean = false

    private var fillPaint = Paint()

    private var strokePaint = Paint()

    private var arcPaint = Paint()

    private val colorConnecting = Color.parseColor("#2CFDFD")

    private val colorStopping = Color.parseColor("#FFD60A")

    private var state = BaseService.State.Stopped

    private var sweepAngle = 60.0f

    private var backgroundBitmap: Bitmap =
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_connect_bg)


    init {
        val paint = strokePaint
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = UiUtils.dpToPx(context, 4.0f).toFloat()
        paint.strokeCap = Paint.Cap.ROUND
        paint.isDither = true
        paint.color = Color.parseColor("#1E2021")

        fillPaint.isAntiAlias = true

        arcPaint.isAntiAlias = true
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = UiUtils.dpToPx(context, 4.0f).toFloat()
        arcPaint.isDither = true
        arcPaint.strokeCap = Paint.Cap.ROUND
        arcPaint.color = colorConnecting
        UiUtils.afterMeasured(
            context,
            this,
            ConnectButtonAction(1, this)
        )
    }

    fun scaleBackground() {
        // Needs a measured width. Example: a width of 744 px and a 372 px bitmap give scale 2, a
        // 744 px wide bitmap and radius 744 × 17 / 128 = 98.8125 px.
        val scale = measuredWidth.toFloat() / backgroundBitmap.width
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        backgroundBitmap =
            Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.width, backgroundBitmap.height, matrix, true)
        radius = measuredWidth * 17.0f / 128
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        spinAnimator?.cancel()
        endAnimator?.cancel()
        animating = false
        arcStart = 0.0f
        sweepAngle = 0.0f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Moving the origin to the centre lets the bitmap, ring and arc all be placed around (0,
        // 0).
        canvas?.translate(centerX, centerY)
        canvas?.drawBitmap(
            backgroundBitmap,
            -backgroundBitmap.width / 2.0f,
            -backgroundBitmap.height / 2.0f,
            fillPaint
        )
        canvas?.drawCircle(0.0f, 0.0f, radius, strokePaint)
        if (animating) {
            // Uses the ring's own bounds, so the arc lies exactly on top of it.
            canvas?.drawArc(
                -radius,
                -radius,
                radius,
                radius,
                arcStart,
                sweepAngle,
                false,
                arcPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the smaller side so the view stays square; for example, 300 × 500 becomes 300 ×
        // 300.
        val min = Math.min(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec))
        setMeasuredDimension(min, min)
        centerX = measuredWidth / 2.0f
        centerY = measuredHeight / 2.0f
    }

    fun setAnimating(value: Boolean) {
        animating = value
    }

    fun setSweepAngle(value: Float) {
        sweepAngle = value
    }

    fun setArcStart(value: Float) {
        arcStart = value
    }

    fun updateState(state: BaseService.State, immediate: Boolean) {
        // A width of 0 means the view is not measured yet; ConnectStateUpdate holds the state and
        // flag until afterMeasured runs it.
        if (measuredWidth > 0) {
            updateStateInternal(state, immediate)
        } else {
            UiUtils.afterMeasured(
                context,
                this,
                ConnectStateUpdate(
                    this,
                    state,
                    immediate
                )
            )
        }
    }

    fun updateStateInternal(state: BaseService.State, immediate: Boolean) {
        applyState(state, immediate)
    }


    fun measureSize(measureSpec: Int): Int {
        // The default is 248 dp. AT_MOST caps it at the offered size, while EXACTLY and
        // UNSPECIFIED take the spec size as it is, which for UNSPECIFIED may be 0.
        var result = UiUtils.dpToPxInt(context, 248)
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

    private fun applyState(newState: BaseService.State, immediate: Boolean) {
        // A repeated state is ignored, so a second identical call neither restarts animations nor
        // changes the paint.
        if (state == newState) return
        state = newState
        // A running grow or shrink would go on setting the sweep, and its end could hide the arc.
        endAnimator?.cancel()
        // Set even for Idle, which changes nothing else, so the arc is then drawn with whatever
        // start and sweep it already has.
        animating = true
        when (newState) {
            BaseService.State.Idle -> {}
            BaseService.State.Connecting -> {
                arcPaint.color = colorConnecting
                animateArc(true, true)
            }
            BaseService.State.Connected -> if (immediate) {
                // A 10 dp cyan glow and a full 360° sweep show the connected ring at once, without
                // animation.
                arcPaint.setShadowLayer(UiUtils.dpToPx(context, 10.0f).toFloat(), 0.0f, 0.0f, Color.parseColor("#2CFDFD"))
                sweepAngle = 360.0f
                invalidate()
            } else {
                animateArc(false, true)
            }
            BaseService.State.Stopping -> {
                arcPaint.color = colorStopping
                animateArc(true, true)
            }
            BaseService.State.Stopped -> if (immediate) {
                // Hiding the arc is enough; its angles are left as they are.
                animating = false
                invalidate()
            } else {
                animateArc(false, false)
            }
        }
    }

    private fun animateArc(spinning: Boolean, complete: Boolean) {
        if (spinning) {
             // Cancelling the old spin first keeps a single infinite animator running.
             spinAnimator?.cancel()
            sweepAngle = 60.0f
            arcPaint.clearShadowLayer()
            // Runs 0 to 360 over 1000 ms, linear and restarting without end: one full turn per
            // second with a fixed 60° sweep.
            val valueAnimator = ValueAnimator.ofFloat(0.0f, 360.0f)
            spinAnimator = valueAnimator
            valueAnimator.duration = 1000L
            val valueAnimator2 = spinAnimator
            valueAnimator2?.interpolator = LinearInterpolator()
            valueAnimator2?.repeatCount = ValueAnimator.INFINITE
            valueAnimator2?.repeatMode = ValueAnimator.RESTART
            valueAnimator2?.addUpdateListener(
                ButtonAnimatorListener(
                    0,
                    this
                )
            )
            spinAnimator?.start()
        } else {
            // Starts from the current sweep. For example, from a 60° spin the grow covers 300° and
            // the shrink 60°, both over 800 ms and slowing toward the end.
            val valueAnimator = if (complete) {
                ValueAnimator.ofFloat(sweepAngle, 360.0f)
            } else {
                ValueAnimator.ofFloat(sweepAngle, 0.0f)
            }
            endAnimator = valueAnimator
            valueAnimator?.run {
                duration = 800L
                interpolator = DecelerateInterpolator(1.2f)
                addUpdateListener(
                    ButtonAnimatorListener(
                        1,
                        this@ConnectButton
                    )
                )
                // The end listener is told whether this was a grow or a shrink.
                addListener(
                    ConnectButtonAnimatorListener(
                        this@ConnectButton,
                        complete
                    )
                )
                start()
            }
        }
    }

    companion object {
        // For ConnectButtonAnimatorListener (Java), which settles the arc when an animation ends.
        @JvmStatic
        fun getSpinAnimator(button: ConnectButton): ValueAnimator? = button.spinAnimator

        @JvmStatic
        fun getArcPaint(button: ConnectButton): Paint = button.arcPaint

        @JvmStatic
        fun setAnimating(button: ConnectButton, value: Boolean) = button.setAnimating(value)
    }
}
