/*
 * Drives one product screen used for two jobs, taking orders and issuing billing documents, chosen
 * by cantProducto.getFacturacion(). onCreate reads the cart state through cantProducto and, when
 * nothing has been started, shows a header form for client, date and, in billing mode, document
 * type, number and payment form; a valid save then loads the product grid from the server. Tapping
 * a product opens MainActivityPedidos, while the send button lists the cart in a dialog whose
 * confirm runs VerificarExistencias, then EnviarDatos, then Finalizar, which either reports lines
 * over available stock or clears the cart and closes. Every server call is a Volley GET to a path
 * under x.getDominio(), and the callbacks write into fields such as NewValue, IVA, dir and the
 * spinner lists, so each later step reads whatever the last callback left there. Location updates
 * run alongside to fill the coordinates and the encoded address sent with each document.
 */
package app.garmera.riosotoapp;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.felipecsl.gifimageview.library.GifImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class MainActivityProducts extends AppCompatActivity implements
        Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * JSON field names read from the replies in ConsultaSaldos, BuscarCliente, CargarResultados
     * and BuscarNumSigte; each must match the key the server returns, or getString and getDouble
     * throw JSONException and that reply is dropped.
     */
    static final String KEY_NOMBRE_CLIENTES = "CardName";
    static final String KEY_CODIGO_CLIENTES = "CardCode";
    static final String KEY_GROUPNUM = "GroupNum";
    static final String KEY_NUMERO = "Num_Siguiente";
    static final String KEY_FINAL = "Num_Final";
    static final String KEY_SERIE = "SeriePrincipal";
    static final String KEY_SIG = "Series";
    static final String KEY_LIMITE = "CreditLine";
    static final String KEY_SALDO = "Balance";
    static final String KEY_DOC = "Tipo";
    static final String KEY_FECHA = "DocDate";
    static final String KEY_TOTAL = "DocTotal";
    static final String KEY_PAID = "PaidToDate";
    static final String KEY_FACTURA = "NumAtCard";
    static final String KEY_FORMA = "FormaPago";
    /**
     * Loading animation over the grid; RetrieveByteArray supplies its bytes, and CargarGrid hides
     * it once the adapter is set, as do the empty-cart and cart-exit paths.
     */
    GifImageView gifLoad;
    /**
     * txtTotal shows the cart total after discount with the currency symbol; the order-mode cart
     * dialog and the billing non-IVA totals copy its text, so it must be current before the dialog
     * opens.
     */
    TextView txtTotal, title, txtName, txtTotalDocumento, txtCliente, numDoc;
    ImageView buscar;
    FloatingActionButton btnEnviar, btnDescuento, btnDomicilio;
    GridView gridView;
    EditText txtCodigo;
    /**
     * date holds the chosen day as yyyyMMdd, also pushed into cantProducto; dateShow holds the
     * same day as dd/MM/yyyy for the form; cliente is the code last typed or picked and is used by
     * BuscarCliente; dir is the Uri-encoded address from setLocation and stays empty until a
     * geocoded fix arrives.
     */
    String date = "", dateShow = "", cliente = "", nombre = "", tipodesc = "", dir = "";
    /**
     * Header name and credit summary taken from the last balance reply and shown by
     * CargarSaldosClientes.
     */
    String NombreSaldo = "", InfoSaldo = "";
    /**
     * NewValue is the cart subtotal before discount. IVA and TotalIVA are set only by
     * MostrarTotalesIVA, so IVA stays 0.0 unless that ran, and VerificarExistencias adds IVA into
     * the sent total.
     */
    Double NewValue = 0.0, resta = 0.0, IVA = 0.0, TotalIVA = 0.0;
    RequestQueue rq;
    JsonRequest jrq;
    /**
     * Grid entries built by CargarGrid. The grid click handler indexes this list by position, so
     * it must stay in the adapter's order.
     */
    ArrayList<ClaseUrlProductos> imgs = new ArrayList<>();
    Spinner tipos, pagos, tipoDescuento;
    /**
     * Backing lists for the document type, payment form and discount type spinners;
     * CargarFormasPago and MostrarTiposDescuento clear theirs before refilling.
     */
    ArrayList<String> Tipos = new ArrayList<>();
    ArrayList<String> FormasPago = new ArrayList<>();
    ArrayList<String> TiposDescuentos = new ArrayList<>();
    CircularProgressButton circularProgressButton, btnSincronizarSR;
    Button enviarPedido, btnEscala;
    /**
     * Cart and document state read and written throughout: product codes, quantities, prices,
     * discount, document type and number. The adapter's removals must keep its parallel lists
     * aligned by index.
     */
    CantProducto cantProducto = new CantProducto();
    ClaseUrlProductos claseUrlProductos = new ClaseUrlProductos();
    /**
     * Per-type quantity counters that the cart adapter lowers when a line is deleted in billing
     * mode, and that Finalizar and onBackPressed clear.
     */
    EscalaPreciosProductos escala = new EscalaPreciosProductos();
    xDominio x = new xDominio();
    User user = new User();
    /**
     * Cart dialog opened by btnEnviar. It is kept as a field so that VerificarExistencias,
     * Finalizar and the adapter can dismiss it.
     */
    AlertDialog dialogf;
    BuscarCliente buscarCliente = new BuscarCliente();
    /**
     * ListaClientes holds the " code\n name" rows of the client search dialog, ListaClientes2 the
     * rows that pass the current filter, and ListaSaldos the HTML-styled balance rows.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    ArrayList<String> ListaClientes2 = new ArrayList<>();
    ArrayList<String> ListaSaldos = new ArrayList<>();
    Cliente nomCliente = new Cliente();
    Variables variables = new Variables();
    ClipboardManager clipboardManager;
    ArrayAdapter<String> adapter;
    ListView listado;
    /**
     * Cart lines for the send dialog, created anew each time the dialog opens and passed by
     * reference to ListaComprasAdapter, so deletions there also shrink this list.
     */
    ArrayList<ListaCompras> Lista;
    ListaComprasAdapter adaptador = null;
    /**
     * Two decimals with thousands grouping: 1234.5 formats as 1,234.50 where the default locale
     * groups with commas. The formatted text is also what goes into the discount and total URL
     * parameters.
     */
    DecimalFormat df = new DecimalFormat("###,###,##0.00");
    /**
     * Kept as a field so ObtenerPosicion can unregister the previous listener before adding a new
     * one, and onDestroy can stop updates.
     */
    LocationListener locationListener;

    /**
     * Binds the views, starts location updates, then branches. In billing mode the discount button
     * follows the client's Dcto flag, and a started document rebuilds the grid from the stored
     * image lists. In order mode the grid is always requested from the server. When nothing has
     * been started, a modal header form opens, and in billing mode the grid fills only after its
     * save succeeds.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_products);
        txtTotal = (TextView) findViewById(R.id.total);
        title = (TextView) findViewById(R.id.textView16);
        txtName = (TextView) findViewById(R.id.txtName);
        txtName.setText("");
        btnEnviar = (FloatingActionButton) findViewById(R.id.btnEnviarPedido);
        btnDescuento = (FloatingActionButton) findViewById(R.id.btnDescuento);
        btnDomicilio = (FloatingActionButton) findViewById(R.id.btnDomicilio);
        // The home-delivery button starts hidden. It is shown only for the client code CSM00042,
        // either below for an order already started or by the order form's save button.
        btnDomicilio.setEnabled(false);
        btnDomicilio.setVisibility(View.INVISIBLE);
        gridView = (GridView) findViewById(R.id.gridview);
        gifLoad = (GifImageView) findViewById(R.id.gifLoad);
        //Cargar gif de espera
        new RetrieveByteArray().execute(x.getDominio() + "/riosotoapp/gif/load.gif");
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.VISIBLE);
        // The client search lists are emptied so the first search starts with no code or name
        // rows.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();
        rq = Volley.newRequestQueue(this);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.hasPrimaryClip();
        //Logica de la actividad
        ObtenerPosicion();
        if (cantProducto.getFacturacion()) {
            //Modo facturación
            title.setText("Facturación");
            // Dcto "S" enables manual discounts; any other value hides and disables the discount
            // button.
            if (cantProducto.getDcto().contentEquals("S")) {
                btnDescuento.setVisibility(View.VISIBLE);
                btnDescuento.setEnabled(true);
            } else {
                btnDescuento.setVisibility(View.INVISIBLE);
                btnDescuento.setEnabled(false);
            }
            if (cantProducto.getIniciado()) {
                // The running total comes from the ValorTotal extra of the launching Intent. It is
                // read only when the cart has quantities or a nonzero discount; otherwise 0.00 is
                // shown.
                Bundle datos = this.getIntent().getExtras();
                if (cantProducto.getCantidades().isEmpty() && cantProducto.getDescuento().equals(0.0)) {
                    txtTotal.setText(variables.getSimbolo() + "0.00");
                } else {
                    NewValue = datos.getDouble("ValorTotal");
                    // The shown total is the subtotal minus the discount: ValorTotal 50.00 with a
                    // discount of 5.00 shows 45.00.
                    txtTotal.setText(variables.getSimbolo() + df.format(NewValue - cantProducto.getDescuento()));
                }
                // Rebuilds the grid from the image and type lists stored by the last product
                // reply, without a new request.
                CargarGrid(cantProducto.getFacImg1(), cantProducto.getFacImg2(), cantProducto.getFacTipo());
                if (!nomCliente.getClientes().isEmpty())
                    txtName.setText("(" + nomCliente.getClientes() + ")");
                // A price-query document ("Q") cannot be sent, so the send button is hidden and
                // disabled and the title changes.
                if (cantProducto.getTipoDoc().contentEquals("Q")) {
                    btnEnviar.setEnabled(false);
                    btnEnviar.setVisibility(View.INVISIBLE);
                    title.setText("Consulta de precios");
                }
            }
        } else {
            btnDescuento.setVisibility(View.INVISIBLE);
            btnDescuento.setEnabled(false);
            if (cantProducto.getIniciado()) {
                if (nomCliente.getCodigo().contentEquals("CSM00042")) {
                    btnDomicilio.setEnabled(true);
                    btnDomicilio.setVisibility(View.VISIBLE);
                }
            }
            cargarImagenes();
        }
        // No document or order has been started, so a non-cancelable header form is shown. Its
        // close icon finishes the activity, and the grid is used only after its save succeeds.
        if (!cantProducto.getIniciado()) {
            if (cantProducto.getFacturacion()) {
                //Show dialog information facturación
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.form_facturacion, null);
                builder.setView(dialogView).setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                txtCodigo = (EditText) dialogView.findViewById(R.id.txtCodigoForm);
                txtCliente = (TextView) dialogView.findViewById(R.id.txtClienteForm);
                numDoc = (TextView) dialogView.findViewById(R.id.txtNumFactura);
                final TextView txtFecha = (TextView) dialogView.findViewById(R.id.txtDateForm);
                final Button button = (Button) dialogView.findViewById(R.id.btnGuardarFacturacion);
                final ImageView cerrarForm = (ImageView) dialogView.findViewById(R.id.cerrarForm);
                final ImageView imgCalendar = (ImageView) dialogView.findViewById(R.id.imgCalendarForm);
                final GifImageView gifLoadForm = (GifImageView) dialogView.findViewById(R.id.gifLoad);
                final CheckBox checkBono = (CheckBox) dialogView.findViewById(R.id.checkBono);
                ImageView btnSaldos = (ImageView) dialogView.findViewById(R.id.btnSaldos);
                // The bonus option is offered only when getAplicaBono is nonzero; otherwise the
                // checkbox is hidden and disabled, so it stays unchecked.
                if (cantProducto.getAplicaBono() == 0) {
                    checkBono.setEnabled(false);
                    checkBono.setVisibility(View.INVISIBLE);
                } else {
                    checkBono.setEnabled(true);
                    checkBono.setVisibility(View.VISIBLE);
                }
                // The balance lookup uses whatever code is typed in the form, not the client found
                // by search, so it can run before a search and with any code.
                btnSaldos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (txtCodigo.getText().toString().isEmpty())
                            Toast.makeText(MainActivityProducts.this, "Seleccione un cliente", Toast.LENGTH_SHORT).show();
                        else
                            ConsultaSaldos(x.getDominio() + "/riosotoapp/php/saldos_clientes.php?cliente=" + txtCodigo.getText().toString());
                    }
                });
                //Boton para sincronizar series
                btnSincronizarSR = (CircularProgressButton) dialogView.findViewById(R.id.btnSincronizarSeries);
                btnSincronizarSR.setBackgroundResource(R.drawable.button);
                buscar = (ImageView) dialogView.findViewById(R.id.imgBuscarCodigoForm);
                //Spinners
                tipos = (Spinner) dialogView.findViewById(R.id.tipoDocumento);
                // CargarTipos fills the type list and installs a listener that the one set further
                // down replaces, because a spinner keeps a single OnItemSelectedListener. Payment
                // forms start as Contado only, until MostrarNombre reloads them from the found
                // client's GroupNum.
                pagos = (Spinner) dialogView.findViewById(R.id.formaPago);
                //Cargar items para los spinner
                CargarTipos();
                //Formas de pago
                CargarFormasPago("3");
                // Today's date is shown as dd/MM/yyyy and stored as yyyyMMdd in date and
                // cantProducto, so a document saved without opening the calendar uses today.
                // Time.month is zero-based, as GregorianCalendar expects.
                Time time = new Time(Time.getCurrentTimezone());
                time.setToNow();
                Calendar calendar = new GregorianCalendar(time.year, time.month, time.monthDay);
                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                txtFecha.setText(format.format(calendar.getTime()));
                calendar = new GregorianCalendar(time.year, time.month, time.monthDay);
                format = new SimpleDateFormat("yyyyMMdd");
                date = format.format(calendar.getTime());
                cantProducto.setDate(date);
                numDoc.setText("");
                // This listener is the one in effect. A return disables client entry and search;
                // the placeholder item only clears the number; every other type, including price
                // queries, re-enables client entry and asks BuscarNumSigte for the next number,
                // which arrives in numDoc when the reply comes back.
                tipos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        numDoc.setText("");
                        if (tipos.getSelectedItem().toString().contentEquals("Devolución de producto")) {
                            txtCliente.setEnabled(false);
                            txtCodigo.setEnabled(false);
                            buscar.setClickable(false);
                        } else if (tipos.getSelectedItem().toString().contentEquals("Seleccionar tipo de documento")) {
                            numDoc.setText("");
                        } else {
                            txtCliente.setEnabled(true);
                            txtCodigo.setEnabled(true);
                            buscar.setClickable(true);
                            //Buscar número siguiente de cada tipo de factura
                            BuscarNumSigte();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                //Funcion para que al presionar enter del teclado se ejecute onclick del boton buscar
                txtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only ACTION_DOWN triggers the search, so one Enter press gives one
                        // request instead of one each for down and up. Returning false lets the
                        // field still handle the key.
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            buscar.callOnClick();
                        }
                        return false;
                    }
                });
                //Function onClick btn buscar
                buscar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Search is made unclickable until a reply, an error or the search
                        // dialog's close re-enables it, which blocks repeated requests. An empty
                        // code opens the full client list; otherwise the typed code is looked up
                        // directly.
                        buscar.setClickable(false);
                        cliente = txtCodigo.getText().toString();
                        if (cliente.isEmpty()) {
                            CargarResultados();
                        } else {
                            BuscarCliente();
                        }
                    }
                });
                //Function para cerrar formulario
                cerrarForm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the header form also finishes the activity, so no product screen
                        // remains without a header.
                        dialog.dismiss();
                        finish();
                    }
                });
                //Function del btn guardar
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save validates by document type. Returns need only a date; price queries
                        // need client, code and date; every other type also needs a document
                        // number and a typed code that contains the found client's code. Each
                        // accepted path sets the type, the number, a random log id from 0 to
                        // 99999998 and pedido=false, then loads the products for that type.
                        if (!nomCliente.getClientes().isEmpty())
                            txtName.setText("(" + nomCliente.getClientes() + ")");
                        if (tipos.getSelectedItem().toString().contentEquals("Devolución de producto")) {
                            if (txtFecha.getText().toString().isEmpty()) {
                                Toast.makeText(MainActivityProducts.this, "Indicar una fecha", Toast.LENGTH_SHORT).show();
                            } else {
                                // Returns carry no number or series, so both are 0.
                                // VerificarExistencias refuses a zero number only for types F, C
                                // and N, so D and Q still pass.
                                cantProducto.setTipoDoc("D");
                                cantProducto.setFacBono(false);
                                cantProducto.setNumDoc(0);
                                cantProducto.setSeries(0);
                                Random numero = new Random();
                                cantProducto.setLogId(numero.nextInt(99999999));
                                cantProducto.setPedido(false);
                                cargarImagenesFacturacion();
                                dialog.dismiss();
                            }
                        } else if (tipos.getSelectedItem().toString().contentEquals("Consulta de precios")) {
                            numDoc.setEnabled(false);
                            if (txtCliente.getText().toString().isEmpty() || txtCodigo.getText().toString().isEmpty()
                                    || txtFecha.getText().toString().isEmpty())
                                Toast.makeText(MainActivityProducts.this, "Indicar cliente y fecha", Toast.LENGTH_SHORT).show();
                            else {
                                cantProducto.setTipoDoc("Q");
                                cantProducto.setFacBono(false);
                                cantProducto.setNumDoc(0);
                                cantProducto.setSeries(0);
                                title.setText("Consulta de precios");
                                Random numero = new Random();
                                cantProducto.setLogId(numero.nextInt(99999999));
                                cantProducto.setPedido(false);
                                btnEnviar.setEnabled(false);
                                btnEnviar.setVisibility(View.INVISIBLE);
                                cargarImagenesFacturacion();
                                dialog.dismiss();
                            }
                        } else {
                            if (txtCliente.getText().toString().isEmpty() || txtCodigo.getText().toString().isEmpty()
                                    || txtFecha.getText().toString().isEmpty() || numDoc.getText().toString().isEmpty()) {
                                Toast.makeText(MainActivityProducts.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                            } else {
                                // The placeholder type is rejected only after the empty-field
                                // check. Next, the typed code, uppercased, must contain the code
                                // stored by the last search; since String.contains("") is true, an
                                // empty stored code matches any text.
                                if (tipos.getSelectedItem().toString().contentEquals("Seleccionar tipo de documento"))
                                    Toast.makeText(MainActivityProducts.this, "Séleccione un tipo de documento válido", Toast.LENGTH_SHORT).show();
                                else if (txtCodigo.getText().toString().toUpperCase().contains(nomCliente.getCodigo())) {
                                    // A typed code of 99999999 takes this branch. The type letter
                                    // is set from the selected item, and after confirmation
                                    // facnulas.php is called with the typed number, the user, the
                                    // current timestamp and that letter.
                                    if (txtCodigo.getText().toString().contentEquals("99999999")) {
                                        //Anulación de documento
                                        if (tipos.getSelectedItem().toString().contains("Factura"))
                                            cantProducto.setTipoDoc("F");
                                        else if (tipos.getSelectedItem().toString().contains("Crédito fiscal"))
                                            cantProducto.setTipoDoc("C");
                                        else if (tipos.getSelectedItem().toString().contains("Devolución de producto"))
                                            cantProducto.setTipoDoc("D");
                                        else if (tipos.getSelectedItem().toString().contains("Consulta de precios"))
                                            cantProducto.setTipoDoc("Q");
                                        else
                                            cantProducto.setTipoDoc("N");
                                        // Only "Si" sends the request. EnviarDoc runs only from
                                        // the success callback, so the two server calls always
                                        // happen in this order, and an error stops after the
                                        // first.
                                        AlertDialog.Builder buildernew = new AlertDialog.Builder(MainActivityProducts.this);
                                        buildernew.setMessage("Esta factura se anulará.\nDeberá esperar 20 segundos para que el proceso haya finalizado\n\n¿Desea continuar?")
                                                .setCancelable(false)
                                                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        String consulta = x.getDominio() + "/riosotoapp/php/facnulas.php?doc=" + numDoc.getText().toString() +
                                                                "&user=" + user.getUser() + "&fecha=" + ObtenerFecha() + "&tipodoc=" + cantProducto.getTipoDoc();
                                                        StringRequest stringRequest = new StringRequest(Request.Method.GET, consulta,
                                                                new Response.Listener<String>() {
                                                                    @Override
                                                                    public void onResponse(String response) {
                                                                        EnviarDoc();
                                                                    }
                                                                }, new Response.ErrorListener() {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                        Volley.newRequestQueue(MainActivityProducts.this).add(stringRequest);
                                                        dialog.dismiss();
                                                    }
                                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alertDialog = buildernew.create();
                                        alertDialog.show();
                                    } else {
                                        // A date equal to today's text saves at once. Any other
                                        // date asks for confirmation first, and "No" reopens the
                                        // calendar.
                                        if (txtFecha.getText().toString().contentEquals(CompararFecha())) {
                                            Random numero = new Random();
                                            //Verificar si se configura con bonos en este documento
                                            if (checkBono.isChecked()) {
                                                cantProducto.setFacBono(true);
                                            } else {
                                                cantProducto.setFacBono(false);
                                            }
                                            cantProducto.setLogId(numero.nextInt(99999999));
                                            cantProducto.setPedido(false);
                                            // numDoc holds the digits BuscarNumSigte wrote, and
                                            // the empty-field check above guarantees it is not
                                            // blank before parseInt.
                                            cantProducto.setNumDoc(Integer.parseInt(numDoc.getText().toString()));
                                            // The type letter comes from the item text: Factura
                                            // gives F, Crédito fiscal gives C, Devolución D,
                                            // Consulta Q, and anything else, here Nota de crédito,
                                            // N. Renaming an item in CargarTipos changes which
                                            // letter is chosen.
                                            if (tipos.getSelectedItem().toString().contains("Factura"))
                                                cantProducto.setTipoDoc("F");
                                            else if (tipos.getSelectedItem().toString().contains("Crédito fiscal"))
                                                cantProducto.setTipoDoc("C");
                                            else if (tipos.getSelectedItem().toString().contains("Devolución de producto"))
                                                cantProducto.setTipoDoc("D");
                                            else if (tipos.getSelectedItem().toString().contains("Consulta de precios"))
                                                cantProducto.setTipoDoc("Q");
                                            else
                                                cantProducto.setTipoDoc("N");
                                            cargarImagenesFacturacion();
                                            dialog.dismiss();
                                        } else {
                                            // The confirmation quotes both dates. Its "Si" repeats
                                            // the same-day save steps and closes both this dialog
                                            // and the header form.
                                            AlertDialog.Builder builderdate = new AlertDialog.Builder(MainActivityProducts.this);
                                            builderdate.setMessage("La fecha seleccionada " + txtFecha.getText().toString() + " es distinta a la fecha actual. " + CompararFecha() + "\n\nConfirmar si es correcta")
                                                    .setCancelable(false)
                                                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                            Random numero = new Random();
                                                            //Verificar si se configura con bonos en este documento
                                                            if (checkBono.isChecked()) {
                                                                cantProducto.setFacBono(true);
                                                            } else {
                                                                cantProducto.setFacBono(false);
                                                            }
                                                            cantProducto.setLogId(numero.nextInt(99999999));
                                                            cantProducto.setPedido(false);
                                                            cantProducto.setNumDoc(Integer.parseInt(numDoc.getText().toString()));
                                                            if (tipos.getSelectedItem().toString().contains("Factura"))
                                                                cantProducto.setTipoDoc("F");
                                                            else if (tipos.getSelectedItem().toString().contains("Crédito fiscal"))
                                                                cantProducto.setTipoDoc("C");
                                                            else if (tipos.getSelectedItem().toString().contains("Devolución de producto"))
                                                                cantProducto.setTipoDoc("D");
                                                            else if (tipos.getSelectedItem().toString().contains("Consulta de precios"))
                                                                cantProducto.setTipoDoc("Q");
                                                            else
                                                                cantProducto.setTipoDoc("N");
                                                            cargarImagenesFacturacion();
                                                            dialogInterface.dismiss();
                                                            dialog.dismiss();
                                                        }
                                                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    imgCalendar.callOnClick();
                                                }
                                            });
                                            AlertDialog alertDialog = builderdate.create();
                                            alertDialog.show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(MainActivityProducts.this, "Codigo de cliente no coincide con nombre del cliente", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                //Function del calendario
                imgCalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.fecha, null);
                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        final CalendarView calendario = (CalendarView) dialogView.findViewById(R.id.calendario);
                        // Each day tap stores that day at once in date and cantProducto as
                        // yyyyMMdd. The form field shows it as dd/MM/yyyy only when the calendar's
                        // button is pressed, so dismissing the calendar without the button still
                        // changes the stored date.
                        calendario.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                            @Override
                            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                                Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                Calendar calendar1 = new GregorianCalendar(year, month, dayOfMonth);
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                                date = format1.format(calendar1.getTime());
                                cantProducto.setDate(date);
                                dateShow = format.format(calendar.getTime());
                            }
                        });
                        Button btnDate = (Button) dialogView.findViewById(R.id.btnDate);
                        btnDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // dateShow holds the last tapped day, or the empty string if no
                                // day has been tapped since the activity started, in which case
                                // the field is cleared and save will ask for a date.
                                txtFecha.setText(dateShow);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // Series sync: the button animates until Sincronizar's delayed callback reverts it
                // and recreates the activity.
                btnSincronizarSR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnSincronizarSR.startAnimation();
                        Sincronizar("SR");
                    }
                });
            } else {
                //Show dialog information pedido
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
                // Order header form with client code and name, delivery date and, for permitted
                // users, an option to order for the seller without a client.
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.form, null);
                builder.setView(dialogView).setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                txtCodigo = (EditText) dialogView.findViewById(R.id.editTextCode);
                txtCliente = (TextView) dialogView.findViewById(R.id.editTextCliente);
                final TextView txtFecha = (TextView) dialogView.findViewById(R.id.TextDate);
                final Button button = (Button) dialogView.findViewById(R.id.guardar);
                final ImageView imgCerrar = (ImageView) dialogView.findViewById(R.id.imgCerrar);
                final ImageView imgCalendar = (ImageView) dialogView.findViewById(R.id.imgCalendar);
                buscar = (ImageView) dialogView.findViewById(R.id.imgBuscar);
                final CheckBox vendedor = (CheckBox) dialogView.findViewById(R.id.pedidoVendedor);
                // A local User shadows the field of the same name; only getNivel is read from this
                // instance.
                final User user = new User();
                // Orders clear the document type. Every contentEquals check on getTipoDoc in this
                // activity runs only in billing mode, so a null type is never compared.
                cantProducto.setTipoDoc(null);
                //Solo los usuarios con nivel 0 y 3 pueden realizar pedidos para el vendedor
                if (Integer.parseInt(user.getNivel()) == 3 || Integer.parseInt(user.getNivel()) == 0) {
                    // Reached only for nivel 0 or 3; for others the checkbox keeps its layout
                    // state. parseInt throws NumberFormatException if nivel is not numeric.
                    vendedor.setEnabled(true);
                }
                // Checking the seller-order box clears the found client and both fields and locks
                // code entry and search. Unchecking unlocks them but does not restore the cleared
                // client.
                vendedor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (vendedor.isChecked()) {
                            nomCliente.setClientes("");
                            nomCliente.setCodigo("");
                            txtCodigo.setText("");
                            txtCliente.setText("");
                            txtCodigo.setEnabled(false);
                            buscar.setEnabled(false);
                        } else {
                            txtCodigo.setEnabled(true);
                            buscar.setEnabled(true);
                        }
                    }
                });
                //Funcion para que al presionar enter del teclado se ejecute onclick del boton buscar
                txtCodigo.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            buscar.callOnClick();
                        }
                        return false;
                    }
                });
                //Function cerrar formulario
                imgCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        finish();
                    }
                });
                //Function boton buscar
                buscar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same search flow as the billing form: it locks the search icon, then
                        // either lists all clients or looks up the typed code.
                        buscar.setClickable(false);
                        cliente = txtCodigo.getText().toString();
                        if (cliente.isEmpty()) {
                            CargarResultados();
                        } else {
                            BuscarCliente();
                        }
                    }
                });
                //Function btn guardar
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A seller order needs only a delivery date and sets pedido=true, which
                        // later sends tipo=V with an empty client. A client order needs every
                        // field and a matching code, stores the code as supermercado, and is later
                        // sent as tipo=P.
                        if (vendedor.isChecked()) {
                            if (txtFecha.getText().toString().isEmpty()) {
                                Toast.makeText(MainActivityProducts.this, "Seleccionar fecha de entrega", Toast.LENGTH_SHORT).show();
                            } else {
                                Random numero = new Random();
                                cantProducto.setLogId(numero.nextInt(99999999));
                                cantProducto.setPedido(true);
                                dialog.dismiss();
                            }
                        } else {
                            if (txtCliente.getText().toString().isEmpty() || txtCodigo.getText().toString().isEmpty() ||
                                    txtFecha.getText().toString().isEmpty()) {
                                Toast.makeText(MainActivityProducts.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                            } else {
                                if (txtCodigo.getText().toString().toUpperCase().contains(nomCliente.getCodigo())) {
                                    // Only the exact code CSM00042 shows the delivery button for
                                    // this order.
                                    if (txtCodigo.getText().toString().contentEquals("CSM00042")) {
                                        btnDomicilio.setEnabled(true);
                                        btnDomicilio.setVisibility(View.VISIBLE);
                                    }
                                    Random numero = new Random();
                                    variables.setSupermercado(txtCodigo.getText().toString());
                                    cantProducto.setLogId(numero.nextInt(99999999));
                                    cantProducto.setPedido(false);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(MainActivityProducts.this, "Codigo de cliente no coincide con nombre del cliente", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                //Function cargar calendario
                imgCalendar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
                        LayoutInflater inflater = getLayoutInflater();
                        final View dialogView = inflater.inflate(R.layout.fecha, null);
                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        final CalendarView calendario = (CalendarView) dialogView.findViewById(R.id.calendario);

                        // Same date handling as the billing form: each tap updates date at once,
                        // and the button copies dateShow into the field.
                        calendario.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                            @Override
                            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                                Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                                DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                                Calendar calendar1 = new GregorianCalendar(year, month, dayOfMonth);
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                                date = format1.format(calendar1.getTime());
                                cantProducto.setDate(date);
                                dateShow = format.format(calendar.getTime());
                            }
                        });
                        Button btnDate = (Button) dialogView.findViewById(R.id.btnDate);
                        btnDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                txtFecha.setText(dateShow);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
        //Elección de productos
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped entry's image URLs and type into a fresh ClaseUrlProductos,
                // then opens MainActivityPedidos and finishes this screen. position indexes imgs,
                // which matches the grid because CargarGrid gave the adapter that same list.
                ClaseUrlProductos claseUrlProductos = new ClaseUrlProductos();
                claseUrlProductos.setId(position);
                claseUrlProductos.setImg1(imgs.get(position).getImg1());
                claseUrlProductos.setImg2(imgs.get(position).getImg2());
                claseUrlProductos.setImg(imgs.get(position).getImg2());
                claseUrlProductos.setTipo2(imgs.get(position).getTipo());
                Intent intent = new Intent(MainActivityProducts.this, MainActivityPedidos.class);
                startActivity(intent);
                finish();
            }
        });

        //Function listar productos para enviar
        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subtotal is reloaded from cantProducto each time the cart opens, overwriting
                // any value a deletion or discount left in NewValue.
                NewValue = cantProducto.getTotal();
                // An empty cart only shows a toast. Otherwise a non-cancelable dialog lists the
                // lines and totals, with the escalation button hidden.
                if (cantProducto.getCodigosProductos().isEmpty()) {
                    gifLoad.setVisibility(View.INVISIBLE);
                    Toast.makeText(MainActivityProducts.this, "Lista vacía", Toast.LENGTH_SHORT).show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
                    LayoutInflater inflater = getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.lista_compras, null);
                    builder.setView(dialogView).setCancelable(false);
                    dialogf = builder.create();
                    ListView lista = (ListView) dialogView.findViewById(R.id.listcompras);
                    TextView txtConcepto = (TextView) dialogView.findViewById(R.id.txtTotalName);
                    circularProgressButton = (CircularProgressButton) dialogView.findViewById(R.id.btnEnviarLoad);
                    txtTotalDocumento = (TextView) dialogView.findViewById(R.id.txtTotalDocumento);
                    btnEscala = (Button) dialogView.findViewById(R.id.btnEscala);
                    btnEscala.setVisibility(View.INVISIBLE);
                    btnEscala.setEnabled(false);
                    dialogf.show();
                    // Billing totals: C and N documents add 13% IVA through MostrarTotalesIVA;
                    // other types list the subtotal, the discount and txtTotal's text. Orders show
                    // only txtTotal's text.
                    if (cantProducto.getFacturacion()) {
                        circularProgressButton.setText("Guardar documento");
                        circularProgressButton.setText("Guardar documento");
                        if (cantProducto.getTipoDoc().contentEquals("C") || cantProducto.getTipoDoc().contentEquals("N")) {
                            txtConcepto.setText("Subtotal:\nDescuento:\nIVA:\nTotal Venta:");
                            MostrarTotalesIVA();
                        } else {
                            txtConcepto.setText("Subtotal:\nDescuento:\nTotal Venta:");
                            txtTotalDocumento.setText(variables.getSimbolo() + df.format(NewValue) + "\n" +
                                    variables.getSimbolo() + df.format(cantProducto.getDescuento()) + "\n" + txtTotal.getText().toString());
                        }
                    } else {
                        circularProgressButton.setText("Enviar pedido");
                        txtConcepto.setText("Total Venta:");
                        txtTotalDocumento.setText(txtTotal.getText().toString());
                    }
                    Lista = new ArrayList<>();
                    DecimalFormat decim = new DecimalFormat("###,###,##0.00");
                    DecimalFormat decim2 = new DecimalFormat("###,###,##0.0000");
                    // Crédito fiscal lines show unit prices with four decimals, other types with
                    // two. The line total is price × quantity with two decimals: 3 at 1.2345 shows
                    // 1.2345 and 3.70.
                    if (cantProducto.getFacturacion() && cantProducto.getTipoDoc().contentEquals("C")) {
                        for (int i = 0; i < cantProducto.getCodigosProductos().size(); i++) {
                            Lista.add(new ListaCompras(i, cantProducto.getCantidades().get(i) + " - " + cantProducto.getNombresProductos().get(i)
                                    + "\nPrecio Unitario: $" + decim2.format(cantProducto.getPreciosProductos().get(i)) +
                                    "  Total: $" + decim.format(cantProducto.getPreciosProductos().get(i) * cantProducto.getCantidades().get(i))));
                        }
                    } else {
                        for (int i = 0; i < cantProducto.getCodigosProductos().size(); i++) {
                            Lista.add(new ListaCompras(i, cantProducto.getCantidades().get(i) + " - " + cantProducto.getNombresProductos().get(i)
                                    + "\nPrecio Unitario: $" + decim.format(cantProducto.getPreciosProductos().get(i)) +
                                    "  Total: $" + decim.format(cantProducto.getPreciosProductos().get(i) * cantProducto.getCantidades().get(i))));
                        }
                    }

                    // The adapter receives this same Lista object, so its deletions also empty the
                    // list that VerificarExistencias checks.
                    adaptador = new ListaComprasAdapter(MainActivityProducts.this, Lista);
                    lista.setAdapter(adaptador);
                    ImageView salirLista = (ImageView) dialogView.findViewById(R.id.imgSalir);
                    salirLista.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gifLoad.setVisibility(View.INVISIBLE);
                            dialogf.dismiss();
                        }
                    });
                    TextView textView18 = (TextView) dialogView.findViewById(R.id.textView18);
                    //Function luego de click en enviar
                    circularProgressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            circularProgressButton.startAnimation();
                            if (nomCliente.getCodigo().contentEquals("CSM00042"))
                                EnviarInfo();
                            else
                                VerificarExistencias();
                        }
                    });
                    // The permission is only requested here. Updates start at the next
                    // ObtenerPosicion, which VerificarExistencias calls before building the
                    // request.
                    if (ContextCompat.checkSelfPermission(MainActivityProducts.this,
                            ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Pedir permiso solo si no corresponde mostrar una explicación
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivityProducts.this,
                                ACCESS_FINE_LOCATION)) {
                            ActivityCompat.requestPermissions(MainActivityProducts.this,
                                    new String[]{ACCESS_FINE_LOCATION}, 1);
                        }
                    }

                }

            }
        });
        //Click descuento
        btnDescuento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AplicarDescuento();
            }
        });

        //Btn domicilio
        btnDomicilio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDomicilio();
            }
        });
    }

    //Gif del fondo
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        /**
         * Downloads the URL given as the first argument on a background thread and returns all its
         * bytes, or null when the status is not 200 or the connection or read throws.
         */
        @Override
        protected byte[] doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // download
                    InputStream is = new BufferedInputStream(urlConnection.getInputStream());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

                    // Reads in 10 KB chunks until read returns -1. Each write copies only the
                    // bytes actually read, so a short last chunk adds no leftover buffer data.
                    byte[] buffer = new byte[1024 * 10];
                    int length = -1;
                    while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                        bytes.write(buffer, 0, length);
                    }
                    bytes.flush();
                    return bytes.toByteArray();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Runs on the main thread and hands the bytes, which may be null, to gifLoad.
            gifLoad.setBytes(bytes);
        }
    }

    //IVA y totales del crédito fiscal o nota de crédito en el carrito
    public void MostrarTotalesIVA() {
        // IVA is 13% of the subtotal after discount: a subtotal of 100.00 with a discount of 10.00
        // gives IVA 11.70 and a total of 101.70. The fields persist, so VerificarExistencias later
        // sends NewValue + IVA − discount, which is 101.70.
        IVA = (NewValue - cantProducto.getDescuento()) * 0.13;
        TotalIVA = (NewValue - cantProducto.getDescuento()) + IVA;
        txtTotalDocumento.setText(variables.getSimbolo() + df.format(NewValue) + "\n" +
                variables.getSimbolo() + df.format(cantProducto.getDescuento()) + "\n" + variables.getSimbolo() + df.format(IVA)
                + "\n" + variables.getSimbolo() + df.format(TotalIVA));
    }

    //Consulta de saldos de clientes
    public void ConsultaSaldos(String url) {
        // The lists and header fields are reset before the request, so a failed lookup leaves no
        // rows from an earlier client; the dialog opens only after a successful parse.
        ListaSaldos.clear();
        NombreSaldo = "";
        InfoSaldo = "";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray json = response.optJSONArray("saldos");
                        try {
                            // Every row overwrites NombreSaldo and InfoSaldo, so the header shows
                            // the name, credit limit and balance of the last row. Each row also
                            // adds one entry built from number, type, payment form, date, total,
                            // paid amount and remaining balance.
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = null;
                                jsonObject = json.getJSONObject(i);
                                NombreSaldo = jsonObject.getString(KEY_NOMBRE_CLIENTES);
                                InfoSaldo = "Límite de crédito: $" + df.format(jsonObject.getDouble(KEY_LIMITE)) +
                                        "\nSaldo: $" + df.format(jsonObject.getDouble(KEY_SALDO));
                                ListaSaldos.add("<b>Doc: " + jsonObject.getString(KEY_FACTURA) + "/" + jsonObject.getString(KEY_DOC) + "/" + jsonObject.getString(KEY_FORMA) + "</b>\n<br>Fecha: " + jsonObject.getString(KEY_FECHA)
                                        + "\n<br>Total Doc: $" + df.format(jsonObject.getDouble(KEY_TOTAL)) + "\n<br>Pagado: $" + df.format(jsonObject.getDouble(KEY_PAID)) + "\n<br>Saldo: $" +
                                        df.format(jsonObject.getDouble("Saldo")));
                            }
                            CargarSaldosClientes();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityProducts.this, "No hay datos", Toast.LENGTH_SHORT).show();
            }
        });
        // A new request queue is created for this call instead of reusing rq.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    //Cargar saldos de clientes por medio de listView
    public void CargarSaldosClientes() {
        // Shows the balance header and rows in a non-cancelable dialog that only its exit icon
        // closes; SaldosClass renders ListaSaldos.
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.lista_encabezado, null);
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final ImageView salir = (ImageView) dialogView.findViewById(R.id.imgSalir);
        final TextView txtEncabezado = (TextView) dialogView.findViewById(R.id.txtEncabezado);
        final TextView txtInfo = (TextView) dialogView.findViewById(R.id.txtInfo);
        final ListView listaSaldos = (ListView) dialogView.findViewById(R.id.lista);
        txtEncabezado.setText(NombreSaldo);
        txtInfo.setText(InfoSaldo);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SaldosClass adaptador = new SaldosClass(this, ListaSaldos);
        listaSaldos.setAdapter(adaptador);
    }

    //Domicilio
    public void InfoDomicilio() {
        // Delivery-details form. The fields are prefilled from cantProducto when a name is already
        // stored. Save needs name, phone and comment, while the address may stay empty, and the
        // values stay in cantProducto until EnviarInfo sends them.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.domicilio, null);
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ImageView cerrarDomicilio = (ImageView) dialogView.findViewById(R.id.CerrarDomicilio);
        final EditText txtNombre = (EditText) dialogView.findViewById(R.id.txtNombre);
        final EditText txtComentario = (EditText) dialogView.findViewById(R.id.txtComentario);
        final EditText txtTelefono = (EditText) dialogView.findViewById(R.id.txtTelefono);
        final EditText txtDireccion = (EditText) dialogView.findViewById(R.id.txtDireccion);
        Button guardarDomicilio = (Button) dialogView.findViewById(R.id.btnGuardar);
        if (!cantProducto.getCliente().isEmpty()) {
            txtNombre.setText(cantProducto.getCliente());
            txtTelefono.setText(cantProducto.getTelefono());
            txtComentario.setText(cantProducto.getComentario());
            txtDireccion.setText(cantProducto.getDireccion());
        }
        cerrarDomicilio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        guardarDomicilio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtNombre.getText().toString().isEmpty() || txtTelefono.getText().toString().isEmpty()
                        || txtComentario.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivityProducts.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                } else {
                    cantProducto.setCliente(txtNombre.getText().toString());
                    cantProducto.setComentario(txtComentario.getText().toString());
                    cantProducto.setTelefono(txtTelefono.getText().toString());
                    cantProducto.setDireccion(txtDireccion.getText().toString());
                    Toast.makeText(MainActivityProducts.this, "Datos almacenados", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
    }

    //Finalizar solicitud de anulación
    public void EnviarDoc() {
        // Second step of a cancellation: marks the typed number with estado=A on documentos.php,
        // always with tipo=F, and finishes the activity once the server answers.
        String url = x.getDominio() + "/riosotoapp/php/documentos.php?tipo=F&unico=" + numDoc.getText().toString() + "&estado=A";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "Solicitud de anulación de factura enviada", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //Aplicar descuento en montos
    public void AplicarDescuento() {
        // Discount dialog. The type spinner fills asynchronously through CargarTiposDescuentos, so
        // on the first use Aplicar is refused until that reply has filled TiposDescuentos.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.descuento, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final ImageView cerrarDescuento = (ImageView) dialogView.findViewById(R.id.CerrarDescuento);
        final EditText txtValor = (EditText) dialogView.findViewById(R.id.txtValorDescuento);
        tipoDescuento = (Spinner) dialogView.findViewById(R.id.tipoDescuento);
        CargarTiposDescuentos();
        final Button btnAplicar = (Button) dialogView.findViewById(R.id.btnAplicarDescuento);
        cerrarDescuento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnAplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (txtValor.getText().toString().isEmpty() || TiposDescuentos.isEmpty()) {
                    Toast.makeText(MainActivityProducts.this, "Tipo o valor incorrectos", Toast.LENGTH_SHORT).show();
                } else {
                    // The typed amount is rounded to cents: 12.346 × 100 = 1234.6, which rounds to
                    // 1235, and 1235 / 100.0 = 12.35. It replaces the stored discount, and the
                    // shown total becomes NewValue minus that value.
                    Toast.makeText(MainActivityProducts.this, "Descuento aplicado", Toast.LENGTH_SHORT).show();
                    //Redondeando a 2 decimales
                    cantProducto.setDescuento(Math.round(Double.parseDouble(txtValor.getText().toString()) * 100) / 100.0);
                    txtTotal.setText(variables.getSimbolo() + df.format(NewValue - cantProducto.getDescuento()));
                    dialog.dismiss();
                }
            }
        });
    }

    //Sincronizar
    public void Sincronizar(final String tipo) {
        // Asks the server to sync the given type. On a reply, a background task sleeps 10 seconds
        // before the toast, the button reset and recreate(), which runs onCreate again and so
        // reopens the header form while nothing is started.
        String url = x.getDominio() + "/riosotoapp/php/sincronizar.php?tipo=" + tipo + "&fecha=" + ObtenerFecha() + "&user=" + user.getUser() + "&estado=A";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return "fin";
                    }

                    @Override
                    protected void onPostExecute(String value) {
                        if (value.equals("fin"))
                            Toast.makeText(MainActivityProducts.this, "Sincronización finalizada", Toast.LENGTH_SHORT).show();
                        btnSincronizarSR.revertAnimation();
                        btnSincronizarSR.setBackgroundResource(R.drawable.button);
                        recreate();
                    }
                }.execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error text in the toast, re-enables the button and hides the
                // loading gif.
                Toast.makeText(MainActivityProducts.this, "Error de sincronización " + error, Toast.LENGTH_SHORT).show();
                btnSincronizarSR.setEnabled(true);
                gifLoad.setVisibility(View.INVISIBLE);
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //Inicio de procesos para verificar si existen productos en listas de precios
    public void VerificarExistencias() {
        // Entry point of sending. An empty cart closes the dialog. Otherwise location updates are
        // registered again, the product query string is built from the cart and passed to
        // EnviarDatos; the three branches differ in tipo (F billing, V seller order, P client
        // order) and in which client and document fields are filled.
        if (Lista.isEmpty()) {
            Toast.makeText(this, "Lista de compras vacía", Toast.LENGTH_SHORT).show();
            dialogf.dismiss();
        } else {
            ObtenerPosicion();
            String consulta = "";
            if (cantProducto.getFacturacion()) {
                // Billing needs a document type, and F, C and N also need a nonzero number;
                // failing either finishes the activity without sending.
                if (cantProducto.getTipoDoc().isEmpty() ||
                        (cantProducto.getNumDoc() == 0 && (cantProducto.getTipoDoc().contentEquals("F") || cantProducto.getTipoDoc().contentEquals("C") || cantProducto.getTipoDoc().contentEquals("N")))) {
                    Toast.makeText(this, "Error al enviar.\nVolver a crear documento", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Each line adds UNION%20SELECT%20code,qty,price%20. Two lines, A1 with 2 at
                    // 1.5 and B2 with 1 at 3.0, give
                    // UNION%20SELECT%20A1,2,1.5%20UNION%20SELECT%20B2,1,3.0%20.
                    for (int i = 0; i < cantProducto.getCodigosProductos().size(); i++)
                        consulta += "UNION%20SELECT%20" + cantProducto.getCodigosProductos().get(i) + "," + String.valueOf(cantProducto.getCantidades().get(i))
                                + "," + String.valueOf(cantProducto.getPreciosProductos().get(i)) + "%20";
                    // The sent total is NewValue + IVA − discount formatted by df, so a total
                    // above 999.99 carries a grouping comma. IVA holds what MostrarTotalesIVA last
                    // computed, or 0.0 if it never ran.
                    EnviarDatos(x.getDominio() + "/riosotoapp/php/envio.php?con=" + consulta + "&unico=" + cantProducto.getLogId() + "&ruta=" + user.getUser() + "&cliente=" + nomCliente.getCodigo() +
                            "&fechaentrega=" + cantProducto.getDate() + "&fechapedido=" + ObtenerFecha() + "&longitud=" + cantProducto.getLon() + "&latitud=" + cantProducto.getLat() +
                            "&dir=" + dir + "&tipo=F" + "&numdoc=" + cantProducto.getNumDoc() + "&tipodoc=" + cantProducto.getTipoDoc() + "&series=" + cantProducto.getSeries() + "&principal=" +
                            cantProducto.getSeriePrincipal() + "&pago=" + cantProducto.getFormaPago() + "&descuento=" + df.format(cantProducto.getDescuento()) + "&tipodescuento=" + Uri.encode(String.valueOf(cantProducto.getTipoDescuento())) +
                            "&total=" + df.format(NewValue + IVA - cantProducto.getDescuento()) + "&retencion=" + 0);
                }
            } else {
                if (cantProducto.getPedido()) {
                    for (int i = 0; i < cantProducto.getCodigosProductos().size(); i++)
                        consulta += "UNION%20SELECT%20" + cantProducto.getCodigosProductos().get(i) + "," + String.valueOf(cantProducto.getCantidades().get(i)) +
                                "," + String.valueOf(cantProducto.getPreciosProductos().get(i)) + "%20";
                    // Seller order: the client is empty, and string concatenation turns the null
                    // document fields into the literal text null.
                    EnviarDatos(x.getDominio() + "/riosotoapp/php/envio.php?con=" + consulta + "&unico=" + cantProducto.getLogId() + "&ruta=" + user.getUser() + "&cliente=" + "" +
                            "&fechaentrega=" + cantProducto.getDate() + "&fechapedido=" + ObtenerFecha() + "&longitud=" + cantProducto.getLon() + "&latitud=" + cantProducto.getLat() +
                            "&dir=" + dir + "&tipo=V" + "&numdoc=" + null + "&tipodoc=" + null + "&series=" + null + "&principal=" +
                            null + "&pago=" + 0 + "&descuento=" + 0 + "&tipodescuento=" + null + "&total=" + 0 + "&retencion=" + 0);
                } else {
                    for (int i = 0; i < cantProducto.getCodigosProductos().size(); i++)
                        consulta += "UNION%20SELECT%20" + cantProducto.getCodigosProductos().get(i) + "," + String.valueOf(cantProducto.getCantidades().get(i))
                                + "," + String.valueOf(cantProducto.getPreciosProductos().get(i)) + "%20";
                    // Client order: the client is the code stored as supermercado when the header
                    // was saved, not nomCliente.
                    EnviarDatos(x.getDominio() + "/riosotoapp/php/envio.php?con=" + consulta + "&unico=" + cantProducto.getLogId() + "&ruta=" + user.getUser() + "&cliente=" + variables.getSupermercado() +
                            "&fechaentrega=" + cantProducto.getDate() + "&fechapedido=" + ObtenerFecha() + "&longitud=" + cantProducto.getLon() + "&latitud=" + cantProducto.getLat() +
                            "&dir=" + dir + "&tipo=P" + "&numdoc=" + null + "&tipodoc=" + null + "&series=" + null + "&principal=" +
                            null + "&pago=" + 0 + "&descuento=" + 0 + "&tipodescuento=" + null + "&total=" + 0 + "&retencion=" + 0);
                }
            }
        }
    }

    //Enviar datos al servidor
    private void EnviarDatos(String consulta) {
        // Sends the query and reads the "ingreso" array. An empty array calls nothing and leaves
        // the button animating; a network error reverts the button.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, consulta, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int mensajeGlobal = 0;
                        String cont = "\n";
                        JSONArray json = response.optJSONArray("ingreso");
                        try {
                            if (json.length() > 0) {
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsonObject = null;
                                    jsonObject = json.getJSONObject(i);
                                    // mensajeGlobal keeps only the xError of the last row, while
                                    // cont collects every xMensaje on its own line; both then go
                                    // to Finalizar.
                                    mensajeGlobal = jsonObject.getInt("xError");
                                    cont = cont + jsonObject.getString("xMensaje") + "\n";
                                }
                                Finalizar(mensajeGlobal, cont);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                circularProgressButton.revertAnimation();
                Toast.makeText(MainActivityProducts.this, "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    //Si se dispone de información del domicilio se envia antes de la información del pedido
    public void EnviarInfo() {
        // Delivery details are sent first, keyed by the same log id as the order and with each
        // text Uri-encoded. On error the order is not sent.
        String url = x.getDominio() + "/riosotoapp/php/infodomicilio.php?num=" + cantProducto.getLogId() + "&name=" + Uri.encode(cantProducto.getCliente()) + "&tel=" + Uri.encode(cantProducto.getTelefono()) +
                "&dir=" + Uri.encode(cantProducto.getDireccion()) + "&comentario=" + Uri.encode(cantProducto.getComentario());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The order is sent only after the details are accepted; the stored details are
                // then cleared so the next order starts blank.
                VerificarExistencias();
                cantProducto.setTelefono("");
                cantProducto.setComentario("");
                cantProducto.setCliente("");
                cantProducto.setDireccion("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    //Proceso final
    public void Finalizar(final int mensaje, String contenido) {
        // The background task only maps mensaje 0 to the done animation and any other value to a
        // revert; it runs alongside the branch below.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                String mensajes = "";
                if (mensaje == 0) {
                    mensajes = "Enviado";
                } else {
                    mensajes = "error";
                }
                return mensajes;
            }

            @Override
            protected void onPostExecute(String value) {
                if (value.equals("Enviado")) {
                    circularProgressButton.doneLoadingAnimation(Color.parseColor("#4CAF50"), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white_48dp));
                } else {
                    circularProgressButton.revertAnimation();
                }
            }
        }.execute();
        //Si hay productos que exceden la cantidad disponible, impedir avance
        if (mensaje == 1) {
            // mensaje 1 lists the lines over available stock and, on Aceptar, closes the cart and
            // reopens it through btnEnviar so quantities can be changed. Any other value,
            // including an error code other than 1, takes the reset-and-finish path.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
            builder.setMessage("El/los siguiente/s productos exceden la cantidad disponible\n" + contenido +
                    "\nSe sugiere modificar la cantidad pedida");
            circularProgressButton.stopAnimation();
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogf.dismiss();
                    btnEnviar.callOnClick();
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Copies the document reference to the clipboard, then resets the cart lists,
            // counters, discounts and total so the next screen starts empty, and finishes.
            Copiar();
            cantProducto.getCantidades().clear();
            cantProducto.getPreciosProductos().clear();
            cantProducto.getNombresProductos().clear();
            cantProducto.getCodigosProductos().clear();
            cantProducto.getEmbalajeProductos().clear();
            cantProducto.getSaboresProductos().clear();
            cantProducto.setTipoDescuento(null);
            cantProducto.getDescuentoBono().clear();
            cantProducto.getTiposProductos().clear();
            cantProducto.setTarro18(0);
            cantProducto.setTarro20(0);
            cantProducto.setDescuento20(0.0);
            cantProducto.setDescuento18(0.0);
            cantProducto.setDescuento(0.0);
            cantProducto.setTotal(0.0);
            escala.getCantidadTipo().clear();
            escala.getTipoProductos().clear();
            Lista.clear();
            Toast.makeText(MainActivityProducts.this, "Proceso finalizado. Consulte en bandeja de pedidos y facturas", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //Finalizar actividad
    @Override
    public void onBackPressed() {
        // Back asks for confirmation. "Si" clears the cart lists, counters and discount before
        // finishing; "No" keeps everything.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Al salir se prederá toda la información almacenada. \n\n¿Desea salir de todos modos?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cantProducto.getCantidades().clear();
                cantProducto.getPreciosProductos().clear();
                cantProducto.getNombresProductos().clear();
                cantProducto.getCodigosProductos().clear();
                cantProducto.getEmbalajeProductos().clear();
                cantProducto.getSaboresProductos().clear();
                cantProducto.getDescuentoBono().clear();
                cantProducto.getTiposProductos().clear();
                cantProducto.setTarro18(0);
                cantProducto.setTarro20(0);
                cantProducto.setDescuento20(0.0);
                cantProducto.setDescuento18(0.0);
                escala.getCantidadTipo().clear();
                escala.getTipoProductos().clear();
                cantProducto.setDescuento(0.0);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Prompts to enable GPS when that provider is off, but the updates below come from the network
     * provider.
     */
    public void ObtenerPosicion() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertNoGPS();
        }

        // Replacing any earlier listener keeps one registration when this runs again before
        // sending.
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix overwrites the coordinates in cantProducto and reverse-geocodes the
                // address into dir.
                cantProducto.setLon(location.getLongitude());
                cantProducto.setLat(location.getLatitude());
                setLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Without fine-location permission nothing is registered and the stored coordinates stay
        // as they were. With it, the listener is called with zero minimum time and distance
        // between updates.
        if (ContextCompat.checkSelfPermission(this,
                ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates so the listener does not keep receiving fixes after the activity is
        // destroyed.
        if (locationListener != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    public void setLocation(Location loc) {
        // A fix with latitude or longitude exactly 0.0 is skipped. Otherwise the first geocoder
        // address line is Uri-encoded into dir; an empty result or an IOException leaves dir
        // unchanged.
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address address = list.get(0);
                    dir = Uri.encode(address.getAddressLine(0));

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Non-cancelable prompt whose only button opens the system location settings; it does not
     * check afterward whether GPS was turned on.
     */
    private void AlertNoGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("VentasApp requiere obtener su ubicación.\n\nActivar GPS")
                .setCancelable(false)
                .setPositiveButton("Aceptar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
        builder.create().show();
    }

    /**
     * Current local time as year-month-day-hour:minute:second. Time stores the month zero-based,
     * hence the +1, and no field is zero-padded, so a single-digit month, hour or minute stays one
     * digit.
     */
    public String ObtenerFecha() {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        int dia = now.monthDay;
        int mes = now.month;
        int anio = now.year;
        int hora = now.hour;
        int minutos = now.minute;
        int segundos = now.second;
        return anio + "-" + (mes + 1) + "-" + dia + "-" + hora + ":" + minutos + ":" + segundos;
    }

    /**
     * Today as dd/MM/yyyy, the pattern the forms show, so the save button can compare it as text
     * with the date field.
     */
    public String CompararFecha() {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        int dia = now.monthDay;
        int mes = now.month;
        int anio = now.year;
        Calendar calendar = new GregorianCalendar(anio, mes, dia);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    //Buscar cliente
    private void BuscarCliente() {
        // Looks up the uppercased code for the current user. A Volley error re-enables search,
        // warns that the code is wrong and clears the name.
        String url = x.getDominio() + "/riosotoapp/php/cliente.php?user=" + user.getUser() + "&cod=" + cliente.toUpperCase();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("nombres");
                JSONObject jsonObject = null;
                try {
                    // Only the first "nombres" row is used. Dcto is stored before MostrarNombre
                    // runs, because MostrarNombre reads it to set the discount button.
                    jsonObject = json.getJSONObject(0);
                    String nombreCliente = jsonObject.getString(KEY_NOMBRE_CLIENTES);
                    String codigoCliente = jsonObject.getString(KEY_CODIGO_CLIENTES);
                    String grupo = jsonObject.getString(KEY_GROUPNUM);
                    cantProducto.setDcto(jsonObject.getString("Dcto"));
                    MostrarNombre(nombreCliente, codigoCliente, grupo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                buscar.setClickable(true);
                Toast.makeText(MainActivityProducts.this, "Código incorrecto", Toast.LENGTH_SHORT).show();
                txtCliente.setText("");
            }
        });
        rq.add(jrq);
    }

    //Agregar nombre del cliente a textview
    @SuppressLint("RestrictedApi")
    public void MostrarNombre(String nombre, String cliente, String groupNum) {
        // Re-enables search, stores the client in nomCliente and writes it back to both fields, so
        // the code field shows the code as the server returned it. In billing mode the payment
        // options and the discount button follow the client's group and Dcto.
        buscar.setClickable(true);
        nomCliente.setClientes(nombre);
        nomCliente.setCodigo(cliente);
        // The this. prefix is needed because the nombre parameter shadows the field.
        this.nombre = nomCliente.getClientes();
        txtCliente.setText(nomCliente.getClientes());
        txtCodigo.setText(nomCliente.getCodigo());
        if (cantProducto.getFacturacion()) {
            //Si cliente tiene formas de pago diferentes a contado mostrar ambos
            CargarFormasPago(groupNum);
            if (cantProducto.getDcto().contentEquals("S")) {
                btnDescuento.setVisibility(View.VISIBLE);
                btnDescuento.setEnabled(true);
            } else {
                btnDescuento.setVisibility(View.INVISIBLE);
                btnDescuento.setEnabled(false);
            }
        }
    }

    //Cargar productos para pedidos
    private void cargarImagenes() {
        // Order mode: shows the ValorTotal extra when the cart has quantities, then requests the
        // order products with this activity as listener, so onResponse builds the grid.
        Bundle datos = this.getIntent().getExtras();
        if (cantProducto.getCantidades().isEmpty()) {
            txtTotal.setText(variables.getSimbolo() + "0.00");
        } else {
            Double number = datos.getDouble("ValorTotal");
            txtTotal.setText(variables.getSimbolo() + df.format(number));

        }
        String basePaginas = x.getDominio() + "/riosotoapp/php/productospedidos.php?user=" + user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, basePaginas, null, this, this);
        rq.add(jrq);
    }

    //Cargar productos según el tipo de documento
    private void cargarImagenesFacturacion() {
        // Billing mode: the same total rule as onCreate, then a request for the products of the
        // current document type, using the letter the header form set before calling this.
        Bundle datos = this.getIntent().getExtras();
        if (cantProducto.getCantidades().isEmpty() && cantProducto.getDescuento().equals(0.0)) {
            txtTotal.setText(variables.getSimbolo() + "0.00");
        } else {
            NewValue = datos.getDouble("ValorTotal");
            txtTotal.setText(variables.getSimbolo() + df.format(NewValue - cantProducto.getDescuento()));
        }
        String basePaginas = x.getDominio() + "/riosotoapp/php/tipodocumento.php?user=" + user.getUser()
                + "&doc=" + cantProducto.getTipoDoc();
        jrq = new JsonObjectRequest(Request.Method.GET, basePaginas, null, this, this);
        rq.add(jrq);
    }

    /**
     * Appends one entry to imgs for each URL in imgs1, taking the same index from imgs2 and tipos.
     * An index missing from those lists throws inside the try, and that entry is skipped. The grid
     * adapter is then set and the loading gif hidden.
     */
    public void CargarGrid(ArrayList<String> imgs1, ArrayList<String> imgs2, ArrayList<String> tipos) {
        for (int i = 0; i < imgs1.size(); i++) {
            try {
                claseUrlProductos = new ClaseUrlProductos();
                claseUrlProductos.setId(i);
                //Direccion url para cargar imagen
                claseUrlProductos.setImg1(imgs1.get(i));
                //Url para segunda instancia
                claseUrlProductos.setImg2(imgs2.get(i));
                //Tipo de producto
                claseUrlProductos.setTipo(tipos.get(i));
                imgs.add(claseUrlProductos);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Productos adaptadorImg = new Productos(this, imgs);
        gridView.setAdapter(adaptadorImg);
        gifLoad.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared error callback for both product requests; it leaves the loading gif visible.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(MainActivityProducts.this, "Error al cargar", Toast.LENGTH_SHORT).show();

    }

    /**
     * Clears the stored image and type lists, passes each row's two image URLs and U_TipoProd to
     * cantProducto's setters, then builds the grid from the lists cantProducto returns. onCreate
     * reuses these lists when it reopens a started billing document.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONArray json = response.optJSONArray("producto");
        JSONObject jsonObject;
        try {
            cantProducto.getFacImg1().clear();
            cantProducto.getFacImg2().clear();
            cantProducto.getFacTipo().clear();
            for (int i = 0; i < json.length(); i++) {
                jsonObject = json.getJSONObject(i);
                cantProducto.setImg1(jsonObject.getString("UrlImagen1"));
                cantProducto.setImg2(jsonObject.getString("UrlImagen2"));
                cantProducto.setTipofac(jsonObject.getString("U_TipoProd"));
            }
            CargarGrid(cantProducto.getFacImg1(), cantProducto.getFacImg2(), cantProducto.getFacTipo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Cargar tipos de facturas
    public void CargarTipos() {
        // Appends the six types in this order. The header form maps items to letters by their
        // text, so renaming one changes the letter chosen.
        Tipos.add("Seleccionar tipo de documento");
        Tipos.add("Factura");
        Tipos.add("Crédito fiscal");
        Tipos.add("Nota de crédito");
        Tipos.add("Devolución de producto");
        Tipos.add("Consulta de precios");
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Tipos);
        tipos.setAdapter(adaptador);
        tipos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                numDoc.setText("");
                BuscarNumSigte();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //Cargar las formas de pago. Contado o contado-credito
    public void CargarFormasPago(String groupNum) {
        // Any group containing the character 4, such as 4 or 14, gets Contado and Crédito; every
        // other group gets only Contado. The list is cleared first, so repeated calls do not
        // duplicate items.
        FormasPago.clear();
        if (groupNum.contains("4")) {
            FormasPago.add("Contado");
            FormasPago.add("Crédito");
        } else {
            FormasPago.add("Contado");
        }
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FormasPago);
        pagos.setAdapter(adaptador);
        pagos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GuardarFormaPago();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //Cargar tabla de tipos de descuentos
    public void CargarTiposDescuentos() {
        // Fetches the discount types and passes each row's Tipo, in reply order, to
        // MostrarTiposDescuento. A failure only shows a toast, leaving the spinner as it was.
        String consulta = x.getDominio() + "/riosotoapp/php/tiposdescuentos.php";
        jrq = new JsonObjectRequest(Request.Method.GET, consulta, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String[] tipos;
                JSONArray json = response.optJSONArray("tipos");
                try {
                    JSONObject jsonObject = null;
                    // The array is sized from the reply, so an empty "tipos" array gives an empty
                    // spinner and Aplicar refuses the discount.
                    tipos = new String[json.length()];
                    for (int i = 0; i < json.length(); i++) {
                        jsonObject = json.getJSONObject(i);
                        tipos[i] = jsonObject.getString("Tipo");
                    }
                    MostrarTiposDescuento(tipos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityProducts.this, "Error al cargar tipos de descuentos", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);
    }

    //Mostar tipos de descuentos
    public void MostrarTiposDescuento(String[] tipos) {
        // Copies the types into the backing list and rebinds the spinner, so an earlier load is
        // fully replaced.
        TiposDescuentos.clear();
        for (int i = 0; i < tipos.length; i++) {
            TiposDescuentos.add(tipos[i]);
        }
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TiposDescuentos);
        tipoDescuento.setAdapter(adaptador);
        tipoDescuento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //add tipo descuento
                cantProducto.setTipoDescuento(tipoDescuento.getSelectedItem().toString());
                // The selected type is stored in cantProducto, which VerificarExistencias sends
                // Uri-encoded, and kept in tipodesc with spaces turned into %20.
                tipodesc = tipoDescuento.getSelectedItem().toString().replace(" ", "%20");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Contado maps to payment form 3 and every other item to 4; VerificarExistencias sends that
     * value as pago.
     */
    private void GuardarFormaPago() {
        if (pagos.getSelectedItem().toString().contentEquals("Contado")) {
            cantProducto.setFormaPago("3");
        } else {
            cantProducto.setFormaPago("4");
        }
    }

    //Buscar número siguiente de documento y serie general
    private void BuscarNumSigte() {
        // Maps the selected type to F or C, anything else to N, and asks numsigte.php for the next
        // number. The reply also stores the main series and the series. Errors are ignored,
        // leaving numDoc empty.
        String cons;
        if (tipos.getSelectedItem().toString().contains("Factura")) {
            cons = "F";
        } else if (tipos.getSelectedItem().toString().contains("Crédito fiscal")) {
            cons = "C";
        } else {
            cons = "N";
        }
        String consulta = x.getDominio() + "/riosotoapp/php/numsigte.php?ruta=" + user.getUser() + "&tipo=" + cons;
        jrq = new JsonObjectRequest(Request.Method.GET, consulta, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("num");
                try {
                    int num = 0, fin = 0;
                    JSONObject jsonObject = json.getJSONObject(0);
                    num = jsonObject.getInt(KEY_NUMERO);
                    fin = jsonObject.getInt(KEY_FINAL);
                    cantProducto.setSeriePrincipal(jsonObject.getString(KEY_SERIE));
                    cantProducto.setSeries(jsonObject.getInt(KEY_SIG));
                    // The number is shown only while it is within the range. Next 101 with final
                    // 100 leaves numDoc empty, so save asks to complete every field.
                    if (fin < num) {
                        numDoc.setText("");
                    } else {
                        numDoc.setText("" + num);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        rq.add(jrq);
    }

    //Buscador de clientes si no se conoce el código
    public void CargarResultados() {
        // Loads every client of the user, passing each row's code and name to buscarCliente, then
        // shows the lists it returns. Those lists are emptied in onCreate and by the search
        // dialog's close icon and row tap.
        String url = x.getDominio() + "/riosotoapp/php/buscador.php?user=" + user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                JSONArray json = response.optJSONArray("nombres");
                org.json.JSONObject jsonObject = null;
                try {
                    for (int i = 0; i < json.length(); i++) {
                        jsonObject = json.getJSONObject(i);
                        buscarCliente.setCodigo(jsonObject.getString(KEY_CODIGO_CLIENTES));
                        buscarCliente.setNombre(jsonObject.getString(KEY_NOMBRE_CLIENTES));
                    }
                    MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // On error only the search icon is re-enabled; no dialog opens.
            @Override
            public void onErrorResponse(VolleyError error) {
                buscar.setClickable(true);
            }
        });
        rq.add(jrq);
    }

    //Mostrar Listado de códigos encontrados
    public void MostrarResultados(ArrayList<String> codigosCliente, ArrayList<String> nombresCliente) {
        // Rebuilds ListaClientes as " code\n name" rows in the same order as the code list; the
        // dialog's row handler relies on that order to map a row back to its code.
        ListaClientes.clear();
        for (int i = 0; i < codigosCliente.size(); i++) {
            ListaClientes.add(i, " " + codigosCliente.get(i) + "\n " + nombresCliente.get(i));
        }
        CargarListaClientes();
    }

    public void CargarListaClientes() {
        // Search dialog over ListaClientes. Typing filters it; the close icon and a row tap both
        // clear the search lists and re-enable the search icon.
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityProducts.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.buscar_clientes, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        listado = (ListView) dialogView.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);
        EditText txtBuscar = (EditText) dialogView.findViewById(R.id.txtBuscarCodigo);
        ImageView cerrar = (ImageView) dialogView.findViewById(R.id.cerrarBuscador);
        dialog.show();
        //Detectar cambios en búsqueda para refrescar lista de códigos
        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //Detectar cambios en búsqueda para refrescar lista de códigos
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no codes loaded, each keystroke only shows a toast. Otherwise rows that
                // contain the query in all-lowercase or all-uppercase form are kept: "aBc" is
                // tried as "abc" and "ABC", so a row with "Abc" matches neither.
                if (buscarCliente.getCodigosCliente().isEmpty()) {
                    Toast.makeText(MainActivityProducts.this.getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                } else {
                    ListaClientes2.clear();
                    for (int i = 0; i < ListaClientes.size(); i++) {
                        if (ListaClientes.get(i).contains(s.toString().toLowerCase()) ||
                                ListaClientes.get(i).contains(s.toString().toUpperCase())) {
                            ListaClientes2.add(ListaClientes.get(i));
                        }
                    }
                    // A new adapter over ListaClientes2 replaces the list's adapter on every
                    // keystroke, so later taps refer to positions in the filtered rows.
                    adapter = new ArrayAdapter<String>(MainActivityProducts.this, android.R.layout.simple_list_item_1, ListaClientes2);
                    listado.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without a pick clears the search lists, so the next search reloads them
                // from the server.
                buscar.setClickable(true);
                buscarCliente.getCodigosCliente().clear();
                buscarCliente.getNombresCliente().clear();
                dialog.dismiss();
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's text is matched against the full list, and its index there
                // picks the code, since ListaClientes and the code list share order. That code is
                // then looked up as if it had been typed.
                String item = listado.getItemAtPosition(position).toString();
                for (int i = 0; i < ListaClientes.size(); i++) {
                    if (ListaClientes.get(i).contains(item)) {
                        cliente = buscarCliente.getCodigosCliente().get(i);
                        BuscarCliente();
                        buscarCliente.getCodigosCliente().clear();
                        buscarCliente.getNombresCliente().clear();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    //Copiar
    public void Copiar() {
        // Copies a document reference built from the lowercased user name and document number to
        // the clipboard, with a label built from the same parts.
        String consulta = "www.empresa.example/doc/" + user.getUser().toLowerCase() + "_" + cantProducto.getNumDoc() + ".htm";
        ClipData clipData;
        if (!consulta.equals("")) {
            clipData = ClipData.newPlainText("www.empresa.example/doc/" + user.getUser().toLowerCase()
                    + "_" + cantProducto.getNumDoc() + ".html", consulta);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    //Adaptador de la lista de compras
    public class ListaComprasAdapter extends BaseAdapter {
        /**
         * This field shadows the activity's cantProducto, so the delete handler reads and changes
         * this instance. Lista is the activity's list passed in, so removals here also show up
         * there.
         */
        CantProducto cantProducto = new CantProducto();
        Context contexto;
        List<ListaCompras> Lista;

        public ListaComprasAdapter(Context context, List<ListaCompras> list) {
            this.contexto = context;
            this.Lista = list;
        }

        @Override
        public int getCount() {
            return Lista.size();
        }

        @Override
        public Object getItem(int position) {
            return Lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Lista.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(contexto).inflate(R.layout.item_list_compras, null);
            final TextView info = (TextView) view.findViewById(R.id.txtInfo);
            ImageView eliminar = (ImageView) view.findViewById(R.id.eliminar);
            info.setText(Lista.get(position).getProducto());
            eliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion order matters: the escala counts and NewValue are computed from
                    // the line's values before the parallel lists drop index position, and every
                    // list must lose the same index to stay aligned.
                    if (cantProducto.getFacturacion()) {
                        // Lowers the count of the line's product type by the line's quantity.
                        for (int t = 0; t < escala.getTipoProductos().size(); t++) {
                            if (escala.getTipoProductos().get(t).contentEquals(cantProducto.getTiposProductos().get(position))) {
                                int cantidadEscala = escala.getCantidadTipo().get(t);
                                escala.getCantidadTipo().set(t, cantidadEscala - cantProducto.getCantidades().get(position));
                            }
                        }
                    }
                    // New subtotal = stored total − quantity × price: a total of 50.00 minus 4 ×
                    // 2.50 gives 40.00.
                    NewValue = cantProducto.getTotal() - (cantProducto.getCantidades().get(position) *
                            cantProducto.getPreciosProductos().get(position));
                    if (cantProducto.getFacturacion()) {
                        // The line's bonus discount leaves the total discount first.
                        resta = cantProducto.getDescuento() - cantProducto.getDescuentoBono().get(position);
                        cantProducto.setDescuento(resta);
                        // For types 27 and 52 the running count drops by the line's quantity, and
                        // that type's discount becomes price × (count / 13) with integer division,
                        // replacing the old value inside the total. A count of 30 gives 30 / 13 =
                        // 2, so 2 × price.
                        if (cantProducto.getTiposProductos().get(position).contentEquals("27")) {
                            int temporal = cantProducto.getTarro18() - cantProducto.getCantidades().get(position);
                            int diferencia = temporal / 13;
                            Double diferencia2 = cantProducto.getPreciosProductos().get(position) * diferencia;
                            cantProducto.setDescuento(cantProducto.getDescuento() - cantProducto.getDescuento18() + diferencia2);
                            cantProducto.setDescuento18(diferencia2);
                            cantProducto.setTarro18(temporal);

                        } else if (cantProducto.getTiposProductos().get(position).contentEquals("52")) {
                            int temporal = cantProducto.getTarro20() - cantProducto.getCantidades().get(position);
                            int diferencia = temporal / 13;
                            Double diferencia2 = cantProducto.getPreciosProductos().get(position) * diferencia;
                            cantProducto.setDescuento(cantProducto.getDescuento() - cantProducto.getDescuento20() + diferencia2);
                            cantProducto.setDescuento20(diferencia2);
                            cantProducto.setTarro20(temporal);
                        }
                        // The bonus entry is removed only in billing mode, in step with the cart
                        // lists below.
                        cantProducto.getDescuentoBono().remove(position);
                    }
                    cantProducto.setTotal(NewValue);
                    cantProducto.getCantidades().remove(position);
                    cantProducto.getCodigosProductos().remove(position);
                    cantProducto.getNombresProductos().remove(position);
                    cantProducto.getPreciosProductos().remove(position);
                    cantProducto.getEmbalajeProductos().remove(position);
                    cantProducto.getTiposProductos().remove(position);
                    Lista.remove(position);
                    // Refreshes the totals: C and N recompute IVA, other billing types list
                    // subtotal, discount and total, and orders show only NewValue.
                    txtTotal.setText(variables.getSimbolo() + df.format(NewValue - cantProducto.getDescuento()));
                    if (cantProducto.getFacturacion() && (cantProducto.getTipoDoc().contentEquals("C") || cantProducto.getTipoDoc().contentEquals("N"))) {
                        MostrarTotalesIVA();
                    } else if (cantProducto.getFacturacion()) {
                        txtTotalDocumento.setText(variables.getSimbolo() + df.format(NewValue) + "\n$" + df.format(cantProducto.getDescuento()) + "\n" + txtTotal.getText().toString());
                    } else {
                        txtTotalDocumento.setText(variables.getSimbolo() + df.format(NewValue));
                    }
                    adaptador.notifyDataSetChanged();
                    // When the last line goes, the scale counters reset and the cart dialog
                    // closes.
                    if (cantProducto.getCodigosProductos().isEmpty()) {
                        gifLoad.setVisibility(View.INVISIBLE);
                        Toast.makeText(MainActivityProducts.this, "Lista vacía", Toast.LENGTH_SHORT).show();
                        escala.getCantidadTipo().clear();
                        escala.getTipoProductos().clear();
                        dialogf.dismiss();
                    }
                    // When escala reports escalation, the cart dialog closes and btnEscala's click
                    // is triggered.
                    if (escala.getEscalado()) {
                        dialogf.dismiss();
                        btnEscala.callOnClick();
                    }

                }
            });
            return view;
        }
    }
}
