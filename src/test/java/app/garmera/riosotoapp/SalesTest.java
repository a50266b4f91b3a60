package app.garmera.riosotoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SalesTest.TextToast.class)
public class SalesTest {

    /** A text toast with its view, as a device gives an app that targets SDK 28 (Login reads it);
     *  Robolectric's toast has none. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast t = ShadowToast.makeText(context, text, duration);
            TextView v = new TextView(context);
            v.setId(android.R.id.message);
            v.setText(text);
            t.setView(v);
            return t;
        }
    }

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
        new EscalaPreciosProductos().getTipoProductos().clear();
        new EscalaPreciosProductos().getCantidadTipo().clear();
    }

    @Test
    public void takeAnOrderForAClient() throws Exception {
        MainActivityProducts products = orderForm("ADMIN", "1234", "CL000102");
        MainActivityPedidos ped = product(products, "61");
        assertEquals("600", Host.text(ped, R.id.txtDisponible));
        add(ped, "24");
        assertEquals("Producto agregado", Host.toast());
        MainActivityProducts cart = back(ped);
        send(cart);
        Host.waitFor(cart::isFinishing);
        assertEquals("Proceso finalizado. Consulte en bandeja de pedidos y facturas", Host.toast());
        assertEquals("CL000102 P 12.0 20300115 | 610101 24 0.5", lastDocument());
    }

    // ---------- the user's part ----------

    /** Menu 3 with the order form filled for a client and a delivery date. */
    private static MainActivityProducts orderForm(String route, String pwd, String client) throws Exception {
        MainActivityProducts p = Host.open(Host.login(route, pwd), 3, MainActivityProducts.class);
        Dialog form = Host.dialog();
        ((EditText) form.findViewById(R.id.editTextCode)).setText(client);
        form.findViewById(R.id.imgBuscar).performClick();
        Host.waitFor(() -> ((TextView) form.findViewById(R.id.editTextCliente)).length() > 0);
        pickDate(form, R.id.imgCalendar, 2030, 0, 15);
        form.findViewById(R.id.guardar).performClick();
        assertFalse(form.isShowing());
        return p;
    }

    /** Taps the calendar icon, picks the day and confirms it. */
    private static void pickDate(Dialog form, int icon, int year, int month, int day) throws Exception {
        form.findViewById(icon).performClick();
        Dialog fecha = Host.dialog();
        CalendarView cal = fecha.findViewById(R.id.calendario);
        Field d = CalendarView.class.getDeclaredField("mDelegate");
        d.setAccessible(true);
        Object delegate = d.get(cal);
        Field l = null;
        for (Class<?> k = delegate.getClass(); l == null && k != null; k = k.getSuperclass()) {
            try {
                l = k.getDeclaredField("mOnDateChangeListener");
            } catch (NoSuchFieldException e) {
                // the field is on a superclass
            }
        }
        l.setAccessible(true);
        ((CalendarView.OnDateChangeListener) l.get(delegate)).onSelectedDayChange(cal, year, month, day);
        fecha.findViewById(R.id.btnDate).performClick();
    }

    /** Taps the grid cell of a product type and opens its product screen. */
    private static MainActivityPedidos product(MainActivityProducts p, String type) {
        GridView grid = p.findViewById(R.id.gridview);
        Host.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            if (type.equals(((ClaseUrlProductos) grid.getItemAtPosition(i)).getTipo())) {
                grid.performItemClick(null, i, i);
                MainActivityPedidos ped = Host.next(p, MainActivityPedidos.class);
                Host.waitFor(() -> ped.findViewById(R.id.btnAgregar).isEnabled());
                return ped;
            }
        }
        throw new AssertionError("no product type " + type);
    }

    private static void add(MainActivityPedidos ped, String qty) {
        Host.type(ped, R.id.txtcant, qty);
        Host.tap(ped, R.id.btnAgregar);
    }

    private static MainActivityProducts back(MainActivityPedidos ped) {
        ped.onBackPressed();
        return Host.next(ped, MainActivityProducts.class);
    }

    /** Opens the cart and taps its send button. */
    private static Dialog send(MainActivityProducts p) {
        Host.tap(p, R.id.btnEnviarPedido);
        Dialog cart = Host.dialog();
        cart.findViewById(R.id.btnEnviarLoad).performClick();
        return cart;
    }

    /** "client tipo total fechaentrega | code qty price ..." of the last document stored. */
    private static String lastDocument() throws Exception {
        try (Statement st = Host.backend().db().createStatement();
             ResultSet rs = st.executeQuery("SELECT PedidoUnico, CardCode, Tipo, Total, FechaEntrega FROM documentos ORDER BY Id DESC LIMIT 1")) {
            rs.next();
            StringBuilder s = new StringBuilder(rs.getString(2) + " " + rs.getString(3) + " " + rs.getDouble(4) + " " + rs.getString(5) + " |");
            try (ResultSet l = st.getConnection().createStatement().executeQuery(
                    "SELECT ItemCode, Cantidad, PrecioUnitario FROM documento_lineas WHERE PedidoUnico = '" + rs.getString(1) + "'")) {
                while (l.next()) s.append(' ').append(l.getString(1)).append(' ').append(l.getInt(2)).append(' ').append(l.getDouble(3));
            }
            return s.toString();
        }
    }
}
