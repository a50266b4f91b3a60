/*
 * Robolectric tests that drive the sales screens (order form, product screen, cart dialog,
 * invoicing form, voiding, client balances and series sync) against the backend that Host
 * provides, then check the outcome in that backend's database and toasts. Each test logs in, opens
 * a menu entry by position and fills the dialog that appears. It then picks product types from the
 * grid, adds quantities on the product screen, goes back and sends the cart. The cart lives in
 * state that every new CantProducto and EscalaPreciosProductos instance sees, so the tests read it
 * through fresh instances and @Before empties it. The private helpers at the end wrap each of
 * these steps and read results back as compact strings.
 */
package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Robolectric simulates the activities, dialogs, toasts, permissions and LocationManager, and the
 * helpers read these through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * Cart lines, jar counters, discount and total survive between tests in shared state, so
     * without this reset a later add of the same product would be refused as already in the cart,
     * and totals would carry over.
     */
    @Before
    public void emptyCart() {
        CantProducto c = new CantProducto();
        c.getCantidades().clear();
        c.getPreciosProductos().clear();
        c.getNombresProductos().clear();
        c.getCodigosProductos().clear();
        c.getEmbalajeProductos().clear();
        c.getSaboresProductos().clear();
        c.getDescuentoBono().clear();
        c.getTiposProductos().clear();
        c.setTarro18(0);
        c.setTarro20(0);
        c.setDescuento(0.0);
        c.setTotal(0.0);
        // Two separate instances are used, and both clear the same shared per-type tallies that
        // the price scale works from.
        new EscalaPreciosProductos().getTipoProductos().clear();
        new EscalaPreciosProductos().getCantidadTipo().clear();
    }

    /**
     * Orders 24 cones for a client, sees a send fail and keeps the line, then resends from the
     * same cart dialog and checks the stored row and the location listeners.
     */
    @Test
    public void takeAnOrderForAClient() throws Exception {
        MainActivityProducts products = orderForm("CL000102");
        MainActivityPedidos ped = product(products, "61");
        // The available stock shows without decimals, so the backend's OnHand is formatted with
        // %.0f (for example 36.0 becomes "36").
        assertEquals(String.format("%.0f", stock("610101")), Host.text(ped, R.id.txtDisponible));
        add(ped, "24");
        assertEquals("Producto agregado", Host.toast());
        MainActivityProducts cart = back(ped);
        // Counted before any send, because each send swaps the screen's listener rather than
        // adding one.
        int listeners = locationListeners();
        // A send that fails says so and keeps the order to be sent again.
        new xDominio().setDominio("http://127.0.0.1:1");
        Dialog sent = send(cart);
        Host.waitFor(() -> "Ha ocurrido un error".equals(Host.toast()));
        // The real address is restored while the cart dialog is still open, so tapping its send
        // button again goes to the backend.
        new xDominio().setDominio(Host.backend().url());
        assertFalse(cart.isFinishing());
        assertEquals(1, new CantProducto().getCodigosProductos().size());
        sent.findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(cart::isFinishing);
        assertEquals("Proceso finalizado. Consulte en bandeja de pedidos y facturas", Host.toast());
        // Total 12.0 is 24 × 0.5, and the date 20300115 comes from pickDate(2030, 0, 15), because
        // CalendarView months start at zero.
        assertEquals("CL000102 P 12.0 20300115 | 610101 24 0.5", lastDocument("CardCode, Tipo, Total, FechaEntrega"));
        // Each send replaces the screen's location listener; the closed screen removes it.
        assertEquals(listeners, locationListeners());
        // Calling performDestroy by reflection runs the screen's destroy path, which is where the
        // listener is removed.
        ReflectionHelpers.callInstanceMethod(cart, "performDestroy");
        assertEquals(listeners - 1, locationListeners());
    }

    /**
     * Checks, in order, the empty order form, a zero quantity, a quantity above stock, a quantity
     * that is not a multiple of 12, a valid one and a duplicate.
     */
    @Test
    public void orderChecksFieldsStockAndPacking() throws Exception {
        MenuPrincipal menu = Host.login("ADMIN", "1234");
        int listeners = locationListeners();
        // Denied before the screen opens, so the permission check made while the screen starts
        // already sees the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityProducts products = Host.open(menu, 3, MainActivityProducts.class);
        // Without the location permission the screen asks for no updates (a device would refuse them).
        assertEquals(listeners, locationListeners());
        // The order form opens with the screen, and saving it empty is refused while the dialog
        // stays up.
        Dialog form = Host.dialog();
        form.findViewById(R.id.guardar).performClick();
        assertEquals("Completar todos los campos", Host.toast());
        assertTrue(form.isShowing());
        MainActivityPedidos ped = product(products, "61");
        add(ped, "0");
        assertEquals("Cantidad no válida", Host.toast());
        // Stock plus 12 is still a multiple of 12, so only the stock rule can reject it.
        add(ped, String.valueOf((int) stock("610101") + 12));
        assertEquals("Cantidad no disponible", Host.toast());
        add(ped, "13");
        assertEquals("Pida este producto en múltiplo de 12", Host.toast());
        add(ped, "12");
        assertEquals("Producto agregado", Host.toast());
        add(ped, "12");
        assertEquals("Este producto ya fue agregado al carrito", Host.toast());
        assertEquals(1, new CantProducto().getCodigosProductos().size());
    }

    /**
     * With the seller's-order box ticked no client is entered, so CardCode is stored empty and the
     * expected row begins with a space.
     */
    @Test
    public void sellersOwnOrderWithALineRemoved() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 3, MainActivityProducts.class);
        Dialog form = Host.dialog();
        form.findViewById(R.id.pedidoVendedor).performClick();
        pickDate(form, R.id.imgCalendar, 2030, 1, 20);
        form.findViewById(R.id.guardar).performClick();
        assertFalse(form.isShowing());
        MainActivityPedidos ped = product(products, "61");
        add(ped, "12");
        ped = product(back(ped), "27");
        add(ped, "6");
        MainActivityProducts p = back(ped);
        Host.tap(p, R.id.btnEnviarPedido);
        Dialog cart = Host.dialog();
        ListView lines = cart.findViewById(R.id.listcompras);
        assertEquals(2, lines.getCount());
        // Builds the row view for position 0 (the cones) and clicks its delete button, and the
        // adapter's count then shows the line is gone.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.eliminar).performClick();
        assertEquals(1, lines.getAdapter().getCount());
        // Only 6 jars at 2.5 remain, which gives 15.00 on the products screen as well.
        assertEquals("L15.00", Host.text(p, R.id.total));
        cart.findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(p::isFinishing);
        // The date picked with month 1 is February, which gives 20300220, and the order type is V.
        assertEquals(" V 15.0 20300220 | 100101 6 2.5", lastDocument("CardCode, Tipo, Total, FechaEntrega"));
    }

    /**
     * Saving the delivery form empty is refused; once all four fields are filled it is stored, and
     * the sent order is linked to it.
     */
    @Test
    public void homeDeliveryOrderSendsItsDetailsFirst() throws Exception {
        MainActivityProducts products = orderForm("CSM00042");
        Host.tap(products, R.id.btnDomicilio);
        Dialog home = Host.dialog();
        home.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Completar todos los campos", Host.toast());
        ((EditText) home.findViewById(R.id.txtNombre)).setText("Ana Ruiz");
        ((EditText) home.findViewById(R.id.txtTelefono)).setText("7777-1234");
        ((EditText) home.findViewById(R.id.txtDireccion)).setText("Calle 3 #45, Colonia Escalón");
        ((EditText) home.findViewById(R.id.txtComentario)).setText("Tocar el timbre");
        home.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Datos almacenados", Host.toast());
        MainActivityPedidos ped = product(products, "61");
        add(ped, "12");
        MainActivityProducts p = back(ped);
        // The delivery button is still visible after returning from the product screen.
        assertTrue(p.findViewById(R.id.btnDomicilio).isShown());
        send(p);
        Host.waitFor(p::isFinishing);
        assertEquals("CSM00042 P | 610101 12 0.5", lastDocument("CardCode, Tipo"));
        // Joins the delivery row to the newest document through PedidoUnico = d.Num, so it checks
        // that the delivery details belong to this order.
        assertEquals("Ana Ruiz 7777-1234 Calle 3 #45, Colonia Escalón Tocar el timbre", value("SELECT CONCAT_WS(' ', Nombre, Telefono, d.Direccion, "
                + "Comentario) FROM domicilios d JOIN documentos o ON o.PedidoUnico = d.Num ORDER BY o.Id DESC LIMIT 1"));
    }

    /**
     * Document type 1 for a client with two payment options: picking option 1 and ticking the
     * bonus box stores payment 4 and adds free cones.
     */
    @Test
    public void invoiceOnCreditWithBonusUnits() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        Dialog form = invoiceForm(1, "CL000103");
        Spinner pagos = form.findViewById(R.id.formaPago);
        assertEquals(2, pagos.getCount());
        select(pagos, 1);
        form.findViewById(R.id.checkBono).performClick();
        String num = ((TextView) form.findViewById(R.id.txtNumFactura)).getText().toString();
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        assertFalse(form.isShowing());
        MainActivityPedidos ped = product(products, "61");
        add(ped, "24");
        MainActivityProducts p = back(ped);
        // 24 × 0.5 = 12.00, and the bonus units are not charged.
        assertEquals("L12.00", Host.text(p, R.id.total));
        // Jars (type 27) short of their own bonus keep the cones' bonus, added and removed.
        ped = product(p, "27");
        add(ped, "6");
        p = back(ped);
        Host.tap(p, R.id.btnEnviarPedido);
        Dialog cart = Host.dialog();
        // Subtotal, bonus and total: 24 + 2 bonus cones at 0.5 give 13, plus 6 jars at 2.5 give
        // 15, so 28; the 2 bonus cones are worth 1.00, which leaves 27.00.
        assertEquals("L28.00\nL1.00\nL27.00", ((TextView) cart.findViewById(R.id.txtTotalDocumento)).getText().toString());
        ListView lines = cart.findViewById(R.id.listcompras);
        // Removes the jars, and the total falls back to the cones' 12.00.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.eliminar).performClick();
        assertEquals("L12.00", Host.text(p, R.id.total));
        cart.findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(p::isFinishing);
        // The stored line holds 26 units (24 ordered plus 2 bonus) at 0.5, and the total is still
        // 12.0.
        assertEquals("CL000103 F F " + num + " 4 12.0 | 610101 26 0.5", lastDocument("CardCode, Tipo, TipoDoc, NumDoc, Pago, Total"));
        // Sending the invoice uses up its number, so the backend now offers num + 1.
        assertEquals(String.valueOf(Integer.parseInt(num) + 1), nextNumber("F"));
    }

    /**
     * Type 2 shows the discount button; the discount is chosen first and is then reflected in the
     * product price, the cart totals and the stored row.
     */
    @Test
    public void creditoFiscalAddsIvaAfterTheDiscountChosenBeforeTheProducts() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        Dialog form = invoiceForm(2, "CL000103");
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        assertTrue(products.findViewById(R.id.btnDescuento).isShown());
        Host.tap(products, R.id.btnDescuento);
        Dialog discount = Host.dialog();
        Spinner types = discount.findViewById(R.id.tipoDescuento);
        // The discount types load from the backend, so the test waits for all three before it
        // selects one.
        Host.waitFor(() -> types.getCount() == 3);
        select(types, 1);
        ((EditText) discount.findViewById(R.id.txtValorDescuento)).setText("0.31");
        discount.findViewById(R.id.btnAplicarDescuento).performClick();
        assertEquals("Descuento aplicado", Host.toast());
        MainActivityPedidos ped = product(products, "61");
        // The shown price fits 0.5 / 1.13 rounded to four places.
        assertEquals("L0.4425", Host.text(ped, R.id.txtPrecio));
        add(ped, "12");
        ped = product(back(ped), "31");
        add(ped, "1");
        MainActivityProducts p = back(ped);
        Host.tap(p, R.id.btnEnviarPedido);
        Dialog cart = Host.dialog();
        // Removing a line recomputes the IVA and the total that is sent.
        ListView lines = cart.findViewById(R.id.listcompras);
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.eliminar).performClick();
        // Subtotal 12 × 0.4425 = 5.31, discount 0.31, IVA 0.65 (13% of the 5.00 left after the
        // discount), total 5.65, all computed after the second line is removed.
        assertEquals("L5.31\nL0.31\nL0.65\nL5.65", ((TextView) cart.findViewById(R.id.txtTotalDocumento)).getText().toString());
        cart.findViewById(R.id.btnEnviarLoad).performClick();
        Host.waitFor(p::isFinishing);
        assertEquals("C 3 5.65 0.31 Descuento comercial | 610101 12 0.4425", lastDocument("TipoDoc, Pago, Total, Descuento, TipoDescuento"));
    }

    /**
     * From the route price of 0.50, a new unit price of 0.40 is refused with a floor of 0.45,
     * while 0.60 is accepted and becomes the price stored in the cart.
     */
    @Test
    public void unitPriceChangesOnlyUpFromTheRoutePrice() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        invoiceForm(1, "CL000102").findViewById(R.id.btnGuardarFacturacion).performClick();
        MainActivityPedidos ped = product(products, "61");
        assertEquals("L0.5000", Host.text(ped, R.id.txtPrecio));
        Host.tap(ped, R.id.txtPrecio);
        Dialog price = Host.dialog();
        ((EditText) price.findViewById(R.id.nuevoprecio)).setText("0.40");
        price.findViewById(R.id.guardar).performClick();
        assertEquals("El nuevo precio debe ser mayor a $0.45", Host.toast());
        ((EditText) price.findViewById(R.id.nuevoprecio)).setText("0.60");
        price.findViewById(R.id.guardar).performClick();
        assertEquals("L0.6000", Host.text(ped, R.id.txtPrecio));
        add(ped, "12");
        assertEquals(Double.valueOf(0.6), new CantProducto().getPreciosProductos().get(0));
    }

    @Test
    public void ownRouteGetsTheWholesalePriceFromItsVolume() throws Exception {
        // Route R0802 shows a notice at login and prices in Q, and its unit price depends on the
        // quantity typed.
        MainActivityProducts products = Host.open(loginWithNotice("R0802", "3802"), 4, MainActivityProducts.class);
        invoiceForm(1, "CL080201").findViewById(R.id.btnGuardarFacturacion).performClick();
        MainActivityPedidos ped = product(products, "61");
        Host.type(ped, R.id.txtcant, "36");
        assertEquals("Q0.5000", Host.text(ped, R.id.txtPrecio));
        Host.type(ped, R.id.txtcant, "48");
        // At 48 units the price drops from 0.50 to 0.40, and the line total becomes 48 × 0.40 =
        // 19.20.
        assertEquals("Q0.4000", Host.text(ped, R.id.txtPrecio));
        assertEquals("Q19.20", Host.text(ped, R.id.txtPrecio2));
        Host.tap(ped, R.id.txtPrecio);
        Dialog price = Host.dialog();
        ((EditText) price.findViewById(R.id.nuevoprecio)).setText("0.42");
        price.findViewById(R.id.guardar).performClick();
        // A manual price of 0.42 is still refused, because the floor stays at 0.45 even when the
        // volume price is lower.
        assertEquals("El nuevo precio debe ser mayor a $0.45", Host.toast());
    }

    /**
     * Checks a mismatched client code and name, empty fields, the payment options per client, and
     * the confirmation that appears when the date is not today.
     */
    @Test
    public void invoiceFormChecksClientPaymentAndDate() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        Dialog form = invoiceForm(1, "CL000102");
        // CL000102 has one payment option and CL000101 has two.
        assertEquals(1, ((Spinner) form.findViewById(R.id.formaPago)).getCount());
        ((EditText) form.findViewById(R.id.txtCodigoForm)).setText("CL000101");
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        assertEquals("Codigo de cliente no coincide con nombre del cliente", Host.toast());
        ((EditText) form.findViewById(R.id.txtCodigoForm)).setText("");
        ((TextView) form.findViewById(R.id.txtClienteForm)).setText("");
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        assertEquals("Completar todos los campos", Host.toast());
        client(form, R.id.txtCodigoForm, R.id.imgBuscarCodigoForm, R.id.txtClienteForm, "CL000101");
        assertEquals(2, ((Spinner) form.findViewById(R.id.formaPago)).getCount());
        pickDate(form, R.id.imgCalendarForm, 2030, 0, 15);
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        android.support.v7.app.AlertDialog check = (android.support.v7.app.AlertDialog) Host.dialog();
        assertTrue(Host.screen(check.getWindow().getDecorView()).contains("La fecha seleccionada 15/01/2030 es distinta a la fecha actual."));
        // Accepting the confirmation closes the form and keeps the picked date in the cart state
        // as yyyyMMdd.
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(form.isShowing());
        assertEquals("20300115", new CantProducto().getDate());
        // After the form closes, the grid loads four product types for this document type.
        Host.waitFor(() -> ((GridView) products.findViewById(R.id.gridview)).getCount() == 4);
    }

    /**
     * Stock is cut on the backend after the line is added, so only the check made at send time
     * catches it.
     */
    @Test
    public void stockExceededWhenSendingShowsTheDialog() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        invoiceForm(1, "CL000102").findViewById(R.id.btnGuardarFacturacion).performClick();
        MainActivityPedidos ped = product(products, "61");
        // Flavour position 1 is the product whose code the dialog reports below, 610102.
        select(ped.findViewById(R.id.sabores), 1);
        add(ped, "24");
        MainActivityProducts p = back(ped);
        Host.sql("UPDATE productos SET OnHand = 12 WHERE ItemCode = '610102'");
        String before = lastDocument("Id");
        send(p);
        Host.waitFor(() -> Host.dialog() instanceof android.support.v7.app.AlertDialog && Host.screen(Host.dialog().getWindow().getDecorView()).contains("exceden"));
        assertTrue(Host.screen(Host.dialog().getWindow().getDecorView()).contains("\n610102 Cono de fresa: pedido 24, disponible 12\n"));
        // No document is stored and the screen stays open, so the user can change the order.
        assertEquals(before, lastDocument("Id"));
        assertFalse(p.isFinishing());
        // Puts the stock back to 36 for the tests that follow.
        Host.sql("UPDATE productos SET OnHand = 36 WHERE ItemCode = '610102'");
    }

    /**
     * Type 5 turns the screen into a price query: the heading changes, the send button is hidden
     * and the add button is disabled.
     */
    @Test
    public void priceQueryShowsPricesAndSendsNothing() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        invoiceForm(5, "CL000102").findViewById(R.id.btnGuardarFacturacion).performClick();
        assertEquals("Consulta de precios", Host.text(products, R.id.textView16));
        assertFalse(products.findViewById(R.id.btnEnviarPedido).isShown());
        MainActivityPedidos ped = product(products, "27");
        assertEquals("L2.5000", Host.text(ped, R.id.txtPrecio));
        assertEquals("Consultando precios", Host.text(ped, R.id.btnAgregar));
        assertFalse(ped.findViewById(R.id.btnAgregar).isEnabled());
    }

    @Test
    public void productReturnNeedsNoClientAndRaisesStock() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        // What a bonus invoice made before leaves behind.
        CantProducto last = new CantProducto();
        last.setFacBono(true);
        last.setNumDoc(1001);
        last.setSeries(7);
        Dialog form = invoiceForm(4, null);
        // A return takes no client, so the code field is disabled and the form saves without one.
        assertFalse(form.findViewById(R.id.txtCodigoForm).isEnabled());
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        assertFalse(form.isShowing());
        GridView grid = products.findViewById(R.id.gridview);
        // Three product types load for returns.
        Host.waitFor(() -> grid.getCount() == 3);
        double stock = stock("610101");
        MainActivityPedidos ped = product(products, "61");
        add(ped, "12");
        MainActivityProducts p = back(ped);
        send(p);
        Host.waitFor(p::isFinishing);
        // Stored with no client, type D, and NumDoc and Series 0, so 1001 and 7 from the preset
        // state are not carried over.
        assertEquals(" F D 0 0 | 610101 12 0.5", lastDocument("CardCode, Tipo, TipoDoc, NumDoc, Series"));
        // A return adds the 12 units back to OnHand.
        assertEquals(stock + 12, stock("610101"), 0.001);
    }

    /**
     * Saving the invoicing form with client 99999999 asks for confirmation and then sends a void
     * request for the number shown, instead of opening products.
     */
    @Test
    public void voidANumberInTheInvoicingFormWithClient99999999() throws Exception {
        MainActivityProducts products = Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        Dialog form = invoiceForm(1, "99999999");
        String num = ((TextView) form.findViewById(R.id.txtNumFactura)).getText().toString();
        form.findViewById(R.id.btnGuardarFacturacion).performClick();
        ((android.support.v7.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(products::isFinishing);
        assertEquals("Solicitud de anulación de factura enviada", Host.toast());
        // The stored row has state N and no lines, so nothing follows " |".
        assertEquals("99999999 F " + num + " N |", lastDocument("CardCode, TipoDoc, NumDoc, Estado"));
        assertEquals(String.valueOf(Integer.parseInt(num) + 1), nextNumber("F"));
    }

    /**
     * Menu entry 17 voids by document number: empty input is refused, document 5 fails on the
     * backend, and document 997 is voided and returns its stock.
     */
    @Test
    public void voidADocumentFromTheMenu() throws Exception {
        MainActivityAnular anular = Host.open(Host.login("ADMIN", "1234"), 17, MainActivityAnular.class);
        Host.tap(anular, R.id.btnAnular);
        assertEquals("Completar todos los campos", Host.toast());
        Host.type(anular, R.id.txtNumDoc, "5");
        Host.tap(anular, R.id.btnAnular);
        ((android.support.v7.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "Ha ocurrido un error".equals(Host.toast()));
        double stock = stock("610101");
        Host.type(anular, R.id.txtNumDoc, "997");
        Host.tap(anular, R.id.btnAnular);
        ((android.support.v7.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(anular::isFinishing);
        assertEquals("Solicitud de anulación de factura enviada", Host.toast());
        // In the test data, document 997 is stored under PedidoUnico 90000003.
        assertEquals("N", value("SELECT Estado FROM documentos WHERE PedidoUnico = '90000003'"));
        assertEquals(stock + 12, stock("610101"), 0.001);
    }

    /**
     * Balances are asked for from the invoicing form, so a client code must be typed first.
     */
    @Test
    public void clientBalancesListTheOpenCreditDocuments() throws Exception {
        Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        Dialog form = Host.dialog();
        form.findViewById(R.id.btnSaldos).performClick();
        assertEquals("Seleccione un cliente", Host.toast());
        ((EditText) form.findViewById(R.id.txtCodigoForm)).setText("CL000101");
        form.findViewById(R.id.btnSaldos).performClick();
        // The balances dialog is a new dialog, so the wait ends when Host.dialog() stops being the
        // form.
        Host.waitFor(() -> Host.dialog() != form);
        Dialog saldos = Host.dialog();
        assertEquals("Tienda La Esperanza", ((TextView) saldos.findViewById(R.id.txtEncabezado)).getText().toString());
        assertEquals("Límite de crédito: $500.00\nSaldo: $76.50", ((TextView) saldos.findViewById(R.id.txtInfo)).getText().toString());
        ListView list = saldos.findViewById(R.id.lista);
        assertEquals(2, list.getCount());
        // The first open document shows total 120.00 and 100.00 paid, which leaves 20.00.
        assertEquals("Doc: 998/F/Crédito \nFecha: 15/01/2024 \nTotal Doc: $120.00 \nPagado: $100.00 \nSaldo: $20.00",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.Info)).getText().toString());

        // A client without open credit documents shows none of the previous client's header.
        ((EditText) form.findViewById(R.id.txtCodigoForm)).setText("CL000102");
        form.findViewById(R.id.btnSaldos).performClick();
        Host.waitFor(() -> Host.dialog() != saldos);
        // Header and info are both empty rather than keeping CL000101's values.
        assertEquals("", ((TextView) Host.dialog().findViewById(R.id.txtEncabezado)).getText().toString());
        assertEquals("", ((TextView) Host.dialog().findViewById(R.id.txtInfo)).getText().toString());
    }

    /**
     * The sync marks the route's N series as active, logs an SR entry, and then makes 101 the next
     * N number.
     */
    @Test
    public void syncSeriesActivatesTheReceivedOnes() throws Exception {
        Host.open(Host.login("ADMIN", "1234"), 4, MainActivityProducts.class);
        Host.dialog().findViewById(R.id.btnSincronizarSeries).performClick();
        Host.waitFor(() -> "A".equals(value("SELECT Estado FROM series WHERE Ruta = 'ADMIN' AND Tipo = 'N'")));
        assertEquals("SR A", value("SELECT CONCAT_WS(' ', Tipo, Estado) FROM sincronizaciones WHERE Ruta = 'ADMIN'"));
        Host.waitFor(() -> "Sincronización finalizada".equals(Host.toast()));
        assertEquals("101", nextNumber("N"));
    }

    // ---------- the user's part ----------

    /** Logs in a route whose login shows a notice first, and taps "Entendido". */
    private static MenuPrincipal loginWithNotice(String route, String pwd) {
        // Same setup as Host.login, which is not used here because it does not answer the notice.
        Host.backend();
        Host.device();
        MainActivityInicioOperacion start = Host.start(MainActivityInicioOperacion.class);
        Host.type(start, R.id.txtUser, route);
        Host.type(start, R.id.txtPass, pwd);
        Host.tap(start, R.id.btnSesion);
        // The notice is an AlertDialog that appears after the backend replies, so the test waits
        // until it is showing before it presses the positive button.
        Host.waitFor(() -> Host.dialog() instanceof android.support.v7.app.AlertDialog && Host.dialog().isShowing());
        ((android.support.v7.app.AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The menu starts only after the notice is accepted, so the test waits for the started
        // intent before taking it.
        Host.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        MenuPrincipal menu = Host.next(start, MenuPrincipal.class);
        // The menu list fills asynchronously, and callers open entries by position, so it must
        // hold items first.
        Host.waitFor(() -> ((AdapterView<?>) menu.findViewById(R.id.ListMenu)).getCount() > 0);
        return menu;
    }

    /** Menu 3 (route ADMIN) with the order form filled for a client and a delivery date. */
    private static MainActivityProducts orderForm(String client) throws Exception {
        // Menu position 3 is the order screen for ADMIN, and its form dialog opens with it.
        MainActivityProducts p = Host.open(Host.login("ADMIN", "1234"), 3, MainActivityProducts.class);
        Dialog form = Host.dialog();
        client(form, R.id.editTextCode, R.id.imgBuscar, R.id.editTextCliente, client);
        // Month 0 is January, so the stored delivery date is 20300115.
        pickDate(form, R.id.imgCalendar, 2030, 0, 15);
        form.findViewById(R.id.guardar).performClick();
        assertFalse(form.isShowing());
        return p;
    }

    /** The invoicing form with a document type (spinner position) and, when given, a client. */
    private static Dialog invoiceForm(int type, String client) {
        Dialog form = Host.dialog();
        // Lets the form's pending loads finish so the document-type spinner can be set.
        Host.settle();
        select(form.findViewById(R.id.tipoDocumento), type);
        // Only positions 1 to 3 are waited on for a document number from the backend; the return
        // (4) and the price query (5) are not.
        if (type >= 1 && type <= 3) Host.waitFor(() -> ((TextView) form.findViewById(R.id.txtNumFactura)).length() > 0);
        if (client != null) client(form, R.id.txtCodigoForm, R.id.imgBuscarCodigoForm, R.id.txtClienteForm, client);
        return form;
    }

    private static void client(Dialog form, int code, int search, int name, String client) {
        ((EditText) form.findViewById(code)).setText(client);
        form.findViewById(search).performClick();
        // The lookup fills the name field asynchronously, and a non-empty name marks it done.
        Host.waitFor(() -> ((TextView) form.findViewById(name)).length() > 0);
    }

    private static void select(Spinner spinner, int position) {
        // settle runs the selection listener, and the assertion catches a position the spinner did
        // not accept, such as one past its item count.
        spinner.setSelection(position);
        Host.settle();
        assertEquals(position, spinner.getSelectedItemPosition());
    }

    /** Taps the calendar icon, picks the day and confirms it. */
    private static void pickDate(Dialog form, int icon, int year, int month, int day) throws Exception {
        // Instead of touching the calendar, the listener the screen set on it is fetched through
        // the private fields mDelegate and mOnDateChangeListener and called directly with
        // zero-based months.
        form.findViewById(icon).performClick();
        Dialog fecha = Host.dialog();
        CalendarView cal = fecha.findViewById(R.id.calendario);
        Field d = CalendarView.class.getDeclaredField("mDelegate");
        d.setAccessible(true);
        Object delegate = d.get(cal);
        Field l = null;
        // Walks up from the delegate's own class until some class declares the field; if none
        // does, l stays null and setAccessible throws.
        for (Class<?> k = delegate.getClass(); l == null && k != null; k = k.getSuperclass()) {
            try {
                l = k.getDeclaredField("mOnDateChangeListener");
            } catch (NoSuchFieldException e) {
                // the field is on a superclass
            }
        }
        l.setAccessible(true);
        ((CalendarView.OnDateChangeListener) l.get(delegate)).onSelectedDayChange(cal, year, month, day);
        // Only the confirm button passes the picked date to the form.
        fecha.findViewById(R.id.btnDate).performClick();
    }

    /** Taps the grid cell of a product type and opens its product screen. */
    private static MainActivityPedidos product(MainActivityProducts p, String type) {
        GridView grid = p.findViewById(R.id.gridview);
        // The grid's types arrive asynchronously, so matching starts only once it has an adapter
        // and items.
        Host.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (type.equals(((ClaseUrlProductos) grid.getItemAtPosition(i)).getTipo())) {
                // Passes a null view with the position as id, which is enough to fire the grid's
                // item click listener.
                grid.performItemClick(null, i, i);
                MainActivityPedidos ped = Host.next(p, MainActivityPedidos.class);
                // The price loads after the screen opens, and callers read or change it right
                // away.
                Host.waitFor(() -> Host.text(ped, R.id.txtPrecio).length() > 0);
                return ped;
            }
        }
        // Fails the test when the grid has no cell of that type.
        throw new AssertionError("no product type " + type);
    }

    /**
     * The result (added, refused or duplicate) is reported only through the toast the callers
     * check.
     */
    private static void add(MainActivityPedidos ped, String qty) {
        Host.type(ped, R.id.txtcant, qty);
        Host.tap(ped, R.id.btnAgregar);
    }

    private static MainActivityProducts back(MainActivityPedidos ped) {
        // Going back starts a fresh products screen, and callers continue on the returned
        // instance.
        ped.onBackPressed();
        return Host.next(ped, MainActivityProducts.class);
    }

    /** Opens the cart and taps its send button. */
    private static Dialog send(MainActivityProducts p) {
        // Returns the cart so a caller can tap its send button again after a failed send.
        Host.tap(p, R.id.btnEnviarPedido);
        Dialog cart = Host.dialog();
        cart.findViewById(R.id.btnEnviarLoad).performClick();
        return cart;
    }

    /** The columns of the last document stored, then " |" and its lines "code qty price". */
    private static String lastDocument(String columns) throws Exception {
        // Takes the newest row by Id; if there are no documents, rs.next() is false and getString
        // throws.
        try (Statement st = Host.backend().db().createStatement();
             ResultSet rs = st.executeQuery("SELECT PedidoUnico, " + columns + " FROM documentos ORDER BY Id DESC LIMIT 1")) {
            rs.next();
            StringBuilder s = new StringBuilder();
            // Columns from index 2 on are joined with single spaces; an empty value leaves a
            // double or leading space, as in " V 15.0 20300220".
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) s.append(i > 2 ? " " : "").append(rs.getString(i));
            s.append(" |");
            try (ResultSet l = st.getConnection().createStatement().executeQuery(
                    "SELECT ItemCode, Cantidad, PrecioUnitario FROM documento_lineas WHERE PedidoUnico = '" + rs.getString(1) + "'")) {
                while (l.next()) s.append(' ').append(l.getString(1)).append(' ').append(l.getInt(2)).append(' ').append(l.getDouble(3));
            }
            return s.toString();
        }
    }

    private static int locationListeners() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Counts the listeners currently registered with the simulated LocationManager.
        return shadowOf(lm).getRequestLocationUpdateListeners().size();
    }

    private static String value(String query) {
        try (Statement st = Host.backend().db().createStatement(); ResultSet rs = st.executeQuery(query)) {
            // Gives the first column of the first row, or null when the query returns no rows.
            return rs.next() ? rs.getString(1) : null;
        } catch (java.sql.SQLException e) {
            // Wrapping the checked SQLException lets waitFor lambdas call this.
            throw new AssertionError(e);
        }
    }

    private static double stock(String item) {
        // A missing item makes value return null, and parseDouble then throws.
        return Double.parseDouble(value("SELECT OnHand FROM productos WHERE ItemCode = '" + item + "'"));
    }

    /** The next number numsigte.php gives route ADMIN for a document type. */
    private static String nextNumber(String type) throws Exception {
        try (java.io.InputStream in = new java.net.URL(Host.backend().url() + "/riosotoapp/php/numsigte.php?ruta=ADMIN&tipo=" + type).openStream()) {
            // Expects a response shaped as {"num":[{"Num_Siguiente":...}]} and returns that field
            // as a string.
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("num").getJSONObject(0).getString("Num_Siguiente");
        }
    }
}
