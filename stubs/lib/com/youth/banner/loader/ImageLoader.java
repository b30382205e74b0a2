package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

// Stand-in for youth Banner 1.x's ImageLoader: a plain stand-in; the app's loader puts each image
// into the ImageView the banner makes for its slide.
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
