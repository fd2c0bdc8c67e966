/*
 * Glide module whose only setting is to decode images as ARGB_8888 where possible, which keeps an
 * alpha channel and full color depth; it registers no extra components.
 */
package com.garreria.zjrapp.utils.imagedisplay;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.GlideBuilder;

/**
 * 系统配置类：GlideConfiguration，配置Glide图片解码格式
 */

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }
}
