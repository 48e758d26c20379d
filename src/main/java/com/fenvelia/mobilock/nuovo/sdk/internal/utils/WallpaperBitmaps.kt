package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.view.Display
import android.view.WindowManager
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import kotlin.math.max
import kotlin.math.min

/**
 * Utility class to manage wallpaper bitmap operations
 *
 * This class provides methods for loading, processing, and scaling wallpaper bitmaps
 * to ensure they fit the device screen properly.
 */
class WallpaperBitmaps {
    val scale: Double = 1.0

    /**
     * Calculate the sample size for bitmap scaling based on device dimensions
     *
     * @param options Bitmap options containing image dimensions
     * @param manager WallpaperManager instance
     * @return Sample size for bitmap decoding
     */
    fun calculateSampleSize(options: BitmapFactory.Options, manager: WallpaperManager): Int {
        // These only hold the image's size after a bounds-only decode has filled the options, as
        // loadBitmap2 does before calling this.
        val requiredHeight: Int = options.outHeight
        val requiredWidth: Int = options.outWidth
        // scale is 1.0, so these are the manager's minimums unchanged. If the manager reports 0,
        // any non-empty image gets a sample size of 4.
        val desiredHeight: Int = (manager.getDesiredMinimumHeight() * scale).toInt()
        val desiredWidth: Int = (manager.getDesiredMinimumWidth() * scale).toInt()

        var inSampleSize = 1


        // One oversized side is enough. With a desired size of 1080x1920, a 2400x4000 image gives
        // 4 (4000 > 3840), and a 1500x2000 image gives 2.
        if (requiredHeight > desiredHeight * 2 || requiredWidth > desiredWidth * 2) {
            inSampleSize = 4
        } else if (requiredHeight > desiredHeight || requiredWidth > desiredWidth) {
            inSampleSize = 2
        }

        return inSampleSize
    }

