/*
 * Runs the order, dispatch, signing and sales-report screens end to end: each test logs in through
 * Host, opens a screen from the menu, taps rows and dialogs, and checks both the views and what
 * the backend database holds afterwards. Screens that answer an action by rebuilding themselves
 * are followed through the created list, which the lifecycle callback fills before each test and
 * recreated() reads. Rows are found by building each adapter view and matching one whole line of
 * its text. The Printer shadow records what the app hands to PrintManager, so a test can run the
 * app's print adapter itself.
 */
package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My orders, dispatch and receipt, signing purchase tables and work orders, sales reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrdersTest.Printer.class)
public class OrdersTest {
    /**
     * Every activity instance created during the current test, in creation order; recreated()
     * takes its last entry, because after a rebuild the test's old reference no longer shows the
     * list.
     */
    private final List<Activity> created = new ArrayList<>();

    /**
     * Runs before each test on the shared application. Clearing Printer.adapter stops an adapter
     * recorded in an earlier test from remaining in place.
     */
    @Before
    public void watchScreens() {
        // recreate() builds a new instance of a screen: keep every instance the app creates.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only creation is recorded; the other callbacks stay empty because recreated() needs
            // nothing but the instances and their order.
            @Override public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        Printer.adapter = null;
    }

    /**
     * Checks that the route user's list starts with orders, that btnMostrar replaces it with
     * invoices, and that an invoice's Detalle dialog lists its single line.
     */
    @Test
    public void myOrdersSwitchToInvoicesAndShowTheirLines() {
        MainActivityConsultarPedidos s = Host.open(Host.login("R0103", "3103"), 5, MainActivityConsultarPedidos.class);
        // The list fills asynchronously, so every check waits for its row first; row() matches a
        // whole line, so the text must equal one line of the row exactly.
        Host.waitFor(() -> row(s, "Número: PO010301") != null);
        assertTrue(Host.screen(row(s, "Número: PO010301")).contains("Nombre: Comercial Martínez \nFecha de entrega: 2025-06-10 \nValor total: $25.20"));
        assertNull(row(s, "Número: 000123"));

        // After the switch the heading changes and the order row is gone, so the invoices replace
        // the orders rather than being added to them.
        Host.tap(s, R.id.btnMostrar);
        Host.waitFor(() -> row(s, "Número: 000123") != null);
        assertEquals("LISTA DE FACTURAS", Host.text(s, R.id.txtLista));
        assertNull(row(s, "Número: PO010301"));
        row(s, "Número: 000123").findViewById(R.id.Detalle).performClick();
        // lines() gives an empty list while the dialog or its adapter is missing, so this waits
        // until the detail lines have loaded.
        Host.waitFor(() -> !lines(Host.dialog()).isEmpty());
        assertEquals(Arrays.asList("Código: 300301\nProducto: Sorbete de limón 5 L\nPrecio Unitario: $9.50\nCantidad: 1"), lines(Host.dialog()));
    }

