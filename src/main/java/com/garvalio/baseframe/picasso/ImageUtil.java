/*
 * Loads images into an ImageView through Picasso from four sources: a network URL, an absolute
 * file path, an assets string and a drawable resource id. Each method first checks its source, the
 * Context and the ImageView, and returns without doing anything when any of them is empty, null or
 * zero, so callers get no error for missing input. Failed loads fall back to R.drawable.moren,
 * except in the URL overload that takes its own placeholder.
 */
package com.garvalio.baseframe.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.garvalio.baseframe.R;
import com.garvalio.baseframe.utils.StringUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 图片，实现图片加载
 */
public class ImageUtil {

    /**
     * 通过网络地址加载网络图片
     *
     * @param url       图片网络地址
     * @param imageView ImageView
     */
    public static void loadUrl(Context context, String url, ImageView imageView) {
        // Only the URL loads set a placeholder as well as an error image, so the same drawable
        // shows while downloading and when the download fails.
        if (StringUtil.notEmpty(url) && context != null && imageView != null)
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.moren)
                    .error(R.drawable.moren)
                    .into(imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, int placeholder) {
        // A placeholder of 0 makes the whole call a no-op instead of falling back to
        // R.drawable.moren.
        if (StringUtil.notEmpty(url) && context != null && imageView != null && placeholder != 0)
            Picasso.with(context)
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView);
    }

    /**
     * 通过文件绝对路径加载手机存储卡里的图片
     *
     * @param filepath  图片文件绝对路径
     * @param imageView ImageView
     */
    public static void loadFile(Context context, String filepath, ImageView imageView) {
        if (StringUtil.notEmpty(filepath) && context != null && imageView != null)
            Picasso.with(context)
                    .load(new File(filepath))
                    .error(R.drawable.moren)
                    .into(imageView);
    }

    /**
     * 通过asset路径加载图片
     *
     * @param assets    图片在assets里的路径：“Images/img_00050.jpg”
     * @param imageView ImageView
     */
    public static void loadAssets(Context context, String assets, ImageView imageView) {
        // The assets string goes to the same load(String) overload that the URL methods use.
        if (StringUtil.notEmpty(assets) && context != null && imageView != null)
            Picasso.with(context)
                    .load(assets)
                    .error(R.drawable.moren)
                    .into(imageView);
    }

    /**
     * 通过resid加载图片
     *
     * @param resid     图片在res/drawable下的resid：“R.drawable.moren”
     * @param imageView ImageView
     */
    public static void loadRes(Context context, int resid, ImageView imageView) {
        if (resid != 0 && context != null && imageView != null)
            Picasso.with(context)
                    .load(resid)
                    .error(R.drawable.moren)
                    .into(imageView);
    }

}
