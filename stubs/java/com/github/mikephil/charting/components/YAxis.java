// Stand-in for MPAndroidChart's YAxis (the library is not served by any registry):
// keeps the minimum and switches the app hands it; draws nothing.
package com.github.mikephil.charting.components;

public class YAxis {

    private boolean enabled = true;
    private boolean drawGridLines = true;
    private Float axisMinimum;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** Read-back: the minimum last set, or null if the app never set one. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }
}
