package com.welrovan.theme.store.beans

import java.io.Serializable

/**
 * One theme of the store, handed to the preview in its intent.
 */
class ThemeDataBeans(
    var mThemeName: String = "",
    var likeCount: Int = 0,
    var isLiked: Boolean = false,
    var isLoaded: Boolean = false,
    var packageName: String = ""
) : Serializable
