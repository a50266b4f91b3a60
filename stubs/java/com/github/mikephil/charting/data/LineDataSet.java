// Stand-in for MPAndroidChart's LineDataSet (the library is not served by any registry):
// one labelled line's entries and colour; draws nothing.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }
}
