// Stand-in for MPAndroidChart's BarEntry (the library is not served by any registry):
// a plain x/y pair for one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
