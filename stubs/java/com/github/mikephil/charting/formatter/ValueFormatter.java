// Stand-in for MPAndroidChart's ValueFormatter (the library is not served by any registry):
// the hook the app overrides to turn a chart value into text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
