/*
 * Starts the launch screen under Robolectric and checks its session button, its version label and
 * an image view, then waits for the gallery list to get an adapter holding at least one item.
 */
package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsLoginFormAndGallery() {
        Host.backend();
        Host.device();
        MainActivityInicioOperacion app = Host.start(MainActivityInicioOperacion.class);
        assertTrue(app.findViewById(R.id.btnSesion).isShown());
        assertEquals("Versión: 4.0", Host.text(app, R.id.version));
        // The gallery's adapter is set some time after the screen starts, so the test waits for
        // it; counting items before then would call getItemCount() on null.
        Host.waitFor(() -> ((RecyclerView) app.findViewById(R.id.galeria)).getAdapter() != null);
        RecyclerView galeria = app.findViewById(R.id.galeria);
        assertTrue(galeria.getAdapter().getItemCount() > 0);
        assertTrue(app.findViewById(R.id.imagen) instanceof ImageView);
    }
}
