/*
 * Batches writes to several SharedPreferences files and writes them out together. Each put goes
 * into one pending editor per file name, made on first use. commit writes every pending editor and
 * then drops them, so the next put opens a fresh one. Callers share the one instance from
 * getInstance, and the instance lock guards the editor map.
 */
package com.da.config.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The launcher's settings. Puts are kept until commit(); the put...AndCommit calls commit at once.
 */
class ConfigPrefs private constructor(private val context: Context) {
    /**
     * Keyed by prefs file name, it holds only editors whose puts have not yet been committed.
     */
    private val editors = HashMap<String, SharedPreferences.Editor>()

    private fun editor(prefName: String) =
        editors.getOrPut(prefName) { context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit() }

    @Synchronized
    fun putFloat(prefName: String, key: String, value: Float) {
        editor(prefName).putFloat(key, value)
    }

    @Synchronized
    fun putInt(prefName: String, key: String, value: Int) {
        editor(prefName).putInt(key, value)
    }

    @Synchronized
    fun putBoolean(prefName: String, key: String, value: Boolean) {
        editor(prefName).putBoolean(key, value)
    }

    @Synchronized
    fun commit() {
        // Each commit blocks until its file is written. Clearing afterwards keeps a committed
        // editor from being committed twice.
        editors.values.forEach { it.commit() }
        editors.clear()
    }

    /**
     * The put and the commit each take the lock on their own, so this commit also writes any puts
     * other threads made in between.
     */
    fun putIntAndCommit(prefName: String, key: String, value: Int) {
        putInt(prefName, key, value)
        commit()
    }

    fun putBooleanAndCommit(prefName: String, key: String, value: Boolean) {
        putBoolean(prefName, key, value)
        commit()
    }

    @Synchronized
    fun putStringAndCommit(prefName: String, key: String, value: String) {
        editor(prefName).putString(key, value)
        commit()
    }

    companion object {
        private var instance: ConfigPrefs? = null

        @Synchronized
        fun getInstance(context: Context): ConfigPrefs {
            val appContext = context.applicationContext
            // The instance is reused only while it was built on this same application context;
            // otherwise a new one replaces it.
            return instance?.takeIf { it.context === appContext } ?: ConfigPrefs(appContext).also { instance = it }
        }

        /**
         * For package a.b this gives a.b_config.
         */
        fun getPrefName(context: Context) = context.packageName + "_config"
    }
}
