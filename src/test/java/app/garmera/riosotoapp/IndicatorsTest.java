package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;
import me.rorschach.library.ShaderSeekArc;

/**
 * Each test runs in a Robolectric sandbox; every wait goes through Host.waitFor, which idles the
 * main looper until the backend's answer has been handled.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorsTest {
    /**
     * Taken once, when the class loads; every expected date and the invoices' dates come from it,
     * so all of them refer to the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The day/month/year form the date fields show, with zero-padded day and month.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /**
     * Year, month and day with no leading zeros, plus a fixed time; for month 3, day 5 the middle
     * reads 3-5, not 03-05. invoice cuts it at the last dash to get the delivery date without the
     * time.
     */
    private static final String NOW = TODAY.getYear() + "-" + TODAY.getMonthValue() + "-" + TODAY.getDayOfMonth() + "-10:0:0";

    @Before
    public void reset() throws Exception {
        // The device's clock shows today (Robolectric's starts at 1970); the app dates what it sends by it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Clears the indicators' route choice, so one test's route (the admin test sets an unknown
        // one) does not leak into the next test's screens.
        new Variables().setIndicadorPorRuta("");
        Host.backend();
        // A route of this test's own, with a day plan of three stops: one invoiced today, one
        // visited without a sale (with a comment) and one still pending.
        Host.sql("MERGE INTO rutas (WhsCode, WhsName, Clave, Nivel, Zona) KEY (WhsCode) VALUES ('RT08', 'Ruta de prueba KPI', 'x', 3, '09')");
        // The three clients belong to RT08; reset keys them by CardCode, so repeating it across
        // tests changes nothing.
        Host.sql("MERGE INTO clientes (CardCode, CardName, Ruta) KEY (CardCode) VALUES ('CT0801', 'Pulpería Central', 'RT08'),"
                + " ('CT0802', 'Bodega El Norte', 'RT08'), ('CT0803', 'Super La Cima', 'RT08')");
        // All three stops share the same weekday value and are ordered 1 to 3; the map page and
        // the compliance list are expected to follow this order, and the coordinates reappear in
        // the geo link and on the map page.
        Host.sql("MERGE INTO itinerarios (Ruta, CardCode, DiaSemana, Orden, Latitud, Longitud) KEY (Ruta, CardCode, DiaSemana) VALUES"
                + " ('RT08', 'CT0801', 0, 1, 14.1, -87.2), ('RT08', 'CT0802', 0, 2, 14.2, -87.3), ('RT08', 'CT0803', 0, 3, 14.3, -87.4)");
        // The target is set for the current year and month, so dailyTarget divides 31200 by this
        // month's working days.
        Host.sql("MERGE INTO metas (Ruta, Anio, Mes, Meta) KEY (Ruta, Anio, Mes) VALUES ('RT08', ?, ?, 31200)", TODAY.getYear(), TODAY.getMonthValue());
        // Only the first run inserts today's invoice and visit; plain INSERTs would otherwise add
        // duplicates and double the route's 300 in sales.
        if (count("SELECT COUNT(*) FROM documentos WHERE PedidoUnico = 'RT08-1'") == 0) {
            // CT0801 becomes the attended stop with 300 in sales, CT0802 gets only a visit with a
            // comment, and CT0803 stays pending.
            invoice("RT08-1", "RT08", "CT0801", 300, "F", "A");
            Host.sql("INSERT INTO visitas_ruta (Ruta, CardCode, Fecha, Comentario) VALUES ('RT08', 'CT0802', CURRENT_DATE, 'Sin pedido: inventario lleno')");
        }
    }

    // ---------- sales indicators (13) ----------

    @Test
    public void sellerLoginOpensIndicatorsAndNewInvoicesMoveThem() throws Exception {
        // The login starts the menu and, for a seller, the indicators over it.
        Host.device();
        // Logs in as a seller route by hand, not through Host.login, because that helper expects
        // the menu and not the indicators to be the next screen.
        MainActivityInicioOperacion start = Host.start(MainActivityInicioOperacion.class);
        Host.type(start, R.id.txtUser, "R0103");
        Host.type(start, R.id.txtPass, "3103");
        Host.tap(start, R.id.btnSesion);
        Host.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // next skips queued intents until it finds the indicators screen, then builds that screen
        // from the intent.
        MainActivityIndicadores ind = Host.next(start, MainActivityIndicadores.class);
        // The menu was started as well, and its intent is still queued after the indicators intent
        // has been taken.
        assertEquals(MenuPrincipal.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // loaded waits for the bar chart to get data, which shows that the backend's answer has
        // reached the screen.
        PieChart pie = loaded(ind);
        assertEquals("Venta por familia de producto", Host.text(ind, R.id.txtG1));
        assertFalse(ind.findViewById(R.id.editRuta).isEnabled());
        // A seller cannot pick another route: the route field is disabled and the show button is
        // hidden.
        assertEquals(View.INVISIBLE, ind.findViewById(R.id.btnMostrar).getVisibility());
        assertEquals("$20,000.00", Host.text(ind, R.id.meta));
        // The third bar holds the month target, the same 20000 shown as $20,000.00.
        assertEquals(20000f, bars(ind)[2], 0.01f);
        double before = money(Host.text(ind, R.id.venta_acumulada));
        // The pie's slices together add up to the accumulated sale, so every sold amount falls
        // into exactly one family.
        assertEquals(before, total(pie), 0.01);
        double helados = slice(pie, "Helados");

        // An active invoice counts; a void one and an order do not.
        invoice("T8-A-" + System.nanoTime(), "R0103", "CL010301", 125.5, "F", "A");
        // Only the active invoice may change the totals: the void one ("N") and the order ("P")
        // carry 999 each, and if either were counted the sums below would be off by that much.
        invoice("T8-N-" + System.nanoTime(), "R0103", "CL010301", 999, "F", "N");
        invoice("T8-P-" + System.nanoTime(), "R0103", "CL010301", 999, "P", "A");
        // A fresh screen reloads from the backend, so the new rows show up without reusing the
        // first screen's data.
        MainActivityIndicadores again = Host.start(MainActivityIndicadores.class);
        PieChart pie2 = loaded(again);
        assertEquals(before + 125.5, money(Host.text(again, R.id.venta_acumulada)), 0.01);
        // invoice books its total on item 100101, so the whole 125.5 goes to the Helados slice.
        assertEquals(helados + 125.5, slice(pie2, "Helados"), 0.01);
        // The pie's description shows the same formatted amount as the accumulated field,
        // including the dollar sign.
        assertEquals("$" + Host.text(again, R.id.venta_acumulada).substring(1), pie2.getDescription().getText());
    }

    /**
     * As admin, the pie groups sales by zone instead of by family, and the route field is open for
     * any route.
     */
    @Test
    public void adminSeesZonesShowsAnotherRouteAndOpensTheLargerCharts() {
        // Host.login goes through the launcher and waits until the menu list has options.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        // Option 13 of the menu opens the sales indicators.
        MainActivityIndicadores ind = Host.open(menu, 13, MainActivityIndicadores.class);
        PieChart pie = loaded(ind);
        assertEquals("Venta por zona", Host.text(ind, R.id.txtG1));
        assertTrue(labels(pie).contains("Zona 09"));
        assertEquals(money(Host.text(ind, R.id.venta_acumulada)), total(pie), 0.01);

        // The card opens the same bars, with their values, in a dialog.
        Host.tap(ind, R.id.CardComparativo);
        // The latest dialog is the one the card just opened.
        Dialog d = Host.dialog();
        BarChart big = d.findViewById(R.id.G);
        // The enlarged chart holds the same third bar as the small one, and it shows the values on
        // its bars.
        assertEquals(bars(ind)[2], big.getData().getDataSets().get(0).getEntries().get(2).getY(), 0.01f);
        assertTrue(big.getData().getDataSets().get(0).isDrawValuesEnabled());
        d.findViewById(R.id.salir).performClick();
        // The exit button closes the dialog.
        assertFalse(d.isShowing());
        Host.tap(ind, R.id.CardVentaZona);
        // The zone card opens the same pie, titled like the card, with the same total.
        PieChart bigPie = Host.dialog().findViewById(R.id.G);
        assertEquals("Venta por zona", ((TextView) Host.dialog().findViewById(R.id.txtNombre)).getText().toString());
        assertEquals(total(pie), total(bigPie), 0.01);

        // Another route's figures: its own target, its families.
        Host.type(ind, R.id.editRuta, "r0901");
        // Tapping show stores the typed route; the new screen started next reads that route and
        // shows it as typed, lower case included.
        Host.tap(ind, R.id.btnMostrar);
        MainActivityIndicadores other = Host.start(MainActivityIndicadores.class);
        PieChart pie2 = loaded(other);
        assertEquals("r0901", Host.text(other, R.id.editRuta));
        // r0901 has its own target of 30000, different from R0103's 20000.
        assertEquals(30000f, bars(other)[2], 0.01f);
        assertTrue(labels(pie2).contains("Sorbetes"));

        // An unknown route is refused.
        new Variables().setIndicadorPorRuta("ZZ99");
        MainActivityIndicadores denied = Host.start(MainActivityIndicadores.class);
        // The refusal comes as a toast once the backend's answer arrives.
        Host.waitFor(() -> "Acceso denegado".equals(Host.toast()));
        // No figures: the cards have nothing to enlarge.
        Host.tap(denied, R.id.CardVentaZona);
        Host.tap(denied, R.id.CardComparativo);
    }

    // ---------- route KPIs (30) and compliance (10) ----------

    @Test
    public void routeKpisFromThePickedRouteOpenComplianceAndItinerary() throws Exception {
        // Option 30 opens the route KPIs; the route comes from the picker, as an admin has no
        // route of its own.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityIndicadoresRuta k = Host.open(menu, 30, MainActivityIndicadoresRuta.class);
        // pickRoute waits until the route codes are loaded before it opens the picker.
        pickRoute(k, "RT08");
        Host.tap(k, R.id.btnMostrar);
        ListView list = k.findViewById(R.id.listKPI);
        // The KPI list is filled only when the backend answers; four rows make up a full answer.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Ruta de prueba KPI", Host.text(k, R.id.nombre));
        // One of the three planned stops was attended: only CT0801 has an invoice.
        assertEquals("1/3", Host.text(k, R.id.txtItinerario));
        assertEquals("Cumplimiento de ruta", rowText(list, 0, R.id.textIndicador));
        // 1 of 3 stops gives 33.33%.
        assertEquals("33.33%", rowText(list, 0, R.id.txtPorcent));
        // The third KPI counts one attended stop out of attended plus pending, leaving the visited
        // stop out, as route compliance does.
        assertEquals("1/2", rowText(list, 2, R.id.textValor));
        // Today's 300 against the daily target: in a 30-day month with 4 Sundays, 31200 / 26 =
        // 1200 a day, and 300 / 1200 gives 25 on the gauge.
        int gauge = (int) Math.round(300 / dailyTarget() * 100);
        assertEquals(gauge, ((WaveLoadingView) k.findViewById(R.id.waveLoadingView)).getProgressValue());

        // The info button opens a dialog whose text describes the screen.
        Host.tap(k, R.id.btnInfo);
        assertTrue(Host.screen(Host.dialog().getWindow().getDecorView()).contains("KPI del día por ruta."));

        // The itinerary opens a map page in the browser for the route and the chosen day, with the
        // date written without leading zeros.
        Host.tap(k, R.id.Itinerario);
        Intent map = shadowOf(k).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        String url = map.getData().toString();
        assertTrue(url, url.endsWith("/riosotoapp/rutas_map/mapa.php?ruta=RT08&fecha=" + TODAY.getYear() + "-" + TODAY.getMonthValue() + "-" + TODAY.getDayOfMonth()));
        String page = fetch(url);
        assertTrue(page, page.indexOf("Pulpería Central") < page.indexOf("Super La Cima") && page.contains("14.3"));

        // The first KPI opens route compliance of the same route and day.
        list.performItemClick(null, 0, 0);
        MainActivityCumplimientoRuta c = Host.next(k, MainActivityCumplimientoRuta.class);
        ListView clients = c.findViewById(R.id.listClientes);
        Host.waitFor(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 3);
        assertEquals("RT08", Host.text(c, R.id.editRuta));

        // A day without the visits: every stop not attended.
        pickDate(k, TODAY.minusDays(1));
        Host.tap(k, R.id.btnMostrar);
        Host.waitFor(() -> Host.text(k, R.id.txtItinerario).equals("0/3"));

        // A sale of over ten times the day's target.
        pickDate(k, bigSaleDay());
        Host.tap(k, R.id.btnMostrar);
        Host.waitFor(() -> Host.text(k, R.id.txtVenta).equals("$5,000.00"));
        // With 2600 over 27 working days the daily target is about 96.30; 5000 / 96.30 = 51.923,
        // so the gauge reads 5192 and the KPI row reads 5,192.31%.
        assertEquals(5192, ((WaveLoadingView) k.findViewById(R.id.waveLoadingView)).getProgressValue());
        assertEquals("5,192.31%", rowText(list, 1, R.id.txtPorcent));
    }

    @Test
    public void sellerOpensOwnRouteComplianceFromTheFirstKpiWithoutMostrar() {
        // As in a fresh process: no route picked for the KPIs yet.
        ReflectionHelpers.setStaticField(Variables.class, "rutaKPI", Host.startValue(Variables.class, "rutaKPI"));
        // RT08 is the route created in reset, logged in with its key.
        MenuPrincipal menu = Host.login("RT08", "x");
        MainActivityIndicadoresRuta k = Host.open(menu, 30, MainActivityIndicadoresRuta.class);
        ListView list = k.findViewById(R.id.listKPI);
        // The seller's KPIs load for its own route without the show button being tapped.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(null, 0, 0);
        MainActivityCumplimientoRuta c = Host.next(k, MainActivityCumplimientoRuta.class);
        ListView clients = c.findViewById(R.id.listClientes);
        Host.waitFor(() -> clients.getAdapter() != null && clients.getAdapter().getCount() == 3);
        // Compliance opens for the seller's own route even though no route was ever picked.
        assertEquals("RT08", Host.text(c, R.id.editRuta));
    }

    @Test
    public void routeKpisRefuseAnEmptyDateAndARouteWithoutData() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityIndicadoresRuta k = Host.open(menu, 30, MainActivityIndicadoresRuta.class);
        // The calendar confirmed as it opens gives today.
        Host.tap(k, R.id.imgCalendar);
        Host.dialog().findViewById(R.id.btnDate).performClick();
        assertEquals(TODAY.format(DMY), Host.text(k, R.id.editDate));
        Host.type(k, R.id.editDate, "");
        Host.tap(k, R.id.btnMostrar);
        // An empty date is refused before anything is sent to the backend.
        assertEquals("Complete los campos", Host.toast());

        // ADMIN is no seller route: no day plan, no figures.
        Host.type(k, R.id.editDate, "01/01/2030");
        Host.type(k, R.id.editRuta, "ZZ99");
        Host.tap(k, R.id.btnMostrar);
        // The backend finds nothing for that route and day; the screen says so and shows zero
        // stops.
        Host.waitFor(() -> "No hay datos".equals(Host.toast()));
        assertEquals("0/0", Host.text(k, R.id.txtItinerario));
    }

    @Test
    public void routeComplianceShowsEachStopItsPlaceAndComment() throws Exception {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        // Option 10 of the menu opens route compliance.
        MainActivityCumplimientoRuta c = Host.open(menu, 10, MainActivityCumplimientoRuta.class);
        pickRoute(c, "RT08");
        Host.tap(c, R.id.btnMostrar);
        ListView list = c.findViewById(R.id.listClientes);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Attended over attended and pending: the visit without a sale counts in neither.
        assertEquals("1/2", Host.text(c, R.id.txtItinerario));
        assertEquals("$300.00", Host.text(c, R.id.txtVenta));
        // The gauge uses the same ratio as the route KPIs: 300 against this month's daily target,
        // in percent.
        assertEquals((int) Math.round(300 / dailyTarget() * 100), ((WaveLoadingView) c.findViewById(R.id.waveLoadingView)).getProgressValue());
        // Each row's three texts, read in order, are the client, its sale and its state; the list
        // follows the itinerary order.
        assertEquals("Pulpería Central|$300.00|Atendido", row(list, 0));
        assertEquals("Bodega El Norte|$0.00|Visitado", row(list, 1));
        assertEquals("Super La Cima|$0.00|Pendiente", row(list, 2));

        // A fresh row view from the adapter carries the same click handlers as the row on screen.
        View visited = list.getAdapter().getView(1, null, list);
        visited.findViewById(R.id.codigo).performClick();
        // Tapping the client opens a geo link with the stop's itinerary coordinates.
        assertEquals("geo:14.2,-87.3", shadowOf(c).getNextStartedActivity().getData().toString());
        visited.findViewById(R.id.estado).performClick();
        // Tapping the state of a visit without a sale shows the visit's comment in a dialog.
        assertTrue(Host.screen(Host.dialog().getWindow().getDecorView()).contains("Sin pedido: inventario lleno"));

        // The stop count opens the clients' map page, which lists each stop with its coordinates
        // and state.
        Host.tap(c, R.id.txtItinerario);
        String url = shadowOf(c).getNextStartedActivity().getData().toString();
        assertTrue(url, url.contains("/riosotoapp/rutas_map/mapa_clientes.php?ruta=RT08&fecha="));
        assertTrue(fetch(url).contains("Bodega El Norte (14.2, -87.3) Visitado"));

        // A sale of over ten times the day's target.
        pickDate(c, bigSaleDay());
        Host.tap(c, R.id.btnMostrar);
        Host.waitFor(() -> Host.text(c, R.id.txtVenta).equals("$5,000.00"));
        // The same 5192 as on the KPI screen: both screens derive it from the same sale and
        // target.
        assertEquals(5192, ((WaveLoadingView) c.findViewById(R.id.waveLoadingView)).getProgressValue());
    }

    // ---------- sales charts (28) ----------

    @Test
    public void chartsShowTheMonthsFiveSeriesAndTheirPage() throws Exception {
        // Option 28 opens the monthly sales chart.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityGraficas g = Host.open(menu, 28, MainActivityGraficas.class);
        LineChart chart = g.findViewById(R.id.VentaMes);
        Host.waitFor(() -> chart.getData() != null);
        List<LineDataSet> sets = chart.getData().getDataSets();
        // The chart has five series in this order: daily sale, accumulated sale, projected sale,
        // accumulated target and month target.
        assertEquals("Venta diaria|Venta acumulada|Venta proyectada|Meta acumulada|Meta del mes", labelsOf(sets));
        // Every series has one entry per day of the month, so entry i is day i + 1.
        assertEquals(TODAY.lengthOfMonth(), sets.get(0).getEntries().size());
        int i = TODAY.getDayOfMonth() - 1;
        // Today's values before the new invoice, used as a base, since earlier tests may have
        // added sales.
        float daily = sets.get(0).getEntries().get(i).getY(), acumulada = sets.get(1).getEntries().get(i).getY();

        invoice("T8-G-" + System.nanoTime(), "R0103", "CL010301", 80.25, "F", "A");
        MainActivityGraficas g2 = Host.start(MainActivityGraficas.class);
        LineChart chart2 = g2.findViewById(R.id.VentaMes);
        Host.waitFor(() -> chart2.getData() != null);
        List<LineDataSet> sets2 = chart2.getData().getDataSets();
        // One new invoice of 80.25 raises both today's daily value and today's accumulated value
        // by that amount.
        assertEquals(daily + 80.25f, sets2.get(0).getEntries().get(i).getY(), 0.01f);
        assertEquals(acumulada + 80.25f, sets2.get(1).getEntries().get(i).getY(), 0.01f);
        // On the last day the accumulated target reaches the month target that the flat fifth
        // series holds.
        assertEquals(sets2.get(4).getEntries().get(0).getY(), sets2.get(3).getEntries().get(TODAY.lengthOfMonth() - 1).getY(), 0.01f);

        // The chart card opens the web screen with the chart's page.
        Host.tap(g2, R.id.CardVentaMes);
        MainActivitySitioWeb web = Host.next(g2, MainActivitySitioWeb.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/riosotoapp/graficas/grafica01.php"));
        String page = fetch(url);
        // Cuts the page at the start of today's row, keeps the text up to that row's end, and
        // takes the second value cell after the day number.
        String today = page.split("<tr><td>" + TODAY.getDayOfMonth() + "</td>")[1].split("</tr>")[0];
        // The page's figure for today matches the chart's accumulated sale.
        assertEquals(sets2.get(1).getEntries().get(i).getY(), Float.parseFloat(today.split("</td><td>")[1]), 0.01f);
    }

    // ---------- release a route (11) ----------

    @Test
    public void releaseARouteByCodeWithAReason() throws Exception {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityLiberar l = Host.open(menu, 11, MainActivityLiberar.class);
        // Sending an empty form is refused before any look-up.
        Host.tap(l, R.id.btnLiberar);
        assertEquals("Completar todos los campos", Host.toast());

        // An unknown route code fails the look-up.
        Host.type(l, R.id.txtRuta, "ZZ99");
        Host.tap(l, R.id.imgRuta);
        Host.waitFor(() -> "Código incorrecto".equals(Host.toast()));

        // The look-up accepts the code in lower case and shows that route's name.
        Host.type(l, R.id.txtRuta, "r0802");
        Host.tap(l, R.id.imgRuta);
        Host.waitFor(() -> Host.text(l, R.id.txtNombreRuta).equals("Ruta 0802 - María López"));
        // The reason holds an ampersand and accented letters; the saved row must hold them
        // unchanged.
        Host.type(l, R.id.txtMotivo, "Vehículo en taller & sin carga");
        // Changing the code after the look-up leaves the name of the earlier route, and the send
        // is refused.
        Host.type(l, R.id.txtRuta, "R0901");
        Host.tap(l, R.id.btnLiberar);
        assertEquals("El codigo y nombre de la ruta no concuerdan", Host.toast());

        Host.type(l, R.id.txtRuta, "R0802");
        Host.tap(l, R.id.btnLiberar);
        // With a matching code and name the request is sent and the screen closes.
        Host.waitFor(() -> "Solicitud de desbloqueo enviada".equals(Host.toast()));
        assertTrue(l.isFinishing());
        // Exactly one request row is stored, by the logged-in user, with state S and the reason as
        // typed.
        assertEquals(1, count("SELECT COUNT(*) FROM liberaciones WHERE Ruta = 'R0802' AND Usuario = 'ADMIN' AND Estado = 'S'"
                + " AND Motivo = 'Vehículo en taller & sin carga'"));
    }

    // ---------- assign a vehicle (37) ----------

    @Test
    public void assignAVehicleToAScannedDriverWithChecklistAndTank() throws Exception {
        // Option 37 opens the vehicle assignment.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityAsignarVehiculo a = Host.open(menu, 37, MainActivityAsignarVehiculo.class);
        // The screen first loads three driver codes; the scans below are checked against them.
        Host.waitFor(() -> a.MCodigos.size() == 3);
        Host.tap(a, R.id.btnEnviar);
        assertEquals("Llenar todos los campos", Host.toast());

        // A driver from the list, then another by the code on the badge; each shows the photo.
        Host.tap(a, R.id.imgRutas);
        clickRow(Host.dialog().findViewById(R.id.ListaClientes), "R0901");
        assertEquals("José Hernández", Host.text(a, R.id.txtMotorista));
        // A scanned badge code replaces the chosen driver with the driver of that code and that
        // driver's route.
        Host.scan(a, R.id.btnEscanear, "M002");
        assertEquals("R0802", Host.text(a, R.id.editRuta));
        assertEquals("Ana Gómez", Host.text(a, R.id.txtMotorista));
        Host.waitFor(() -> Host.backend().calls().contains("/riosotoapp/motoristas/M002.jpg"));
        // A second scan on the same button fills the plate.
        Host.scan(a, R.id.btnEscanear, "HAB-1234");
        assertEquals("HAB-1234", Host.text(a, R.id.Placa));
        Host.type(a, R.id.KmInicial, "120500");
        Host.tap(a, R.id.btnEnviar);
        // With plate and kilometres filled, the empty tank is the first check that fails.
        assertEquals("Tanque vacio", Host.toast());

        // The arc and the bar follow each other.
        ShaderSeekArc arc = a.findViewById(R.id.seek_arc);
        SeekBar bar = a.findViewById(R.id.TanquBar);
        // Setting the arc to 42.6 moves the bar to 43, so the value is rounded, not truncated.
        arc.setProgress(42.6f);
        assertEquals(43, bar.getProgress());
        // Setting the bar moves the arc to the same value.
        bar.setProgress(75);
        assertEquals(75f, arc.getProgress(), 0f);
        Host.tap(a, R.id.btnEnviar);
        // With the tank filled, the missing entry or exit mark is what is refused next.
        assertEquals("Marcar entrada o salida", Host.toast());

        // The checklist dialog: only items 1 and 15 are ticked before it is sent.
        Host.tap(a, R.id.btnObservaciones);
        Dialog list = Host.dialog();
        ((CheckBox) list.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) list.findViewById(R.id.check15)).setChecked(true);
        list.findViewById(R.id.btnEnviarObservaciones).performClick();
        Host.tap(a, R.id.radioSalida);
        Host.tap(a, R.id.btnEnviar);
        Host.waitFor(() -> "Guardado".equals(Host.toast()));
        // The saved row holds the tank level 75, mark S for exit, SI for the two ticked items and
        // NO for the others, such as items 2 and 14.
        assertEquals(1, count("SELECT COUNT(*) FROM vehiculo_bitacora WHERE Ruta = 'R0802' AND Placa = 'HAB-1234' AND Km = '120500'"
                + " AND Tanque = 75 AND Marca = 'S' AND Item01 = 'SI' AND Item02 = 'NO' AND Item14 = 'NO' AND Item15 = 'SI'"));
    }

    // ---------- stock status (31) ----------

    @Test
    public void stockStatusListsEveryProduct() throws Exception {
        // Option 31 opens the stock status.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityStatusStock s = Host.open(menu, 31, MainActivityStatusStock.class);
        ListView list = s.findViewById(R.id.listaStock);
        Host.waitFor(() -> list.getAdapter() != null);
        // The list has one row for each product in the database.
        assertEquals(count("SELECT COUNT(*) FROM productos"), list.getAdapter().getCount());
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows += rowText(list, i, R.id.Info) + "\n";
        // Each row's text labels the internal code, the barcode and the description of its
        // product.
        assertTrue(rows, rows.contains("Código interno: 100101") && rows.contains("Código de barra: 7410001001011")
                && rows.contains("Descripción: Helado de vainilla 1 L"));
    }

    // ---------- equipment inventory (7) ----------

    @Test
    public void equipmentInventorySendsOneRowPerPiece() throws Exception {
        // Option 7 opens the equipment inventory.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityInventario inv = Host.open(menu, 7, MainActivityInventario.class);
        Host.tap(inv, R.id.btnEnviarDatos);
        // Sending with no client loaded leaves the send button disabled.
        assertFalse(inv.findViewById(R.id.btnEnviarDatos).isEnabled());

        // The list closed with back leaves the search usable, and the next list as it was.
        Host.tap(inv, R.id.BuscarCliente);
        // The client list opens once the clients have arrived from the backend.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().isShowing());
        Dialog first = Host.dialog();
        int rows = ((ListView) first.findViewById(R.id.ListaClientes)).getAdapter().getCount();
        // Cancelling the list, as the back key does, must leave the search button usable.
        first.cancel();
        Host.idle();
        assertTrue(inv.findViewById(R.id.BuscarCliente).isClickable());

        // The client from the list (empty code), then its equipment.
        Host.tap(inv, R.id.BuscarCliente);
        // A new dialog opens; it must show the same number of clients as the first one.
        Host.waitFor(() -> Host.dialog() != first && Host.dialog().isShowing());
        ListView clients = Host.dialog().findViewById(R.id.ListaClientes);
        assertEquals(rows, clients.getAdapter().getCount());
        // With an empty code field, the client is chosen from the list; that client has two pieces
        // of equipment.
        clickRow(clients, "CL000101");
        ListView list = inv.findViewById(R.id.lista_equipos);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Tienda La Esperanza", Host.text(inv, R.id.txtName));
        // Ticking the second piece must survive a rebuilt row view, so the tick is kept by the
        // adapter and not only by the view.
        View second = list.getAdapter().getView(1, null, list);
        second.findViewById(R.id.checkedTextView).performClick();
        assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list).findViewById(R.id.checkedTextView)).isChecked());
        Host.tap(inv, R.id.btnEnviarDatos);
        // Sending stores one row per piece, each with the client and the logged-in user.
        Host.waitFor(() -> count("SELECT COUNT(*) FROM inventario_equipos WHERE CodCliente = 'CL000101' AND CodVendedor = 'ADMIN'") >= 2);
        // count reads the first column, so it also returns MAX and MIN: the ticked piece is stored
        // as verified (1), the other as not (0).
        assertEquals(1, count("SELECT MAX(Verificado) FROM inventario_equipos WHERE CodEquipo = 'EQ-1002'"));
        assertEquals(0, count("SELECT MIN(Verificado) FROM inventario_equipos WHERE CodEquipo = 'EQ-1001'"));

        // A client without equipment: nothing to send.
        Host.type(inv, R.id.txtCod, "cl000102");
        Host.tap(inv, R.id.BuscarCliente);
        Host.waitFor(() -> "No hay datos".equals(Host.toast()));
        assertEquals(0, list.getCount());
        // Clears the toasts, so the next toast can only come from the send.
        ShadowToast.reset();
        Host.tap(inv, R.id.btnEnviarDatos);
        assertEquals("No hay datos", Host.toast());
        // Nothing on screen shows a finished send, so this waits a while before checking that no
        // row was stored.
        Host.settle();
        assertEquals(0, count("SELECT COUNT(*) FROM inventario_equipos WHERE CodCliente = 'CL000102'"));

        // A code that is not on the route is refused, and the search can be tried again.
        Host.type(inv, R.id.txtCod, "XX000000");
        Host.tap(inv, R.id.BuscarCliente);
        Host.waitFor(() -> "Código incorrecto".equals(Host.toast()));
        assertEquals("", Host.text(inv, R.id.txtName));
        assertTrue(inv.findViewById(R.id.BuscarCliente).isClickable());
        assertEquals(View.INVISIBLE, inv.findViewById(R.id.gifLoad).getVisibility());
    }

    // ---------- physical count (2) ----------

    @Test
    public void physicalCountSavesAProductFoundByCodeOrBarcode() throws Exception {
        // Option 2 opens the physical count.
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        MainActivityInventarioProductos p = Host.open(menu, 2, MainActivityInventarioProductos.class);
        Host.tap(p, R.id.btnGuardarInventario);
        // Saving with empty fields is refused before any look-up.
        assertEquals("Complete todos los campos", Host.toast());

        Host.type(p, R.id.editTextCodCliente, "XX000000");
        Host.tap(p, R.id.imgBuscarCliente);
        Host.waitFor(() -> "Código incorrecto".equals(Host.toast()));
        // A client code typed in lower case is found and shown back in upper case.
        Host.type(p, R.id.editTextCodCliente, "cl000102");
        Host.tap(p, R.id.imgBuscarCliente);
        Host.waitFor(() -> Host.text(p, R.id.editTextNomCliente).equals("Abarrotes San José"));
        assertEquals("CL000102", Host.text(p, R.id.editTextCodCliente));

        // By internal code.
        Host.type(p, R.id.editTextCodBarra, "200201");
        Host.tap(p, R.id.btnMostrarInfoProducto);
        Host.waitFor(() -> Host.text(p, R.id.txtDescripcion).equals("Paleta de chocolate"));
        Host.type(p, R.id.editTextCant, "36");
        Host.tap(p, R.id.btnGuardarInventario);
        Host.waitFor(() -> "Guardado".equals(Host.toast()));
        // A saved count clears the product code, ready for the next product.
        assertEquals("", Host.text(p, R.id.editTextCodBarra));

        // By a scanned barcode.
        Host.scan(p, R.id.imgCodeBars, "7410001001028");
        Host.tap(p, R.id.btnMostrarInfoProducto);
        Host.waitFor(() -> Host.text(p, R.id.txtDescripcion).equals("Helado de fresa 1 L"));
        Host.type(p, R.id.editTextCant, "12");
        Host.tap(p, R.id.btnGuardarInventario);
        Host.waitFor(() -> count("SELECT COUNT(*) FROM inventario_fisico WHERE CodCliente = 'CL000102' AND CodProducto = '100102' AND Cantidad = 12") == 1);
        // The first count was stored as well, under the product's internal code.
        assertEquals(1, count("SELECT COUNT(*) FROM inventario_fisico WHERE CodCliente = 'CL000102' AND CodProducto = '200201' AND Cantidad = 36"));

        // An unknown product, and a code changed after the look-up.
        Host.type(p, R.id.editTextCodBarra, "999999");
        Host.tap(p, R.id.btnMostrarInfoProducto);
        Host.waitFor(() -> "Código incorrecto".equals(Host.toast()));
        Host.type(p, R.id.editTextCodBarra, "100101");
        Host.tap(p, R.id.btnMostrarInfoProducto);
        Host.waitFor(() -> Host.text(p, R.id.txtDescripcion).equals("Helado de vainilla 1 L"));
        // After the look-up the code is changed to another product, so code and description no
        // longer match, and the save is refused.
        Host.type(p, R.id.editTextCodBarra, "100102");
        Host.type(p, R.id.editTextCant, "5");
        Host.tap(p, R.id.btnGuardarInventario);
        assertTrue(Host.toast().startsWith("Código y descripción no coinciden"));
    }

    // ---------- screens no menu opens ----------

    @Test
    public void punteoLoadsItsMapPage() {
        // A screen no menu option opens, started on its own.
        MainActivityPunteo p = Host.start(MainActivityPunteo.class);
        WebView web = p.findViewById(R.id.webView);
        assertEquals("https://punteo.example/", shadowOf(web).getLastLoadedUrl());
        // The map page needs JavaScript, so the web view has it turned on.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void evaluationScreensFillTheirDatesFromTheCalendar() {
        // A screen no menu option opens; its calendar fills the date in day/month/year form.
        MainActivityEvaluacionRuta e = Host.start(MainActivityEvaluacionRuta.class);
        Host.tap(e, R.id.imgCalendar);
        Host.dialog().findViewById(R.id.btnDate).performClick();
        assertEquals(TODAY.format(DMY), Host.text(e, R.id.editDate));
        // pickDate chooses a day through the calendar's listener, then confirms it.
        pickDate(e, LocalDate.of(2024, 3, 5));
        assertEquals("05/03/2024", Host.text(e, R.id.editDate));

        MainActivityEvaluacionRutaCliente c = Host.start(MainActivityEvaluacionRutaCliente.class);
        // Each calendar icon fills only its own date field.
        int[][] fields = {{R.id.imgCalendar, R.id.editDate}, {R.id.imgCalendar2, R.id.editDate2},
                {R.id.imgCalendar3, R.id.editDate3}, {R.id.imgCalendar4, R.id.editDate4}};
        for (int i = 0; i < 4; i++) {
            // Days 10 to 13 of months 1 to 4, so the day never needs a leading zero and the month
            // always does, which the expected text writes by hand.
            pick(c, fields[i][0], LocalDate.of(2025, 1 + i, 10 + i));
            assertEquals((10 + i) + "/0" + (1 + i) + "/2025", Host.text(c, fields[i][1]));
        }
        // Each calendar, confirmed as it opens, gives the day it shows: today.
        Host.tap(c, R.id.imgCalendar2);
        Host.dialog().findViewById(R.id.btnDate).performClick();
        assertEquals(TODAY.format(DMY), Host.text(c, R.id.editDate2));
    }

    // ---------- helpers ----------

    private static int count(String sql) {
        // Reads the first column of the first row; a query that fails, or a result that is not an
        // integer, ends the test with an AssertionError.
        try (PreparedStatement ps = Host.backend().db().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A document sent today, as the sales screens store it. */
    private static void invoice(String id, String ruta, String card, double total, String tipo, String estado) throws Exception {
        // Tipo is F for an invoice and P for an order, Estado A for active and N for void; the
        // delivery date is NOW cut at its last dash, so it has no time part.
        Host.sql("INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, Total, FechaEntrega, FechaPedido, Estado)"
                + " VALUES (?, ?, ?, ?, 'F', '1', ?, ?, ?, ?)", id, ruta, card, tipo, total, NOW.substring(0, NOW.lastIndexOf('-')), NOW, estado);
        // One line of item 100101 at quantity 1 and a unit price equal to the total, so the family
        // figures grow by the whole total.
        Host.sql("INSERT INTO documento_lineas (PedidoUnico, ItemCode, Cantidad, PrecioUnitario) VALUES (?, '100101', 1, ?)", id, total);
    }

    /** A past day of RT08 with a sale of 5000 against a daily target of 2600 / 27 working days. */
    private static LocalDate bigSaleDay() throws Exception {
        // Upserts the target for that month; the month has 27 working days, so the daily target is
        // 2600 / 27 ≈ 96.30.
        Host.sql("MERGE INTO metas (Ruta, Anio, Mes, Meta) KEY (Ruta, Anio, Mes) VALUES ('RT08', 2020, 1, 2600)");
        // Guarded like reset's invoice, so later calls do not add the 5000 again.
        if (count("SELECT COUNT(*) FROM documentos WHERE PedidoUnico = 'RT08-2020'") == 0) {
            Host.sql("INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, TipoDoc, NumDoc, Total, FechaEntrega, FechaPedido, Estado)"
                    + " VALUES ('RT08-2020', 'RT08', 'CT0801', 'F', 'F', '1', 5000, '2020-1-7', '2020-1-7-10:0:0', 'A')");
        }
        // The day of the sale; screens asked for this day read the sale and that month's target.
        return LocalDate.of(2020, 1, 7);
    }

    /** The daily target of RT08: the month's target over its working days (Monday to Saturday). */
    private static double dailyTarget() {
        // Counts every day that is not a Sunday: a 31-day month with 5 Sundays has 26 working
        // days, so 31200 / 26 = 1200 a day.
        int days = 0;
        for (int d = 1; d <= TODAY.lengthOfMonth(); d++) if (TODAY.withDayOfMonth(d).getDayOfWeek() != DayOfWeek.SUNDAY) days++;
        // Uses the month of TODAY, which matches the target reset wrote for the current year and
        // month.
        return 31200.0 / days;
    }

    private static PieChart loaded(MainActivityIndicadores ind) {
        // The bar chart's data is the sign that the screen has loaded; the pie is returned without
        // its own wait.
        BarChart bar = ind.findViewById(R.id.Comparativo);
        Host.waitFor(() -> bar.getData() != null);
        return ind.findViewById(R.id.VentaZona);
    }

    private static float[] bars(MainActivityIndicadores ind) {
        // The first three entries of the first data set; the third one is the target.
        List<? extends Entry> e = ((BarChart) ind.findViewById(R.id.Comparativo)).getData().getDataSets().get(0).getEntries();
        return new float[] {e.get(0).getY(), e.get(1).getY(), e.get(2).getY()};
    }

    private static double total(PieChart pie) {
        double t = 0;
        // Adds up every slice of the pie's data set.
        for (PieEntry e : pie.getData().getDataSet().getEntries()) t += e.getValue();
        return t;
    }

    private static List<String> labels(PieChart pie) {
        List<String> out = new ArrayList<>();
        // Reads the labels from the legend's custom entries, in legend order.
        for (LegendEntry e : pie.getLegend().getCustom()) out.add(e.label);
        return out;
    }

    private static double slice(PieChart pie, String label) {
        // Uses the legend's index as the slice index, so legend and slices are in the same order;
        // a missing label counts as 0.
        int i = labels(pie).indexOf(label);
        return i < 0 ? 0 : pie.getData().getDataSet().getEntries().get(i).getValue();
    }

    private static double money(String shown) {
        // Keeps only digits and dots: $20,000.00 becomes 20000.00, and then 20000.
        return Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
    }

    private static String labelsOf(List<LineDataSet> sets) {
        StringBuilder s = new StringBuilder();
        // Joins the series labels with | in chart order.
        for (LineDataSet d : sets) s.append(s.length() > 0 ? "|" : "").append(d.getLabel());
        return s.toString();
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter each time, so it reads the adapter's current
        // data.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int row) {
        // The three texts of a compliance row, joined with |.
        return rowText(list, row, R.id.codigo) + "|" + rowText(list, row, R.id.nombre) + "|" + rowText(list, row, R.id.estado);
    }

    /** Opens the route picker once the routes have arrived and taps the route. */
    private static void pickRoute(Activity screen, String code) {
        // BuscarCliente's code list holds the route codes once they have arrived; opening the
        // picker earlier would show an empty list.
        Host.waitFor(() -> new BuscarCliente().getCodigosCliente().contains(code));
        Host.tap(screen, R.id.imgRutas);
        clickRow(Host.dialog().findViewById(R.id.ListaClientes), code);
        // The picked route fills the screen's route field.
        assertEquals(code, Host.text(screen, R.id.editRuta));
    }

    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Takes the first row whose text contains the given text, and passes the position as
            // the id.
            if (list.getAdapter().getItem(i).toString().contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test when no row matches.
        throw new AssertionError("no row " + text);
    }

    private static void pickDate(Activity screen, LocalDate date) {
        // Uses the screen's main calendar icon.
        pick(screen, R.id.imgCalendar, date);
    }

    /** The user's part in the calendar dialog: taps a day, then the button. */
    private static void pick(Activity screen, int icon, LocalDate date) {
        // The icon opens the calendar dialog, which is then the latest dialog.
        Host.tap(screen, icon);
        Dialog d = Host.dialog();
        CalendarView cal = d.findViewById(R.id.calendario);
        // Robolectric does not tap a day inside a CalendarView, so the test calls the listener the
        // screen set, through the view's delegate.
        Object delegate = ReflectionHelpers.getField(cal, "mDelegate");
        CalendarView.OnDateChangeListener l = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        // The listener takes a zero-based month, so March is passed as 2.
        l.onSelectedDayChange(cal, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The button writes the chosen day into the screen's field and closes the dialog.
        d.findViewById(R.id.btnDate).performClick();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB blocks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // Decodes the body as UTF-8, so accented names on the page stay comparable.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
