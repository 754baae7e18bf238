package com.vmware.appsupportkit

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.InputStream

open class ImageUtil {
    /**
     * Example: 4000x3000 image, 1000x1000 requested gives halves 2000x1500, so the size goes from
     * 1 to 2 and stops, since 1500/2 < 1000. The result is 1 if the image already fits.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    internal suspend fun getScaledImageAsync(imagePath: String,reqWidth: Int,reqHeight: Int): Bitmap {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            // This pass only fills outWidth and outHeight and returns no bitmap.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false

            BitmapFactory.decodeFile(imagePath, this)

        }
    }

    internal suspend fun getScaledImageAsync(inputStream: InputStream, reqWidth: Int, reqHeight: Int): Bitmap? {
        // First decode with inJustDecodeBounds=true to check dimensions
        return BitmapFactory.Options().run {
            inJustDecodeBounds = true
            // reset works only if the stream supports mark and the bounds pass reads no more than
            // this many bytes.
            inputStream.mark(inputStream.available())
            BitmapFactory.decodeStream(inputStream, null, this)

            // Calculate inSampleSize
            inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            inJustDecodeBounds = false
            inputStream.reset()
            BitmapFactory.decodeStream(inputStream, null, this)

        }
    }

    internal open suspend fun getCompressedImageAsync(imagePath: String): String {
        println("THREADCHECK :: getCompressedImageAsync: ${Thread.currentThread().name} :: ${Thread.currentThread().id}}")
        val bitmap = BitmapFactory.decodeFile(imagePath)
        val byteArrayOutputStream = ByteArrayOutputStream()
        // This is a full-size decode with no sampling, and quality 0 gives the smallest,
        // lowest-quality JPEG.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // DEFAULT breaks the output into lines of 76 characters.
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
}
