/*
 * Shows a full-screen preview of one theme, passed in as a serialized ThemeDataBeans extra: its
 * wallpaper, name and like count, plus a grid of app icons redrawn with the theme's icon config.
 * onCreate resolves the theme folder and fills the shared static previewList from the store's
 * cached items, then may top it up in a coroutine before loading the theme config and re-theming
 * the icons. The customize button opens a PreviewFragment panel, and closing it with back
 * re-themes the icons again. Apply broadcasts the theme within this app's package, sets the
 * wallpaper off the main thread and writes the theme's scale, stroke and shape settings to
 * ConfigPrefs. onDestroy cancels the coroutine context and empties previewList.
 */
package com.welrovan.theme.store

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.da.config.prefs.ConfigPrefs
import com.welrovan.sidebar.utils.CommonUtils
import com.welrovan.theme.R
import com.welrovan.theme.ThemeConfigHelper
import com.welrovan.theme.databinding.ThemePreviewItemBinding
import com.welrovan.theme.databinding.ThemePreviewLayoutBinding
import com.welrovan.theme.store.beans.PreviewItem
import com.welrovan.theme.store.beans.ThemeDataBeans
import com.welrovan.theme.store.fragment.PreviewFragment
import com.welrovan.theme.store.util.ThemeStorageUtils
import com.welrovan.theme.store.util.ThemeUiUtils
import com.welrovan.theme.store.util.ThemeUtil
import com.welrovan.theme.store.util.WallpaperUtils
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThemePreviewActivity : AppCompatActivity() ,CoroutineScope{
    /**
     * Every launch in this activity runs in this scope's context, and onDestroy calls cancel() on
     * that same context.
     */
    private val scope = CommonUtils.createScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    /**
     * These lateinit fields are all set in onCreate. The adapter and the coroutines read dm,
     * themeUtil and binding, so none of them may run before onCreate.
     */
    lateinit var binding:ThemePreviewLayoutBinding
    lateinit var bean:ThemeDataBeans
    lateinit var fileRoot:File
    lateinit var dm:DisplayMetrics
    lateinit var adapter:PreviewAdapter
    lateinit var themeUtil:ThemeUtil
    /**
     * Non-null only while the customize panel is open. onShowPanelClick also uses it as a guard
     * against opening a second panel.
     */
    private var fragment:PreviewFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#fafafa")
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        binding = DataBindingUtil.setContentView(this,R.layout.theme_preview_layout)

        // The title bar's top padding becomes the status bar height, which keeps its buttons below
        // the status bar area.
        binding.titleBar.setPadding(binding.titleBar.paddingLeft,ThemeUiUtils.getStatusBarHeight(this),binding.titleBar.paddingRight,binding.titleBar.paddingBottom)

        // The cast throws if the extra is missing or has another type, so start() is the expected
        // way to open this screen.
        bean = intent.getSerializableExtra("theme_data") as ThemeDataBeans
        fileRoot = File(ThemeStorageUtils.themeRoot,bean.mThemeName)
        // When the folder under themeRoot is missing, the .ThemePlay folder on external storage is
        // used instead. That path is not checked here; the later exists() checks guard it.
        if(!fileRoot.exists()){
            Environment.getExternalStorageDirectory()?.run {
                fileRoot = File("$path/.ThemePlay/",bean.mThemeName)
            }

        }

        dm = resources.displayMetrics
        binding.backButton.setOnClickListener(this::onCloseClick)
        binding.themeNameText.text = bean.mThemeName
        binding.likeCountText.text = bean.likeCount.toString()
        binding.likeButton.setImageResource(if(bean.isLiked) R.drawable.row2 else R.drawable.row)
        binding.likeButton.setOnClickListener(this::onLikeClick)
        if(ThemeUiUtils.customizeEnabled.not()){
            binding.customizeButton.visibility = View.GONE
        }
        binding.customizeButton.setOnClickListener(this::onShowPanelClick)
        binding.applyButton.setOnClickListener(this::onApplyClick)
        if(fileRoot.exists()){
            // wallpaper.jpg is preferred and wallpaper.png is the fallback. The image is decoded
            // on the main thread.
            var file = File(fileRoot,"wallpaper.jpg")
            if(file.exists().not()){
                file = File(fileRoot,"wallpaper.png")
            }
            if(file.exists()) {
                binding.wallpaperImage.setImageBitmap(BitmapFactory.decodeFile(file.path))
            }
        }
        adapter = PreviewAdapter(this)

        binding.previewRecyclerView.adapter = adapter
        binding.previewRecyclerView.layoutManager = adapter.layoutManager
        binding.previewRecyclerView.addItemDecoration(adapter.itemDecoration)

        // A null result adds nothing, so the list keeps whatever it already holds. After a
        // previous onDestroy, that is empty.
        SimpleStoreActivity.getPreviewItems()?.run { previewList.addAll(this) }

        themeUtil = ThemeUtil(this,true)
        // When the bean is not marked loaded, default values are loaded into themeUtil first.
        if(bean.isLoaded.not()){
            themeUtil.loadDefaultConfig()
        }

        // Tops the shared list up to 12 items, loaded on the IO dispatcher and added on the main
        // thread. For example, 5 cached items means 7 more are loaded. The theme config is loaded
        // before updateThemeConfig so the icons use this theme.
        if(previewList.size < 12){
            launch(Dispatchers.IO){
                // The shortfall is read again on the IO thread. It is taken from the list as it
                // stands when the coroutine runs.
                val items = ThemeUiUtils.loadPreviewItems(this@ThemePreviewActivity,12-previewList.size)
                withContext(Dispatchers.Main){
                    previewList.addAll(items)
                    adapter.notifyDataSetChanged()
                }
                themeUtil.loadThemeConfig(this@ThemePreviewActivity,bean.mThemeName)
                updateThemeConfig()
            }
        }

    }

    private fun onCloseClick(view: View){
        finish()
    }

    /**
     * Toggles the like and moves the count by one in that direction. For example, a count of 7
     * with liked false becomes 8 with liked true. Both the new count and the new flag are then
     * saved under the theme name, whichever way the toggle went.
     */
    private fun onLikeClick(view: View){
        bean.isLiked = bean.isLiked.not()
        if (bean.isLiked){
            bean.likeCount++
            binding.likeButton.setImageResource(R.drawable.row2)
            ThemeConfigHelper.addLike(this,bean)
        }else{
            bean.likeCount--
            binding.likeButton.setImageResource(R.drawable.row)
            ThemeConfigHelper.removeLike(this,bean)
        }
        ThemeConfigHelper.saveLikeCount(this,bean.mThemeName,bean.likeCount)
        ThemeConfigHelper.saveLiked(this,bean.mThemeName,bean.isLiked)
        binding.likeCountText.text = bean.likeCount.toString()
    }

    private fun onShowPanelClick(view: View){
        // Returns early while a panel is already showing, so repeated taps add only one fragment.
        if(fragment != null) return
        binding.panelContainer.visibility = View.VISIBLE
        // A new fragment is created on each open, unless one is open already. onBackPressed
        // removes it and clears the reference.
        fragment = PreviewFragment(bean,themeUtil)
        supportFragmentManager.beginTransaction().add(R.id.root,fragment!!,null).commit()

    }

    private fun onApplyClick(view: View){
        // Records the apply and the theme name before either broadcast goes out.
        ThemeConfigHelper.recordApply(this,bean.packageName)
        ThemeConfigHelper.recordThemeName(this,bean.mThemeName)
        // Setting package limits the broadcast to receivers in this app.
        Intent("action_download_and_apply_theme").apply {
            putExtra("extra_theme_package_name",bean.packageName)
            `package` = packageName
            sendBroadcast(this)

        }

        // The action is prefixed with this app's package name. The theme name is sent both as the
        // file name and as the display name.
        Intent("$packageName.ACTION_APPLY_THEME").apply {
            putExtra("EXTRA_THEME_FILE_NAME",bean.mThemeName)
            putExtra("EXTRA_THEME_PKG",bean.packageName)
            putExtra("EXTRA_THEME_NAME",bean.mThemeName)
            `package` = packageName
            sendBroadcast(this)

        }
        MobclickThemeReceiver.onEvent(applicationContext,"theme_click_apply")
        // The wallpaper path is joined by plain string concatenation, so it only resolves when
        // themeRoot ends with a path separator. The name is trimmed here, unlike the folder lookup
        // in onCreate.
        val themeName = bean.mThemeName.trim()
        val wallpaper = "${ThemeStorageUtils.themeRoot}$themeName/wallpaper.jpg"
        if(ThemeStorageUtils.fileExists(wallpaper)) {
            applyWallpaper(wallpaper)
        }else{
            // fall back to the theme folder on external storage
            try {
                // Any exception while building or checking this path is swallowed, and apply then
                // continues without changing the wallpaper.
                val externalWallpaper = Environment.getExternalStorageDirectory().toString() + "/.ThemePlay/" + themeName + "/wallpaper.jpg"
                if(ThemeStorageUtils.fileExists(externalWallpaper)){
                    applyWallpaper(externalWallpaper)
                }
            } catch (e: Exception) {
            }
        }
        //relayout
        val contentScale = themeUtil.getContentScale()
        // Each setting read from themeUtil is written to the ConfigPrefs file named by
        // getPrefName. Each one is committed on its own, either through an explicit commit() or a
        // put…AndCommit call.
        val scaleConfig = ConfigPrefs.getInstance(this)
        scaleConfig.putFloat(ConfigPrefs.getPrefName(this),"theme_content_size_scale",contentScale)
        scaleConfig.commit()

        //icon match
        val matchPolicy = themeUtil.iconThemeMatch
        ConfigPrefs.getInstance(this).putIntAndCommit(ConfigPrefs.getPrefName(this),"icon_theme_match",matchPolicy)
        //icon border auto fit
        val autoFit = themeUtil.isStrokeColorAutoFit()
        val autoFitConfig = ConfigPrefs.getInstance(this)
        autoFitConfig.putBoolean(ConfigPrefs.getPrefName(this),"shape_stroke_color_auto_fit",autoFit)
        autoFitConfig.commit()
        //icon border color
        val color = themeUtil.getStrokeColor()
        val colorConfig = ConfigPrefs.getInstance(this)
        colorConfig.putInt(ConfigPrefs.getPrefName(this),"shape_stroke_color",color)
        colorConfig.commit()
        //adapter all
        val allFpp = themeUtil.isAdapterAllFpp()
        ConfigPrefs.getInstance(this).putBooleanAndCommit(ConfigPrefs.getPrefName(this),"icon_shape_adapter_all_fpp",allFpp)
        // The icon shape from themeUtil is turned into a name string before it is stored.
        val shape = Utils.IconShapeHelper.getShapeName(themeUtil.getIconShape())
        ConfigPrefs.getInstance(this).putStringAndCommit(ConfigPrefs.getPrefName(this),"theme_icon_shape",shape)
        // The toast shows at once, even while the wallpaper may still be decoding and applying on
        // the IO dispatcher.
        Toast.makeText(this,"Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show()
    }

    /**
     * Decodes the file on the IO dispatcher and does nothing if fileRoot or the file is missing or
     * decoding yields null. The bitmap is cropped to the screen's suggested wallpaper dimension
     * and set as the wallpaper. That dimension is then saved for this file path and also as the
     * general suggestion.
     */
    private fun applyWallpaper(path:String){
        launch(Dispatchers.IO){
            if(fileRoot.exists()){
                val file = File(path)
                if(file.exists()){
                    val srcBitmap:Bitmap ?= CommonUtils.decodeBitmapFile(path)
                    srcBitmap?.let {
                        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val screenSuggestDimension = WallpaperUtils.getWallpaperSuggest(resources, wm)
                        val wallpaperBitmap = WallpaperUtils.cropWallpaperBitmap(srcBitmap,screenSuggestDimension,null)
                        WallpaperUtils.realSetWallpaper(this@ThemePreviewActivity,wallpaperBitmap, screenSuggestDimension)
                        WallpaperUtils.saveSpecialSuggestWallpaperDimension(this@ThemePreviewActivity,file.path,screenSuggestDimension)
                        WallpaperUtils.saveSuggestWallpaperDimension(this@ThemePreviewActivity)
                    }


                }
            }
        }
    }

    override fun onBackPressed() {
        // With the panel open, back removes the fragment, hides the container and clears the
        // reference. It then re-themes the icons with whatever config the panel may have changed.
        // Otherwise it behaves as normal back and closes the activity.
        if(binding.panelContainer.visibility == View.VISIBLE && fragment != null){
            supportFragmentManager.beginTransaction().remove(fragment!!).run {
                commit()
                binding.panelContainer.visibility = View.GONE
                fragment = null
            }
            updateThemeConfig()
            return
        }
        super.onBackPressed()
    }

    /**
     * Re-themes every item that has an icon, on the IO dispatcher, over a copy of the list taken on
     * the main thread, where the list changes. Items without one keep their previous theme icon.
     */
    fun updateThemeConfig(){
        launch(Dispatchers.IO){

            for(i in withContext(Dispatchers.Main){ ArrayList(previewList) }){
                i.getIcon()?.run {

                    i.setThemeIcon(ThemeUiUtils.drawableToBitmap(themeUtil.getThemedIcon(this@ThemePreviewActivity,BitmapDrawable(this),i.getLabel(),i.getComponentName()),this@ThemePreviewActivity))
                }

            }
        }.invokeOnCompletion {
            it?.printStackTrace()
            launch(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }

        }


    }


    inner class PreviewAdapter(private var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * Four columns with reverseLayout set to true, so item 0 sits in the bottom row.
         */
        val layoutManager = GridLayoutManager(context,4,RecyclerView.VERTICAL,true)
        var itemDecoration:RecyclerView.ItemDecoration = ItemSpacingDecoration()
            private set
        inner class ItemSpacingDecoration() : RecyclerView.ItemDecoration() {


            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)


                val position = parent.getChildLayoutPosition(view)
                // Positions 4 to 7 form the second row. It gets 10 px at the top and a bottom gap
                // of 10% of the screen width; for example, 108 px on a 1080 px-wide screen.
                val offset:Int = (dm.widthPixels * 0.1).toInt()
                if (position in 4..7) {
                    outRect.set(0,10,0, offset)
                }
            }

        }

        override fun getItemCount(): Int {
            return previewList.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemBinding = DataBindingUtil.inflate<ThemePreviewItemBinding>(
                LayoutInflater.from(context), R.layout.theme_preview_item,parent,false)
            return PreviewViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
           with(holder as PreviewViewHolder){
               with(this.binding.root.layoutParams){
                   // Each cell is square and 90% of the screen width split over four columns. For
                   // a 1080 px-wide screen, that is 1080 × 0.9 / 4 = 243 px.
                   val size = (dm.widthPixels * 0.9 / 4).toInt()
                   height = size
                   width = size
               }
               this.itemView.layoutParams = this.binding.root.layoutParams
               binding.labelText.text = previewList[position].getLabel()
               // Shows the themed icon when one has been made, otherwise the item's original icon.
               binding.iconImage.setImageBitmap(previewList[position].getThemeIcon() ?: previewList[position].getIcon())

           }
        }


    }

    class PreviewViewHolder(val binding:ThemePreviewItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object{
        /**
         * The list is static, so it is shared by every instance of this activity and outlives any
         * one of them until onDestroy clears it. getPreviewList hands out this same object, so
         * changes made through it show up here.
         */
        private val previewList:ArrayList<PreviewItem> = arrayListOf()

        fun getPreviewList():ArrayList<PreviewItem>{
            return previewList
        }
        /**
         * Puts the bean under the "theme_data" key that onCreate reads back.
         */
        fun start(context:Context,bean:ThemeDataBeans){
            val intent = Intent(context,ThemePreviewActivity::class.java)
                .putExtra("theme_data",bean)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending work such as icon theming before the shared list is emptied.
        cancel()
        previewList.clear()
    }
}
