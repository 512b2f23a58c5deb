package com.mivorio.dev413703.app770050;

import com.bumptech.glide.d.a;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements a {

    @Override
    public final void a(final GlideBuilder builder) {
 // Decode in ARGB_8888: full colour and alpha, at 4 bytes per pixel.
 builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
