// Stand-in for MPAndroidChart's BarDataSet (the library is not served by any registry):
// the bars' entries, colours and shadow colour as the app sets them; draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    private int barShadowColor;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarShadowColor(int color) {
        barShadowColor = color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }
}
