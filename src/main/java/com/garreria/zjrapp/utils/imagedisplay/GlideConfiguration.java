package com.garreria.zjrapp.utils.imagedisplay;

import android.content.Context;

import com.bumptech.glide.l;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.m;

/**
 * 系统配置类：GlideConfiguration，配置Glide图片解码格式
 */

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(Context context, l builder) {

    }

    @Override
    public void a(Context context, m builder) {
        // Decoded bitmaps prefer ARGB_8888 over the default, keeping alpha and full colour at
        // double the memory of RGB_565.
        builder.a(DecodeFormat.PREFER_ARGB_8888);
    }
}
