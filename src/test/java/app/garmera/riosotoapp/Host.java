package app.garmera.riosotoapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.function.BooleanSupplier;

import stubserver.Backend;

/** The device's and the user's part in the tests: the backend stand-in, waiting, taps and reads. */
final class Host {
    private static Backend backend;

    /** The backend stand-in, started once, with the app pointed at it. */
    static Backend backend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("dominio", backend.url());
        }
        return backend;
    }

    /** What a device gives: its id, the location permission, mock locations off. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), "mock_location", "0");
    }

    /** A location fix from the network provider. */
    static void fix(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        loc.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(loc);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the backend answers on it), 15 s at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting; calls: " + backend.calls());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending answers arrive when nothing on screen tells that they did. */
    static void settle() {
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !screen.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError(screen.getSimpleName() + " was not started");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in from the launcher and opens the menu. */
    static MenuPrincipal login(String route, String password) {
        backend();
        device();
        MainActivityInicioOperacion start = start(MainActivityInicioOperacion.class);
        type(start, R.id.txtUser, route);
        type(start, R.id.txtPass, password);
        start.findViewById(R.id.btnSesion).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        MenuPrincipal menu = next(start, MenuPrincipal.class);
        waitFor(() -> ((AdapterView<?>) menu.findViewById(R.id.ListMenu)).getCount() > 0);
        return menu;
    }

    /** Taps the menu option with that IdOpcion and starts the screen it opens. */
    static <T extends Activity> T open(MenuPrincipal menu, int idOpcion, Class<T> screen) {
        AdapterView<?> list = menu.findViewById(R.id.ListMenu);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == idOpcion) {
                list.performItemClick(null, i, idOpcion);
                return next(menu, screen);
            }
        }
        throw new AssertionError("no menu option " + idOpcion);
    }

    /** The scanner app's part: the scan the button asks for answers with the code. */
    static void scan(Activity a, int button, String code) {
        tap(a, button);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    /** Changes the stand-in's rows, as its scripts would; the number of rows changed. */
    static int sql(String sql, Object... args) {
        try (PreparedStatement ps = backend().db().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** The value a static field of an app class has when the app's process starts: the class loaded afresh. */
    static Object startValue(Class<?> c, String field) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(c.getResource(c.getSimpleName() + ".class").toURI()));
            Class<?> fresh = new ClassLoader(c.getClassLoader()) {
                Class<?> define() {
                    return defineClass(c.getName(), bytes, 0, bytes.length);
                }
            }.define();
            return ReflectionHelpers.getStaticField(fresh, field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text the view shows, one a line: what a person reads on the screen. */
    static String screen(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!s.isEmpty()) out.append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private Host() {
    }
}
