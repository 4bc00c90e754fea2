/*
 * Writes text into a .jpg temp file and checks that toBase64 rejects it with IllegalStateException
 * and the message "Cannot decode image". Native graphics mode makes Robolectric decode bitmaps for
 * real, so the error comes from actual decoding.
 */
package com.example.telneren.utils

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUtilsTest {
    @Test
    fun aFileThatIsNoImageFailsWithAClearError() {
        val file = File.createTempFile("picked", ".jpg").apply { writeText("not an image") }
        val error = assertThrows(IllegalStateException::class.java) {
            Uri.fromFile(file).toBase64(ApplicationProvider.getApplicationContext())
        }
        assertEquals("Cannot decode image", error.message)
    }
}
