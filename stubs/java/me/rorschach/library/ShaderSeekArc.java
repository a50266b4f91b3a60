// Stand-in for ShaderSeekArc (the library is not served by any registry): a plain view that keeps
// its progress and change listener; setProgress reports to the listener, as the app relies on
// it to mirror the arc into a SeekBar. No touch handling, draws nothing.
package me.rorschach.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShaderSeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(ShaderSeekArc seekArc, float progress);

        void onStartTrackingTouch(ShaderSeekArc seekArc);

        void onStopTrackingTouch(ShaderSeekArc seekArc);
    }

    private float progress;
    private OnSeekArcChangeListener listener;

    public ShaderSeekArc(Context context) {
        super(context);
    }

    public ShaderSeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public OnSeekArcChangeListener getOnSeekArcChangeListener() {
        return listener;
    }

    /** Stores the value, then calls the listener's onProgressChanged(this, progress) if one is set. */
    public void setProgress(float progress) {
        this.progress = progress;
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    public float getProgress() {
        return progress;
    }
}
