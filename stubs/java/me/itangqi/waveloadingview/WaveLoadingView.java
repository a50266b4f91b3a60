// Stand-in for WaveLoadingView (the library is not served by any registry): a plain view that
// keeps the progress value and the top/center/bottom titles the app sets; draws no wave.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private int progressValue;
    private String topTitle;
    private String centerTitle;
    private String bottomTitle;

    public WaveLoadingView(Context context) {
        super(context);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int progress) {
        progressValue = progress;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setTopTitle(String title) {
        topTitle = title;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }
}
