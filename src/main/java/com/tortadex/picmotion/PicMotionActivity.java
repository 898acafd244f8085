/*
 * Opens this empty screen from another activity with an explicit intent; nothing is passed to it.
 */
package com.tortadex.picmotion;

import android.app.Activity;
import android.content.Intent;

/**
 * A plain screen with its title: this feature's own screens are not part of this app.
 */
public class PicMotionActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PicMotionActivity.class));
    }
}
