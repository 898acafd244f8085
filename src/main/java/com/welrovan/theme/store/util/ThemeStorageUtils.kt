/*
 * Gives the external-storage folder of themes, rebuilt on every read, and a file existence check.
 */
package com.welrovan.theme.store.util

import android.os.Environment
import java.io.File

object ThemeStorageUtils {
    // The folder that holds one folder per theme, ending in "/".
    val themeRoot: String
        get() = Environment.getExternalStorageDirectory().path + "/.ThemeStore/"

    fun fileExists(path: String) = File(path).exists()
}
