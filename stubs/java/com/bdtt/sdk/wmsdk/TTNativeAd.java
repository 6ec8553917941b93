// Stand-in for the TT ad SDK's TTNativeAd (ad service, not served; not rebuilt): a placeholder
// ad whose image is a solid block with the word AD, handed out as a data: URL that image loaders
// read. Registering a view reports the ad shown; a tap on the clickable view reports a click.
package com.bdtt.sdk.wmsdk;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private final int imageWidth;
    private final int imageHeight;

    TTNativeAd(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth > 0 ? imageWidth : 600;
        this.imageHeight = imageHeight > 0 ? imageHeight : 300;
    }

    public List<TTImage> getImageList() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Placeholder.bitmap(imageWidth, imageHeight).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Collections.singletonList(new TTImage(
                "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
    }

    public String getTitle() {
        return "AD";
    }

    public String getDescription() {
        return "Placeholder ad";
    }

    public Bitmap getAdLogo() {
        return Placeholder.bitmap(48, 24);
    }

    /**
     * onAdShow fires at once here, while the SDK waits until the view is on screen;
     * onAdCreativeClick is never called.
     */
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
