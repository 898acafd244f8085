/*
 * Keeps what the engine sets, holding the caller's list itself, not a copy, and renders nothing.
 */
package com.tortadex.wallpaper;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL live wallpaper's renderer, which is not part of this app: it keeps the items
 * and the parallax sensitivity that the engine hands it, and draws nothing.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {
    ArrayList<WallpaperItem> items = new ArrayList<>();
    float sensitivityX;
    float sensitivityY;

    public void setItems(ArrayList<WallpaperItem> items) {
        this.items = items;
    }

    public void setSensitivityX(float sensitivityX) {
        this.sensitivityX = sensitivityX;
    }

    public void setSensitivityY(float sensitivityY) {
        this.sensitivityY = sensitivityY;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
