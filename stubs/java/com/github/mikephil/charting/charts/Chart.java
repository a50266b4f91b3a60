// Stand-in for MPAndroidChart's Chart base class (the library is not served by any registry):
// keeps the data object, description and legend the app hands it; draws nothing more than a plain view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private T data;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** Read-back: the data object last given to setData, or null. */
    public T getData() {
        return data;
    }

    /** No animation in the stand-in. */
    public void animateX(int durationMillis) {
    }

    /** No animation in the stand-in. */
    public void animateY(int durationMillis) {
    }
}
