// Stand-in for MPAndroidChart's BarData (the library is not served by any registry):
// keeps the bar data sets, bar width and value formatter the app hands it.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarData {

    private final List<BarDataSet> dataSets;
    private float barWidth;
    private ValueFormatter valueFormatter;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets == null
                ? Collections.<BarDataSet>emptyList()
                : Collections.unmodifiableList(new ArrayList<BarDataSet>(Arrays.asList(dataSets)));
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
