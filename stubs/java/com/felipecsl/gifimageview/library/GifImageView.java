// Stand-in for the GifImageView library's view (the library is not served by any registry):
// an ImageView that keeps the GIF bytes it is given and whether it was told to animate;
// decodes and draws nothing beyond what a plain ImageView does.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    private byte[] bytes;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the bytes as given; null (a failed download in the app) is accepted. */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Read-back: the bytes last given to setBytes, or null. */
    public byte[] getBytes() {
        return bytes;
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
