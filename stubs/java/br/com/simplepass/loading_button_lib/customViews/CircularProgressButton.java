// Stand-in for the loading-button library's CircularProgressButton (the library is not served by
// any registry): a plain Button that keeps its loading state (animating, done, reverted) and the
// colour and bitmap handed to doneLoadingAnimation; no morphing or drawing.
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private boolean animating;
    private boolean done;
    private boolean reverted;
    private int doneFillColor;
    private Bitmap doneBitmap;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Enters the loading state. */
    public void startAnimation() {
        animating = true;
        done = false;
        reverted = false;
    }

    /** Leaves the loading state without finishing or reverting. */
    public void stopAnimation() {
        animating = false;
    }

    /** Back to a plain button. */
    public void revertAnimation() {
        animating = false;
        done = false;
        reverted = true;
    }

    /** Marks the load as finished, keeping the fill colour and bitmap given. */
    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        animating = false;
        done = true;
        reverted = false;
        doneFillColor = fillColor;
        doneBitmap = bitmap;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isReverted() {
        return reverted;
    }

    public int getDoneFillColor() {
        return doneFillColor;
    }

    public Bitmap getDoneBitmap() {
        return doneBitmap;
    }
}
