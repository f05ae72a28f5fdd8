/*
 * Draws its image clipped to a circle or to a rounded rectangle inside the padding. Construction
 * reads the android:src resource as a fallback bitmap, plus the circle and cornerRadius
 * attributes. onDraw turns whatever drawable is set into a bitmap and scales it. It then paints
 * the shape into an offscreen bitmap and uses SRC_IN, so only image pixels inside that shape reach
 * the canvas. onMeasure ignores the content size.
 */
package com.android.vpn.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import com.rabbitvpn.vpn.R

class RoundImageView(
        context: Context,
        attrs: AttributeSet?
) : ImageView(context, attrs) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : this(context, attrs)


    /**
     * When true, onDraw takes the circle branch and cornerRadius is not used.
     */
    private var circle: Boolean = false
    private var cornerRadius: Float = 0f
    /**
     * 获取用于代替空缺的图片
     */
    var srcBitmap: Bitmap? = null

    init {
        // 获取用于代替空缺的图片
        if (attrs != null) {
            // The raw attribute lookup lets the bitmap be decoded once here; onDraw falls back to
            // it only when no drawable is set.
            val resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0)
            if (resId != 0) {
                srcBitmap = BitmapFactory.decodeResource(resources, resId)
            }

            // 获取自定义属性
            val a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0)
            try {
                if (a.hasValue(R.styleable.RoundImageView_circle)) {
                    circle = a.getBoolean(R.styleable.RoundImageView_circle, false)
                }
                if (a.hasValue(R.styleable.RoundImageView_cornerRadius)) {
                    cornerRadius = a.getDimension(R.styleable.RoundImageView_cornerRadius, 8f)
                }
            } finally {
                a.recycle()
            }
        }
    }


    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // drawable组件占用的宽度
        val width = canvas.getWidth() - getPaddingLeft() - getPaddingRight()
        // drawable组件占用的高度
        val height = canvas.getHeight() - getPaddingTop() - getPaddingBottom()
        val drawable = drawable
        // A BitmapDrawable is used directly; any other drawable is rendered into a new bitmap. For
        // example, a color with intrinsic size -1 on a 200x100 content area yields a 200x100
        // bitmap.
        val bmp: Bitmap? = if (drawable == null) {
            srcBitmap
        } else if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            // 颜色等无固有尺寸(-1)的drawable按控件大小绘制
            val bmp = Bitmap.createBitmap(
                    if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else width,
                    if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else height,
                    Bitmap.Config.ARGB_8888
            )
            val c = Canvas(bmp)
            drawable.setBounds(0, 0, c.width, c.height)
            drawable.draw(c)
            bmp
        }

        // bmp为空
        if (bmp == null) {
            return
        }

        if (circle) {
            // 原图宽度
            val bmpWidth = bmp.width
            // 原图高度
            val bmpHeight = bmp.height
            // 占用大小和原图大小差值的一半
            val wDiff = (width - bmpWidth) / 2
            val hDiff = (height - bmpHeight) / 2
            // 缩放后的图片
            val bitmap = if (wDiff > 0 && hDiff > 0) {
                // An image smaller than the area in both directions is copied without scaling, so
                // it sits centered inside the circle.
                Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, null, true)
            } else {
                // Otherwise the image is scaled by the ratio of its longer side. An area of
                // 100x100 and an image of 200x100 give scale 0.5 and a 100x50 image; a taller
                // image scales by height instead.
                val scale = if (bmpWidth > bmpHeight) {
                    width / bmpWidth.toFloat()
                } else {
                    height / bmpHeight.toFloat()
                }
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true)
            }
            // 画笔
            val paint = Paint()
            // 抗锯齿
            paint.isAntiAlias = true

            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val cvs = Canvas(output)
            val cx = width / 2
            val cy = height / 2
            val radius = Math.min(width, height) / 2
            // The opaque circle becomes the destination; SRC_IN below keeps source pixels only
            // where the circle was drawn.
            cvs.drawCircle(cx.toFloat(), cy.toFloat(), radius.toFloat(), paint)
            // 取交集显示上层图像
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            // These are centering offsets: the 100x50 example is drawn at (0, 25).
            cvs.drawBitmap(
                    bitmap,
                    ((width - bitmap.width) / 2).toFloat(),
                    ((height - bitmap.height) / 2).toFloat(),
                    paint
            )
            // The offscreen result is shifted by the padding because width and height exclude it.
            canvas.drawBitmap(
                    output,
                    getPaddingLeft().toFloat(),
                    getPaddingTop().toFloat(),
                    null
            )
        } else {
            val sw = bmp.width
            val sh = bmp.height

            // X and Y are scaled separately, so the image stretches to fill the area without
            // keeping its aspect ratio. For example, 50x100 into 100x100 gives scaleX 2 and scaleY
            // 1.
            val scaleX = width.toFloat() / sw
            val scaleY = height.toFloat() / sh

            val matrix = Matrix()
            matrix.postScale(scaleX, scaleY)
            val bitmap = Bitmap.createBitmap(bmp, 0, 0, sw, sh, matrix, true)
            // 画笔
            val paint = Paint()
            // 抗锯齿
            paint.isAntiAlias = true

            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val cvs = Canvas(output)
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // Corner radii are in pixels as returned by getDimension; a radius of 0 gives a plain
            // rectangle.
            cvs.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            // 取交集显示上层图像
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            cvs.drawBitmap(bitmap, 0f, 0f, paint)

            canvas.drawBitmap(
                    output,
                    getPaddingLeft().toFloat(),
                    getPaddingTop().toFloat(),
                    null
            )
        }
    }



    /**
     * Takes the spec sizes whatever their mode, so wrap_content gets all the space offered rather
     * than the image size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }
}
