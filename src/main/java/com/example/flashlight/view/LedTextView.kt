/*
 * Draws text scrolling right to left behind a dot-matrix mask on a SurfaceView, using its own
 * render thread. The text is rasterized once into cachedBitmap, which is rebuilt only when a
 * setter sets needsRedraw or the view size changes. Each frame draws that bitmap at scrollOffset
 * and then covers everything except a grid of round dots with black. Surface callbacks drive the
 * lifecycle: creation resets the scroll position and starts the thread, and destruction stops it
 * and frees the bitmap.
 */
package com.example.flashlight.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import kotlin.math.ceil
import kotlin.math.floor

class LedTextView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback, Runnable {
    private val surfaceHolder: SurfaceHolder = holder
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Written by the UI thread and read by the render loop, so it must be volatile for the loop to
     * see the stop.
     */
    @Volatile private var running = false
    private var renderThread: Thread? = null
    private var cachedBitmap: Bitmap? = null
    private var needsRedraw = true
    /**
     * X position of the bitmap's left edge, lowered by scrollSpeed on every frame.
     */
    private var scrollOffset = 0f
    private var bitmapWidth: Float = 0f
    private var lastWidth = 0
    private var lastHeight = 0

    var ledText: String = "LED LIGHT EFFECT"
        set(value) {
            field = if (value.isEmpty()) "LED LIGHT EFFECT" else value
            needsRedraw = true
        }

    var textSize: Float = 200f
        set(value) {
            if (field != value) {
                field = value
                needsRedraw = true
            }
        }

    var textColor: Int = Color.rgb(0xFF, 0xFF, 0)
        set(value) {
            if (field != value) {
                field = value
                needsRedraw = true
            }
        }

    /**
     * ledSpace, ledSize and scrollSpeed do not set needsRedraw because they are read fresh on
     * every frame.
     */
    var ledSpace: Float = 8f
        set(value) {
            if (field != value) {
                field = value
            }
        }

    var ledSize: Float = 3f
        set(value) {
            if (field != value) {
                field = value
            }
        }

    var scrollSpeed: Float = 15f
        set(value) {
            if (field != value) {
                field = value
            }
        }

    var textPadding: Float = 16f

        set(value) {
            if (field != value) {
                field = value
                needsRedraw = true
            }
        }

    init {
        // The surface callbacks start and stop rendering, and the translucent format lets cleared
        // pixels show what lies behind the view.
        surfaceHolder.addCallback(this)
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metric = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metric)
    }

    fun drawFrame(canvas: Canvas) {
        val width = width
        val height = height

        if (needsRedraw || cachedBitmap == null || lastWidth != width || lastHeight != height) {
            cachedBitmap?.recycle()

            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textColor
                textSize = this@LedTextView.textSize
                setShadowLayer(12f, 0f, 0f, textColor)
                letterSpacing = 0.1f
            }

            val fontMetrics: Paint.FontMetrics = textPaint.fontMetrics
            val textHeight = ceil(fontMetrics.descent - fontMetrics.top)
            val textWidth = textPaint.measureText(this.ledText)

            // The text is only ever shrunk to fit the height left after the dot size and padding,
            // never enlarged; with height 100, ledSize 3, padding 16 and textHeight 124, the ratio
            // is 62/124, so scale is 0.5.
            val desiredHeight = height - (ledSize + textPadding) * 2
            val ratio = desiredHeight / textHeight
            val scale = if (ratio < 1f) ratio else 1f

            cachedBitmap = Bitmap.createBitmap(
                floor((textWidth + textPadding * 2) * scale).toInt(),
                floor((textHeight + textPadding * 2) * scale).toInt(),
                Bitmap.Config.ARGB_8888
            )

            val bitmapCanvas = Canvas(cachedBitmap!!)
            bitmapCanvas.scale(scale, scale)
            // fontMetrics.top is negative, so this baseline centres the glyph box within
            // textHeight, and the padding then shifts it inside the padded bitmap.
            val baselineY = (textHeight - fontMetrics.bottom - fontMetrics.top) / 2
            bitmapCanvas.drawText(this.ledText, textPadding, baselineY + textPadding, textPaint)

            bitmapWidth = cachedBitmap!!.width.toFloat()

            lastWidth = width
            lastHeight = height
            needsRedraw = false
        }

        // Clears the buffer because a locked surface canvas may still hold an earlier frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        cachedBitmap?.let {
            val startY = (height - it.height) / 2f
            canvas.drawBitmap(it, scrollOffset, startY, paint)
        }

        // The dots are drawn white in an offscreen layer, and SRC_OUT then fills black only where
        // no dot exists; when the layer is restored, that black covers the text except through the
        // dots.
        canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        paint.color = Color.WHITE
        // For width 100 and ledSpace 8 there are 12 columns, and startX is (100 - 88) / 2 = 6, so
        // the grid is centred.
        val rows = floor(height / ledSpace).toInt()
        val cols = floor(width / ledSpace).toInt()
        val startX = (width - ledSpace * (cols - 1)) / 2f
        val startY = (height - ledSpace * (rows - 1)) / 2f

        for (i in 0 until rows) {
            val y = startY + i * ledSpace
            // Skips any dot whose circle would cross an edge of the view.
            if (y - ledSize >= 0f && y + ledSize <= height) {
                for (j in 0 until cols) {
                    val x = startX + j * ledSpace
                    if (x - ledSize >= 0f && x + ledSize <= width) {
                        canvas.drawCircle(x, y, ledSize, paint)
                    }
                }
            }
        }

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        paint.setARGB(255, 0, 0, 0)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.xfermode = null

        canvas.restore()

        // When the bitmap has fully left the left edge, it restarts at the right edge; with
        // bitmapWidth 500 and width 300, the offset runs from 300 down past -500 and then jumps
        // back to 300.
        scrollOffset = if (scrollOffset < -bitmapWidth) width.toFloat() else scrollOffset - scrollSpeed
    }

    /**
     * The running check prevents a second render thread from being started.
     */
    fun start() {
        if (!running) {
            running = true
            renderThread = Thread(this)
            renderThread?.start()
        }
    }

    /**
     * Waits for the render thread to end before recycling, so drawFrame cannot touch a recycled
     * bitmap.
     */
    fun stop() {
        running = false
        var retry = true
        while (retry) {
            try {
                renderThread?.join()
                retry = false
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        renderThread = null
        cachedBitmap?.recycle()
        cachedBitmap = null
    }

    override fun run() {
        while (running) {
            var canvas: Canvas? = null
            try {
                canvas = surfaceHolder.lockCanvas()
                if (canvas != null) {
                    drawFrame(canvas)
                }
            } catch (e: Exception) {
                Log.e("LedTextView", "Error drawing: ${e.message}", e)
            } finally {
                // Posting in finally releases the canvas even when drawFrame throws.
                canvas?.let { surfaceHolder.unlockCanvasAndPost(it) }
            }
            try {
                // Sleeps about 20 ms per frame, which caps the rate near 50 frames per second.
                Thread.sleep(20)
            } catch (e: InterruptedException) {
                Log.e("LedTextView", e.message.toString())
                Thread.currentThread().interrupt()
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        needsRedraw = true
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        needsRedraw = true
        // Starts the text just beyond the right edge.
        scrollOffset = width.toFloat()
        start()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        stop()
    }
}
