// Stand-in for MPAndroidChart's PieData (the library is not served by any registry):
// keeps the single pie data set the app hands it.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
