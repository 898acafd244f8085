/*
 * Records theme likes, like counts and applies in one private preferences file. Liked themes are
 * kept twice: as a set of names changed by addLike and removeLike, and as one boolean per name set
 * by saveLiked. The two are written separately. Every write uses apply.
 */
package com.welrovan.theme

import android.content.Context
import com.welrovan.theme.store.beans.ThemeDataBeans

/**
 * The user's likes and applies of themes.
 */
object ThemeConfigHelper {
    private fun prefs(context: Context) = context.getSharedPreferences("theme_config", Context.MODE_PRIVATE)

    private fun editLikes(context: Context, change: (Set<String>) -> Set<String>) {
        // The set returned by getStringSet must not be changed in place, so change builds a new
        // one. The !! always holds because a default is given.
        val likes = prefs(context).getStringSet("liked_themes", emptySet())!!
        prefs(context).edit().putStringSet("liked_themes", change(likes)).apply()
    }

    /**
     * Adding a name already in the set leaves it unchanged, since a set holds no duplicates.
     */
    fun addLike(context: Context, bean: ThemeDataBeans) = editLikes(context) { it + bean.mThemeName }

    fun removeLike(context: Context, bean: ThemeDataBeans) = editLikes(context) { it - bean.mThemeName }

    fun saveLikeCount(context: Context, name: String, count: Int) =
        prefs(context).edit().putInt("like_count_$name", count).apply()

    fun getLikeCount(context: Context, name: String) = prefs(context).getInt("like_count_$name", 0)

    fun saveLiked(context: Context, name: String, liked: Boolean) =
        prefs(context).edit().putBoolean("liked_$name", liked).apply()

    fun isLiked(context: Context, name: String) = prefs(context).getBoolean("liked_$name", false)

    fun recordApply(context: Context, packageName: String) {
        val key = "apply_count_$packageName"
        // Counts up from 0: a package's first apply stores 1, the next stores 2.
        prefs(context).edit().putInt(key, prefs(context).getInt(key, 0) + 1).apply()
    }

    fun recordThemeName(context: Context, name: String) =
        prefs(context).edit().putString("applied_theme_name", name).apply()
}
