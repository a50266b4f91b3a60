// Stand-in for MPAndroidChart's LegendEntry (the library is not served by any registry):
// a plain holder for the colour and label the app fills in for a custom legend.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public int formColor;
    public String label;

    public LegendEntry() {
    }
}
