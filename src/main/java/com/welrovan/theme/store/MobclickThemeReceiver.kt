/*
 * Writes each event name at info level to Logcat under the Analytics tag.
 */
package com.welrovan.theme.store

import android.content.Context
import android.util.Log

/**
 * Analytics stand-in: the event goes to Logcat.
 */
object MobclickThemeReceiver {
    fun onEvent(context: Context, event: String) {
        Log.i("Analytics", event)
    }
}
