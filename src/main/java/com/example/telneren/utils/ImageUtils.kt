/*
 * Reads an image from a content Uri, re-encodes it as JPEG and returns the Base64 text with its
 * MIME type.
 */
package com.example.telneren.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import java.io.ByteArrayOutputStream

fun Uri.toBase64(context: Context): Pair<String, String> {
    val inputStream = context.contentResolver.openInputStream(this)
        ?: throw IllegalStateException("Cannot read image")

    val originalBitmap = BitmapFactory.decodeStream(inputStream)
    inputStream.close()
    if (originalBitmap == null) throw IllegalStateException("Cannot decode image")

    val output = ByteArrayOutputStream()

    // It first encodes at quality 60. Over 500,000 bytes, it encodes once more at quality 30, and
    // the result is used whatever its size.
    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, output)

    if (output.size() > 500_000) {
        output.reset()
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 30, output)
    }

    // NO_WRAP leaves out line breaks, so the text stays one unbroken string.
    val base64 = Base64.encodeToString(
        output.toByteArray(),
        Base64.NO_WRAP
    )

    return base64 to "image/jpeg"
}
