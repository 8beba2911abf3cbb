/*
 * Adapts PictureSelector's image engine interface. Every image load goes through
 * ImageLoaderManager, while pausing and resuming act directly on Glide's requests for the given
 * context.
 */
package com.welnelin.miafgequ.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hfd.common.util.ImageLoaderManager;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Loads PictureSelector's pictures through ImageLoaderManager.
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        ImageLoaderManager.loadImage(context, url, imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // maxWidth and maxHeight are ignored, so the size is whatever ImageLoaderManager picks.
        ImageLoaderManager.loadImage(context, url, imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Album covers are the only rounded loads; the 8 is passed through to ImageLoaderManager.
        ImageLoaderManager.loadRoundImage(context, url, imageView, 8);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        ImageLoaderManager.loadImage(context, url, imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Bypasses ImageLoaderManager and works on Glide's request manager for this context.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
