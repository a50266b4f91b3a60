/*
 * Shows, for one route and day, how much of the daily sales goal was reached and which clients on
 * the route were served. On start it requests the route list for the picker dialog, fills in the
 * route and today's date, and loads results at once when a KPI route is carried in or the user's
 * level is above 2. CargarDatos sends a GET whose JSON reaches onResponse. That fills the parallel
 * URL and comment lists, the attended label, the wave gauge through CargarEsfera and the client
 * table through MostrarClientes. Failures and empty results go through onErrorResponse. The field
 * date holds the query form of the day and txtFecha holds the shown dd/MM/yyyy form.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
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
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the Volley listener for the cumplimiento request sent by CargarDatos,
 * while the route-list request in CargarResultados uses its own anonymous listeners.
 */
public class MainActivityCumplimientoRuta extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    WaveLoadingView waveLoadingView;
    ListView listClientes;
    EditText Ruta, txtFecha;
    TextInputLayout txtinputL, txtinputLDate;
    ImageView calendar;
    Button btnMostrar;
    TextView txtVenta, txtMeta, txtItinerario;
    ImageView imgRutas;

    ListView listado;
    ArrayAdapter<String> adapter;

    RequestQueue rq;
    JsonRequest jrq;
    /**
     * Counted again by each onResponse, then set back to zero by MostrarClientes, so they hold
     * counts only between those two steps.
     */
    int cantPendientes = 0, cantAtendidos = 0;
    ArrayList<String> ListaRutas = new ArrayList<>();
    /**
     * This same list object is handed to adaptador below, so it must be cleared and refilled in
     * place and never replaced, or the table would keep showing the old list.
     */
    ArrayList<ListaClientesRuta> ListaClientes = new ArrayList<ListaClientesRuta>();
    /**
     * Kept index-aligned with ListaClientes: row i of the table reads listaURL.get(i) and
     * listaComentarios.get(i) when tapped, so all three must be filled in the same order.
     */
    ArrayList<String> listaURL = new ArrayList<>(), listaComentarios = new ArrayList<>();
    TablaClientesAdapter adaptador = new TablaClientesAdapter(this, ListaClientes);

    User user = new User();
    /**
     * date is the query form year-month-day sent to the server, and dateShow is the dd/MM/yyyy
     * text picked in the calendar dialog before it is confirmed.
     */
    String date="", dateShow="";
    xDominio x = new xDominio();
    BuscarCliente buscarCliente = new BuscarCliente();
    Cliente nomCliente = new Cliente();
    Variables variables = new Variables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cumplimiento_ruta);

        waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        listClientes = (ListView) findViewById(R.id.listClientes);
        Ruta = (EditText) findViewById(R.id.editRuta);
        txtFecha = (EditText) findViewById(R.id.editDate);
        txtinputL = (TextInputLayout) findViewById(R.id.txtInputL);
        txtinputLDate = (TextInputLayout) findViewById(R.id.txtInputLDate);
        calendar = (ImageView) findViewById(R.id.imgCalendar);
        btnMostrar = (Button) findViewById(R.id.btnMostrar);
        txtVenta = (TextView) findViewById(R.id.txtVenta);
        txtMeta = (TextView) findViewById(R.id.txtMeta);
        imgRutas = (ImageView) findViewById(R.id.imgRutas);
        txtItinerario = (TextView) findViewById(R.id.txtItinerario);

        txtItinerario.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        txtinputL.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtinputLDate.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtFecha.setTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        Ruta.setTextColor(Color.parseColor("#4F4F4F"));

        // One queue serves both the route-list request and every cumplimiento request.
        rq = Volley.newRequestQueue(this);

        // The route field is disabled just below, so after this only the route picker or the KPI
        // values can change it.
        Ruta.setText(user.getUser());
        // ObtenerFecha also sets date as a side effect, so a CargarDatos call further down already
        // has a day to query.
        txtFecha.setText(ObtenerFecha());
        waveLoadingView.setProgressValue(0);
        Ruta.setEnabled(false);

       CargarResultados();

        // A non-empty KPI route replaces the route, the shown date and the query date before
        // loading, so the results open on that route and day.
        if(!variables.getRutaKPI().isEmpty()) {
            Ruta.setText(variables.getRutaKPI());
            txtFecha.setText(variables.getFechamostrarKPI());
            date = variables.getFechaKPI();
            CargarDatos();
        }

        // Must run after CargarResultados, which enables imgRutas when it returns; disabling it
        // here is what locks the picker for these users. When the KPI branch also ran, a second
        // request goes out. parseInt throws if the level is not numeric.
        if (Integer.parseInt(user.getNivel()) > 2){
            imgRutas.setEnabled(false);
            CargarDatos();
        }else{
            CargarEsfera(0.00, 0.00);
        }

        txtItinerario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the map link from the route in upper case and the current query date, so
                // it follows the last picked day even before Mostrar is pressed.
                Uri uri = Uri.parse(x.getDominio() + "/riosotoapp/rutas_map/mapa_clientes.php?ruta=" + Ruta.getText().toString().toUpperCase() + "&fecha=" + date);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityCumplimientoRuta.this);
                View view1 = getLayoutInflater().inflate(R.layout.fecha, null);
                builder.setView(view1);
                final AlertDialog dialog = builder.create();
                dialog.show();

                CalendarView fecha = (CalendarView) view1.findViewById(R.id.calendario);
                // Cleared on every opening so that confirming without touching the calendar falls
                // back to today.
                dateShow = "";

                fecha.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        Calendar calendar = new GregorianCalendar(year, month, day);
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // The month from CalendarView is zero-based, hence the +1, and parts are
                        // not zero-padded. date changes on every pick, even if the dialog is then
                        // left without confirming.
                        date = year+"-"+(month+1)+"-"+day;
                        dateShow = dateFormat.format(calendar.getTime());
                    }
                });

                Button btnAceptarFecha = (Button) view1.findViewById(R.id.btnDate);
                btnAceptarFecha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The calendar opens on today, so confirming it untouched gives today.
                        txtFecha.setText(dateShow.isEmpty() ? ObtenerFecha() : dateShow);
                        dialog.dismiss();
                    }
                });
            }
        });

        imgRutas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());
            }
        });

        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waveLoadingView.setProgressValue(0);
                // Only the date is checked, since the route field is always filled in onCreate.
                if (txtFecha.getText().toString().isEmpty()){
                    Toast.makeText(MainActivityCumplimientoRuta.this, "Complete los campos",Toast.LENGTH_SHORT).show();
                }else{
                    CargarDatos();
                }
            }
        });

    }

    public void CargarResultados(){

        // Cleared before the request goes out, because the response arrives later and would
        // otherwise add to entries from an earlier call.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();

        // Asks for the route list of the current user; each entry of the "nombres" array carries a
        // CardCode and a CardName.
        String ulrJson = x.getDominio() + "/riosotoapp/php/buscarclientesyrutas.php?user="+user.getUser()+"&rpt=VR";
        jrq = new JsonObjectRequest(Request.Method.GET, ulrJson, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("nombres");
                JSONObject jsonObject;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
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
        // Enabled right away, before the response has arrived, so the picker can open while the
        // list is still empty.
        imgRutas.setEnabled(true);
    }

    public void MostrarResultados(ArrayList<String> codigos, ArrayList<String> nombre){
        ListaRutas.clear();

        for (int i=0; i<codigos.size(); i++){
           // Each entry joins the code and the name on two lines, for example code C1 and name N
           // give " C1\n N". nombre must be at least as long as codigos.
           ListaRutas.add(i, " "+codigos.get(i)+"\n "+nombre.get(i));
        }
        CargarListaRutas();
    }

    public void CargarListaRutas(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityCumplimientoRuta.this);
        View view = getLayoutInflater().inflate(R.layout.buscar_clientes, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        listado = (ListView) view.findViewById(R.id.ListaClientes);
        // The adapter wraps ListaRutas, so typed text filters the same joined code and name
        // strings that the click handler later matches.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaRutas);
        listado.setAdapter(adapter);
        EditText txtBuscar = (EditText) view.findViewById(R.id.txtBuscarCodigo);
        ImageView cerrarBuscador = (ImageView) view.findViewById(R.id.cerrarBuscador);

        dialog.show();

        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the full source code list, not the filtered result, so the toast appears
                // only when no routes were loaded at all.
                if (buscarCliente.getCodigosCliente().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No se encontraron rutas",Toast.LENGTH_SHORT).show();
                }else {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        cerrarBuscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                imgRutas.setEnabled(true);
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Filtering changes positions, so the shown text is matched back against the full
                // ListaRutas to recover the index into the parallel code and name lists. The
                // first entry containing the text sets the field.
                String texto = listado.getItemAtPosition(position).toString();

                for (int i = 0; i < ListaRutas.size(); i++){

                    if (ListaRutas.get(i).contains(texto)){

                        MostrarNombre(buscarCliente.getNombresCliente().get(i), buscarCliente.getCodigosCliente().get(i));
                        dialog.dismiss();
                        break;
                    }
                }
            }
        });
    }

    public void MostrarNombre(String nombre, String codigo){
        nomCliente.setClientes(nombre);
        nomCliente.setCodigo(codigo);
        // Only the code is shown in the route field and sent by CargarDatos; the name is kept in
        // nomCliente.
        Ruta.setText(nomCliente.getCodigo());
    }

    /**
     * Fills the sale and goal labels and sets the gauge to sales as a percent of the goal; for
     * example meta 2000 and venta 1500 give 75.00% in the title and 75 as the wave level.
     */
    public void CargarEsfera(Double meta, Double venta){

        DecimalFormat formatoEntero = new DecimalFormat("0");
        DecimalFormat formato = new DecimalFormat("###,###,##0.00");
        String cumplimiento;
        String cumplimientoEntero;

        txtVenta.setText("$"+formato.format(venta));
        txtMeta.setText("$"+formato.format(meta));

        // The goal is tested after rounding to a whole number, so any goal below 0.5 counts as
        // zero. This keeps the division from giving a value whose text would not parse as an int.
        if (formatoEntero.format(meta).contentEquals("0")){
            cumplimiento = "0";
            cumplimientoEntero = "0";
        }else {
            cumplimiento = formato.format((venta/meta)*100.00);
            cumplimientoEntero = formatoEntero.format((venta/meta)*100.00);
        }

        // The wave takes the rounded whole percent, while the center title shows it with two
        // decimals.
        int cantCumplimiento = Integer.parseInt(cumplimientoEntero);
        waveLoadingView.setProgressValue(cantCumplimiento);
        waveLoadingView.setBottomTitle("");
        waveLoadingView.setCenterTitle(cumplimiento.toString()+"%");
        waveLoadingView.setTopTitle("");
    }

    /**
     * Returns today as dd/MM/yyyy for display, and as a side effect writes today into date in the
     * query form.
     */
    public String ObtenerFecha(){
        Time hoy = new Time(Time.getCurrentTimezone());
        hoy.setToNow();

        int dia = hoy.monthDay;
        int mes = hoy.month;
        int anio = hoy.year;
        Calendar calendar = new GregorianCalendar(anio, mes, dia);
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The month from Time is zero-based like Calendar, hence +1, and parts are not
        // zero-padded, unlike the shown text.
        date = anio+"-"+(mes+1)+"-"+dia;

        return dateFormat.format(calendar.getTime());
    }

    public void CargarDatos(){
        // The route is sent in upper case together with the query date and the user; the reply
        // goes to onResponse or onErrorResponse of this activity.
        String ulrJson = x.getDominio() + "/riosotoapp/php/cumplimiento.php?ruta="+Ruta.getText().toString().toUpperCase()+"&fecha="+date+"&user="+user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, ulrJson, null, this, this);

        rq.add(jrq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Zero-length arrays make MostrarClientes empty the table, and the gauge drops to zero.
        // The attended label and the URL and comment lists keep their earlier values.
        CargarEsfera(0.00, 0.00);
        Double[] venta = new Double[0];
        String[] cliente = new String[0];
        String[] estado = new String[0];
        MostrarClientes(cliente.length, venta, cliente, estado);
        Toast.makeText(this, "No hay datos",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("cumplimiento");
        JSONObject jsonObject = null;
        // No rows (or no array) is shown as an error response: no clients, gauge at zero.
        if (jsonArray == null || jsonArray.length() == 0) {
            onErrorResponse(null);
            return;
        }

        try {
            // Emptied before parsing so that their indexes line up again with the rows built from
            // this response.
            listaURL.clear();
            listaComentarios.clear();
            Double meta = 0.00, venta = 0.00;
            cantAtendidos = 0;  cantPendientes = 0;
            // The three arrays are parallel by row index and are passed on together to
            // MostrarClientes.
            Double[] Venta = new Double[jsonArray.length()];
            String[] Cliente = new String[jsonArray.length()];
            String[] Estado = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Venta[i] = jsonObject.getDouble("Venta");
                Cliente[i] = jsonObject.getString("CardName");
                Estado[i] = jsonObject.getString("Estado");
                listaURL.add(jsonObject.getString("Coordenadas"));
                listaComentarios.add(jsonObject.getString("Comentario"));
                // Only "Atendido" counts as attended and only "Pendiente" or "No atendido" as
                // pending. Any other state, such as "Visitado", is counted in neither, though it
                // still gets a row.
                if(Estado[i].contentEquals("Atendido")){
                    cantAtendidos = cantAtendidos + 1;
                }else if(Estado[i].contentEquals("Pendiente")|| Estado[i].contentEquals("No atendido")){
                    cantPendientes = cantPendientes + 1;
                }
            }


            // For example 3 attended, 1 pending and 1 "Visitado" row give the label 3/4 while the
            // table shows 5 rows.
            int cantClientes = cantAtendidos + cantPendientes;
            // Daily totals are read from the last row of the response
            meta = jsonObject.getDouble("MetaDiaria");
            venta = jsonObject.getDouble("VentaDia");
            txtItinerario.setText(cantAtendidos+"/"+ cantClientes);
            CargarEsfera(meta, venta);
            // If a JSONException breaks the loop, this point is never reached, so the labels and
            // table keep their old content while the URL and comment lists hold only part of the
            // new rows.
            MostrarClientes(Cliente.length, Venta, Cliente, Estado);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void MostrarClientes(int numClientes, Double[] venta, String[] cliente, String[] estado){
        // The counters are zeroed after onResponse has already written the attended label, so the
        // label is not affected.
        cantAtendidos = 0; cantPendientes = 0;
        ListaClientes.clear();
        // Several rows can be checked at once; nothing in this file reads the checked rows.
        listClientes.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        DecimalFormat formato = new DecimalFormat("###,###,##0.00");

        for (int i = 0; i < numClientes; i++){
            // Each row gets its position as Id, which getItemId returns; the sale is stored as
            // formatted text with a dollar sign.
            ListaClientes.add(new ListaClientesRuta(i, cliente[i], "$"+formato.format(venta[i]), estado[i]));
        }

        // Setting the same adapter again makes the list redraw from the refilled ListaClientes.
        listClientes.setAdapter(adaptador);
    }

    /**
     * One table row as built by MostrarClientes: Col1 is the client name, Col2 the formatted sale
     * and Col3 the visit state that drives the state color.
     */
    public class ListaClientesRuta implements Serializable{
        private int Id;
        private String Col1;
        private String Col2;
        private String Col3;

        public ListaClientesRuta(int id, String col1, String col2, String col3) {
            this.Id = id;
            this.Col1 = col1;
            this.Col2 = col2;
            this.Col3 = col3;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getCol1() {
            return Col1;
        }

        public void setCol1(String col1) {
            Col1 = col1;
        }

        public String getCol2() {
            return Col2;
        }

        public void setCol2(String col2) {
            Col2 = col2;
        }

        public String getCol3() {
            return Col3;
        }

        public void setCol3(String col3) {
            Col3 = col3;
        }
    }

    /**
     * Adapter over the shared ListaClientes; row positions match listaURL and listaComentarios,
     * which the click handlers rely on.
     */
    public class TablaClientesAdapter extends BaseAdapter {

        Context contexto;
        List<ListaClientesRuta> ListaObjetos;

        public TablaClientesAdapter(Context contexto, List<ListaClientesRuta> ListaObjetos){
            this.contexto = contexto;
            this.ListaObjetos = ListaObjetos;
        }

        @Override
        public int getCount() {
            return ListaObjetos.size();
        }

        @Override
        public Object getItem(int position) {
            return ListaObjetos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return ListaObjetos.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater;
            inflater = LayoutInflater.from(contexto);
            // A fresh row is inflated on every call and the passed convertView is not reused.
            convertView = inflater.inflate(R.layout.list_clientes_rutas, null);

            TextView col1 = (TextView) convertView.findViewById(R.id.codigo);
            TextView col2 = (TextView) convertView.findViewById(R.id.nombre);
            TextView col3 = (TextView) convertView.findViewById(R.id.estado);

            col1.setText(ListaObjetos.get(position).getCol1());
            col2.setText(ListaObjetos.get(position).getCol2());
            col3.setText(ListaObjetos.get(position).getCol3());

            col1.setTextColor(Color.parseColor("#4F4F4F"));
            col2.setTextColor(Color.parseColor("#4F4F4F"));

            // The state text picks the color of the state column; states outside the four listed
            // fall to blue.
            if (ListaObjetos.get(position).getCol3().contentEquals("Atendido")){
                col3.setTextColor(Color.parseColor("#43CC4C"));
            }else if(ListaObjetos.get(position).getCol3().contentEquals("Pendiente")){
                col3.setTextColor(Color.parseColor("#F8993F"));
            }else if(ListaObjetos.get(position).getCol3().contentEquals("No atendido")){
                col3.setTextColor(Color.RED);
            }else if(ListaObjetos.get(position).getCol3().contentEquals("Visitado")){
                col3.setTextColor(Color.parseColor("#7C00BA"));
            }else{
                col3.setTextColor(Color.BLUE);
            }

            col1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the coordinates link stored for this row; it relies on listaURL having
                    // been filled from the same response as the table.
                    Uri uri = Uri.parse(listaURL.get(position));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            col3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment dialog opens only when the row has a non-empty comment.
                    if(!listaComentarios.get(position).isEmpty()){
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityCumplimientoRuta.this);
                        builder.setMessage("Comentario:\n"+"\n"+listaComentarios.get(position));

                        builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        // Not cancelable, so only the Entendido button closes the dialog.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                }
            });

            return convertView;
        }
    }

}