    /**
     * Dispatches one waiting order as ADMIN and checks the database state, the user who dispatched
     * it, its removal from the list and the balance of another order of the same product.
     */
    @Test
    public void dispatchShowsLinesWithStockAndTheOrderLeavesTheList() throws Exception {
        // Dispatch rows carry the document Id as one of their lines, so the ids are read from
        // documentos before the screen is opened.
        String id = db("SELECT Id FROM documentos WHERE PedidoUnico = 'PO090101'");
        String other = db("SELECT Id FROM documentos WHERE PedidoUnico = 'PO010301'");
        MainActivityConsultarPedidos s = Host.open(Host.login("ADMIN", "1234"), 16, MainActivityConsultarPedidos.class);
        Host.waitFor(() -> row(s, id) != null);
        assertTrue(Host.screen(row(s, id)).contains("Ruta: R0901 - Ruta 0901 - Juan Pérez"));
        assertEquals("Despachado", ((TextView) row(s, id).findViewById(R.id.Duplicar)).getText().toString());
        List<String> lines = details(s, id);
        assertEquals(2, lines.size());
        // Only the start is compared, because the balance depends on the other waiting orders;
        // saldo() reads the number after it.
        assertTrue(lines.get(0).startsWith("Código: 100101\nProducto: Helado de vainilla 1 L\nCantidad: 12\nSaldo: "));
        // Another waiting order of the same product: its balance drops by what this one takes.
        int before = saldo(details(s, other).get(0));

        // Duplicar asks for confirmation first; accept() closes that dialog without letting the
        // recreation it posts run yet.
        row(s, id).findViewById(R.id.Duplicar).performClick();
        accept(Host.dialog());
        // The state change reaches the database off the main loop, so dbWait polls the table
        // instead of idling the app.
        dbWait("SELECT EstadoDespacho FROM documentos WHERE PedidoUnico = 'PO090101'", "P");
        MainActivityConsultarPedidos again = recreated(s);
        Host.waitFor(() -> row(again, other) != null);
        assertNull(row(again, id));
        assertEquals("ADMIN", db("SELECT UsuarioDespacho FROM documentos WHERE PedidoUnico = 'PO090101'"));
        // The other order's first line is the same product, so its balance falls by this order's
        // quantity of 12: a balance of 40 read before the dispatch must read 28 afterwards.
        assertEquals(before - 12, saldo(details(again, other).get(0)));
    }

    /**
     * The route user confirms receipt of an order already dispatched; its state becomes A and the
     * receiving user is stored.
     */
    @Test
    public void receiveConfirmsADispatchedOrder() throws Exception {
        String id = db("SELECT Id FROM documentos WHERE PedidoUnico = 'PO010302'");
        MainActivityConsultarPedidos s = Host.open(Host.login("R0103", "3103"), 35, MainActivityConsultarPedidos.class);
        Host.waitFor(() -> row(s, id) != null);
        assertTrue(Host.screen(row(s, id)).contains("Ruta: R0103 \nFecha de entrega: 2025-06-12"));
        assertEquals("Recibido", ((TextView) row(s, id).findViewById(R.id.Duplicar)).getText().toString());
        // A receipt detail line has no balance, unlike a dispatch line, so the whole list can be
        // compared exactly.
        assertEquals(Arrays.asList("Código: 100102\nProducto: Helado de fresa 1 L\nCantidad: 6"), details(s, id));

        row(s, id).findViewById(R.id.Duplicar).performClick();
        accept(Host.dialog());
        dbWait("SELECT EstadoDespacho FROM documentos WHERE PedidoUnico = 'PO010302'", "A");
        MainActivityConsultarPedidos again = recreated(s);
        assertNull(row(again, id));
        assertEquals("R0103", db("SELECT UsuarioRecibido FROM documentos WHERE PedidoUnico = 'PO010302'"));
    }

