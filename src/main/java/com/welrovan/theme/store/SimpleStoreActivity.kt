/*
 * Lists the theme folders under ThemeStorageUtils.themeRoot by name, sorted, and opens
 * ThemePreviewActivity for the one tapped. Meanwhile it loads preview items on the IO dispatcher
 * into a companion field shared by all instances. getPreviewItems returns that field, which stays
 * null until the load finishes.
 */
package com.welrovan.theme.store

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.welrovan.sidebar.utils.CommonUtils
import com.welrovan.theme.ThemeConfigHelper
import com.welrovan.theme.store.beans.PreviewItem
import com.welrovan.theme.store.beans.ThemeDataBeans
import com.welrovan.theme.store.util.ThemeStorageUtils
import com.welrovan.theme.store.util.ThemeUiUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The theme store: a list of the themes under ThemeStorageUtils.themeRoot. A tap opens the preview.
 */
class SimpleStoreActivity : Activity() {
    /**
     * A main-thread scope from CommonUtils; the launched load switches to the IO dispatcher.
     */
    private val scope = CommonUtils.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only subfolders count. A missing or unreadable root makes listFiles return null, which
        // orEmpty turns into an empty list.
        val names = File(ThemeStorageUtils.themeRoot).listFiles { file -> file.isDirectory }.orEmpty().map { it.name }.sorted()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        // The like count and state are read at the tap, so that a like in the preview shows next time.
        list.setOnItemClickListener { _, _, position, _ ->
            val name = names[position]
            ThemePreviewActivity.start(this, ThemeDataBeans(name, ThemeConfigHelper.getLikeCount(this, name),
                ThemeConfigHelper.isLiked(this, name), true, packageName))
        }
        setContentView(list)
        // The first row of the preview grid, loaded ahead so that the preview opens with it.
        scope.launch(Dispatchers.IO) {
            // The field is Volatile, so a main-thread reader sees the list as soon as the IO
            // thread writes it.
            previewItems = ThemeUiUtils.loadPreviewItems(this@SimpleStoreActivity, 4)
        }
    }

    companion object {
        @Volatile
        private var previewItems: List<PreviewItem>? = null

        fun getPreviewItems() = previewItems
    }
}
