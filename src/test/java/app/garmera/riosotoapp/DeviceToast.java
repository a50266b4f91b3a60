package app.garmera.riosotoapp;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A toast as a device gives it to an app that targets SDK 28: makeText gives it a view holding the
 * message (Login reads it). Robolectric's own toast shadow gives none. Set for every test in
 * robolectric.properties.
 */
@Implements(Toast.class)
public class DeviceToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        FrameLayout view = new FrameLayout(context);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
