/*
 * Shows a user's orders or invoices, or the orders waiting for dispatch or receipt, in a list
 * loaded from PHP endpoints with Volley. Each row can open a detail dialog, mark its order as
 * dispatched or received, or duplicate it with a new delivery date and the device's location. The
 * "Despacho" extra and the user's level decide at creation which list request runs. Each JSON
 * response refills parallel lists of codes indexed by row position, then rebuilds the ListaPedidos
 * rows and binds a fresh PedidosAdapter, whose buttons read those lists by position. A background
 * task downloads the loading GIF, and requests that change an order end by recreating the
 * activity, which reloads the list.
 */
package app.garmera.riosotoapp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Volley listener and error listener for the order and invoice list requests
 * sent by getInfo; the dispatch lists and the detail requests use anonymous listeners instead.
 */
public class MainActivityConsultarPedidos extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    /**
     * Holds the "PedidoUnico" value of each order or invoice row, in response order; verDetalles
     * and the duplicate URL read it by row position.
     */
    ArrayList<String> listaCodigos = new ArrayList<>();
    /**
     * Order numbers for the dispatch and receipt lists, read by row position for the status-change
     * URL, the detail requests and the large number shown on each row.
     */
    ArrayList<Integer> listaCodigosPedidos = new ArrayList<>();
    ArrayList<String> listaCodigosClientes = new ArrayList<>();
    /**
     * "Documento" value of each row, shown as "Número: ..." on rows outside dispatch mode.
     */
    ArrayList<String> listaDoc = new ArrayList<>();
    Button btnDetalles, btnMostrar, btnDuplicar;
    RequestQueue rq;
    JsonRequest jrq;
    /**
     * date keeps the chosen delivery date as year-month-day for the duplicate URL, and dateShow
     * keeps the same date as day/month/year for the dialog. dir keeps the geocoded address line,
     * and doc is the document type of the first list request.
     */
    String dateShow = "", date = "", dir = "", doc = "P";
    /**
     * Set by the location listener; they stay at 0.0 until a fix arrives, and whatever they hold
     * is sent with a duplicate.
     */
    Double lon = 0.0, lat = 0.0;
    ArrayList<ListaPedidos> listaPedidos;
    ListView listado;
    xDominio x = new xDominio();
    User user = new User();
    PedidosAdapter adaptador = null;
    /**
     * Grouping pattern with two fixed decimals: where the default locale groups with commas and
     * uses a dot, 1234567.5 becomes "1,234,567.50".
     */
    DecimalFormat df = new DecimalFormat("###,###,##0.00");
    TextView txtLista;
    /**
     * Read from the launching intent; true switches the list, the row buttons and the detail
     * requests to the dispatch or receipt flow.
     */
    Boolean Despacho;
    GifImageView gifLoad;
    /**
     * Kept so a later ObtenerPosicion call and onDestroy can unregister it from the
     * LocationManager.
     */
    LocationListener locListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_consultar_pedidos2);

        gifLoad = (GifImageView)findViewById(R.id.gifLoad);
        // Fetches the GIF bytes off the main thread, and RetrieveByteArray hands them to gifLoad
        // when the download is done; the view is already shown and animating before that.
        new RetrieveByteArray().execute(x.getDominio() + "/riosotoapp/gif/load.gif");
        gifLoad.setVisibility(View.VISIBLE);
        gifLoad.startAnimation();

        rq = Volley.newRequestQueue(this);

        Bundle extras = getIntent().getExtras();
        // getBoolean gives false when the key is absent, so an intent without "Despacho" opens the
        // normal order list.
        Despacho = extras.getBoolean("Despacho");
        btnMostrar = (Button) findViewById(R.id.btnMostrar);
        txtLista = (TextView) findViewById(R.id.txtLista);
        listado = (ListView) findViewById(R.id.menuPedidos);

        // Dispatch mode hides and disables the document toggle. Level "3" users get the orders to
        // confirm as received, and every other level gets the orders to dispatch.
        if(Despacho == true) {
            btnMostrar.setEnabled(false);
            btnMostrar.setVisibility(View.INVISIBLE);
            if(user.getNivel().contentEquals("3")) {
                PedidosDespachados();
            }
            else {
                PedidosDespacho();
            }
        }
        else {
            // doc starts as "P", so the first non-dispatch load asks for orders.
            getInfo(doc);
        }
        // Created after the first request is queued; Volley delivers responses on the main thread
        // after onCreate returns, so the list exists before any handler clears or fills it.
        listaPedidos = new ArrayList<ListaPedidos>();

        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaPedidos.clear();
                listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                // Toggles on the button's current text: "MOSTRAR FACTURAS" loads type "F" and
                // flips the label, and anything else loads "P". The header is changed before the
                // response arrives, so the response and error handlers read the new header to
                // choose their message.
                if(btnMostrar.getText().toString().contains("MOSTRAR FACTURAS")) {
                    getInfo("F");
                    btnMostrar.setText("MOSTRAR PEDIDOS");
                    txtLista.setText("LISTA DE FACTURAS");
                }
                else {
                    getInfo("P");
                    btnMostrar.setText("MOSTRAR FACTURAS");
                    txtLista.setText("LISTA DE PEDIDOS");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started by ObtenerPosicion so the listener does not keep
        // running after the activity is gone.
        if (locListener != null)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
    }

    //Mostrar pedidos en la vista principal
    public void getInfo(String tipo) {
        // User and document type go into the query string without encoding; the reply is expected
        // to carry a "pedidos" array.
        String url = x.getDominio() + "/riosotoapp/php/mispedidos.php?user=" + user.getUser() + "&tipo=" + tipo;

        // The activity is passed as both listener and error listener, so the reply lands in
        // onResponse or onErrorResponse below.
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);

        rq.add(jrq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Picks invoice or order wording from the header text set by the last toggle; any failure
        // then stops and hides the loading GIF.
        if(txtLista.getText().toString().contentEquals("LISTA DE FACTURAS")) {
            Toast.makeText(this, "No hay facturas para mostrar", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, "No hay pedidos para mostrar", Toast.LENGTH_SHORT).show();
        }
        gifLoad.stopAnimation();
        gifLoad.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray json = response.optJSONArray("pedidos");

        JSONObject jsonObject = null;
        try {
            // The three parallel lists are cleared and refilled in response order, so index i
            // lines up with row i built in CargarPedidos.
            listaDoc.clear();
            listaCodigos.clear();
            listaCodigosClientes.clear();
            // An empty array shows the "nothing to show" toast and stops the GIF, and the code
            // goes on: the zero-length arrays build an empty list and adapter, which clears the
            // previous rows.
            if (json.length() == 0) {

                if(txtLista.getText().toString().contentEquals("LISTA DE FACTURAS")) {
                    Toast.makeText(this, "No hay facturas para mostrar", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(this, "No hay pedidos para mostrar", Toast.LENGTH_SHORT).show();
                }
                gifLoad.stopAnimation();
                gifLoad.setVisibility(View.INVISIBLE);
            }
            String[] codigos = new String[json.length()];
            String[] nombres = new String[json.length()];
            String[] fechas = new String[json.length()];
            Double[] valores = new Double[json.length()];
            for (int i = 0; i < json.length(); i++) {
                jsonObject = null;
                jsonObject = json.getJSONObject(i);

                codigos[i] = jsonObject.getString("CardCode");
                nombres[i] = jsonObject.getString("CardName");
                fechas[i] = jsonObject.getString("FechaEntrega");
                // Each getString or getDouble throws JSONException when its field is missing. The
                // catch only logs it, so the lists stay partly filled and the previous adapter
                // stays bound.
                valores[i] = jsonObject.getDouble("Total");
                listaCodigos.add(jsonObject.getString("PedidoUnico"));
                listaDoc.add(jsonObject.getString("Documento"));
                listaCodigosClientes.add(codigos[i]);
            }
            CargarPedidos(codigos, nombres, fechas, valores);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //Colocar los pedidos en el listview
    public void CargarPedidos(String[] codigos, String[] nombres, String[] fechas, Double[] valores) {
        // Each row's id is its position i, which getItemId returns. The client code comes from
        // listaCodigosClientes, which holds the same values as codigos. A total of 1500.5 shows as
        // "Valor total: $1500.50" through the "0.00" pattern, with the locale's decimal separator.
        listaPedidos.clear();
        listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        DecimalFormat format = new DecimalFormat("0.00");
        for(int i = 0; i < codigos.length; i++) {
            listaPedidos.add(new ListaPedidos(i,"Código: " + listaCodigosClientes.get(i) + "\nNombre: " + nombres[i],"\nFecha de entrega: " + fechas[i],"\nValor total: $" + format.format(valores[i])));
        }
        // A new adapter is bound on every load; it keeps a reference to listaPedidos, so later
        // clear() calls on that list also change what it shows.
        adaptador = new PedidosAdapter(this, listaPedidos);
        listado.setAdapter(adaptador);
        gifLoad.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the user's orders waiting for dispatch from "despacho.php". Each item needs Ruta,
     * Vendedor, FechaEntrega and an integer Pedido, or the catch leaves the list as it was.
     */
    public void PedidosDespacho() {
        String url = x.getDominio() + "/riosotoapp/php/despacho.php?user=" + user.getUser();

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("despacho");

                JSONObject jsonObject = null;
                try {
                    listaCodigosPedidos.clear();
                    String rutas[] = new String[json.length()];
                    String vendedores[] = new String[json.length()];
                    String[] FechaEntrega = new String[json.length()];
                    for (int i = 0; i < json.length(); i++) {
                        jsonObject = null;
                        jsonObject = json.getJSONObject(i);

                        rutas[i] = jsonObject.getString("Ruta");
                        vendedores[i] = jsonObject.getString("Vendedor");
                        FechaEntrega[i] = jsonObject.getString("FechaEntrega");
                        // Each order number lands in listaCodigosPedidos at its row's index, where
                        // the row buttons look it up for status changes and details.
                        listaCodigosPedidos.add(jsonObject.getInt("Pedido"));
                    }
                    CargarPedidosDespacho(rutas, vendedores, FechaEntrega);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gifLoad.setVisibility(View.INVISIBLE);
                gifLoad.stopAnimation();
                Toast.makeText(MainActivityConsultarPedidos.this, "No hay pedidos para procesar", Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    /**
     * Rows show "Ruta: route - seller" and the delivery date with empty value text; the id is
     * again the position.
     */
    public void CargarPedidosDespacho(String[] rutas, String[] vendedores, String[] FechaEntrega) {
        listaPedidos.clear();
        listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for(int i = 0; i < rutas.length; i++) {
            listaPedidos.add(new ListaPedidos(i,"Ruta: " + rutas[i] + " - " + vendedores[i],"\nFecha de entrega: " + FechaEntrega[i],""));
        }
        adaptador = new PedidosAdapter(this, listaPedidos);
        listado.setAdapter(adaptador);

        gifLoad.setVisibility(View.INVISIBLE);
    }

    /**
     * Level "3" users get their list from "pedidosconfirmar.php", sent with both level and user.
     * WhsCode is shown as the route, and NumeroDocumento becomes the order number.
     */
    public void PedidosDespachados() {
        String url = x.getDominio() + "/riosotoapp/php/pedidosconfirmar.php?nivel=" + user.getNivel() + "&user="+ user.getUser();

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("despachado");

                JSONObject jsonObject = null;
                try {
                    listaCodigosPedidos.clear();
                    String rutas[] = new String[json.length()];
                    String[] FechaEntrega = new String[json.length()];
                    for (int i = 0; i < json.length(); i++) {
                        jsonObject = null;
                        jsonObject = json.getJSONObject(i);

                        rutas[i] = jsonObject.getString("WhsCode");
                        FechaEntrega[i] = jsonObject.getString("FechaEntrega");
                        listaCodigosPedidos.add(jsonObject.getInt("NumeroDocumento"));
                    }
                    CargarPedidosDespachados(rutas, FechaEntrega);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gifLoad.setVisibility(View.INVISIBLE);
                gifLoad.stopAnimation();
                Toast.makeText(MainActivityConsultarPedidos.this, "No hay pedidos para procesar", Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    public void CargarPedidosDespachados(String[] rutas, String[] FechaEntrega) {
        listaPedidos.clear();
        listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for(int i = 0; i < rutas.length; i++) {
            listaPedidos.add(new ListaPedidos(i,"Ruta: " + rutas[i],"\nFecha de entrega: " + FechaEntrega[i],""));
        }
        adaptador = new PedidosAdapter(this, listaPedidos);
        listado.setAdapter(adaptador);
        gifLoad.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds ListaPedidos rows and wires per-row buttons whose behaviour depends on Despacho and
     * the user's level; the buttons read the activity's parallel lists at the row's position.
     */
    public class PedidosAdapter extends BaseAdapter {
        Context contexto;
        List<ListaPedidos> Lista;

        public PedidosAdapter(Context contexto, List<ListaPedidos> Lista) {
            this.contexto = contexto;
            this.Lista = Lista;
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
        public View getView(final int position, View v, ViewGroup parent) {

            // Inflates a new row on every call and ignores the recycled view v, so each row's
            // listeners capture its own final position.
            View view = LayoutInflater.from(contexto).inflate(R.layout.pedidos_items, null);

            TextView info = (TextView) view.findViewById(R.id.InfoPedidos);
            // The row's buttons are stored in activity fields; the detail callbacks and dialogs
            // later read btnDetalles to make it clickable again.
            btnDetalles = (Button)view.findViewById(R.id.Detalle);
            btnDuplicar = (Button)view.findViewById(R.id.Duplicar);
            TextView txtpedido = (TextView)view.findViewById(R.id.txtPedido);

            btnDuplicar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In dispatch mode the second button asks for confirmation before sending the
                    // status change, because the change cannot be undone; outside dispatch mode it
                    // opens the duplicate dialog.
                    if(Despacho == true) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
                        builder.setMessage("Esta acción no se puede revertir.\n¿Desea continuar?")
                                .setCancelable(false)
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String text = null, estado = null;
                                        // Level "3" sends estado "A" with the message "Pedido
                                        // confirmado", and every other level sends estado "P" with
                                        // "Pedido despachado".
                                        if(user.getNivel().contentEquals("3")) {
                                            text = "Pedido confirmado";
                                            estado = "A";
                                        }
                                        else {
                                            text = "Pedido despachado";
                                            estado = "P";
                                        }
                                        // Builds the status-change URL from the row's order
                                        // number, the local time from ObtenerFecha, the user and
                                        // the estado; DespacharPedido then recreates the activity.
                                        String url = x.getDominio() + "/riosotoapp/php/pedidodespachado.php?pedido=" + listaCodigosPedidos.get(position) + "&fecha=" + ObtenerFecha() + "&user=" + user.getUser() + "&estado=" + estado;
                                        DespacharPedido(url, text);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        Duplicar(position);
                    }
                }
            });
            // Dispatch rows show the order number in large bold text and label the button
            // "Recibido" for level "3" or "Despachado" otherwise. Normal rows hide and disable
            // that button and show the document number.
            if (Despacho == true) {
                if(user.getNivel().contentEquals("3")) {
                    btnDuplicar.setText("Recibido");
                }
                else {
                    btnDuplicar.setText("Despachado");
                }
                txtpedido.setTextSize(30);
                txtpedido.setTypeface(null, Typeface.BOLD);
                txtpedido.setText(listaCodigosPedidos.get(position).toString());
            }
            else {
                btnDuplicar.setEnabled(false);
                btnDuplicar.setVisibility(View.INVISIBLE);
                txtpedido.setTypeface(null, Typeface.NORMAL);
                txtpedido.setText("Número: "  + listaDoc.get(position));
            }

            // The three ListaPedidos texts are joined with spaces; the leading newlines in the
            // date and value texts put each on its own line.
            info.setText(Lista.get(position).getCliente() + " " + Lista.get(position).getFecha() + " " + Lista.get(position).getValor());

            btnDetalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays unclickable until the dialog's exit icon or a request error
                    // makes it clickable again, so one tap cannot queue the same detail request
                    // twice; the GIF is shown meanwhile.
                    btnDetalles.setClickable(false);
                    gifLoad.setVisibility(View.VISIBLE);
                    // The detail request follows the same mode and level split as the list:
                    // received confirmation, dispatch, or plain order details.
                    if (Despacho == true) {
                        if(user.getNivel().contentEquals("3")) {
                            verDetallesDespachado(position);
                        }
                        else {
                            verDetallesDespachar(position);
                        }
                    }
                    else {
                        verDetalles(position);
                    }
                }
            });
            return view;
        }

        /**
         * Starts location updates first so lon, lat and dir can fill in while the user picks a
         * date. It then shows a non-cancelable dialog with a date field, a calendar picker and a
         * send button.
         */
        public void Duplicar(final int i) {
            ObtenerPosicion();
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
            LayoutInflater inflater = getLayoutInflater();
            View vista = inflater.inflate(R.layout.pedido_duplicado, null);
            alert.setView(vista).setCancelable(false);
            final AlertDialog alerta = alert.create();
            alerta.show();

            final TextView txtFecha = (TextView)vista.findViewById(R.id.txtFechaDuplicado);
            ImageView Salir = (ImageView)vista.findViewById(R.id.CerrarPedido);
            ImageView btnCalendario = (ImageView)vista.findViewById(R.id.Calendario);
            Button btnEnvioDuplicado = (Button)vista.findViewById(R.id.EnviarDuplicado);

            Salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alerta.dismiss();
                }
            });

            btnCalendario.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder calendario = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
                    LayoutInflater inflater1 = getLayoutInflater();
                    View mostrar = inflater1.inflate(R.layout.fecha, null);
                    calendario.setView(mostrar);

                    final AlertDialog alertCalendario = calendario.create();
                    alertCalendario.show();

                    CalendarView seleccionarFecha = (CalendarView) mostrar.findViewById(R.id.calendario);
                    seleccionarFecha.setOnDateChangeListener(new CalendarView.OnDateChangeListener(){
                        @Override
                        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                            // CalendarView months are zero-based, so month index 2 on day 7 of
                            // year Y gives date "Y-3-7" and dateShow "7/3/Y". Only a day change
                            // sets them; accepting without touching the calendar keeps the earlier
                            // values.
                            date = "" + year + "-" + (month + 1) + "-" + dayOfMonth;
                            dateShow = "" + dayOfMonth + "/" + (month + 1) + "/" + year;
                        }
                    });

                    Button okay = (Button) mostrar.findViewById(R.id.btnDate);
                    okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies dateShow into the field; the send button checks this field,
                            // not date, before going on.
                            txtFecha.setText(dateShow);
                            alertCalendario.dismiss();
                        }
                    });
                }
            });

            // Sending is refused while the date field is empty; otherwise a second dialog asks for
            // confirmation.
            btnEnvioDuplicado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(txtFecha.getText().toString().isEmpty()) {
                        Toast.makeText(MainActivityConsultarPedidos.this, "Seleccione una fecha de entrega", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
                        builder.setMessage("¿Está seguro de duplicar el pedido seleccionado?")
                                .setCancelable(false)
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        gifLoad.setVisibility(View.VISIBLE);
                                        Random rd = new Random();
                                        // New order code drawn uniformly from 0 to 99999998, sent
                                        // as the "nuevo" parameter.
                                        int nuevo = rd.nextInt(99999999);
                                        // Location values are whatever the listener has set by
                                        // now, which is 0.0 and an empty address if no fix has
                                        // arrived. Only the address is URI-encoded, and the date
                                        // is the year-month-day string.
                                        String url = x.getDominio() + "/riosotoapp/php/duplicado.php?pedido=" + listaCodigos.get(i) + "&fecha=" + date + "&nuevo=" + nuevo + "&longitud=" + lon + "&latitud=" + lat + "&direccion=" + Uri.encode(String.valueOf(dir));
                                        DuplicarPedido(url);
                                        txtFecha.setText("");
                                        dialog.dismiss();
                                        alerta.dismiss();
                                        // The request is queued before recreate(), which rebuilds
                                        // the activity and reloads the list; the "Pedido enviado"
                                        // toast comes from the response handler.
                                        recreate();
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }

        //Duplicar pedido seleccionado
        public void DuplicarPedido(String url) {
            // Sends the request on a RequestQueue made for this call rather than the activity's
            // shared one. Success shows a fixed toast, and failure shows the Volley error text.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Toast.makeText(MainActivityConsultarPedidos.this, "Pedido enviado", Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivityConsultarPedidos.this);
            requestQueue.add(stringRequest);
        }
        //Despachar pedido seleccionado
        public void DespacharPedido(String url, final String text) {
            // Same pattern as DuplicarPedido, with the caller's success text. recreate() runs
            // right after the request is queued, without waiting for the reply, so the list
            // reloads.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Toast.makeText(MainActivityConsultarPedidos.this, text, Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivityConsultarPedidos.this);
            requestQueue.add(stringRequest);
            recreate();
        }
        //Consultar detalles de pedido
        public void verDetalles(int i) {
            // Asks "detalles.php" for the row's PedidoUnico and expects a "detalle" array of
            // ItemCode, ItemName, integer Cantidad and PrecioUnitario.
            String url = x.getDominio() + "/riosotoapp/php/detalles.php?pedido=" + listaCodigos.get(i);

            jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray json = response.optJSONArray("detalle");

                    JSONObject jsonObject = null;
                    try {
                        String[] codigos = new String[json.length()];
                        String[] nombres = new String[json.length()];
                        Integer[] cantidades = new Integer[json.length()];
                        Double[] precios = new Double[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            jsonObject = null;
                            jsonObject = json.getJSONObject(i);

                            codigos[i] = jsonObject.getString("ItemCode");
                            nombres[i] = jsonObject.getString("ItemName");
                            cantidades[i] = jsonObject.getInt("Cantidad");
                            precios[i] = jsonObject.getDouble("PrecioUnitario");
                        }
                        CargarDetalles(codigos, nombres, cantidades, precios);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MainActivityConsultarPedidos.this, error.toString(), Toast.LENGTH_SHORT).show();
                    // On failure the details button becomes clickable again and the GIF is hidden,
                    // because no dialog will open to do it.
                    btnDetalles.setClickable(true);
                    gifLoad.setVisibility(View.INVISIBLE);
                }
            });
            rq.add(jrq);
        }

        public void verDetallesDespachar(int i) {
            // Dispatch details are keyed by the integer order number from listaCodigosPedidos, and
            // each item carries a Saldo next to its Cantidad.
            String url = x.getDominio() + "/riosotoapp/php/detallesdespachar.php?pedido=" + String.valueOf(listaCodigosPedidos.get(i));

            jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray json = response.optJSONArray("detalledespacho");

                    JSONObject jsonObject = null;
                    try {
                        String[] codigos = new String[json.length()];
                        String[] nombres = new String[json.length()];
                        Integer[] cantidades = new Integer[json.length()];
                        Integer[] Saldos = new Integer[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            jsonObject = null;
                            jsonObject = json.getJSONObject(i);

                            codigos[i] = jsonObject.getString("ItemCode");
                            nombres[i] = jsonObject.getString("ItemName");
                            cantidades[i] = jsonObject.getInt("Cantidad");
                            Saldos[i] = jsonObject.getInt("Saldo");
                        }
                        CargarDetallesDespachar(codigos, nombres, cantidades, Saldos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MainActivityConsultarPedidos.this, error.toString(), Toast.LENGTH_SHORT).show();
                    btnDetalles.setClickable(true);
                }
            });
            rq.add(jrq);
        }

        /**
         * Turns each item into one multi-line text entry and shows them in a non-cancelable
         * dialog; its exit icon is the only way to close it and makes the details button clickable
         * again.
         */
        public void CargarDetallesDespachar(String[] codigos, String[] nombres, Integer[] cantidades, Integer[] Saldos) {
            ArrayList lista = new ArrayList();
            for(int i = 0; i < codigos.length; i++) {
                lista.add("Código: " + codigos[i] + "\nProducto: " + nombres[i] + "\nCantidad: " + cantidades[i] + "\nSaldo: " + Saldos[i]);
            }
            ArrayAdapter adaptador = new ArrayAdapter(MainActivityConsultarPedidos.this, android.R.layout.simple_list_item_1, lista);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
            LayoutInflater inflate = getLayoutInflater();
            View vista = inflate.inflate(R.layout.detalle_de_pedido, null);
            alert.setView(vista).setCancelable(false);
            final AlertDialog alerta = alert.create();
            alerta.show();

            ImageView Salir = (ImageView)vista.findViewById(R.id.exit);
            Salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alerta.dismiss();
                    btnDetalles.setClickable(true);
                }
            });

            ListView detalles = (ListView)vista.findViewById(R.id.lista_detalles);
            detalles.setAdapter(adaptador);
            gifLoad.setVisibility(View.INVISIBLE);
        }

        public void verDetallesDespachado(int i) {
            // Receipt-confirmation details come from "detallesconfirmar.php" and list only item
            // code, name and quantity.
            String url = x.getDominio() + "/riosotoapp/php/detallesconfirmar.php?pedido=" + String.valueOf(listaCodigosPedidos.get(i));

            jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray json = response.optJSONArray("detalleconfirmar");

                    JSONObject jsonObject = null;
                    try {
                        String[] codigos = new String[json.length()];
                        String[] nombres = new String[json.length()];
                        Integer[] cantidades = new Integer[json.length()];
                        for (int i = 0; i < json.length(); i++) {
                            jsonObject = null;
                            jsonObject = json.getJSONObject(i);

                            codigos[i] = jsonObject.getString("ItemCode");
                            nombres[i] = jsonObject.getString("ItemName");
                            cantidades[i] = jsonObject.getInt("Cantidad");
                        }
                        CargarDetallesDespachado(codigos, nombres, cantidades);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MainActivityConsultarPedidos.this, error.toString(), Toast.LENGTH_SHORT).show();
                    btnDetalles.setClickable(true);
                }
            });
            rq.add(jrq);
        }

        /**
         * Same dialog as CargarDetallesDespachar but without the Saldo line; it hides the GIF once
         * the list is bound.
         */
        public void CargarDetallesDespachado(String[] codigos, String[] nombres, Integer[] cantidades) {
            ArrayList lista = new ArrayList();
            for(int i = 0; i < codigos.length; i++) {
                lista.add("Código: " + codigos[i] + "\nProducto: " + nombres[i] + "\nCantidad: " + cantidades[i]);
            }
            ArrayAdapter adaptador = new ArrayAdapter(MainActivityConsultarPedidos.this, android.R.layout.simple_list_item_1, lista);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
            LayoutInflater inflate = getLayoutInflater();
            View vista = inflate.inflate(R.layout.detalle_de_pedido, null);
            alert.setView(vista).setCancelable(false);
            final AlertDialog alerta = alert.create();
            alerta.show();

            ImageView Salir = (ImageView)vista.findViewById(R.id.exit);
            Salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alerta.dismiss();
                    btnDetalles.setClickable(true);
                }
            });

            ListView detalles = (ListView)vista.findViewById(R.id.lista_detalles);
            detalles.setAdapter(adaptador);
            gifLoad.setVisibility(View.INVISIBLE);
        }

        /**
         * Prices go through the grouping pattern with two decimals, so a price of 2500 shows
         * "$2,500.00" where the locale groups with commas; quantities are printed as they arrive.
         */
        public void CargarDetalles(String[] codigos, String[] nombres, Integer[] cantidades, Double[] precios) {
            ArrayList lista = new ArrayList();
            for(int i = 0; i < codigos.length; i++) {
                lista.add("Código: " + codigos[i] + "\nProducto: " + nombres[i] + "\nPrecio Unitario: $" + df.format(precios[i]) + "\nCantidad: " + cantidades[i]);
            }
            ArrayAdapter adaptador = new ArrayAdapter(MainActivityConsultarPedidos.this, android.R.layout.simple_list_item_1, lista);

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
            LayoutInflater inflate = getLayoutInflater();
            View vista = inflate.inflate(R.layout.detalle_de_pedido, null);
            alert.setView(vista).setCancelable(false);
            final AlertDialog alerta = alert.create();
            alerta.show();

            ImageView Salir = (ImageView)vista.findViewById(R.id.exit);
            Salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alerta.dismiss();
                    btnDetalles.setClickable(true);
                }
            });

            ListView detalles = (ListView)vista.findViewById(R.id.lista_detalles);
            detalles.setAdapter(adaptador);
            gifLoad.setVisibility(View.INVISIBLE);
        }

        //Obtener ubicación del cliente.
        public void ObtenerPosicion() {
            // If GPS is off this shows a dialog that points to location settings. Registration
            // below still uses the network provider, so a position can arrive without GPS.
            LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if ( !locManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                AlertNoGPS();
            }

            // Unregisters the previous listener, so opening the duplicate dialog again does not
            // stack listeners.
            if (locListener != null)
                locManager.removeUpdates(locListener);
            // Updates are requested only when fine-location permission is already granted, with
            // zero minimum time and distance. Without that permission no listener is registered,
            // and lon, lat and dir keep their earlier values.
            locListener = new LocationListener() {
                // Every update overwrites lon and lat, then geocodes the position into dir.
                public void onLocationChanged(Location location) {
                    lon = location.getLongitude();
                    lat = location.getLatitude();
                    setLocation(location);
                }

                public void onProviderDisabled(String provider){}

                public void onProviderEnabled(String provider){}

                public void onStatusChanged(String provider,int status, Bundle extras) { }
            };

            // Register the listener with the Location Manager to receive location updates
            if (ContextCompat.checkSelfPermission(MainActivityConsultarPedidos.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);
        }

        public void setLocation(Location loc) {
            // A position with either coordinate exactly 0.0 is skipped and dir is left unchanged.
            // Otherwise the first address line of the first geocoder match becomes dir, and an
            // empty result list also leaves dir as it was.
            if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0){
                try {
                    Geocoder geocoder = new Geocoder(MainActivityConsultarPedidos.this, Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    if (!list.isEmpty()) {
                        Address address = list.get(0);
                        dir = address.getAddressLine(0);
                    }

                } catch (IOException e) {
                    // Geocoder I/O failures are only logged, so dir keeps its last value.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Non-cancelable dialog whose only button opens the system location settings screen;
         * ObtenerPosicion goes on without waiting for the user's choice.
         */
        private void AlertNoGPS() {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityConsultarPedidos.this);
            builder.setMessage("GarmeRaApp requiere obtener su ubicación.\n\nActivar GPS")
                    .setCancelable(false)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id){
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Returns local time as year-month-day-hour:minute:second with no zero padding. Time.month
         * is zero-based, hence the +1, so 9:05:03 on day 4 of the third month of year Y gives
         * "Y-3-4-9:5:3".
         */
        public String ObtenerFecha() {
            Time tiempo = new Time(Time.getCurrentTimezone());
            tiempo.setToNow();

            int dia = tiempo.monthDay;
            int mes = tiempo.month + 1;
            int agno = tiempo.year;

            int hora = tiempo.hour;
            int minuto = tiempo.minute;
            int segundos = tiempo.second;

            String fechaConsulta = "" + agno + "-" + (mes) + "-" + dia + "-" + hora + ":" + minuto + ":" + segundos;
            return fechaConsulta;
        }
    }
    /**
     * Downloads the bytes at the given URL on a background thread and passes them to gifLoad on
     * the main thread.
     */
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                HttpURLConnection httpConnection = (HttpURLConnection) connection;

                // The body is read only on an HTTP 200 reply; any other status, a malformed URL or
                // an I/O error leads to null.
                if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream inputStream = new BufferedInputStream(httpConnection.getInputStream());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    // Copies the stream in 10240-byte chunks until read returns -1, then returns
                    // everything gathered as one array.
                    byte[] buffer = new byte[10240];
                    int bufferLength = 0;

                    while ((bufferLength = inputStream.read(buffer,
                            0, buffer.length)) != -1) {
                        byteArrayOutputStream.write(buffer,
                                0, bufferLength);
                    }
                    byteArrayOutputStream.flush();
                    return byteArrayOutputStream.toByteArray();
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // onPostExecute runs on the main thread, which is why gifLoad can be updated here;
            // bytes is null after any failed download.
            gifLoad.setBytes(bytes);
        }
    }
}
