package app.garmera.riosotoapp;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the backend stand-in, then the app from its launcher, as a device
 * would start it; prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Host.backend();
        Host.device();
        MainActivityInicioOperacion app = Host.start(MainActivityInicioOperacion.class);
        Host.waitFor(() -> ((RecyclerView) app.findViewById(R.id.galeria)) != null
                && ((RecyclerView) app.findViewById(R.id.galeria)).getAdapter() != null);
        Host.settle();
        System.out.println("---- " + app.getTitle() + " ----");
        System.out.print(Host.screen(app.getWindow().getDecorView()));
        RecyclerView galeria = app.findViewById(R.id.galeria);
        System.out.println("(gallery: " + galeria.getAdapter().getItemCount() + " images)");
    }
}