    /**
     * Reads a purchase table's comments and its PDF, signs it with a comment, and then finds it in
     * the history with its action button hidden.
     */
    @Test
    public void signAPurchaseTableAfterReadingItsCommentsAndPdf() throws Exception {
        MainActivityFirmar s = Host.open(Host.login("ADMIN", "1234"), 18, MainActivityFirmar.class);
        Host.waitFor(() -> row(s, "501") != null);
        assertEquals("CUADROS DE COMPRAS", Host.text(s, R.id.txtLista));
        assertTrue(Host.screen(row(s, "501")).contains("Solicitante: Ana Gómez\nTotal: $1250.50"));

        row(s, "501").findViewById(R.id.txtPedido).performClick();
        Dialog comments = Host.dialog();
        assertEquals("Supervisor zona 08", text(comments, R.id.n1));
        assertEquals("Se cotizó con tres proveedores; el más barato es el primero.", text(comments, R.id.c1));
        assertEquals("Gerencia comercial", text(comments, R.id.n2));
        // A signer slot with no entry shows empty text rather than being left out.
        assertEquals("", text(comments, R.id.n3));
        comments.findViewById(R.id.btnAceptar).performClick();

        row(s, "501").findViewById(R.id.Detalle).performClick();
        // Detalle starts the PDF screen; Host.next returns that started activity, and the test
        // waits for the PDF view to load before reading its bytes.
        MainActivityPDFPrint pdf = Host.next(s, MainActivityPDFPrint.class);
        PDFView view = pdf.findViewById(R.id.pdfView);
        Host.waitFor(view::isLoaded);
        assertEquals("CC-2025-0501", Host.text(pdf, R.id.Titulo));
        assertTrue(pdfText(view.getLoadedBytes()).contains("Empaques Centroamericanos - Envase de 1 L: 5000 x $0.25"));

        row(s, "501").findViewById(R.id.Duplicar).performClick();
        Dialog sign = Host.dialog();
        // The revision button is hidden in this table's sign dialog, but it is shown for table 503
        // in the next test.
        assertEquals(View.INVISIBLE, sign.findViewById(R.id.btnRevision).getVisibility());
        ((TextView) sign.findViewById(R.id.txtComentario)).setText("Conforme con la cotización #2");
        // Signing makes the screen rebuild itself, so every later check goes through the instance
        // recreated() returns.
        sign.findViewById(R.id.btnFirmar).performClick();
        MainActivityFirmar again = recreated(s);
        assertNull(row(again, "501"));
        // The signer's own row turns to C while the table itself stays pending, because another
        // signer follows.
        assertEquals("C", db("SELECT Estado FROM cuadro_firmas WHERE Numero = 501 AND Usuario = 'ADMIN'"));
        assertEquals("P", db("SELECT Estado FROM cuadros_compra WHERE Numero = 501")); // GER01 signs next
        assertEquals("Conforme con la cotización #2", db("SELECT Comentario FROM cuadro_comentarios WHERE Numero = 501 AND Accion = 'F'"));

        Host.tap(again, R.id.btnHistorial);
        Host.waitFor(() -> row(again, "501") != null && row(again, "499") != null);
        // In the history the signed table keeps its row, but Duplicar is invisible, so it cannot
        // be signed twice.
        assertEquals(View.INVISIBLE, row(again, "501").findViewById(R.id.Duplicar).getVisibility());
    }

    /**
     * An empty comment makes a rejection fail; with a comment, rejection sets the table to R, and
     * sending a table back for revision sets it to V.
     */
    @Test
    public void rejectingOrSendingBackAPurchaseTableNeedsAComment() throws Exception {
        MainActivityFirmar s = Host.open(Host.login("ADMIN", "1234"), 18, MainActivityFirmar.class);
        Host.waitFor(() -> row(s, "502") != null && row(s, "503") != null);

        row(s, "502").findViewById(R.id.Duplicar).performClick();
        Dialog reject = Host.dialog();
        // With no comment the request is refused and reported in a toast containing ClientError,
        // while the signer's row keeps state P.
        reject.findViewById(R.id.btnRechazar).performClick();
        Host.waitFor(() -> Host.toast() != null && Host.toast().contains("ClientError"));
        assertEquals("P", db("SELECT Estado FROM cuadro_firmas WHERE Numero = 502 AND Usuario = 'ADMIN'"));
        ((TextView) reject.findViewById(R.id.txtComentario)).setText("Precio fuera de presupuesto");
        // The same dialog is used again once a comment has been typed.
        reject.findViewById(R.id.btnRechazar).performClick();
        MainActivityFirmar again = recreated(s);
        assertNull(row(again, "502"));
        assertEquals("R", db("SELECT Estado FROM cuadros_compra WHERE Numero = 502"));
        assertEquals("Precio fuera de presupuesto", db("SELECT Comentario FROM cuadro_comentarios WHERE Numero = 502 AND Accion = 'R'"));

        row(again, "503").findViewById(R.id.Duplicar).performClick();
        Dialog revision = Host.dialog();
        assertEquals(View.VISIBLE, revision.findViewById(R.id.btnRevision).getVisibility());
        ((TextView) revision.findViewById(R.id.txtComentario)).setText("Falta una tercera cotización");
        // The revision button is shown only when a table allows it; sending this table back marks
        // it V and removes it from the list.
        revision.findViewById(R.id.btnRevision).performClick();
        MainActivityFirmar third = recreated(again);
        assertNull(row(third, "503"));
        assertEquals("V", db("SELECT Estado FROM cuadros_compra WHERE Numero = 503"));
    }

