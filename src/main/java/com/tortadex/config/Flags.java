/*
 * A process-wide switch that any code can read or flip at run time.
 */
package com.tortadex.config;

public class Flags {
    // On: the wallpaper tiles show the VIP overlay only on VIP wallpapers.
    public static boolean vipEnabled = true;
}
