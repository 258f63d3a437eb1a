// Stand-in for Youth Banner 1.4.x (com.youth.banner.loader): creates the page ImageViews and loads each image into one.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