    /**
     * Sets the base URL after login, so login succeeds but both signing lists fail to load.
     */
    @Test
    public void signingListsThatFailToLoadSaySoAndHideTheLoader() {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        // xDominio holds the base URL the screens build their requests from; the lists then call
        // an address where the test expects no answer.
        new xDominio().setDominio("http://127.0.0.1:1");
        MainActivityFirmar compras = Host.open(menu, 18, MainActivityFirmar.class);
        // Waiting for the loader to become invisible proves the failure path hides it; a list that
        // never loaded would otherwise leave it spinning.
        Host.waitFor(() -> compras.findViewById(R.id.gifLoad).getVisibility() == View.INVISIBLE);
        assertTrue(Host.toast(), Host.toast().contains("Error"));
        // The URL is still the failing one, so the work-order list must hide its loader too; only
        // the loader is checked for it.
        MainActivityFirmar ordenes = Host.open(menu, 36, MainActivityFirmar.class);
        Host.waitFor(() -> ordenes.findViewById(R.id.gifLoad).getVisibility() == View.INVISIBLE);
    }

    /**
     * Signs one work order and rejects another, each with a comment, then checks that the history
     * lists the signed order and an older one but not the rejected order.
     */
    @Test
    public void signAndRejectWorkOrdersThenReadTheHistory() throws Exception {
        MainActivityFirmar s = Host.open(Host.login("ADMIN", "1234"), 36, MainActivityFirmar.class);
        Host.waitFor(() -> row(s, "7001") != null && row(s, "7002") != null);
        assertEquals("ÓRDENES DE TRABAJO", Host.text(s, R.id.txtLista));
        row(s, "7001").findViewById(R.id.Detalle).performClick();
        // A work order's details come as one multi-line item, so the first entry holds every
        // field.
        String detail = lines(Host.dialog()).get(0);
        assertTrue(detail, detail.contains("Solicitante: Mario Díaz\nMaquina: Mezcladora 1\nProyecto: Línea de helados\nTipo: Preventivo"));
        Host.dialog().findViewById(R.id.exit).performClick();

        row(s, "7001").findViewById(R.id.Duplicar).performClick();
        ((TextView) Host.dialog().findViewById(R.id.txtComentario)).setText("Revisada");
        // Host.dialog() is read again on every step, so each step acts on the dialog showing at
        // that moment.
        Host.dialog().findViewById(R.id.btnFirmar).performClick();
        MainActivityFirmar again = recreated(s);
        assertNull(row(again, "7001"));
        // A work order signature is stored as A, whereas a purchase-table signature is stored as
        // C.
        assertEquals("A", db("SELECT Estado FROM ot_firmas WHERE DocNum = 7001 AND Usuario = 'ADMIN'"));
        assertEquals("P", db("SELECT Estado FROM ot_por_firmar WHERE DocNum = 7001")); // GER01 signs too

        row(again, "7002").findViewById(R.id.Duplicar).performClick();
        ((TextView) Host.dialog().findViewById(R.id.txtComentario)).setText("Sin presupuesto");
        // Rejecting needs the comment typed first, as with purchase tables; the order's overall
        // state becomes R.
        Host.dialog().findViewById(R.id.btnRechazar).performClick();
        MainActivityFirmar third = recreated(again);
        assertNull(row(third, "7002"));
        assertEquals("R", db("SELECT Estado FROM ot_por_firmar WHERE DocNum = 7002"));

        Host.tap(third, R.id.btnHistorial);
        Host.waitFor(() -> row(third, "7001") != null && row(third, "6990") != null);
        // A rejected order is left out of the history, although the signed 7001 and the older 6990
        // are listed.
        assertNull(row(third, "7002"));
    }

