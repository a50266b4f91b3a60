// Stand-in for MPAndroidChart's BarChart (the library is not served by any registry):
// keeps the data, axes and labels the app hands it; draws nothing more than a plain view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends AxisChart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
