/*
 * Collects small helpers for storage permissions, event logging to Logcat, the config folder, a
 * main-thread coroutine scope and bitmap decoding. The check and the request share one permission
 * list chosen by Android version, so both always cover the same permissions.
 */
package com.welrovan.sidebar.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.File;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public class CommonUtils {

    // The storage permissions for reading the user's pictures and videos.
    private static String[] storagePermissions() {
        // From Android 13 on, media reads need the two per-type permissions; older versions need
        // the single storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Activity activity) {
        for (String permission : storagePermissions()) {
            // Every permission must be granted; the first one that is not makes the result false.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with this request code.
        activity.requestPermissions(storagePermissions(), requestCode);
    }

    // Analytics stand-in: the event goes to Logcat.
    public static void logEvent(Context context, String event) {
        Log.i("Analytics", event);
    }

    // Analytics stand-in: the event and its value go to Logcat.
    public static void logEventWithValue(Context context, String event, String value) {
        Log.i("Analytics", event + ": " + value);
    }

    // The app's config folder, created when missing.
    public static String getConfigDir(Context context) {
        File dir = new File(context.getFilesDir(), "config");
        // The result of mkdirs is not checked, and an existing folder is left as it is.
        dir.mkdirs();
        return dir.getPath();
    }

    // A scope whose coroutines run on the main thread unless told otherwise.
    public static CoroutineScope createScope() {
        // The caller owns the scope and must cancel it to stop its coroutines.
        return CoroutineScopeKt.MainScope();
    }

    public static Bitmap decodeBitmapFile(String path) {
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
