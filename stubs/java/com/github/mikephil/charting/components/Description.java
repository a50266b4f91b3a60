// Stand-in for MPAndroidChart's chart description (the library is not served by any registry):
// keeps the text, size and on/off switch the app sets on chart.getDescription(); draws nothing.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;
    private String text = "";
    private float textSize;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
