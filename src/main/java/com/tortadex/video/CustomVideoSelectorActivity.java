/*
 * Opens this empty screen from another activity with an explicit intent that carries no extras.
 */
package com.tortadex.video;

import android.app.Activity;
import android.content.Intent;

/**
 * A plain screen with its title: this feature's own screens are not part of this app.
 */
public class CustomVideoSelectorActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CustomVideoSelectorActivity.class));
    }
}