    /**
     * Prepare bitmap to fit device screen
     *
     * @param context Application context
     * @param bitmap Original bitmap
     * @param manager WallpaperManager instance
     * @return Processed bitmap that fits device screen or null if processing fails
     */
    fun prepareBitmap(context: Context, bitmap: Bitmap, manager: WallpaperManager): Bitmap? {
        val bitmapHeight: Int = bitmap.getHeight()
        val bitmapWidth: Int = bitmap.getWidth()
        var desiredHeight: Int = manager.getDesiredMinimumHeight()
        var desiredWidth: Int = manager.getDesiredMinimumWidth()

        // A non-positive size means the manager has no usable minimum, so the screen size is used
        // instead.
        if (desiredHeight <= 0 || desiredWidth <= 0) {
            if (AndroidVersion.INSTANCE.isSOrLater()) {
                val screenBounds: Rect = Utils.getScreenBounds(context)
                // On S and later, width takes the shorter side and height the longer, so the
                // target is portrait whatever the rotation.
                desiredWidth = min(screenBounds.width(), screenBounds.height())
                desiredHeight = max(screenBounds.width(), screenBounds.height())
            } else {
                val mDisplay: Display =
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val size = Point()
                mDisplay.getSize(size)
                desiredWidth = size.x
                desiredHeight = size.y
            }
        }


        // Images that fit in both dimensions come back as the same instance. Only one side needs
        // to exceed its target for this path to run.
        if (bitmapWidth > desiredWidth || bitmapHeight > desiredHeight) {
            try {
                val bitmapBackup = try {
                    // The output is always exactly the desired size. At ARGB_8888 a 1080x1920
                    // target needs 1080*1920*4 = 8,294,400 bytes.
                    Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888)
                } catch (ex: OutOfMemoryError) {
                    Bamboo.error("===large bitmap===")
                    ex.printStackTrace()
                    return null
                }


                try {
                    val rectDst = Rect(0, 0, desiredWidth, desiredHeight)
                    var rectSrc = Rect()


                    // If the scaled width&height fills the screen width and height then no crop occurs
                    if (bitmapWidth > desiredWidth) {
                        // This is a centred horizontal crop at full height. A 1500-wide image with
                        // a 1080 target gives left 210 and right 1290.
                        rectSrc = Rect(((bitmapWidth - desiredWidth) / 2),
                            0,
                            (bitmapWidth - ((bitmapWidth - desiredWidth) / 2)),
                            bitmapHeight)
                    } else if (bitmapHeight > desiredHeight) {
                        // This is reached only when the width already fits. It keeps the full
                        // width and centres the crop vertically.
                        rectSrc = Rect(0,
                            ((bitmapHeight - desiredHeight) / 2),
                            bitmapWidth,
                            (bitmapHeight - ((bitmapHeight - desiredHeight) / 2)))
                    }

                    val canvas = Canvas(bitmapBackup)
                    // drawBitmap stretches the source rect into rectDst, so a cropped region whose
                    // size differs from the target is scaled and may change aspect.
                    canvas.drawBitmap(bitmap, rectSrc, rectDst, null)

                    Bamboo.info("Cropped size of Bitmap to fit device height/width in prepareBitmap")
                    return bitmapBackup
                } catch (ex: OutOfMemoryError) {
                    Bamboo.error("===large bitmap===")
                    ex.printStackTrace()
                } catch (t: Throwable) {
                    Bamboo.exception(t, "Getting exception while creating bitmap :")
                }
                return null
            } catch (t: Throwable) {
                Bamboo.exception(t, "Getting exception while creating bitmap :")
                return null
            }
        }
        Bamboo.info("Did NOT inflate or crop Bitmap in prepareBitmap")
        return bitmap
    }

    /**
     * Scale bitmap according to specified aspect ratio mode
     *
     * @param bitmap Original bitmap to be scaled
     * @param aspect Aspect ratio mode ("height", "width", "autofit", "autofill")
     * @param manager WallpaperManager instance
     * @return Scaled bitmap
     */
    fun scaleToAspect(bitmap: Bitmap, aspect: String, manager: WallpaperManager): Bitmap? {
        var scaledWidth = 0.0
        var scaledHeight = 0.0
        var inHeight: Double = bitmap.getHeight().toDouble()
        var inWidth: Double = bitmap.getWidth().toDouble()

        // A multiplier of 1 leaves the ratio between screen and image unchanged.
        val intScale = 1

        var screenHeight: Double = manager.getDesiredMinimumHeight().toDouble()
        var screenWidth: Double = manager.getDesiredMinimumWidth().toDouble()

        // aspect must be one of the four strings. Any other value leaves both sizes at 0, and
        // createScaledBitmap rejects non-positive sizes.
        when (aspect) {
            "height" -> {
                scaledHeight = screenHeight
                scaledWidth = Math.round((scaledHeight / inHeight * intScale) * inWidth).toDouble()
            }

            "width" -> {
                scaledWidth = screenWidth
                scaledHeight = Math.round((scaledWidth / inWidth * intScale) * inHeight).toDouble()
            }

            "autofit" -> {
                // The longer side is matched to the screen. A 1000x2000 image with a screen height
                // of 1920 becomes 960x1920.
                if (inHeight >= inWidth) {
                    scaledHeight = screenHeight
                    scaledWidth = Math.round((scaledHeight / inHeight * intScale) * inWidth).toDouble()
                } else {
                    scaledWidth = screenWidth
                    scaledHeight = Math.round((scaledWidth / inWidth * intScale) * inHeight).toDouble()
                }
            }

            "autofill" -> {
                // The shorter side is matched to the screen so the other side overflows. A
                // 1000x2000 image with a screen width of 1080 becomes 1080x2160.
                if (inHeight >= inWidth) {
                    scaledWidth = screenWidth
                    scaledHeight = Math.round((scaledWidth / inWidth * intScale) * inHeight).toDouble()
                } else {
                    scaledHeight = screenHeight
                    scaledWidth = Math.round((scaledHeight / inHeight * intScale) * inWidth).toDouble()
                }
            }
        }

        // recreate bitmap according to wallpaer aspect mode calculation.
        val newBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth.toInt(), scaledHeight.toInt(), true)
        return newBitmap
    }

    /**
     * Load bitmap from file path with appropriate scaling for device
     *
     * @param filePath Path to the wallpaper file
     * @param manager WallpaperManager instance
     * @return Loaded bitmap or null if loading fails
     */
    fun loadBitmap2(filePath: String?, manager: WallpaperManager?): Bitmap? {
        try {
            val options = BitmapFactory.Options()
            // Get the dimensions of the bitmap
            options.inJustDecodeBounds = true
            // This pass decodes no pixels and returns null. It only fills outWidth and outHeight
            // for calculateSampleSize.
            BitmapFactory.decodeFile(filePath, options)

            // A null manager throws here, and the catch below turns that into a null result.
            options.inSampleSize = calculateSampleSize(options, manager!!)
            options.inPreferQualityOverSpeed = true
            options.inJustDecodeBounds = false
            options.inMutable = true

            // This returns null when the file is missing or cannot be decoded.
            return BitmapFactory.decodeFile(filePath, options)

        } catch (t: Throwable) {
            Bamboo.exception(t, "Exception on loadBitmap() for wallpaper")
        }
        return null
    }
}
