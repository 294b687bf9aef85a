/*
 * Glide configuration module that adjusts the builder's decoding options; Glide calls applyOptions
 * while it is being set up.
 */
package brarono.be.nebula.ui.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class OkHttpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, which halves
        // bitmap memory but gives up transparency and some colour depth.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {


    }
}
