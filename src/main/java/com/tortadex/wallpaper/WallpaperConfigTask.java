/*
 * Loads the live wallpaper catalogue in the background, first from a cached JSON file and then
 * from the server. doInBackground fills mItems and mCategoryList from the cache and, when both
 * lists have entries, publishes progress so onConfigLoaded runs on the main thread with that data.
 * It then asks the config server for the address of the current config and downloads it. If that
 * config's version is newer, it swaps in the new lists, caches the raw text and returns true, so
 * onPostExecute calls onConfigUpdated. Any failure is kept in mException.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrovan.sidebar.utils.CommonUtils;
import com.tortadex.category.CategoryItem;
import com.tortadex.net.HttpUtils;
import com.tortadex.settings.WallpaperSettings;
import com.tortadex.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperConfigTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Set only in the catch of doInBackground and read by onPostExecute after the background work
     * has ended.
     */
    private Exception mException;
    private ConfigListener mListener;
    private ArrayList<WallpaperItem> mItems = new ArrayList<>();
    /**
     * Held weakly so a pending task does not keep the context alive. When the context has been
     * cleared, the cache steps are skipped.
     */
    private WeakReference<Context> mContextRef;
    private ArrayList<CategoryItem> mCategoryList = new ArrayList<>();


    // Returns the cached config content, or "" without a context.
    public static String readCachedConfig(Context context) {
        // Reads the same path that saveConfig writes: the config directory plus the fixed file
        // name.
        return context != null ? FileUtils.readFile(CommonUtils.getConfigDir(context) + File.separator + "live_wallpaper_cfg") : "";
    }

    private static void saveConfig(Context context, String result) {
        if (context != null) {
            String filePath = CommonUtils.getConfigDir(context);
            File file = new File(filePath + File.separator + "live_wallpaper_cfg");
            // The previous cache is removed first, so the file holds only the newest config text.
            if (file.exists()) {
                file.delete();
            }

            FileUtils.writeFile(file.getPath(), result);
        }
    }

    public WallpaperConfigTask(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    public void setListener(ConfigListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Stays 0 when there is no cache or the cache fails to parse, so any server config with a
        // version above 0 counts as newer.
        int currentVersion = 0;
        try {
            Context context = mContextRef.get();
            if (context != null) {
                //缓存解析读取
                String cachedConfig = readCachedConfig(context);
                if (!TextUtils.isEmpty(cachedConfig)) {
                    try {
                        JSONObject configJsonObject = new JSONObject(cachedConfig);
                        currentVersion = configJsonObject.optInt("version", 0);
                        parseConfig(configJsonObject, mItems, mCategoryList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A cache that fills only one of the two lists never reaches onConfigLoaded.
                if (!mItems.isEmpty() && !mCategoryList.isEmpty()) {
                    publishProgress();
                }
            }


            //获取线上信息
            String request = WallpaperSettings.getConfigServer(context) + "/cfg/get_live_wallpaper_app_cfg.php";
            // Two requests are made: the first reply names the config file's address under
            // wallpaper_cfg, and the second fetches that file. A missing key or a reply that is
            // not JSON throws and ends the task with mException set.
            String ret = HttpUtils.request(request, new Bundle());
            JSONObject jsonConfig = new JSONObject(ret);
            String cfgPath = jsonConfig.getString("wallpaper_cfg");
            ret = HttpUtils.request(cfgPath, new Bundle());
            JSONObject retJsonObject = new JSONObject(ret);
            final int latestVersion = retJsonObject.optInt("version", 0);
            // For example, cached version 3 and server version 3 leave the cached lists in place
            // and return false, while server version 4 replaces them.
            if (latestVersion > currentVersion) {

                // Parsing into fresh lists leaves the lists already passed to onConfigLoaded
                // untouched. A server config with an empty item or category list neither replaces
                // the data nor overwrites the cache.
                ArrayList<WallpaperItem> itemArrayList = new ArrayList<>();
                ArrayList<CategoryItem> categoryArrayList = new ArrayList<>();
                parseConfig(retJsonObject, itemArrayList, categoryArrayList);
                if (!itemArrayList.isEmpty() && !categoryArrayList.isEmpty()) {
                    mItems = itemArrayList;
                    mCategoryList = categoryArrayList;
                    saveConfig(context, ret);
                    return true;
                }
            }

        } catch (Exception e) {
            mException = e;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean updated) {
        super.onPostExecute(updated);
        if (mListener != null) {
            if (updated) {
                mListener.onConfigUpdated(mItems, mCategoryList);
            } else {
                // An error is reported only when neither list holds anything, so a failed download
                // after cached data was delivered stays silent. A false result with no exception,
                // such as a server version that is not newer, calls no listener method.
                if (mException != null && mItems.isEmpty() && mCategoryList.isEmpty()) {
                    mListener.onLoadError(mException);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (mListener != null) {
            mListener.onConfigLoaded(mItems, mCategoryList);
        }
    }

    /**
     * Requires a data array, and in each entry the name, url and preview strings; a missing one
     * throws JSONException and stops parsing. All other fields fall back to defaults. For example,
     * a missing prime counts as false, and only the value 1 counts as true.
     */
    public static void parseConfig(JSONObject jsonObject, ArrayList<WallpaperItem> itemArrayList, ArrayList<CategoryItem> categoryArrayList) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            String name = obj.getString("name");
            WallpaperItem object = new WallpaperItem(name);
            String url = obj.getString("url");
            String preview = obj.getString("preview");
            int version = obj.optInt("version", 0);
            long size = obj.optLong("size", 0);
            int download = obj.optInt("downloads", 0);
            int upvote = obj.optInt("upvote", 0);
            int type = obj.optInt("type", 0);
            String category_name = obj.optString("category", "");
            String category_name_cn = obj.optString("category_cn", "");
            String hd_wallpaper = obj.optString("hd_wallpaper", "");
            long hd_wallpaper_size = obj.optLong("hd_wallpaper_size", 0);
            boolean prime = obj.optInt("prime", 0) == 1;

            // Entries whose cfg_version is above 2 are skipped entirely. A missing cfg_version
            // counts as 1, so the entry is kept.
            int config_version = obj.optInt("cfg_version", 1);
            if (config_version <= 2) {
                String[] tabs = null;
                // An absent or empty tab array leaves tabs null rather than a zero-length array.
                JSONArray tabs_array = obj.optJSONArray("tab");
                if (tabs_array != null && tabs_array.length() > 0) {
                    tabs = new String[tabs_array.length()];
                    for (int k = 0; k < tabs_array.length(); k++) {
                        tabs[k] = tabs_array.getString(k);
                    }
                }

                String[] tabs_cn = null;
                JSONArray tabs_array_cn = obj.optJSONArray("tab_cn");
                if (tabs_array_cn != null && tabs_array_cn.length() > 0) {
                    tabs_cn = new String[tabs_array_cn.length()];
                    for (int k = 0; k < tabs_array_cn.length(); k++) {
                        tabs_cn[k] = tabs_array_cn.getString(k);
                    }
                }

                object.setUrl(url);
                object.setPreview(preview);
                object.setVersion(version);
                object.setSize(size);
                object.setDownloads(download);
                object.setUpvote(upvote);
                object.setTabs(tabs);
                object.setTabsCn(tabs_cn);
                object.setType(type);
                object.setCategory(category_name);
                object.setCategoryCn(category_name_cn);
                object.setHdWallpaper(hd_wallpaper);
                object.setHdWallpaperSize(hd_wallpaper_size);
                object.setPrime(prime);
                itemArrayList.add(object);
            }
        }

        // The category list is optional. Missing category fields become empty strings, and a
        // missing order becomes 0.
        JSONArray category_array = jsonObject.optJSONArray("category_list");
        if (category_array != null) {
            for (int i = 0; i < category_array.length(); i++) {
                JSONObject category_obj = category_array.getJSONObject(i);
                String name = category_obj.optString("category_name");
                String name_cn = category_obj.optString("category_name_cn");
                String preview = category_obj.optString("category_preview");
                String type = category_obj.optString("type");
                int order = category_obj.optInt("order_in_type");

                CategoryItem category = new CategoryItem();
                category.setName(name);
                category.setNameCn(name_cn);
                category.setPreview(preview);
                category.setType(type);
                category.setOrderInType(order);
                categoryArrayList.add(category);
            }
        }
    }

    public interface ConfigListener {
        void onConfigLoaded(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categoryList);

        void onConfigUpdated(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categoryList);

        void onLoadError(Exception e);
    }
}
