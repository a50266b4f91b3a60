// Stand-in for MPAndroidChart's PieEntry (the library is not served by any registry):
// keeps the slice value the app builds it with (x is 0, y is the value).
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
