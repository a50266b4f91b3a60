// Stand-in for MPAndroidChart's IndexAxisValueFormatter (the library is not served by any registry):
// keeps the labels it is built with and returns the one at the (rounded) value used as an index.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels == null ? new String[0] : labels.clone();
    }

    /** Read-back: a copy of the labels given to the constructor. */
    public String[] getLabels() {
        return labels.clone();
    }

    /** Label at index round(value); empty text when the index falls outside the labels. */
    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= labels.length) {
            return "";
        }
        return labels[index];
    }
}