    /**
     * Covers the report's field rules, date picking and code checks, a failed poll and its retry,
     * the storage permission, the download, the PDF viewer and printing, including a print that
     * fails.
     */
    @Test
    public void salesReportAsksItsFieldsThenIsMadeDownloadedShownAndPrinted() throws Exception {
        MainActivityReportesVentas s = Host.open(Host.login("ADMIN", "1234"), 32, MainActivityReportesVentas.class);
        // A new BuscarCliente reads the same codes the screen loaded, so the test can watch the
        // loading without reaching into the screen.
        BuscarCliente list = new BuscarCliente();
        EditText fecha1 = s.findViewById(R.id.fecha1), txt1 = s.findViewById(R.id.txt1), txtN1 = s.findViewById(R.id.txtN1);
        // The client list outlives a screen: wait for this screen's report to be set up too.
        Host.waitFor(() -> "Código de cliente".equals(String.valueOf(txt1.getHint())) && list.getCodigosCliente().contains("CL010301"));
        assertEquals("Fecha inicial", fecha1.getHint().toString());
        // For the client report the third date and the numeric field are disabled.
        assertFalse(s.findViewById(R.id.fecha3).isEnabled());
        assertEquals("Código de cliente", txt1.getHint().toString());
        assertFalse(txtN1.isEnabled());
        assertEquals("Detalle por producto", ((CheckBox) s.findViewById(R.id.checkBox)).getText().toString());
        // The route report asks for a minimum amount and lists routes.
        ((Spinner) s.findViewById(R.id.tipoReporte)).setSelection(1);
        // Selecting the route report reloads the code list with routes and enables the
        // minimum-amount field.
        Host.waitFor(() -> list.getCodigosCliente().contains("R0103"));
        assertTrue(txtN1.isEnabled());
        assertEquals("Venta mínima por documento", txtN1.getHint().toString());
        ((Spinner) s.findViewById(R.id.tipoReporte)).setSelection(0);
        // Switching back waits for the client codes again, so the later code check and picker work
        // on clients.
        Host.waitFor(() -> list.getCodigosCliente().contains("CL010301"));

        // An order as envio.php stores what the app sends: the delivery date as yyyyMMdd.
        Host.sql("INSERT INTO documentos (PedidoUnico, Ruta, CardCode, Tipo, Total, FechaEntrega) VALUES ('PO010399', 'R0103', 'CL010301', 'P', 12.0, '20250612')");
        // The inserted order, dated 20250612 in the table, must later show as 2025-06-12 in the
        // report; with no dates chosen yet, generating is refused with a toast.
        Host.tap(s, R.id.btnGenerarReporte);
        assertEquals("Complete los campos requeridos", Host.toast());
        // The month counts from 0, so (2025, 5, 1) is 1 June 2025 and (2025, 5, 30) gives the
        // 30/06/2025 asserted below.
        pickDate(s, R.id.imgCalendar, 2025, 5, 1);
        // The second date's dialog closed without a day shows none of the first date.
        Host.tap(s, R.id.imgCalendar2);
        Host.dialog().findViewById(R.id.btnDate).performClick();
        assertEquals("", Host.text(s, R.id.fecha2));
        pickDate(s, R.id.imgCalendar2, 2025, 5, 30);
        assertEquals("30/06/2025", Host.text(s, R.id.fecha2));
        // An unknown client code is rejected on the screen before a report is made.
        txt1.setText("CL999999");
        Host.tap(s, R.id.btnGenerarReporte);
        assertEquals("Código no válido", Host.toast());
        Host.tap(s, R.id.BuscarCliente);
        ListView clients = Host.dialog().findViewById(R.id.ListaClientes);
        for (int i = 0; i < clients.getCount(); i++) {
            // The picker's rows are matched by a text containing the code; clicking that row fills
            // txt1.
            if (clients.getItemAtPosition(i).toString().contains("CL010301")) clients.performItemClick(null, i, i);
        }
        assertEquals("CL010301", txt1.getText().toString());
        ((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
        // A failed status poll stops the button and says so; the user tries again.
        Host.tap(s, R.id.btnGenerarReporte);
        // Switching the URL right after the tap makes the requests that follow fail; restoring it
        // lets the second tap succeed.
        new xDominio().setDominio("http://127.0.0.1:1");
        Host.waitFor(() -> "Error al generar el reporte".equals(Host.toast()));
        new xDominio().setDominio(Host.backend().url());
        Host.tap(s, R.id.btnGenerarReporte);

        // Made and ready: the app asks for storage; the user allows it.
        ShadowActivity screen = shadowOf(s);
        // Robolectric only records the permission request, so the test grants the permission and
        // calls onRequestPermissionsResult itself with the recorded code and permissions.
        Host.waitFor(() -> screen.getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.onRequestPermissionsResult(screen.getLastRequestedPermission().requestCode,
                screen.getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The device's part: DownloadManager fetches the request into its destination.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest download request is the report; its URI holds the backend URL and the double
        // slash exactly as the app builds it.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertTrue(shadowOf(request).getUri().toString().startsWith(Host.backend().url() + "/doc/compras//rpt/"));
        File file = new File(shadowOf(request).getDestination().getPath());
        // fetch does the download manager's part, writing the served report into the request's
        // destination.
        fetch(shadowOf(request).getUri().toString(), file);
        // idleFor runs the tasks due within 500 ms, so the app's check can see the file and open
        // the viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        MainActivityPDFPrint shown = Host.next(s, MainActivityPDFPrint.class);
        PDFView view = shown.findViewById(R.id.pdfView);
        // The viewer loaded the downloaded file itself, not a copy somewhere else.
        assertEquals(file.getAbsolutePath(), view.getLoadedFile().getAbsolutePath());
        String text = pdfText(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("Cliente: CL010301 - Comercial Martínez"));
        assertTrue(text, text.contains("Del 2025-06-01 al 2025-06-30"));
        assertTrue(text, text.contains("Pedido PO010301    2025-06-10    $25.20"));
        assertTrue(text, text.contains("Factura 000123    2025-06-11    $9.50"));
        assertTrue(text, text.contains("Pedido PO010399    2025-06-12    $12.00"));
        assertTrue(text, text.contains("100101 Helado de vainilla 1 L: 5 x $2.40"));

        Host.tap(shown, R.id.printImg);
        // The Printer shadow stored the job name and adapter when the print icon was tapped.
        assertEquals(shown.getString(R.string.app_name), Printer.job);
        // A temporary file serves as the print framework's output descriptor.
        File printed = File.createTempFile("printed", ".pdf");
        // The app's adapter writes into the print framework's file and closes it.
        Printer.adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() { });
        // Byte equality shows the adapter copies the report unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(printed.toPath())));
        // A file that cannot be read fails the print job rather than printing nothing.
        new Variables().setPathPDF(file.getPath() + ".gone");
        // A one-element array lets the anonymous callback record the error it receives.
        String[] failed = {null};
        // The path is changed after the job was created and the write then fails, so the adapter
        // reads the PDF path from Variables when it writes.
        Printer.adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_READ_WRITE),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override public void onWriteFailed(CharSequence error) { failed[0] = String.valueOf(error); }
                });
        assertTrue(failed[0] != null);
    }

