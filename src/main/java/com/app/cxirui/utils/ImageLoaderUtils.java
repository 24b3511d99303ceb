/*
 * Builds Universal Image Loader display options from a type string, and each instance uses them
 * for every image it shows through the shared ImageLoader singleton. Only SQUARE produces options;
 * every other listed type leaves them null.
 */
package com.app.cxirui.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.cxirui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtils {
    private DisplayImageOptions mOptions;

    public static final String CIRCLE = "circle";
    public static final String DEFAULT = "";
    public static final String SQUARE = "square";
    public static final String AVATAR = "avatar";
    public static final String ROUNDED_CORNERS = "rounded_corners";


    /**
     * The options are fixed here, so showing images in another style takes another instance.
     */
    public ImageLoaderUtils(String type) {
        this.mOptions = returnOptions(type);
    }

    /**
     * SQUARE shows a placeholder while loading, caches in memory and on disk, and decodes to
     * RGB_565 (2 bytes per pixel). Any other value, DEFAULT included, returns null, and a null
     * type throws NullPointerException in the string switch.
     */
    public static DisplayImageOptions returnOptions(String type) {
        DisplayImageOptions images = null;
        switch (type) {
            case SQUARE:
                images = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.square_default_bg)
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheOnDisk(true)
                        .build();
                break;
            case CIRCLE:
                break;
            case AVATAR:
                break;
            case ROUNDED_CORNERS:
                break;
        }
        return images;
    }

    public void displayImage(String url, ImageView imageView) {
        // mOptions is null here unless the instance was built with SQUARE.
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }
}
