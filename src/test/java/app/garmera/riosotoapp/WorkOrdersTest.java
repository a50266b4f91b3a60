package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkOrdersTest {

    @Test
    public void authorizeSendsEveryTechnicianAndMovesTheOrderToAssigned() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityAutorizacionOT a = pick(Host.open(menu, 20, MainActivityValidacionOT.class), "7001", MainActivityAutorizacionOT.class);
        Host.waitFor(() -> Host.text(a, R.id.txtMaquina).equals("Batidora 2") && a.Tecnicos.getCount() > 0);
        assertEquals("Fuga de aceite en la caja de engranes", Host.text(a, R.id.txtDetalle));
        choose(a.Tecnicos, "Luis Hernández");
        Host.tap(a, R.id.btnAgregar);
        choose(a.Tecnicos, "Mario Rivas");
        Host.tap(a, R.id.btnAgregar);
        choose(a.Prioridad, "ALTA");
        Host.type(a, R.id.txtTiempo, "5 horas");
        Host.tap(a, R.id.btnGuardar);
        // Mario Rivas is technician T002 (the assign test reads WhsName for that code), so
        // renaming his code makes his row of the send fail while the other technician's goes
        // through.
        Host.sql("UPDATE tecnicos SET WhsCode = 'T002X' WHERE WhsCode = 'T002'");
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        // A successful technician leaves ListaTecnicosAgregadosN, so only the failed name
        // remaining shows a partial send.
        Host.waitFor(() -> a.ListaTecnicosAgregadosN.equals(List.of("Mario Rivas")));
        // Settle lets late answers arrive before the code is restored, so the first send cannot
        // see the restored row.
        Host.settle();
        Host.sql("UPDATE tecnicos SET WhsCode = 'T002' WHERE WhsCode = 'T002X'");
        // The screen stays open while any technician is still unsent.
        assertFalse(a.isFinishing());
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        // The second send finishes the screen, and both technicians are then in ot_tecnicos for
        // 7001.
        Host.waitFor(() -> a.isFinishing() && query("SELECT COUNT(*) FROM ot_tecnicos WHERE DocNum = 7001").equals("[2]"));
        assertEquals("Datos enviados", Host.toast());
        assertEquals("[A, ALTA, 5 horas]", query("SELECT Estado, Prioridad, Tiempo FROM ordenes_trabajo WHERE DocNum = 7001"));
        // The order leaves the list opened by option 20 and appears in the one opened by option
        // 24.
        assertFalse(orders(Host.open(menu, 20, MainActivityValidacionOT.class)).contains("7001"));
        assertTrue(orders(Host.open(menu, 24, MainActivityValidacionOT.class)).contains("7001"));
    }

    @Test
    public void authorizeRefusesATechnicianTwiceAnEmptyListAndNoTime() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityAutorizacionOT a = pick(Host.open(menu, 20, MainActivityValidacionOT.class), "7002", MainActivityAutorizacionOT.class);
        Host.waitFor(() -> a.Tecnicos.getCount() > 0);
        // Saving with an empty technician list is refused before any dialog opens.
        Host.tap(a, R.id.btnGuardar);
        assertEquals("No hay técnicos agregados", Host.toast());
        choose(a.Tecnicos, "Ana Campos");
        Host.tap(a, R.id.btnAgregar);
        assertEquals("Agregado a la lista", Host.toast());
        // The spinner still selects Ana Campos, so this second tap is a duplicate and is refused;
        // the list keeps one entry.
        Host.tap(a, R.id.btnAgregar);
        assertEquals("Este técnico ya fue agregado", Host.toast());
        assertEquals(1, a.ListaTecnicosAgregadosC.size());
        Host.tap(a, R.id.btnGuardar);
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        // With the time field empty, the send is refused locally.
        assertEquals("Digitar el tiempo estimado de obra", Host.toast());
        Host.settle();
        // After settling, the order is still in state V, so nothing reached the backend.
        assertEquals("[V]", query("SELECT Estado FROM ordenes_trabajo WHERE DocNum = 7002"));
    }

    @Test
    public void technicianListThatFailsToLoadIsReportedAndAddsNothing() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        Host.sql("ALTER TABLE tecnicos RENAME TO tecnicos_fuera");
        try {
            MainActivityAutorizacionOT a = pick(Host.open(menu, 20, MainActivityValidacionOT.class), "7002", MainActivityAutorizacionOT.class);
            Host.waitFor(() -> "Error al cargar".equals(Host.toast()));
            // With no technicians loaded, Agregar adds nothing.
            Host.tap(a, R.id.btnAgregar);
            assertTrue(a.ListaTecnicosAgregadosC.isEmpty());
            // Clearing the toast keeps the second wait from matching the first screen's error
            // message.
            ShadowToast.reset();
            MainActivityAsignarTecnico b = pick(Host.open(menu, 21, MainActivityValidacionOT.class), "7003", MainActivityAsignarTecnico.class);
            Host.waitFor(() -> "Error al cargar".equals(Host.toast()));
            Host.tap(b, R.id.btnAgregar);
            assertTrue(b.ListaTecnicosAgregadosC.isEmpty());
        } finally {
            Host.sql("ALTER TABLE tecnicos_fuera RENAME TO tecnicos");
        }
    }

    @Test
    public void assignAddsATechnicianToTheOrder() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityAsignarTecnico a = pick(Host.open(menu, 21, MainActivityValidacionOT.class), "7003", MainActivityAsignarTecnico.class);
        Host.waitFor(() -> Host.text(a, R.id.txtMaquina).equals("Cuarto frío 1") && a.Tecnicos.getCount() > 0);
        choose(a.Tecnicos, "Mario Rivas");
        Host.tap(a, R.id.btnAgregar);
        choose(a.Tecnicos, "Ana Campos");
        Host.tap(a, R.id.btnAgregar);
        Host.type(a, R.id.txtTiempo, "3 horas");
        Host.tap(a, R.id.btnGuardar);
        // Same partial-send pattern as in the authorize test, this time with Ana Campos's code
        // T003.
        Host.sql("UPDATE tecnicos SET WhsCode = 'T003X' WHERE WhsCode = 'T003'");
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(() -> a.ListaTecnicosAgregadosN.equals(List.of("Ana Campos")));
        Host.settle();
        Host.sql("UPDATE tecnicos SET WhsCode = 'T003' WHERE WhsCode = 'T003X'");
        assertFalse(a.isFinishing());
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(a::isFinishing);
        // The time typed once is stored on each technician's row: both rows read 3 horas.
        assertEquals("[3 horas]", query("SELECT Tiempo FROM ot_tecnicos WHERE DocNum = 7003 AND WhsCode = 'T003'"));
        assertEquals("[Mario Rivas, 3 horas]", query("SELECT WhsName, Tiempo FROM ot_tecnicos WHERE DocNum = 7003 AND WhsCode = 'T002'"));
    }

    @Test
    public void logWorkShowsTheHistoryAndAddsAnEntry() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityOTAsignada a = pick(Host.open(menu, 24, MainActivityValidacionOT.class), "7004", MainActivityOTAsignada.class);
        Host.waitFor(() -> a.Historial.getCount() == 1 && Host.text(a, R.id.txtMaquina).equals("Pasteurizador"));
        // A history row begins with user, date and work, separated by " - ".
        assertTrue(a.Historial.getItemAtPosition(0).toString().startsWith("SUP08 - 05/12/2026 08:30 - Revisión de resistencias"));
        Host.tap(a, R.id.btnGuardar);
        assertEquals("Completar todos los campos", Host.toast());
        Host.type(a, R.id.txtTiempo, "2");
        Host.type(a, R.id.txtTrabajo, "Cambio de termostato");
        Host.type(a, R.id.txtTaller, "Taller central");
        choose(a.Fallas, "ELECTROMECANICA");
        // The date is chosen in a dialog holding a CalendarView.
        Host.tap(a, R.id.imgCalendar);
        CalendarView calendar = Host.dialog().findViewById(R.id.calendario);
        // The date listener is fetched from the view's internal delegate by reflection and called
        // directly; months are zero-based, so 2020, 0, 15 is 15 January 2020.
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        ((CalendarView.OnDateChangeListener) ReflectionHelpers.getField(delegate, "mOnDateChangeListener")).onSelectedDayChange(calendar, 2020, 0, 15);
        Host.dialog().cancel();
        Host.tap(a, R.id.btnGuardar);
        Host.waitFor(() -> a.Historial.getCount() == 2);
        // The expected date is read back from txtFechaI rather than written out, so the row must
        // match whatever the screen shows after the pick.
        assertEquals("[ADMIN, 2, ELECTROMECANICA, Taller central, " + Host.text(a, R.id.txtFechaI) + "]",
                query("SELECT Mecanico, Tiempo, Falla, Taller, FORMATDATETIME(Fecha, 'dd/MM/yyyy') FROM bitacora_ot WHERE DocNum = 7004 AND Trabajo = 'Cambio de termostato'"));
    }

    @Test
    public void sparePartsByCodeAndFromTheListAreCheckedAgainstStockAndSent() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityOTRepuestos a = pick(Host.open(menu, 25, MainActivityValidacionOT.class), "7005", MainActivityOTRepuestos.class);
        Host.waitFor(() -> a.Repuestos.getCount() == 1);
        // Part rows read quantity, code and name, as in 2 - RP-004 - Rodamiento 6205.
        assertEquals("2 - RP-004 - Rodamiento 6205", a.Repuestos.getItemAtPosition(0));
        Host.type(a, R.id.txtCodeR, "RP-001");
        Host.tap(a, R.id.imgBuscar);
        Host.waitFor(() -> Host.text(a, R.id.txtRepuesto).equals("Filtro de aceite"));
        assertEquals("25.0", Host.text(a, R.id.txtDisponible));
        // A comma decimal is not accepted and is reported as an incomplete form.
        Host.type(a, R.id.txtCantidad, "1,5");
        Host.tap(a, R.id.btnGuardar);
        assertEquals("Completar todos los campos", Host.toast());
        Host.type(a, R.id.txtCantidad, "30");
        Host.tap(a, R.id.btnGuardar);
        // 30 exceeds the 25 shown as available, and the refusal arrives asynchronously, hence the
        // wait.
        Host.waitFor(() -> "Cantidad no disponible".equals(Host.toast()));
        Host.type(a, R.id.txtCantidad, "3");
        Host.tap(a, R.id.btnGuardar);
        Host.waitFor(() -> "Repuesto agregado".equals(Host.toast()));
        // This tap opens the parts list dialog instead of looking up a code.
        Host.tap(a, R.id.imgBuscar);
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing() && Host.dialog().findViewById(R.id.ListaClientes) != null);
        Host.dialog().cancel();
        Host.idle();
        // Cancelling the dialog must leave the search icon clickable, or the next tap would do
        // nothing.
        assertTrue(a.findViewById(R.id.imgBuscar).isClickable());
        Host.tap(a, R.id.imgBuscar);
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing() && Host.dialog().findViewById(R.id.ListaClientes) != null);
        ListView parts = Host.dialog().findViewById(R.id.ListaClientes);
        assertEquals(5, parts.getCount());
        // Position 1 of the list is Banda de transmisión B-42, which fills txtRepuesto.
        parts.performItemClick(null, 1, 1);
        assertEquals("Banda de transmisión B-42", Host.text(a, R.id.txtRepuesto));
        Host.type(a, R.id.txtCantidad, "1");
        Host.tap(a, R.id.btnGuardar);
        Host.waitFor(() -> a.ListaRepuestosCode.size() == 2);
        Host.type(a, R.id.txtCodeR, "RP-001");
        Host.tap(a, R.id.imgBuscar);
        Host.waitFor(() -> Host.text(a, R.id.txtRepuesto).equals("Filtro de aceite"));
        Host.type(a, R.id.txtCantidad, "1");
        Host.tap(a, R.id.btnGuardar);
        // RP-001 is already in the list, so adding it again is refused with the screen's own
        // spelling of the message.
        Host.waitFor(() -> "Este respuesto ya fue agregado".equals(Host.toast()));
        Host.tap(a, R.id.btnMostrar);
        // Zero stock for RP-002 makes its line fail on send, leaving only RP-002 in
        // ListaRepuestosCode.
        Host.sql("UPDATE repuestos SET OnHand = 0 WHERE ItemCode = 'RP-002'");
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(() -> a.ListaRepuestosCode.equals(List.of("RP-002")));
        Host.settle();
        Host.sql("UPDATE repuestos SET OnHand = 6 WHERE ItemCode = 'RP-002'");
        assertFalse(a.isFinishing());
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        // After the resend, DocNum 7005 has three rows in ot_repuestos.
        Host.waitFor(() -> a.isFinishing() && query("SELECT COUNT(*) FROM ot_repuestos WHERE DocNum = 7005").equals("[3]"));
        // Stock is reduced by each quantity sent: RP-001 goes from 25 to 22 and RP-002 from 6 to
        // 5.
        assertEquals("[22, 5]", query("SELECT (SELECT OnHand FROM repuestos WHERE ItemCode = 'RP-001'), (SELECT OnHand FROM repuestos WHERE ItemCode = 'RP-002')"));
    }

    @Test
    public void closingAsksForACommentAndConfirmationThenLeavesItToSign() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityCierreOT a = pick(Host.open(menu, 26, MainActivityValidacionOT.class), "7006", MainActivityCierreOT.class);
        Host.waitFor(() -> Host.text(a, R.id.txtMaquina).equals("Montacargas 3"));
        Host.tap(a, R.id.btnGuardar);
        assertEquals("Completar todos los campos", Host.toast());
        Host.type(a, R.id.txtComentario, "Llantas cambiadas y presión revisada");
        Host.tap(a, R.id.btnGuardar);
        ((android.support.v7.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(a::isFinishing);
        // Closing sets state P and records the comment and the closing user.
        assertEquals("[P, Llantas cambiadas y presión revisada, ADMIN]",
                query("SELECT Estado, ComentarioCierre, UsuarioCierre FROM ordenes_trabajo WHERE DocNum = 7006"));
        assertFalse(orders(Host.open(menu, 26, MainActivityValidacionOT.class)).contains("7006"));
        // Closing also leaves a signature row in state P for the closing user.
        assertEquals("[P]", query("SELECT Estado FROM ot_firmas WHERE DocNum = 7006 AND Usuario = 'ADMIN'"));
    }

    @Test
    public void equipmentByTypedAndScannedCode() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        // Option 33 opens the lookup screen directly, with no order to pick.
        MainActivityConsultaEquipos a = Host.open(menu, 33, MainActivityConsultaEquipos.class);
        Host.tap(a, R.id.btnMostrar);
        assertEquals("Digite el código del equipo", Host.toast());
        Host.type(a, R.id.CodigoEquipo, "EQ-1001");
        Host.tap(a, R.id.btnMostrar);
        Host.waitFor(() -> Host.text(a, R.id.Descripcion).equals("Congelador horizontal 7 pies"));
        assertEquals("Mini Super El Sol", Host.text(a, R.id.Nombre));
        assertEquals("R0901", Host.text(a, R.id.Ruta));
        // The scan result is written into the code field before the lookup runs.
        Host.scan(a, R.id.imgCodeQR, "EQ-1002");
        Host.waitFor(() -> Host.text(a, R.id.Descripcion).equals("Vitrina vertical 12 pies"));
        assertEquals("EQ-1002", Host.text(a, R.id.CodigoEquipo));
        Host.type(a, R.id.CodigoEquipo, "EQ-9999");
        Host.tap(a, R.id.btnMostrar);
        // An unknown code clears the fields and names the code in the toast.
        Host.waitFor(() -> Host.text(a, R.id.Descripcion).isEmpty());
        assertEquals("No se encontró información del equipo EQ-9999", Host.toast());
    }

    @Test
    public void coldRoomReadingsOnlineOneByOneAndHighOnesAskFirst() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityRegistroTemperatura a = Host.open(menu, 34, MainActivityRegistroTemperatura.class);
        Host.waitFor(() -> a.Nomenclatura.getCount() == 5);
        Host.scan(a, R.id.imgCodeQR, "CF-01");
        Host.type(a, R.id.Temperatura, "-18");
        Host.type(a, R.id.Comentario, "Lectura de las 7");
        Host.tap(a, R.id.btnEnviar);
        // Without a nomenclature picked, the reading is refused even though the other fields are
        // filled.
        assertEquals("Llene todos los campos y seleccione una nomenclatura", Host.toast());
        choose(a.Nomenclatura, "Temperatura normal");
        // A lone minus sign counts as an empty temperature.
        Host.type(a, R.id.Temperatura, "-");
        Host.tap(a, R.id.btnEnviar);
        assertEquals("Llene todos los campos y seleccione una nomenclatura", Host.toast());
        Host.type(a, R.id.Temperatura, "-18");
        Host.tap(a, R.id.btnEnviar);
        Host.waitFor(() -> "Temperatura registrada".equals(Host.toast()));
        // The nomenclature is stored as its code: Temperatura normal is saved as OK.
        assertEquals("[-18, OK, ADMIN]", query("SELECT Temperatura, Nomenclatura, Usuario FROM temperaturas WHERE Comentario = 'Lectura de las 7'"));
        Host.scan(a, R.id.imgCodeQR, "CF-02");
        Host.type(a, R.id.Temperatura, "4.5");
        Host.type(a, R.id.Comentario, "Puerta sin cerrar");
        Host.type(a, R.id.Accion, "Se cerró la puerta");
        choose(a.Nomenclatura, "Puerta abierta");
        // Unlike -18, a reading of 4.5 asks for confirmation first; it is stored as PA.
        Host.tap(a, R.id.btnEnviar);
        ((android.support.v7.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> query("SELECT Temperatura, Nomenclatura, Accion FROM temperaturas WHERE Comentario = 'Puerta sin cerrar'")
                .equals("[4.5, PA, Se cerró la puerta]"));
    }

    @Test
    public void coldRoomReadingsOfflineAreKeptAndSentTogether() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityRegistroTemperatura a = Host.open(menu, 34, MainActivityRegistroTemperatura.class);
        Host.waitFor(() -> a.Nomenclatura.getCount() == 5);
        ((android.widget.CheckBox) a.findViewById(R.id.checkOffLine)).setChecked(true);
        for (String room : new String[] {"CF-02", "CF-03"}) {
            Host.scan(a, R.id.imgCodeQR, room);
            Host.type(a, R.id.Temperatura, "-20");
            Host.type(a, R.id.Comentario, "Ronda nocturna " + room);
            Host.type(a, R.id.Accion, "Sin novedad");
            choose(a.Nomenclatura, "Descongelamiento");
            Host.tap(a, R.id.btnEnviar);
            assertEquals("Datos almacenados", Host.toast());
        }
        // None of the offline readings has reached the backend yet.
        assertEquals("[0]", query("SELECT COUNT(*) FROM temperaturas WHERE Comentario LIKE 'Ronda nocturna %'"));
        Host.tap(a, R.id.btnEnviarTodo);
        Dialog d = Host.dialog();
        assertEquals(2, ((ListView) d.findViewById(R.id.listcompras)).getCount());
        // Renaming CF-02 makes its stored reading fail on the batch send.
        Host.sql("UPDATE cuartos_frios SET Codigo = 'CF-02X' WHERE Codigo = 'CF-02'");
        d.findViewById(R.id.btnEnviarLoad).performClick();
        // Pending readings are read through a fresh Variables instance, so the list is shared, not
        // per instance; only the failed CF-02 stays in it.
        Host.waitFor(() -> new Variables().getListaCodigoEquipo().equals(List.of("CF-02")));
        Host.settle();
        Host.sql("UPDATE cuartos_frios SET Codigo = 'CF-02' WHERE Codigo = 'CF-02X'");
        assertFalse(a.isFinishing());
        // Closing and reopening the dialog lists only the one reading still pending.
        d.findViewById(R.id.imgSalir).performClick();
        Host.tap(a, R.id.btnEnviarTodo);
        assertEquals(1, ((ListView) Host.dialog().findViewById(R.id.listcompras)).getCount());
        Host.dialog().findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(a::isFinishing);
        assertEquals("[CF-02, DS, Sin novedad, CF-03, DS, Sin novedad]",
                query("SELECT Cuarto, Nomenclatura, Accion FROM temperaturas WHERE Comentario LIKE 'Ronda nocturna %' ORDER BY Cuarto"));
        // After a full send, the shared pending list is empty.
        assertTrue(new Variables().getListaCodigoEquipo().isEmpty());
    }

    /** Taps the order's row in the work-order list and starts the screen it opens. */
    private static <T extends Activity> T pick(MainActivityValidacionOT list, String num, Class<T> screen) {
        // Waits until the list has loaded and holds the order number, since the list fills
        // asynchronously.
        Host.waitFor(() -> list.adaptador != null && list.ListDoc.contains(num));
        // The row view is built from the adapter and its number view is clicked, because that view
        // carries the handler that opens the order.
        list.adaptador.getView(list.ListDoc.indexOf(num), null, list.listaOT).findViewById(R.id.txtNum).performClick();
        return Host.next(list, screen);
    }

    private static List<String> orders(MainActivityValidacionOT list) {
        Host.waitFor(() -> list.adaptador != null);
        // Settle lets the list finish filling after the adapter appears, so a missing number is a
        // real absence.
        Host.settle();
        return list.ListDoc;
    }

    private static void choose(Spinner s, String item) {
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                s.setSelection(i);
                // Idling lets the spinner's selection listener run before the test goes on.
                Host.idle();
                return;
            }
        }
        // A missing item fails the test instead of leaving the old selection in place.
        throw new AssertionError("no " + item + " in the spinner");
    }

    /** Every value of the query's rows, in order. */
    private static String query(String sql) {
        try (Statement st = Host.backend().db().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            List<String> out = new ArrayList<>();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    // Decimals are stripped of trailing zeros so they compare like typed text:
                    // 4.50 becomes 4.5 and 22.000 becomes 22.
                    out.add(v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v));
                }
            }
            // All values of all rows go into one flat list, so two rows of two columns read as
            // four items.
            return out.toString();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }
}