    /**
     * A failed download and a download whose file is missing each end the wait with an error
     * toast; after the screen is destroyed, a finished download no longer opens the viewer.
     */
    @Test
    public void reportDownloadThatFailsOrIsLeftStopsWaitingForTheFile() throws Exception {
        MainActivityReportesVentas s = Host.open(Host.login("ADMIN", "1234"), 32, MainActivityReportesVentas.class);
        EditText txt1 = s.findViewById(R.id.txt1);
        Host.waitFor(() -> "Código de cliente".equals(String.valueOf(txt1.getHint())) && new BuscarCliente().getCodigosCliente().contains("CL010301"));
        pickDate(s, R.id.imgCalendar, 2025, 5, 1);
        pickDate(s, R.id.imgCalendar2, 2025, 5, 30);
        Host.type(s, R.id.txt1, "CL010301");
        // The permission is granted up front, so no permission request needs answering here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.tap(s, R.id.btnGenerarReporte);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) s.getSystemService(Context.DOWNLOAD_SERVICE));
        Host.waitFor(() -> downloads.getRequestCount() > 0);
        // A failed download stops the button and says so; the user tries again, then leaves.
        shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Error al generar el reporte", Host.toast());
        Host.tap(s, R.id.btnGenerarReporte);
        // Each retry queues a new request, so the count rising shows the button works again.
        Host.waitFor(() -> downloads.getRequestCount() > 1);
        // A download that ends with its file under another name is not waited for either.
        ShadowToast.reset();
        // Nothing was fetched to the destination, so a success status alone must not open the
        // viewer.
        shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Error al generar el reporte", Host.toast());
        Host.tap(s, R.id.btnGenerarReporte);
        Host.waitFor(() -> downloads.getRequestCount() > 2);
        // performDestroy is called through reflection to destroy the screen while its last
        // download is still pending.
        ReflectionHelpers.callInstanceMethod(s, "performDestroy");
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        fetch(shadowOf(request).getUri().toString(), new File(shadowOf(request).getDestination().getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Even after the file arrives and a second of tasks has run, no viewer is started for the
        // destroyed screen.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    /**
     * getActivityInfo throws if the manifest lacks the activity, so this checks its registration
     * before checking the URL its web view loads.
     */
    @Test
    public void lecturaPdfStaysRegisteredAndLoadsItsViewerUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivityLecturaPDF.class), 0);
        new xDominio().setDominio(Host.backend().url());
        new Variables().setCodigoCompra("CC-2025-0501");
        MainActivityLecturaPDF s = Host.start(MainActivityLecturaPDF.class);
        WebView web = s.findViewById(R.id.webView);
        // The loaded URL is the viewer prefix followed by the base URL, /doc/compras/, the
        // purchase code and .pdf.
        assertEquals("https://docs.google.com/viewer?url=" + Host.backend().url() + "/doc/compras/CC-2025-0501.pdf",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    // ---------- helpers ----------

    /** The print framework's part: keeps what the app hands to PrintManager. */
    @Implements(PrintManager.class)
    public static class Printer {
        /**
         * Static, because Robolectric makes a shadow per PrintManager instance; the test reads
         * these through the class.
         */
        static String job;
        static PrintDocumentAdapter adapter;

        /**
         * Replaces PrintManager.print: no PrintJob is made and null is returned; only the name and
         * adapter are kept.
         */
        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            job = name;
            adapter = documentAdapter;
            return null;
        }
    }

    /** The row of the screen's list (as its adapter draws it) one of whose lines reads line. */
    private static View row(Activity a, String line) {
        // All these screens use the menuPedidos list, so one lookup serves orders, tables and
        // reports.
        ListView list = a.findViewById(R.id.menuPedidos);
        Adapter adapter = list.getAdapter();
        // A list with no adapter yet gives null, which the waits above treat as not loaded.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing a null convertView builds a fresh row each time, and its text is split on
            // newlines so only a whole line matches.
            View v = adapter.getView(i, null, list);
            if (Arrays.asList(Host.screen(v).split("\n")).contains(line)) return v;
        }
        return null;
    }

