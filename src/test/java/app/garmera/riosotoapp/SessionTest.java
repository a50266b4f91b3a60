/*
 * Drives the app's session screens end to end under Robolectric, against the database reached
 * through Host.sql and Host.backend().db(). Most tests start with launcher(), which prepares the
 * backend and device before starting the login activity. login() then fills in route and password
 * and taps the session button. Each test checks toasts, dialogs, rows written to the database, and
 * the screens queued by the activity, which started() drains. Tests that change ajustes or
 * imagenes rows put the old values back in finally blocks, and network() switches the shadow
 * connectivity between a connected Wi-Fi network and none.
 */
package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Session jobs: log in online and offline, version check, menu, log out, catalogue, gallery, device access. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void onlineLoginStoresTheDeviceAndOpensMenuAndIndicatorsForASeller() {
        assertEquals(1, Host.sql("UPDATE dispositivos SET WhsCode = 'GER01' WHERE IdDispositivo = '9774d56d682e549c'"));
        MainActivityInicioOperacion start = launcher();
        Host.waitFor(() -> Host.text(start, R.id.txtUser).equals("GER01"));
        login(start, "R0103", "3103");
        // Waits until at least one screen start is queued before started() drains the queue.
        Host.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // A route starting with R is a seller, so both the indicators screen and the menu must be
        // queued; the welcome toast joins the route code and the route name with a newline.
        assertEquals(Arrays.asList(MainActivityIndicadores.class.getName(), MenuPrincipal.class.getName()), started(start));
        assertEquals("Le damos la bienvenida\nRuta 0103 - Carlos Martínez", Host.toast());
        // The currency symbol is read after login; it differs per route, as the cases in the next
        // test show.
        assertEquals("$", new Variables().getSimbolo());
        // cuenta.php now prefills the route this device last logged in with.
        MainActivityInicioOperacion again = launcher();
        Host.waitFor(() -> Host.text(again, R.id.txtUser).equals("R0103"));
    }

    @Test
    public void loginNoticeShowsTheIconOfItsTypeBeforeTheMenu() {
        // Each row holds a route, its password, the drawable name of the expected notice icon and
        // the expected currency symbol. For example, SUP08 expects the error icon, symbol Q and
        // only the menu, because it does not start with R.
        String[][] cases = {{"R0901", "3901", "info", "L"}, {"R0802", "3802", "warning", "Q"}, {"SUP08", "2222", "error", "Q"}};
        for (String[] c : cases) {
            MainActivityInicioOperacion start = launcher();
            // Keeps the dialog left from the previous iteration, so the wait below only accepts a
            // newly shown one.
            Dialog before = Host.dialog();
            login(start, c[0], c[1]);
            Host.waitFor(() -> Host.dialog() != before && Host.dialog() != null && Host.dialog().isShowing());
            AlertDialog d = (AlertDialog) Host.dialog();
            // The notice text must equal the route's TxtMsg column in rutas.
            assertEquals(value("SELECT TxtMsg FROM rutas WHERE WhsCode = ?", c[0]), ((TextView) d.findViewById(R.id.txtAviso)).getText().toString());
            int icon = start.getResources().getIdentifier(c[2], "drawable", start.getPackageName());
            // The icon is resolved by drawable name and compared with the resource the ImageView's
            // drawable was created from; the route is the failure message.
            assertEquals(c[0], icon, shadowOf(((ImageView) d.findViewById(R.id.imgAviso)).getDrawable()).getCreatedFromResId());
            assertNull(shadowOf(start).peekNextStartedActivity());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            assertEquals(c[0], c[0].startsWith("R") ? Arrays.asList(MainActivityIndicadores.class.getName(), MenuPrincipal.class.getName())
                    : Arrays.asList(MenuPrincipal.class.getName()), started(start));
            assertEquals(c[3], new Variables().getSimbolo());
        }
    }

    @Test
    public void onlineLoginRefusesWrongPasswordAndOldVersion() throws Exception {
        MainActivityInicioOperacion start = launcher();
        login(start, "ADMIN", "9999");
        // A wrong password must give the refusal toast and re-enable btnSesion, so the user can
        // try again without restarting.
        Host.waitFor(() -> "Usuario o contraseña incorrectos".equals(Host.toast()));
        assertTrue(start.findViewById(R.id.btnSesion).isEnabled());
        assertNull(shadowOf(start).peekNextStartedActivity());

        // Raising VersionMinima from 40 to 41 makes even correct credentials end in the update
        // toast. The finally block sets 40 back so later logins work.
        setting("VersionMinima", "41");
        try {
            login(start, "ADMIN", "1234");
            Host.waitFor(() -> "Se requiere que actualice la aplicación".equals(Host.toast()));
            assertNull(shadowOf(start).peekNextStartedActivity());
        } finally {
            setting("VersionMinima", "40");
        }
    }

    @Test
    public void passwordWithAPlusSignLogsInAndOut() throws Exception {
        // The plus sign in the password checks that the password reaches the backend unchanged.
        Host.sql("INSERT INTO rutas (WhsCode, WhsName, Clave, Nivel) VALUES ('T0402', 'Ruta 0402', 'sol+luna', 0)");
        MenuPrincipal menu = Host.login("T0402", "sol+luna");
        // Back on the menu opens the exit confirmation, and its positive button confirms it.
        menu.onBackPressed();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(menu::isFinishing);
        // The route was just inserted, so exactly one exit row of type S is expected for it.
        assertEquals(1, count("SELECT COUNT(*) FROM sesiones WHERE WhsCode = 'T0402' AND Tipo = 'S'"));
    }

    @Test
    public void loginTapsKeepOneLocationListenerAndNoneWithoutPermission() {
        Host.backend();
        Host.device();
        // Built through a controller instead of launcher(), so the test can pause, stop and
        // destroy the activity itself.
        ActivityController<MainActivityInicioOperacion> c = Robolectric.buildActivity(MainActivityInicioOperacion.class).setup();
        ShadowLocationManager lm = shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE));
        for (int i = 0; i < 2; i++) {
            login(c.get(), "ADMIN", "9999");
            Host.waitFor(() -> c.get().findViewById(R.id.btnSesion).isEnabled());
        }
        assertEquals(1, lm.getRequestLocationUpdateListeners().size());
        // Closed while the login, then the gallery, wait for their replies.
        login(c.get(), "ADMIN", "9999");
        // Destroying the activity while the login is pending must unregister its location
        // listener.
        c.pause().stop().destroy();
        assertEquals(0, lm.getRequestLocationUpdateListeners().size());
        // A second launcher is created and destroyed without ever resuming.
        Robolectric.buildActivity(MainActivityInicioOperacion.class).create().start().stop().destroy();
        Host.settle();

        // With fine location denied, a login tap must register no listener at all, yet the refusal
        // must still re-enable the button.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityInicioOperacion start = Host.start(MainActivityInicioOperacion.class);
        login(start, "ADMIN", "9999");
        assertEquals(0, shadowOf((LocationManager) start.getSystemService(Context.LOCATION_SERVICE)).getRequestLocationUpdateListeners().size());
        Host.waitFor(() -> start.findViewById(R.id.btnSesion).isEnabled());
    }

    @Test
    public void repliesWithoutTheirListShowNoRows() throws Exception {
        MainActivityInicioOperacion start = launcher();
        start.findViewById(R.id.btnSesion).setEnabled(false);
        ((Login) start.getSupportFragmentManager().findFragmentById(R.id.contenedorLogin)).onResponse(new JSONObject("{\"usuarios\":[]}"));
        assertEquals("Usuario o contraseña incorrectos", Host.toast());
        assertTrue(start.findViewById(R.id.btnSesion).isEnabled());
        ((Login) start.getSupportFragmentManager().findFragmentById(R.id.contenedorLogin)).onResponse(new JSONObject());
        ((Galeria) start.getSupportFragmentManager().findFragmentById(R.id.contenedorGaleria)).onResponse(new JSONObject());
        MainActivityCatalogo catalogo = Host.start(MainActivityCatalogo.class);
        catalogo.onResponse(new JSONObject());
        MenuPrincipal menu = Host.start(MenuPrincipal.class);
        menu.onResponse(new JSONObject());
        assertEquals(0, ((AdapterView<?>) menu.findViewById(R.id.ListMenu)).getCount());
        MainActivityAccesoDispositivos acceso = Host.start(MainActivityAccesoDispositivos.class);
        acceso.onResponse(new JSONObject());
        assertEquals("No hay datos para mostrar", Host.toast());
        Host.settle();
    }

    @Test
    public void offlineLoginUsesTheLocalRoutesAndOpensTheOfflineMenu() {
        // The network is off before launch, so the launcher shows the no-internet toast as soon as
        // it is created.
        network(false);
        MainActivityInicioOperacion start = launcher();
        assertEquals("No tiene acceso a internet, verificar datos o red WIFI", Host.toast());
        // The offline login answers without waiting, checking the local routes.
        login(start, "ADMIN", "1234");
        assertEquals("Bienvenido Carlos Mendez", Host.toast());
        MenuPrincipal menu = Host.next(start, MenuPrincipal.class);
        AdapterView<?> list = menu.findViewById(R.id.ListMenu);
        // The offline menu must list exactly these three screens in this order. Each click is
        // drained by started(), so every iteration sees only its own screen.
        Class<?>[] screens = {MainActivityProducts.class, MainActivityComentarios.class, MainActivityClienteNuevo.class};
        assertEquals(screens.length, list.getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, list.getItemIdAtPosition(i));
            assertEquals(Arrays.asList(screens[i].getName()), started(menu));
        }
    }

    @Test
    public void offlineLoginChecksTheFields() {
        network(false);
        MainActivityInicioOperacion start = launcher();
        // An empty password is caught before any credential check.
        login(start, "ADMIN", "");
        assertEquals("Complete los campos", Host.toast());
        login(start, "ADMIN", "4321");
        assertEquals("Usuario y contraseña incorrecta", Host.toast());
        // GER01 with this password is also refused offline.
        login(start, "GER01", "1111");
        assertEquals("Usuario y contraseña incorrecta", Host.toast());
        assertNull(shadowOf(start).peekNextStartedActivity());
    }

    @Test
    public void onlineLoginAfterAnOfflineOneShowsTheOnlineMenu() throws Exception {
        network(false);
        login(launcher(), "ADMIN", "1234");
        // The offline login sets the offline flag in Variables.
        assertTrue(new Variables().isOffLine());
        network(true);
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        AdapterView<?> list = menu.findViewById(R.id.ListMenu);
        // After an online login, the menu has one row per nivel_opciones row of level 0 and starts
        // with Catálogo, so the offline list was replaced.
        assertEquals(count("SELECT COUNT(*) FROM nivel_opciones WHERE Nivel = 0"), list.getCount());
        assertEquals("Catálogo", ((Datos) list.getItemAtPosition(0)).getOpcion());
    }

    @Test
    public void versionLinkOffersTheApkOnlyWhenANewerVersionExists() throws Exception {
        MainActivityInicioOperacion start = launcher();
        // With VersionNueva at 40 the link reports that no update is needed; at 41 it offers the
        // update.
        assertEquals("Por el momento, su aplicación no requiere actualización", versionMessage(start));
        setting("VersionNueva", "41");
        try {
            assertEquals("Se ha encontrado una versión de VentasApp. \n\n¿Desea actualizar?", versionMessage(start));
            ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            Intent view = shadowOf(start).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Accepting opens an ACTION_VIEW intent for the APK under the backend's base URL.
            assertEquals(Host.backend().url() + "/ventasapp/apk/VentasApp.apk", view.getData().toString());
        } finally {
            setting("VersionNueva", "40");
        }
    }

    @Test
    public void menuOptionsOpenTheirScreens() throws Exception {
        Map<Integer, Class<?>> screens = new HashMap<>();
        Object[] pairs = {0, MainActivityCatalogo.class, 1, MainActivityInicioOperacion.class, 2, MainActivityInventarioProductos.class,
                3, MainActivityProducts.class, 4, MainActivityProducts.class, 5, MainActivityConsultarPedidos.class,
                6, MainActivityComentarios.class, 7, MainActivityInventario.class, 9, MainActivityPosicion.class,
                10, MainActivityCumplimientoRuta.class, 11, MainActivityLiberar.class, 12, MainActivityClienteNuevo.class,
                13, MainActivityIndicadores.class, 15, MainActivityEncuestaCliente.class, 16, MainActivityConsultarPedidos.class,
                17, MainActivityAnular.class, 18, MainActivityFirmar.class, 19, MainActivityHistorialGeo.class,
                20, MainActivityValidacionOT.class, 21, MainActivityValidacionOT.class, 24, MainActivityValidacionOT.class,
                25, MainActivityValidacionOT.class, 26, MainActivityValidacionOT.class, 28, MainActivityGraficas.class,
                29, MainActivityModificarClientes.class, 30, MainActivityIndicadoresRuta.class, 31, MainActivityStatusStock.class,
                32, MainActivityReportesVentas.class, 33, MainActivityConsultaEquipos.class, 34, MainActivityRegistroTemperatura.class,
                35, MainActivityConsultarPedidos.class, 36, MainActivityFirmar.class, 37, MainActivityAsignarVehiculo.class};
        for (int i = 0; i < pairs.length; i += 2) screens.put((Integer) pairs[i], (Class<?>) pairs[i + 1]);

        MenuPrincipal menu = Host.login("ADMIN", "1234");
        AdapterView<?> list = menu.findViewById(R.id.ListMenu);
        // The menu must have as many rows as the map has ids, 33 here.
        assertEquals(screens.size(), list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's item id is its option id in opciones.
            int id = (int) list.getItemIdAtPosition(i);
            list.performItemClick(null, i, id);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals("option " + id, screens.get(id).getName(), intent.getComponent().getClassName());
            // Clicking an option also stores that option's help text from opciones in Variables.
            assertEquals(value("SELECT Ayuda FROM opciones WHERE IdOpcion = ?", id), new Variables().getAyuda());
            // The default passed to getBooleanExtra is the opposite of the expected value, so the
            // extra must really be present. For option 5 the default is true and false is
            // expected; for 16 and 35 the default is false and true is expected.
            if (id == 5 || id == 16 || id == 35) assertEquals("option " + id, id != 5, intent.getBooleanExtra("Despacho", id == 5));
        }
    }

    @Test
    public void logoutStoresTheExitAndClosesTheMenu() throws Exception {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        // Counting first keeps the check independent of rows left by earlier runs.
        int before = count("SELECT COUNT(*) FROM sesiones WHERE WhsCode = 'ADMIN' AND Tipo = 'S'");
        menu.onBackPressed();
        AlertDialog d = (AlertDialog) Host.dialog();
        // The confirmation text is read from the dialog's standard message view.
        assertEquals("¿Está seguro que desea salir de la aplicación?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(menu::isFinishing);
        // Confirming must add exactly one exit row for ADMIN.
        assertEquals(before + 1, count("SELECT COUNT(*) FROM sesiones WHERE WhsCode = 'ADMIN' AND Tipo = 'S'"));
    }

    @Test
    public void catalogueShowsOnePagePerActiveImage() throws Exception {
        // Option 0 of the ADMIN menu opens the catalogue.
        MainActivityCatalogo catalogo = Host.open(Host.login("ADMIN", "1234"), 0, MainActivityCatalogo.class);
        ViewPager pager = catalogo.findViewById(R.id.slider);
        Host.waitFor(() -> pager.getAdapter() != null);
        // The catalogue's list must equal the Imagen1 URLs of the active images, ordered as urls()
        // reads them.
        assertEquals(urls("Imagen1"), catalogo.Imagenes);
        assertEquals(catalogo.Imagenes.size(), pager.getAdapter().getCount());
    }

    @Test
    public void galleryTapShowsThatImage() throws Exception {
        MainActivityInicioOperacion start = launcher();
        RecyclerView strip = start.findViewById(R.id.galeria);
        // Waits for more than two rows, so the third child used below exists.
        Host.waitFor(() -> strip.getAdapter() != null && strip.getChildCount() > 2);
        ImageView large = start.findViewById(R.id.imagen);
        List<String> large1 = urls("Imagen1"), thumbs = urls("Imagen2");
        assertEquals(large1.size(), strip.getAdapter().getItemCount());
        // The large view starts with the first Imagen1 URL, while each thumbnail loads the Imagen2
        // URL at its position.
        assertEquals(large1.get(0), glideModel(large));
        assertEquals(thumbs.get(2), glideModel((ImageView) strip.getChildAt(2).findViewById(R.id.imagen)));
        strip.getChildAt(2).performClick();
        // Tapping the third thumbnail loads the third Imagen1 URL into the large view.
        assertEquals(large1.get(2), glideModel(large));
    }

    @Test
    public void galleryWithoutImagesShowsNoneAndAsADialogIsFrameless() {
        // Moving every active image to state 2 hides them all; the positive count proves some
        // images were active. The finally block moves them back to 1.
        assertTrue(Host.sql("UPDATE imagenes SET Activo = 2 WHERE Activo = 1") > 0);
        MainActivityInicioOperacion start;
        try {
            start = launcher();
            Host.settle();
            // With no active images the strip never gets an adapter.
            assertNull(((RecyclerView) start.findViewById(R.id.galeria)).getAdapter());
        } finally {
            Host.sql("UPDATE imagenes SET Activo = 1 WHERE Activo = 2");
        }
        // Galeria is also shown as a dialog fragment, whose theme must resolve windowBackground to
        // the transparent color.
        Galeria dialogo = new Galeria();
        dialogo.show(start.getSupportFragmentManager(), "galeria");
        Host.idle();
        TypedValue fondo = new TypedValue();
        dialogo.getDialog().getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, fondo, true);
        assertEquals(android.R.color.transparent, fondo.resourceId);
        Host.settle();
    }

    @Test
    public void deviceAccessShowsAddsAndModifiesRoutesThatLoginThenUses() throws Exception {
        // The launcher runs first in the app's process, as it does for a user.
        launcher();
        MainActivityAccesoDispositivos acceso = Host.start(MainActivityAccesoDispositivos.class);
        // Tapping show with an empty route gives the "Digitar ruta" toast.
        Host.tap(acceso, R.id.btnMostrar);
        assertEquals("Digitar ruta", Host.toast());
        // The lowercase route still finds R0103.
        Host.type(acceso, R.id.Ruta, "r0103");
        Host.tap(acceso, R.id.btnMostrar);
        Host.waitFor(() -> !Host.text(acceso, R.id.Nombre).isEmpty());
        assertEquals("Ruta 0103 - Carlos Martínez", Host.text(acceso, R.id.Nombre));
        // The password field shows the stored Clave.
        assertEquals(value("SELECT Clave FROM rutas WHERE WhsCode = 'R0103'"), Host.text(acceso, R.id.Clave));

        save(true, "T0301", "Ruta de prueba", "5301", false);
        assertEquals("Ruta de prueba|5301", value("SELECT CONCAT(WhsName, '|', Clave) FROM rutas WHERE WhsCode = 'T0301'"));
        // A change without ticking the password checkbox keeps Clave 5301 even though 9999 was
        // typed.
        save(false, "T0301", "Ruta de prueba dos", "9999", false);
        assertEquals("Ruta de prueba dos|5301", value("SELECT CONCAT(WhsName, '|', Clave) FROM rutas WHERE WhsCode = 'T0301'"));
        // With the checkbox ticked, the typed 6301 is stored.
        save(false, "T0301", "Ruta de prueba dos", "6301", true);
        assertEquals("Ruta de prueba dos|6301", value("SELECT CONCAT(WhsName, '|', Clave) FROM rutas WHERE WhsCode = 'T0301'"));
        // An ampersand in the name and a plus in the password must be stored exactly as typed.
        save(true, "T0302", "Abarrotes Díaz & Hijos", "5+302", false);
        assertEquals("Abarrotes Díaz & Hijos|5+302", value("SELECT CONCAT(WhsName, '|', Clave) FROM rutas WHERE WhsCode = 'T0302'"));

        // Login then accepts the changed password and greets with the changed name.
        Host.login("T0301", "6301");
        assertEquals("Le damos la bienvenida\nRuta de prueba dos", Host.toast());
    }

    @Test
    public void deviceAccessReportsUnknownRouteAndRefusedSave() {
        // The launcher runs first in the app's process, as it does for a user.
        launcher();
        MainActivityAccesoDispositivos acceso = Host.start(MainActivityAccesoDispositivos.class);
        // An unknown route gives the no-data toast.
        Host.type(acceso, R.id.Ruta, "NOEXISTE");
        Host.tap(acceso, R.id.btnMostrar);
        Host.waitFor(() -> "No hay datos para mostrar".equals(Host.toast()));
        ((android.widget.RadioButton) acceso.findViewById(R.id.radioModificar)).setChecked(true);
        // Saving a change for the unknown route is refused with a toast, and the screen stays
        // open.
        Host.tap(acceso, R.id.btnGuardar);
        Host.waitFor(() -> "Error al resgitrar cambios".equals(Host.toast()));
        assertFalse(acceso.isFinishing());
    }

    // ---- helpers ----

    private static MainActivityInicioOperacion launcher() {
        Host.backend();
        Host.device();
        return Host.start(MainActivityInicioOperacion.class);
    }

    /**
     * Types the route and password and taps the button without waiting; callers wait for whatever
     * result they expect.
     */
    private static void login(MainActivityInicioOperacion start, String route, String pwd) {
        Host.type(start, R.id.txtUser, route);
        Host.type(start, R.id.txtPass, pwd);
        Host.tap(start, R.id.btnSesion);
    }

    /** The classes of the screens the activity asked for and nobody started yet, latest first. */
    private static List<String> started(Activity a) {
        List<String> out = new ArrayList<>();
        // Loops until the queue returns null, so each call uses up every pending start, and later
        // checks see only new ones.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) out.add(i.getComponent().getClassName());
        return out;
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            // On builds a connected Wi-Fi NetworkInfo; off clears the active network, which the
            // launcher reports as no internet access.
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    private static String versionMessage(MainActivityInicioOperacion start) {
        // Remembers the current dialog, so the wait only accepts the one opened by this tap.
        Dialog before = Host.dialog();
        Host.tap(start, R.id.link);
        Host.waitFor(() -> Host.dialog() != before && Host.dialog() != null);
        return ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens a fresh device access screen. For a change it first shows the route, so Nombre is
     * filled before it is overwritten; for an add it skips that step.
     */
    private static void save(boolean add, String route, String name, String pwd, boolean changePwd) {
        MainActivityAccesoDispositivos acceso = Host.start(MainActivityAccesoDispositivos.class);
        Host.type(acceso, R.id.Ruta, route);
        if (!add) {
            Host.tap(acceso, R.id.btnMostrar);
            Host.waitFor(() -> !Host.text(acceso, R.id.Nombre).isEmpty());
        }
        ((android.widget.RadioButton) acceso.findViewById(add ? R.id.radioAgregar : R.id.radioModificar)).setChecked(true);
        if (changePwd) Host.tap(acceso, R.id.checkBoxClave);
        Host.type(acceso, R.id.Nombre, name);
        Host.type(acceso, R.id.Clave, pwd);
        Host.tap(acceso, R.id.btnGuardar);
        // A successful save closes the screen and shows the saved toast.
        Host.waitFor(acceso::isFinishing);
        assertEquals("Datos resgistrados", Host.toast());
    }

    /** The image the latest Glide request of that view asked for. */
    private static Object glideModel(ImageView v) throws Exception {
        // A new target wrapping the view reads the request Glide keeps on that view. Reflection
        // then reads the request's private model field, which holds what was asked to load.
        Object request = new DrawableImageViewTarget(v).getRequest();
        assertNotNull(request);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Full URLs of the active catalogue images, in the order imagenes.php gives them. */
    private static List<String> urls(String column) throws Exception {
        List<String> out = new ArrayList<>();
        // The column name is joined into the SQL text; callers pass only Imagen1 or Imagen2. Rows
        // are ordered by Orden, then Id, and each path is prefixed with the backend URL.
        try (Statement st = Host.backend().db().createStatement();
             ResultSet rs = st.executeQuery("SELECT " + column + " FROM imagenes WHERE Activo = 1 ORDER BY Orden, Id")) {
            while (rs.next()) out.add(Host.backend().url() + rs.getString(1));
        }
        return out;
    }

    private static String value(String sql, Object... args) {
        try (java.sql.PreparedStatement ps = Host.backend().db().prepareStatement(sql)) {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                // Returns the first column of the first row, or null when nothing matches.
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (java.sql.SQLException e) {
            // Any SQL error is rethrown as an AssertionError, so the test fails instead of needing
            // throws clauses.
            throw new AssertionError(e);
        }
    }

    private static int count(String sql) {
        // A query with no row gives null here, which makes parseInt throw.
        return Integer.parseInt(value(sql));
    }

    private static void setting(String name, String v) {
        // Requires exactly one ajustes row with that name, so a mistyped setting fails the test.
        assertEquals(1, Host.sql("UPDATE ajustes SET Valor = ? WHERE Nombre = ?", v, name));
    }

}
