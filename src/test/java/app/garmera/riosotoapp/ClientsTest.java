/*
 * Robolectric tests that drive the client screens through the Host helper. Each test logs in,
 * opens a screen from a menu entry by number or starts it directly, and feeds GPS fixes, taps and
 * typed text. It then waits for the asynchronous answers and checks toasts, spinner contents and
 * the rows stored in the backend database, read with row(), or in the app's SQLite database. The
 * setup and teardown methods switch Robolectric spinners to report their selection on layout. As a
 * result, tests call Host.settle() after changing a selection. The helpers at the end find picker
 * rows and spinner items, pick calendar days and count the location listeners a screen still
 * holds.
 */
package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

@RunWith(RobolectricTestRunner.class)
public class ClientsTest {
    /** Spinners tell their selection on layout, as on a device, not at once inside setSelection. */
    @Before
    public void deviceSpinners() {
        // Set before every test and cleared after it, so the property never reaches test classes
        // that run later in the same JVM.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---------- comments (menu 6; offline menu 1) ----------

    @Test
    public void commentIsSentWithTypeDateAndPosition() throws Exception {
        MainActivityComentarios c = Host.open(Host.login("ADMIN", "1234"), 6, MainActivityComentarios.class);
        // Waits until the five comment types have arrived from the backend, because the type
        // spinner fills asynchronously after the screen opens.
        Host.waitFor(() -> c.tipos.getCount() == 5);
        // The fix comes before the lookup and the send, so the stored Latitud and Longitud must
        // equal these two values.
        Host.fix(13.7011, -89.2022);
        Host.tap(c, R.id.imgBCliente);
        pick("CL000102");
        Host.waitFor(() -> Host.text(c, R.id.txtNombreCliente).equals("Abarrotes San José"));
        assertEquals("CL000102", Host.text(c, R.id.txtC));
        c.tipos.setSelection(1);
        // The ampersand and the spaces check that the text is stored exactly as typed, which
        // row[2] asserts.
        Host.type(c, R.id.txtComentario, "Vuelvo el lunes & martes");
        Host.tap(c, R.id.btnComentar);
        Host.waitFor(c::isFinishing);
        assertEquals("Comentario enviado", Host.toast());
        // The newest row by Id is read, so comments left by earlier runs for the same client do
        // not matter.
        String[] row = row("SELECT Ruta, Tipo, Comentario, Fecha, Latitud, Longitud FROM comentarios WHERE CardCode = 'CL000102' ORDER BY Id DESC");
        assertEquals("ADMIN", row[0]);
        assertEquals("Negocio cerrado", row[1]);
        assertEquals("Vuelvo el lunes & martes", row[2]);
        // The stored date has no zero padding, so a minute of 5 is stored as 5; that is why every
        // field after the year allows one or two digits.
        assertTrue(row[3], row[3].matches("\\d{4}-\\d{1,2}-\\d{1,2}-\\d{1,2}:\\d{1,2}:\\d{1,2}"));
        // The coordinates come back as text and are parsed, so they are compared with a tolerance
        // and not for exact equality.
        assertEquals(13.7011, Double.parseDouble(row[4]), 1e-9);
        assertEquals(-89.2022, Double.parseDouble(row[5]), 1e-9);
    }

    @Test
    public void commentNeedsTheClientLookedUp() {
        MainActivityComentarios c = Host.open(Host.login("ADMIN", "1234"), 6, MainActivityComentarios.class);
        Host.waitFor(() -> c.tipos.getCount() == 5);
        Host.tap(c, R.id.btnComentar);
        assertEquals("Completar los primeros campos", Host.toast());
        // a code typed by hand, not the one looked up
        Host.tap(c, R.id.imgBCliente);
        pick("CL000101");
        Host.waitFor(() -> !Host.text(c, R.id.txtNombreCliente).isEmpty());
        // The code is changed after a valid lookup, so the name no longer belongs to the code; the
        // send is refused and the screen stays open.
        Host.type(c, R.id.txtC, "CL999999");
        Host.tap(c, R.id.btnComentar);
        assertEquals("El codigo y nombre del cliente no concuerdan", Host.toast());
        assertFalse(c.isFinishing());
    }

    @Test
    public void fixIsDroppedWhenMockLocationsAreOnAndAnAppMayMock() {
        MainActivityComentarios c = Host.open(Host.login("ADMIN", "1234"), 6, MainActivityComentarios.class);
        // Mock locations are switched on and a package that asks for ACCESS_MOCK_LOCATION is
        // installed; with both in place the fix is rejected, and lat and lon keep their initial
        // 0.0.
        Settings.Secure.putString(c.getContentResolver(), "mock_location", "1");
        PackageInfo mocker = new PackageInfo();
        mocker.packageName = "com.example.mocker";
        mocker.requestedPermissions = new String[] {"android.permission.ACCESS_MOCK_LOCATION"};
        shadowOf(c.getPackageManager()).installPackage(mocker);
        Host.fix(13.7, -89.2);
        assertEquals("No se ha detectado la ubicación real\nContacte al administrador", Host.toast());
        assertEquals(0.0, c.lat, 0);
        assertEquals(0.0, c.lon, 0);
    }

    @Test
    public void offlineCommentIsSavedInTheLocalDatabase() {
        // Offline menu entry 1 reads its types from the local database, which holds 7 of them,
        // against 5 from the backend.
        MainActivityComentarios c = Host.open(loginOffline(), 1, MainActivityComentarios.class);
        assertEquals(7, c.tipos.getCount());
        Host.tap(c, R.id.imgBCliente);
        pick("COT01234");
        assertEquals("Cliente de prueba", Host.text(c, R.id.txtNombreCliente));
        assertEquals("COT01234", Host.text(c, R.id.txtC));
        c.tipos.setSelection(4);
        Host.type(c, R.id.txtComentario, "Sin red");
        Host.tap(c, R.id.btnComentar);
        // Each confirmation echoes the comment just saved.
        Host.type(c, R.id.txtComentario, "Cerrado");
        Host.tap(c, R.id.btnComentar);
        // The confirmation shown after the second comment repeats the route, the code, the type
        // still selected ("Otro") and the new text.
        assertTrue(Host.toast(), Host.toast().startsWith("Los datos : ADMIN, COT01234, Otro, Cerrado, "));
        // The app's own SQLite database is read here, not the backend one. Its first row is the
        // first comment saved, "Sin red".
        SQLiteDatabase db = new xSQLite(c).getReadableDatabase();
        try (Cursor k = db.rawQuery("SELECT whscode, cardcode, tipo, comentario FROM comentarios", null)) {
            assertTrue(k.moveToFirst());
            assertEquals("ADMIN", k.getString(0));
            assertEquals("COT01234", k.getString(1));
            assertEquals("Otro", k.getString(2));
            assertEquals("Sin red", k.getString(3));
        }
    }

    @Test
    public void offlineCommentScreenBearsEmptyLocalTables() {
        MenuPrincipal menu = loginOffline();
        SQLiteDatabase db = new xSQLite(menu).getWritableDatabase();
        // The local type table is emptied before the screen opens, so the screen must open with an
        // empty spinner without failing.
        db.execSQL("DELETE FROM tiposcomentarios");
        MainActivityComentarios c = Host.open(menu, 1, MainActivityComentarios.class);
        assertEquals(0, c.tipos.getCount());
        Host.tap(c, R.id.imgBCliente);
        pick("COT01234");
        Host.tap(c, R.id.imgBCliente);
        Host.dialog().findViewById(R.id.cerrarBuscador).performClick();
        Host.tap(c, R.id.imgBCliente);
        // Reopening the picker after a pick and a close lists each local client once, so the count
        // equals the number of rows in the table.
        assertEquals(android.database.DatabaseUtils.queryNumEntries(db, "clientes"), ((ListView) Host.dialog().findViewById(R.id.ListaClientes)).getCount());
        Host.dialog().findViewById(R.id.cerrarBuscador).performClick();
        Host.type(c, R.id.txtComentario, "Sin tipo");
        Host.tap(c, R.id.btnComentar);
        // Without a type the comment is refused, even with a client picked and text typed.
        assertEquals("Completar los primeros campos", Host.toast());
        db.execSQL("DELETE FROM clientes");
        Host.tap(c, R.id.imgBCliente);
        // With no local clients the picker still opens and shows an empty list.
        assertEquals(0, ((ListView) Host.dialog().findViewById(R.id.ListaClientes)).getCount());
    }

    @Test
    public void commentScreenKeepsOneLocationListenerUntilItCloses() {
        Host.login("ADMIN", "1234");
        // Built through a controller and not from the menu, so the test can destroy the screen
        // itself.
        ActivityController<MainActivityComentarios> screen = Robolectric.buildActivity(MainActivityComentarios.class).setup();
        Host.fix(0, 0); // no fix: asks for updates again
        // Asking for updates again must not add a second listener.
        assertEquals(1, listeners(MainActivityComentarios.class));
        screen.destroy();
        // Destroying the screen must remove its listener.
        assertEquals(0, listeners(MainActivityComentarios.class));
    }

    // ---------- new client (menu 12; offline menu 2) ----------

    @Test
    public void newClientIsRegisteredAndFoundByTheSearches() throws Exception {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityClienteNuevo n = Host.open(menu, 12, MainActivityClienteNuevo.class);
        // Waits for all three lists at once: 4 client types, 3 departments and the 3
        // municipalities of the first department.
        Host.waitFor(() -> n.tiposCliente.getCount() == 4 && n.Depto.getCount() == 3 && n.Municipio.getCount() == 3);
        n.tiposCliente.setSelection(2);
        select(n.Depto, "San Salvador");
        // Choosing a department reloads the municipalities asynchronously, so the test waits until
        // the new list holds Soyapango.
        Host.waitFor(() -> n.Municipios.contains("Soyapango"));
        select(n.Municipio, "Soyapango");
        Host.type(n, R.id.txtNombreCliente, "Rosa Amaya");
        Host.type(n, R.id.txtNombreNegocio, "Tienda Rosita");
        Host.type(n, R.id.txtDUI, "04567890-1");
        Host.type(n, R.id.txtNIT, "0614-050590-104-4");
        Host.type(n, R.id.txtRegistro, "45678-9");
        Host.type(n, R.id.txtTel, "7777-1234");
        Host.type(n, R.id.txtMail, "rosita@correo.example");
        Host.type(n, R.id.txtDireccion, "Pje. 3 #45, Col. Sta. Lucía");
        // The route is typed in lower case, but the row stores ADMIN.
        Host.type(n, R.id.txtRuta, "admin");
        ((CheckBox) n.findViewById(R.id.checkLunes)).setChecked(true);
        ((CheckBox) n.findViewById(R.id.checkViernes)).setChecked(true);
        Host.tap(n, R.id.btnEnviarLoad);
        Host.waitFor(n::isFinishing);
        assertEquals("Datos guardados", Host.toast());
        String[] row = row("SELECT Ruta, NombreNegocio, TipoCliente, Departamento, Municipio, Direccion, Lun, Mar, Vie, CardCode"
                + " FROM clientes WHERE CardName = 'Rosa Amaya' ORDER BY CardCode DESC");
        // Only the first nine columns are compared, with Lun Y, Mar N and Vie Y matching the two
        // boxes checked. row[9], the generated CardCode, is then used to find the client from the
        // modify screen.
        assertEquals("ADMIN|Tienda Rosita|Supermercado|San Salvador|Soyapango|Pje. 3 #45, Col. Sta. Lucía|Y|N|Y",
                String.join("|", java.util.Arrays.copyOf(row, 9)));

        MainActivityModificarClientes m = Host.open(menu, 29, MainActivityModificarClientes.class);
        Host.tap(m, R.id.imgBCliente);
        pick(row[9]);
        Host.waitFor(() -> Host.text(m, R.id.txtNombreNegocio).equals("Tienda Rosita"));
        assertEquals("Rosa Amaya", Host.text(m, R.id.txtNombreCliente));
    }

    @Test
    public void newClientNeedsEveryFieldAndAKnownRoute() {
        MainActivityClienteNuevo n = Host.open(Host.login("ADMIN", "1234"), 12, MainActivityClienteNuevo.class);
        Host.waitFor(() -> n.Municipio.getCount() == 3);
        Host.tap(n, R.id.btnEnviarLoad);
        assertEquals("Complete todos los campos", Host.toast());
        for (int id : new int[] {R.id.txtNombreCliente, R.id.txtNombreNegocio, R.id.txtDUI, R.id.txtNIT, R.id.txtRegistro,
                R.id.txtTel, R.id.txtMail, R.id.txtDireccion}) {
            Host.type(n, id, "x");
        }
        // All fields are filled, but the route is unknown, so the backend refuses the client and
        // the screen stays open.
        Host.type(n, R.id.txtRuta, "R9999");
        Host.tap(n, R.id.btnEnviarLoad);
        Host.waitFor(() -> "Error al enviar datos".equals(Host.toast()));
        assertFalse(n.isFinishing());
    }

    @Test
    public void newClientOfADepartmentWithoutMunicipalitiesIsRefused() {
        // The department is added only for this test and removed in finally, so the other tests
        // still see three departments.
        Host.sql("INSERT INTO departamentos (Codigo, Descripcion) VALUES ('99', 'Sin municipios')");
        try {
            MainActivityClienteNuevo n = Host.open(Host.login("ADMIN", "1234"), 12, MainActivityClienteNuevo.class);
            Host.waitFor(() -> n.Depto.getCount() == 4 && n.Municipio.getCount() == 3);
            select(n.Depto, "Sin municipios");
            // An empty municipality list counts as a missing field, even with every text field
            // filled.
            Host.waitFor(() -> n.Municipio.getCount() == 0);
            for (int id : new int[] {R.id.txtNombreCliente, R.id.txtNombreNegocio, R.id.txtDUI, R.id.txtNIT, R.id.txtRegistro,
                    R.id.txtTel, R.id.txtMail, R.id.txtDireccion, R.id.txtRuta}) {
                Host.type(n, id, "x");
            }
            Host.tap(n, R.id.btnEnviarLoad);
            assertEquals("Complete todos los campos", Host.toast());
        } finally {
            Host.sql("DELETE FROM departamentos WHERE Codigo = '99'");
        }
    }

    @Test
    public void offlineNewClientFormLoadsLocalListsAndRefusesEmptyFields() {
        User u = new User();
        u.setNivel(null);
        MainActivityClienteNuevo n = Host.open(loginOffline(), 2, MainActivityClienteNuevo.class);
        assertEquals("Tienda", ((Spinner) n.findViewById(R.id.tipoCliente)).getItemAtPosition(0));
        assertEquals(3, ((Spinner) n.findViewById(R.id.Depto)).getCount());
        // The local departments carry the backend's codes, so the first one gets its municipalities.
        Host.waitFor(() -> n.Municipios.contains("Mejicanos"));
        // The route field is filled in with the logged-in route.
        assertEquals("ADMIN", Host.text(n, R.id.txtRuta));
        Host.tap(n, R.id.btnEnviarLoad);
        assertEquals("Complete todos los campos", Host.toast());
    }

    // ---------- modify client (menu 29; EditarCliente) ----------

    @Test
    public void modifiedClientKeepsItsMunicipalityAndShowsTheChange() throws Exception {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityModificarClientes m = Host.open(menu, 29, MainActivityModificarClientes.class);
        Host.waitFor(() -> m.Municipio.getCount() == 3 && m.tiposCliente.getCount() == 4);
        // The code is typed in lower case, yet the lookup finds CL000101.
        Host.type(m, R.id.txtC, "cl000101");
        Host.tap(m, R.id.imgBCliente);
        Host.waitFor(() -> Host.text(m, R.id.txtNombreNegocio).equals("Tienda La Esperanza") && m.Municipios.contains("Mejicanos"));
        // Lets the spinners report the department and municipality that the lookup selected,
        // before they are read.
        Host.settle();
        assertEquals("San Salvador", m.Depto.getSelectedItem());
        assertEquals("Mejicanos", m.Municipio.getSelectedItem());
        assertTrue(((CheckBox) m.findViewById(R.id.checkJueves)).isChecked());
        Host.type(m, R.id.txtTel, "2222-9999");
        Host.tap(m, R.id.btnEnviarLoad);
        Host.waitFor(m::isFinishing);
        assertEquals("Datos guardados", Host.toast());
        // Only the phone was changed. The department, the municipality and the days (Lun Y, Jue Y,
        // Mar N) must come back as they were loaded.
        assertEquals("2222-9999|San Salvador|Mejicanos|Y|Y|N",
                String.join("|", row("SELECT Telefono, Departamento, Municipio, Lun, Jue, Mar FROM clientes WHERE CardCode = 'CL000101'")));

        MainActivityModificarClientes again = Host.open(menu, 29, MainActivityModificarClientes.class);
        Host.type(again, R.id.txtC, "CL000101");
        Host.tap(again, R.id.imgBCliente);
        // A fresh screen shows the new phone, so the change was stored and not only shown.
        Host.waitFor(() -> Host.text(again, R.id.txtTel).equals("2222-9999"));
    }

    @Test
    public void secondClientShowsOnlyItsOwnDaysOnBothEditScreens() {
        Host.login("ADMIN", "1234");
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MainActivityModificarClientes.class, MainActivityEditarCliente.class)) {
            Activity e = Host.start(screen);
            Host.settle();
            // Both clients are loaded one after the other on the same screen. The days and
            // municipality checked afterwards must be the second client's only, NYNNYN meaning
            // Martes and Viernes, with nothing left over from the first client.
            for (String code : new String[] {"CL000101", "CL000102"}) {
                Host.type(e, R.id.txtC, code);
                Host.tap(e, R.id.imgBCliente);
                String negocio = code.equals("CL000101") ? "Tienda La Esperanza" : "Abarrotes San José";
                Host.waitFor(() -> Host.text(e, R.id.txtNombreNegocio).equals(negocio));
            }
            Host.settle();
            String days = "";
            for (int id : new int[] {R.id.checkLunes, R.id.checkMartes, R.id.checkMiercoles, R.id.checkJueves, R.id.checkViernes, R.id.checkSabado}) {
                days += ((CheckBox) e.findViewById(id)).isChecked() ? "Y" : "N";
            }
            assertEquals(screen.getSimpleName(), "NYNNYN", days);
            assertEquals(screen.getSimpleName(), "Colón", ((Spinner) e.findViewById(R.id.Mun)).getSelectedItem());
        }
    }

    @Test
    public void editWithAnotherRoutesCodeSendsNothingOfTheClientShownBefore() throws Exception {
        Host.login("ADMIN", "1234");
        // A snapshot of the other route's client, taken to prove afterwards that the refused send
        // changed nothing.
        String[] other = row("SELECT NombreNegocio, Telefono FROM clientes WHERE CardCode = 'CL090101'");
        MainActivityEditarCliente e = Host.start(MainActivityEditarCliente.class);
        Host.type(e, R.id.txtC, "CL000101");
        Host.tap(e, R.id.imgBCliente);
        Host.waitFor(() -> Host.text(e, R.id.txtNombreNegocio).equals("Tienda La Esperanza"));
        Host.type(e, R.id.txtRuta, "ADMIN");
        Host.type(e, R.id.txtC, "CL090101"); // another route's client
        Host.tap(e, R.id.imgBCliente);
        // A code from another route is refused even after a valid lookup, and the earlier client's
        // data is cleared, so the send below is refused too.
        Host.waitFor(() -> "Código incorrecto".equals(Host.toast()));
        Host.tap(e, R.id.btnEnviarLoad);
        assertEquals("Complete todos los campos", Host.toast());
        Host.settle();
        assertEquals(java.util.Arrays.asList(other), java.util.Arrays.asList(row("SELECT NombreNegocio, Telefono FROM clientes WHERE CardCode = 'CL090101'")));
    }

    @Test
    public void modifyNeedsAClientOfTheRoute() throws Exception {
        MainActivityModificarClientes m = Host.open(Host.login("ADMIN", "1234"), 29, MainActivityModificarClientes.class);
        Host.type(m, R.id.txtC, "CL090101"); // another route's client
        Host.tap(m, R.id.imgBCliente);
        Host.settle();
        // The other route's client is not shown at all.
        assertEquals("", Host.text(m, R.id.txtNombreCliente));
        Host.tap(m, R.id.btnEnviarLoad);
        assertEquals("Complete todos los campos", Host.toast());
        // the picker closed without a pick and opened again lists each client once
        Host.type(m, R.id.txtC, "");
        for (int i = 0; i < 2; i++) {
            Dialog before = Host.dialog();
            Host.tap(m, R.id.imgBCliente);
            // Each tap must open a new dialog instance, so the test waits for it to replace the
            // previous one.
            Host.waitFor(() -> Host.dialog() != before);
            Host.dialog().findViewById(R.id.cerrarBuscador).performClick();
        }
        // The last dialog lists each of the route's clients once, so its count equals the number
        // of rows with Ruta ADMIN.
        assertEquals(row("SELECT COUNT(*) FROM clientes WHERE Ruta = 'ADMIN'")[0], "" + ((ListView) Host.dialog().findViewById(R.id.ListaClientes)).getCount());
    }

    // ---------- client position (menu 9) ----------

    @Test
    public void positionOfTheNearestClientIsStored() throws Exception {
        MainActivityPosicion p = Host.open(Host.login("ADMIN", "1234"), 9, MainActivityPosicion.class);
        // This point lies next to CL000101, so the screen fills in the nearest client by itself.
        Host.fix(13.7236, -89.2127);
        Host.waitFor(() -> Host.text(p, R.id.codigo).equals("CL000101"));
        assertEquals("Tienda La Esperanza", Host.text(p, R.id.cliente));
        Host.tap(p, R.id.btnEnviar);
        Host.waitFor(p::isFinishing);
        assertEquals("Datos guardados", Host.toast());
        String[] row = row("SELECT Ruta, Latitud, Longitud FROM posiciones WHERE CardCode = 'CL000101' ORDER BY Id DESC");
        assertEquals("ADMIN", row[0]);
        assertEquals(13.7236, Double.parseDouble(row[1]), 1e-9);
        assertEquals(-89.2127, Double.parseDouble(row[2]), 1e-9);
    }

    @Test
    public void pickedClientGetsARenewedFixWhenTheOldOneExpired() throws Exception {
        MainActivityPosicion p = Host.open(Host.login("ADMIN", "1234"), 9, MainActivityPosicion.class);
        // Far from every client, so the code stays empty and the search button is enabled for a
        // manual pick.
        Host.fix(13.5000, -88.9000); // no client near
        Host.waitFor(() -> p.buscar.isEnabled());
        assertEquals("", Host.text(p, R.id.codigo));
        Host.tap(p, R.id.btnBuscar);
        pick("CSM00042");
        Host.waitFor(() -> Host.text(p, R.id.cliente).equals("Servicio a domicilio"));
        // Shifting the start hour by 12 modulo 24, for example 9 to 21, makes the fix look hours
        // old. The send then waits for a new fix, and the position stored is the fix given next.
        p.HoraInicial = (p.HoraInicial + 12) % 24; // the fix is hours old
        Host.tap(p, R.id.btnEnviar);
        assertEquals("Ubicación caducada, espere unos segundos...", Host.toast());
        Host.fix(13.6981, -89.1912);
        Host.waitFor(p::isFinishing);
        String[] row = row("SELECT Latitud, Longitud FROM posiciones WHERE CardCode = 'CSM00042' ORDER BY Id DESC");
        assertEquals(13.6981, Double.parseDouble(row[0]), 1e-9);
        assertEquals(-89.1912, Double.parseDouble(row[1]), 1e-9);
    }

    @Test
    public void positionNeedsAKnownClient() {
        MainActivityPosicion p = Host.open(Host.login("ADMIN", "1234"), 9, MainActivityPosicion.class);
        Host.fix(13.5000, -88.9000);
        Host.waitFor(() -> p.buscar.isEnabled());
        Host.tap(p, R.id.btnEnviar);
        assertEquals("Seleccionar cliente", Host.toast());
        // A refused send must not leave the send button animating.
        assertFalse(p.enviar.isAnimating());
        // the client list closed with the back key lets the user search again
        Host.settle();
        Host.tap(p, R.id.btnBuscar);
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing() && Host.dialog().findViewById(R.id.ListaClientes) != null);
        // cancel() acts like the back key; the search button must be enabled again afterwards.
        Host.dialog().cancel();
        Host.idle();
        assertTrue(p.buscar.isEnabled());
        // a lookup answered with no clients
        p.buscar.setEnabled(false); // as a lookup does
        // The empty answer is fed straight to the response handler after disabling the button as a
        // lookup does; the handler must show the error and enable the button again.
        p.onResponse(new org.json.JSONObject());
        assertEquals("Código incorrecto", Host.toast());
        assertTrue(p.buscar.isEnabled());
        Host.type(p, R.id.codigo, "XX000000");
        Host.tap(p, R.id.btnBuscar);
        Host.waitFor(() -> "Código incorrecto".equals(Host.toast()));
        assertEquals("", Host.text(p, R.id.cliente));
    }

    @Test
    public void positionScreenAsksForUpdatesOnlyWithThePermissionAndWithOneListener() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        // Longitude 0.0 stands for no fix yet; with the permission denied, the screen must not
        // register a listener.
        new Variables().setLong(0.0); // no fix yet
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Host.open(menu, 9, MainActivityPosicion.class);
        assertEquals(0, listeners(MainActivityPosicion.class));
        Host.device();
        ActivityController<MainActivityPosicion> screen = Robolectric.buildActivity(MainActivityPosicion.class).setup();
        Host.tap(screen.get(), R.id.button);
        // The screen built here registers exactly one listener once R.id.button is tapped, and
        // none after it is destroyed.
        assertEquals(1, listeners(MainActivityPosicion.class));
        screen.destroy();
        assertEquals(0, listeners(MainActivityPosicion.class));
    }

    // ---------- client survey (menu 15) ----------

    @Test
    public void surveyTakesOneAnswerForEachOfTheActiveSurveysTenQuestions() {
        MainActivityEncuestaCliente s = Host.open(Host.login("ADMIN", "1234"), 15, MainActivityEncuestaCliente.class);
        // Waits for the ten questions of the active survey to load before answering.
        Host.waitFor(() -> s.ListaPreguntas.size() == 10);
        assertEquals("¿Cómo califica la atención del vendedor?", Host.text(s, R.id.txtpregunta));
        int[] radios = {R.id.radioButton, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5};
        for (int i = 0; i < 10; i++) {
            assertEquals("Pregunta " + (i + 1) + "/10", Host.text(s, R.id.pregunta));
            ((RadioButton) s.findViewById(radios[i % 5])).setChecked(true);
            Host.tap(s, R.id.btnSiguiente);
            // After the ninth answer the button text switches, so the tenth tap ends the survey.
            if (i == 8) assertEquals("Finalizar encuesta", Host.text(s, R.id.btnSiguiente));
        }
        assertTrue(s.isFinishing());
        assertEquals("Datos enviados", Host.toast());
        assertEquals(10, s.ListaRespuestas.size());
        assertEquals("Muy bueno", s.ListaRespuestas.get(1));
        assertEquals("Malo", s.ListaRespuestas.get(9));
    }

    @Test
    public void surveyWithoutAnActiveSurveyCannotBeAnswered() {
        // Exactly one survey was active, and finally restores it, so later tests still find it.
        assertEquals(1, Host.sql("UPDATE encuestas SET Estado = 'X' WHERE Estado = 'A'"));
        try {
            MainActivityEncuestaCliente s = Host.open(Host.login("ADMIN", "1234"), 15, MainActivityEncuestaCliente.class);
            Host.waitFor(() -> "Error al cargar información".equals(Host.toast()));
            // With no active survey the screen must not let the user advance.
            assertFalse(s.btnSiguiente.isEnabled());
        } finally {
            Host.sql("UPDATE encuestas SET Estado = 'A' WHERE Estado = 'X'");
        }
    }

    // ---------- geo history (menu 19) ----------

    @Test
    public void geoHistoryListsTheRoutesPositionsOfTheDay() {
        MainActivityHistorialGeo h = Host.open(Host.login("ADMIN", "1234"), 19, MainActivityHistorialGeo.class);
        // The month is zero-based as in CalendarView, so 2 is shown as 03 in the field, which is
        // zero-padded and puts the day first.
        chooseDay(h, 2026, 2, 2);
        assertEquals("02/03/2026", Host.text(h, R.id.editDate));
        // The route is typed in lower case here and in upper case in the next test; both find the
        // route's positions.
        Host.type(h, R.id.RV, "r0901");
        Host.tap(h, R.id.btnMostrar);
        MainActivityUbicaciones u = Host.next(h, MainActivityUbicaciones.class);
        Host.waitFor(() -> u.listado.getCount() == 2);
        String first = Host.screen(u.listado.getAdapter().getView(0, null, u.listado));
        assertTrue(first, first.contains("Nombre del cliente: Mini Super El Sol\nFecha: 2026-03-02 08:15:00"));
        // The Ver button of the second row must start ACTION_VIEW with a geo URI built from that
        // row's latitude and longitude.
        u.listado.getAdapter().getView(1, null, u.listado).findViewById(R.id.btnVer).performClick();
        Intent ver = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("geo:13.705,-89.21?q=13.705,-89.21", ver.getDataString());
    }

    @Test
    public void geoHistoryOfADayWithoutPositionsSaysSo() {
        MainActivityHistorialGeo h = Host.open(Host.login("ADMIN", "1234"), 19, MainActivityHistorialGeo.class);
        chooseDay(h, 2026, 2, 3);
        Host.type(h, R.id.RV, "R0901");
        Host.tap(h, R.id.btnMostrar);
        MainActivityUbicaciones u = Host.next(h, MainActivityUbicaciones.class);
        Host.waitFor(() -> "No hay registros para mostrar".equals(Host.toast()));
        assertEquals(0, u.listado.getCount());
        // An answer that lacks the array must leave the list empty and not throw.
        u.onResponse(new org.json.JSONObject()); // an answer without the array
        assertEquals(0, u.listado.getCount());
    }

    // ---------- helpers ----------

    /** The location listeners the screen's class registered and has not removed. */
    private static int listeners(Class<?> screen) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        int n = 0;
        // Counts only listeners whose class name starts with the screen's name plus "$", that is,
        // the screen's inner and anonymous classes; a listener implemented by the activity itself
        // would not be counted.
        for (Object l : shadowOf(lm).getLocationUpdateListeners()) n += l.getClass().getName().startsWith(screen.getName() + "$") ? 1 : 0;
        return n;
    }

    /** Logs in as the device does without a network (the seeded local route ADMIN / 1234). */
    private static MenuPrincipal loginOffline() {
        Host.backend();
        Host.device();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the login uses the local
        // route.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivityInicioOperacion start = Host.start(MainActivityInicioOperacion.class);
        Host.type(start, R.id.txtUser, "ADMIN");
        Host.type(start, R.id.txtPass, "1234");
        Host.tap(start, R.id.btnSesion);
        return Host.next(start, MenuPrincipal.class);
    }

    /** Taps the row of the client pick list (the latest dialog) that holds the text. */
    private static void pick(String text) {
        // Waits for a dialog that is showing and holds the client list, because the picker opens
        // asynchronously.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing() && Host.dialog().findViewById(R.id.ListaClientes) != null);
        Dialog d = Host.dialog();
        ListView list = d.findViewById(R.id.ListaClientes);
        for (int i = 0; i < list.getCount(); i++) {
            // The first row whose text contains the string wins, so a partial code picks the
            // earliest match.
            if (list.getItemAtPosition(i).toString().contains(text)) {
                // Clicks with a null view, then idles the looper so that the work the click posts
                // runs before the test goes on.
                list.performItemClick(null, i, i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    private static void select(Spinner s, String item) {
        for (int i = 0; i < s.getCount(); i++) {
            // Matches the whole item text, then settles so the selection is reported as on a
            // device.
            if (s.getItemAtPosition(i).equals(item)) {
                s.setSelection(i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Picks a day in the calendar dialog as a tap on it does, and confirms it. */
    private static void chooseDay(MainActivityEvaluacionRuta screen, int year, int month, int day) {
        Host.tap(screen, R.id.imgCalendar);
        Dialog d = Host.dialog();
        CalendarView calendar = d.findViewById(R.id.calendario);
        // Reads, through private fields, the listener the screen set on the calendar, then calls
        // it directly as a tap would; the field names depend on the platform's CalendarView
        // implementation.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        assertNotNull(listener);
        listener.onSelectedDayChange(calendar, year, month, day);
        // btnDate confirms the day, closes the dialog and fills the date field.
        d.findViewById(R.id.btnDate).performClick();
    }

    /** The first row of a query on the stand-in's database, as text. */
    private static String[] row(String sql) throws SQLException {
        // try-with-resources closes the statement and the result set even when the assertion
        // fails.
        try (PreparedStatement ps = Host.backend().db().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            assertTrue("no row: " + sql, rs.next());
            String[] out = new String[rs.getMetaData().getColumnCount()];
            // JDBC columns start at 1. getString returns numbers as text and SQL NULL as null.
            for (int i = 0; i < out.length; i++) out[i] = rs.getString(i + 1);
            return out;
        }
    }
}