    /** The items of the detail list in a dialog. */
    private static List<String> lines(Dialog d) {
        List<String> out = new ArrayList<>();
        // A missing dialog, list or adapter gives an empty list instead of throwing.
        ListView list = d == null ? null : d.findViewById(R.id.lista_detalles);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) out.add(list.getItemAtPosition(i).toString());
        return out;
    }

    /** Taps Detalle on the order's row, reads the lines and closes the dialog. */
    private static List<String> details(Activity a, String pedido) {
        // The dialog showing beforehand is kept so the wait passes only once a new dialog has its
        // lines.
        Dialog before = Host.dialog();
        row(a, pedido).findViewById(R.id.Detalle).performClick();
        Host.waitFor(() -> Host.dialog() != before && !lines(Host.dialog()).isEmpty());
        List<String> out = lines(Host.dialog());
        // Closing the dialog lets the next details() call start with no detail dialog open.
        Host.dialog().findViewById(R.id.exit).performClick();
        return out;
    }

    private static int saldo(String line) {
        // Adds the 7 characters of "Saldo: "; for a line ending "Saldo: 40" this gives 40. The
        // balance must be the last thing on the line, or parseInt throws.
        return Integer.parseInt(line.substring(line.indexOf("Saldo: ") + 7));
    }

    private static String text(Dialog d, int id) {
        // The view must be a TextView; an empty field gives "".
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Taps Aceptar and runs the main loop only until the dialog has handled it, so that the
     * screen's recreate() (posted by the answer) waits while the test lets the stand-in store it.
     */
    private static void accept(Dialog d) {
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (d.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The new instance recreate() builds, once its list has loaded. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T recreated(T old) {
        // The newest instance must differ from old, have the same class and have a list adapter;
        // an instance of another class created later keeps this waiting.
        Host.waitFor(() -> {
            Activity a = created.get(created.size() - 1);
            return a != old && a.getClass() == old.getClass() && ((ListView) a.findViewById(R.id.menuPedidos)).getAdapter() != null;
        });
        // The cast is sound because the class was checked in the wait.
        return (T) created.get(created.size() - 1);
    }

    /** The user taps the calendar icon, a day, and the dialog's button (month from 0, as CalendarView gives it). */
    private static void pickDate(Activity a, int icon, int year, int month, int day) {
        // Tapping the icon opens the date dialog, which Host.dialog() returns.
        Host.tap(a, icon);
        Dialog d = Host.dialog();
        CalendarView calendar = d.findViewById(R.id.calendario);
        // The listener is taken from the CalendarView's private fields mDelegate and
        // mOnDateChangeListener, so this depends on those internal names.
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // Calling the listener directly stands for the user tapping that day.
        tap.onSelectedDayChange(calendar, year, month, day);
        // btnDate closes the dialog and writes the chosen date into the screen's field.
        d.findViewById(R.id.btnDate).performClick();
    }

    private static void fetch(String url, File to) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200 fails the test before a file is written.
        assertEquals(200, c.getResponseCode());
        // The destination folder may not exist yet; REPLACE_EXISTING then lets a repeated fetch
        // overwrite an earlier file.
        to.getParentFile().mkdirs();
        try (InputStream in = c.getInputStream()) {
            Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String pdfText(byte[] pdf) throws Exception {
        // PDFBox loads the bytes and the stripper returns the text of every page, so checks can
        // match lines of the report.
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    private static String db(String sql) throws Exception {
        try (PreparedStatement ps = Host.backend().db().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            // Returns the first column of the first row, or null when no row matches; the
            // statement and result set close each time.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Waits (without running the app's main loop) until the stand-in has stored the value. */
    private static void dbWait(String sql, String expected) throws Exception {
        // The wait lasts up to 15 seconds, checking every 20 ms; on timeout the message includes
        // the backend's recorded calls to show what the app sent.
        long end = System.currentTimeMillis() + 15000;
        while (!expected.equals(db(sql))) {
            if (System.currentTimeMillis() > end) throw new AssertionError(sql + " is not " + expected + "; calls: " + Host.backend().calls());
            Thread.sleep(20);
        }
    }
}
