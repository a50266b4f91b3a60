// Stand-in for MPAndroidChart's LineData (the library is not served by any registry):
// keeps the line data sets in the order given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = dataSets == null
                ? Collections.<LineDataSet>emptyList()
                : Collections.unmodifiableList(new ArrayList<LineDataSet>(Arrays.asList(dataSets)));
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
