/*
 * Banner image loader that sets a Drawable path directly; any other path object must be a Bitmap,
 * or the cast throws.
 */
package com.alvavo.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Drawable) {
            imageView.setImageDrawable((Drawable) path);
        } else {
            imageView.setImageBitmap((Bitmap) path);
        }
    }
}
