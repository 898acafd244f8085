/*
 * A process-wide switch that any code can read or flip at run time.
 */
package com.tortadex.util;

public class AppFlags {
    // On: the list grid shows the lock only on VIP wallpapers.
    public static boolean filterOverlay = true;
}
