/*
 * Reports the platform name as "Android" followed by the device's SDK level number.
 */
package com.example.telneren

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
