/*
 * Shows a sales route's daily KPIs: a wave gauge compares the day's sale with the daily target,
 * and a list shows one progress row per indicator. On start the route field gets the logged-in
 * user, the date gets today, and the route picker's codes and names are requested; users whose
 * level parses above 2 get their KPIs loaded at once. The activity is itself the Volley listener
 * for the KPI request: onResponse parses the "kpiruta" array, CargarEsfera draws the gauge, and
 * MostrarIndicadores refills the rows that TablaKPIAdapter reads. The date field drives every
 * request URL, and Indicadores must line up by position with ListaIndicadores, because each row
 * takes its title from Indicadores.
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
import android.widget.ProgressBar;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Volley's listener interfaces so that CargarDatos can pass this as both callbacks; the
 * picker request in CargarResultados uses anonymous listeners instead.
 */
public class MainActivityIndicadoresRuta extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{


    EditText Ruta,txtFecha;
    ImageView btnInfo,imgRutas;
    ListView listKPI;
    Button btnMostrar;
    ImageView calendar;
    TextView Faltante,Itinerario;
    TextView txtVenta,txtMeta, Nombre,txtItinerario;
    TextInputLayout txtinputL,txtinputLDate;
    int cantPendientes=0;
    int cantAtendidos=0;
    WaveLoadingView waveLoadingView;
    /**
     * This same list instance is handed to adaptador below, so clearing and refilling it in
     * MostrarIndicadores changes what the adapter shows without building a new adapter.
     */
    ArrayList<ListaIndicadoresRuta> ListaIndicadores = new ArrayList<>();
    /**
     * Picker lines in the form " code\n name", kept in the same order as buscarCliente's code and
     * name lists so that an index in one is valid in the other.
     */
    ArrayList<String> ListaRutas = new ArrayList<>();
    /**
     * Filtered subset of ListaRutas that the picker shows while the search box holds text.
     */
    ArrayList<String> ListaRutas2 = new ArrayList<>();
    /**
     * KPI titles ("Tipo") by row position; getView reads it directly, so it has to hold at least
     * as many entries as ListaIndicadores.
     */
    ArrayList<String> Indicadores = new ArrayList<>();
    ArrayList<String> listaURL = new ArrayList<>();
    TablaKPIAdapter adaptador = new TablaKPIAdapter(this,ListaIndicadores);
    ListView listado;
    RequestQueue rq;
    JsonRequest jrq;
    ArrayAdapter<String> adapter;
    User user = new User();
    /**
     * Request form of the selected date: year, month + 1 and day with no zero padding, e.g. month
     * index 2, day 5 ends in "-3-5". It is set only by ObtenerFecha and by the calendar dialog,
     * never by typing in txtFecha.
     */
    String date = "";
    /**
     * Display form (dd/MM/yyyy) of the day picked in the calendar dialog; empty means nothing was
     * picked since the dialog opened.
     */
    String dateShow = "";
    xDominio x = new xDominio();
    BuscarCliente buscarCliente = new BuscarCliente();
    Cliente nomCliente = new Cliente();
    Variables variables = new Variables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_indicadores_ruta);

        waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        btnInfo = (ImageView)findViewById(R.id.btnInfo);
        listKPI = (ListView)findViewById(R.id.listKPI);
        Ruta = (EditText) findViewById(R.id.editRuta);
        txtFecha = (EditText) findViewById(R.id.editDate);
        txtinputL = (TextInputLayout) findViewById(R.id.txtInputL);
        txtinputLDate = (TextInputLayout) findViewById(R.id.txtInputLDate);
        calendar = (ImageView) findViewById(R.id.imgCalendar);
        btnMostrar = (Button) findViewById(R.id.btnMostrar);
        txtVenta = (TextView)findViewById(R.id.txtVenta);
        txtMeta = (TextView)findViewById(R.id.txtMeta);
        Nombre = (TextView)findViewById(R.id.nombre);
        Faltante = (TextView)findViewById(R.id.Faltante);
        txtItinerario = (TextView)findViewById(R.id.txtItinerario);
        Itinerario = (TextView)findViewById(R.id.Itinerario);
        Itinerario.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        imgRutas = (ImageView) findViewById(R.id.imgRutas);

        txtinputL.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtinputLDate.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtFecha.setTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        Ruta.setTextColor(Color.parseColor("#4F4F4F"));

        // The queue has to exist before CargarResultados and CargarDatos below, since both add
        // requests to it.
        rq = Volley.newRequestQueue(this);
        Ruta.setText(user.getUser());
        // ObtenerFecha also sets date as a side effect, so date is already filled when the first
        // CargarDatos builds its URL.
        txtFecha.setText(ObtenerFecha());
        waveLoadingView.setProgressValue(0);
        // The route can't be typed; it changes only through the picker, via MostrarNombre.
        Ruta.setEnabled(false);
        // CargarResultados enables imgRutas, so the disable just below has to run after it to keep
        // the picker off for higher-level users.
        CargarResultados();
        // Integer.parseInt throws NumberFormatException if the level isn't a plain integer. Above
        // 2, KPIs load straight away; otherwise the gauge starts at zero and waits for btnMostrar.
        if(Integer.parseInt(user.getNivel())>2) {
            imgRutas.setEnabled(false);
            CargarDatos();
        }
        else{
            CargarEsfera(0.0,0.0);
        }
        Ruta.requestFocus();

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityIndicadoresRuta.this);
                builder.setMessage(variables.getAyuda());
                builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Route and both date forms go into variables on every press, even when the empty-date
            // check below then skips the load.
            variables.setRutaKPI(Ruta.getText().toString());
            variables.setFechaKPI(date);
            variables.setFechamostrarKPI(txtFecha.getText().toString());
            waveLoadingView.setProgressValue(0);
            // Only an empty field is rejected; text typed into txtFecha is never parsed, so the
            // request still uses the last date set by ObtenerFecha or the calendar.
            if(txtFecha.getText().toString().isEmpty()){
                Toast.makeText(MainActivityIndicadoresRuta.this, "Complete los campos", Toast.LENGTH_SHORT).show();
            }
            else {
                CargarDatos();
            }

            }
        });

        imgRutas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses whatever CargarResultados has loaded so far; if that response hasn't
                // arrived or failed, the picker opens empty.
                MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());


            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivityIndicadoresRuta.this);
                View mView = getLayoutInflater().inflate(R.layout.fecha,null);
                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();
                dialog.show();

                CalendarView calendario = (CalendarView)mView.findViewById(R.id.calendario);
                // Reset on every opening so that confirming without touching the calendar falls
                // back to today rather than an earlier pick.
                dateShow = "";
                calendario.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                        final GregorianCalendar mGregorianCalendar = new GregorianCalendar(year, month, dayOfMonth);
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // CalendarView months are zero-based, hence the + 1; e.g. month 0, day 7
                        // gives a date ending "-1-7".
                        date = year+"-"+(month+1)+"-"+dayOfMonth;
                        dateShow = mSimpleDateFormat.format(mGregorianCalendar.getTime());

                    }
                });

                Button btnDate = (Button)mView.findViewById(R.id.btnDate);
                btnDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The calendar opens on today, so confirming it untouched gives today.
                        txtFecha.setText(dateShow.isEmpty() ? ObtenerFecha() : dateShow);

                        dialog.dismiss();
                    }
                });
            }
        });

        listKPI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first row opens the compliance screen; clicks on other rows do nothing.
                if (position==0){
                    Intent intent = new Intent(MainActivityIndicadoresRuta.this,MainActivityCumplimientoRuta.class);
                    startActivity(intent);
                }
            }
        });


        Itinerario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map page gets the upper-cased route and the unpadded request date, not the
                // dd/MM/yyyy text shown in txtFecha.
                Uri uri = Uri.parse(x.getDominio() + "/riosotoapp/rutas_map/mapa.php?ruta="+Ruta.getText().toString().toUpperCase()+"&fecha="+date);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

  }

    /**
     * Pairs codes with names by index, so listaNombres must be at least as long as listaClientes;
     * e.g. code "R01" and name "Norte" become " R01\n Norte".
     */
    public void MostrarResultados(ArrayList<String> listaClientes, ArrayList<String> listaNombres) {
        ListaRutas.clear();
        for (int i = 0; i<listaClientes.size(); i++){
            ListaRutas.add(i," "+listaClientes.get(i)+"\n "+listaNombres.get(i));
        }
        CargarListaRutas();
    }

    /**
     * Opens the searchable picker over ListaRutas; choosing a line puts its code into Ruta through
     * MostrarNombre.
     */
    public void CargarListaRutas() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.buscar_clientes,null);
        mBuilder.setView(mView);
        final AlertDialog alert = mBuilder.create();


        listado = (ListView)mView.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaRutas);
        listado.setAdapter(adapter);
        final EditText txtBuscarCodigo = (EditText)mView.findViewById(R.id.txtBuscarCodigo);

        ImageView cerrarBuscador = (ImageView) mView.findViewById(R.id.cerrarBuscador);
        alert.show();

        txtBuscarCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is on the loaded code list, not on the search text, so an empty list
                // answers every keystroke with the toast.
                if (buscarCliente.getCodigosCliente().isEmpty()){
                    Toast.makeText(getApplicationContext(),"No se encontraron rutas",Toast.LENGTH_SHORT).show();} else {
                    ListaRutas2.clear();
                    for (int j=0; j<ListaRutas.size(); j++) {
                        // Matching is case-sensitive against the lower-cased and upper-cased query
                        // only, so "ab" finds "ab" or "AB" but not "Ab". A new adapter is built
                        // over ListaRutas2 on each keystroke.
                        if (ListaRutas.get(j).contains(s.toString().toLowerCase()) || ListaRutas.get(j).contains(s.toString().toUpperCase())) {
                            ListaRutas2.add(ListaRutas.get(j));
                        }
                    }
                    adapter = new ArrayAdapter<String>(MainActivityIndicadoresRuta.this, android.R.layout.simple_list_item_1, ListaRutas2);
                    listado.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cerrarBuscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Re-enables the picker button on close, whatever the user's level.
                imgRutas.setEnabled(true);
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked text may come from the filtered list, so it is looked up again in
                // the full ListaRutas; the first line containing it gives the index j into
                // buscarCliente's lists.
                String codigo = listado.getItemAtPosition(position).toString();
                for (int j = 0; j < ListaRutas.size(); j++){
                    if (ListaRutas.get(j).contains(codigo)){
                        MostrarNombre(buscarCliente.getNombresCliente().get(j),buscarCliente.getCodigosCliente().get(j));
                        alert.dismiss();
                        break;
                    }
                }
            }
        });

    }

    /**
     * Only records the choice and shows the code in Ruta; KPIs for the new route load only when
     * btnMostrar is pressed.
     */
    public void MostrarNombre(String nombre, String codigo) {
        this.nomCliente.setClientes(nombre);
        this.nomCliente.setCodigo(codigo);
        Ruta.setText(this.nomCliente.getCodigo());

    }

    /**
     * Clears the picker lists, then fills them asynchronously from the "nombres" array, passing
     * each CardCode and CardName to buscarCliente in response order. Errors are ignored, leaving
     * the lists empty.
     */
    public void CargarResultados() {
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();

        String url = x.getDominio() + "/riosotoapp/php/buscarclientesyrutas.php?user="+user.getUser()+"&rpt=VR";
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("nombres");
                try {
                    for(int i=0; i<json.length(); i++){
                        JSONObject jsonObject = null;
                        jsonObject = json.getJSONObject(i);
                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rq.add(jrq);
        // Runs right after queuing, not when the response arrives, so the picker can open before
        // its data is in.
        imgRutas.setEnabled(true);

    }


    /**
     * Returns today as dd/MM/yyyy and, as a side effect, stores the unpadded request form in date;
     * Time.month is zero-based like Calendar's, hence mes + 1.
     */
    public String ObtenerFecha(){
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        int dia = time.monthDay;
        int mes = time.month;
        int anho = time.year;

        final GregorianCalendar mGregorianCalendar = new GregorianCalendar(anho, mes, dia);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String Fecha = mSimpleDateFormat.format(mGregorianCalendar.getTime());
        date = anho+"-"+(mes+1)+"-"+dia;
        return Fecha;
    }

    /**
     * Example: meta 1000 and venta 250 give "25.00%" in the centre, progress 25, and $750.00
     * remaining. The gauge progress can go past 100 when the sale exceeds the target.
     */
    public void CargarEsfera(Double meta, Double venta){
        String porcent,porcentInt;
        // Pattern "0" has no grouping or decimals, so porcentInt always parses as an int, while
        // myFormatter2 adds grouping for display only.
        DecimalFormat myFormatter = new DecimalFormat("0");
        DecimalFormat myFormatter2 = new DecimalFormat("###,###,##0.00");

        txtVenta.setText("$"+myFormatter2.format(venta));
        txtMeta.setText("$"+myFormatter2.format(meta));

        // A target that rounds to "0" (below 0.5) shows 0% instead of dividing by it, which would
        // give Infinity or NaN.
        if (myFormatter.format(meta).contentEquals("0")){
            porcent = "0";
            porcentInt = "0";
        } else {
            porcent = myFormatter2.format((venta / meta) * 100);
            porcentInt = myFormatter.format((venta / meta) * 100);
        }

        int progress = Integer.parseInt(porcentInt);

        waveLoadingView.setProgressValue(progress);
        waveLoadingView.setBottomTitle("");
        waveLoadingView.setCenterTitle(porcent.toString()+ "%" );
        waveLoadingView.setTopTitle("");

        double faltante = meta - venta;
        // Past the target, the remaining amount is clamped to $0.00 rather than shown as negative.
        if (faltante < 0) {
            Faltante.setText("$0.00");
        }else {
            Faltante.setText("$" + myFormatter2.format(faltante));
        }
    }

    /**
     * Clears the titles before queuing; the rows and gauge change only when onResponse or
     * onErrorResponse runs.
     */
    public void CargarDatos() {
        Indicadores.clear();
        // Route is upper-cased and date is the unpadded form, e.g. ending "-3-5".
        String url = x.getDominio() + "/riosotoapp/php/kpiruta.php?user="+Ruta.getText().toString().toUpperCase()+"&fecha="+date;
        jrq = new JsonObjectRequest(Request.Method.GET,url,null,this,this);
        rq.add(jrq);
    }

    /**
     * Also called with null from onResponse when there are no KPIs, so it must not touch error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Zero-length arrays make MostrarIndicadores clear the list, so no stale rows from an
        // earlier route stay on screen.
        String[] Formula = new String[0];
        String[] Porcentaje = new String[0];

        Toast.makeText(this, "No hay datos", Toast.LENGTH_SHORT).show();
        CargarEsfera(0.0,0.0);
        // With no data, the name label falls back to the route code and the itinerary to "0/0".
        Nombre.setText(Ruta.getText());
        txtItinerario.setText("0/0");

        MostrarIndicadores(Porcentaje.length, Porcentaje, Formula);
    }

    @Override
    public void onResponse(JSONObject response) {

        JSONArray json = response.optJSONArray("kpiruta");
        // No KPIs (or no array) is shown as an error response: "No hay datos", no rows.
        if (json == null || json.length() == 0) {
            onErrorResponse(null);
            return;
        }
        try {
            String[] Porcentaje = new String[json.length()];
            String[] Formula = new String[json.length()];
            Double meta = 0.0;
            Double venta = 0.0;

            JSONObject jsonObject = null;
            // Title, formula and percentage of row i are stored at the same index i, which keeps
            // Indicadores and the row list aligned.
            for (int i=0; i<json.length(); i++){
                jsonObject = json.getJSONObject(i);
                Indicadores.add(jsonObject.getString("Tipo"));
                Formula[i] = jsonObject.getString("Formula");
                Porcentaje[i] = jsonObject.getString("Porcentaje");
            }

            // Target, sale, seller and itinerary come only from the last element the loop left in
            // jsonObject; with three rows they are read from index 2.
            meta = jsonObject.getDouble("MetaDiaria");
            venta = jsonObject.getDouble("VentaDia");
            Nombre.setText(jsonObject.getString("Vendedor"));
            txtItinerario.setText(jsonObject.getString("Itinerario"));

            CargarEsfera(meta,venta);
            MostrarIndicadores(Porcentaje.length,Porcentaje,Formula);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * NumeroIndicadores must not exceed either array's length. Each row's id is its index, and
     * setting the adapter again makes the list redraw from the refilled ListaIndicadores.
     */
    public void MostrarIndicadores(int NumeroIndicadores, String[] Porcentaje, String[] Formula){
        cantAtendidos = 0;
        cantPendientes = 0;
        ListaIndicadores.clear();
        listKPI.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        DecimalFormat myFormatter = new DecimalFormat("###,###,##0.00");

        for (int j=0; j<NumeroIndicadores; j++){
            ListaIndicadores.add(new ListaIndicadoresRuta(j, Porcentaje[j] , Formula[j]));
        }
        listKPI.setAdapter(adaptador);

    }



    /**
     * Holds one KPI row: its position, its formula text and its percentage as the raw string from
     * the response.
     */
    public class ListaIndicadoresRuta implements Serializable {

        private int Id;
        private String Formula;
        private String Porcentaje;

        /**
         * Takes the percentage before the formula, the reverse of the field order, and
         * MostrarIndicadores passes them in that order.
         */
        public ListaIndicadoresRuta(int id, String porcentaje, String formula) {

            this.Id = id;
            this.Formula = formula;
            this.Porcentaje = porcentaje;

        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getPorcentaje() {
            return Porcentaje;
        }

        public void setPorcentaje(String porcentaje) {
            Porcentaje = porcentaje;
        }

        public String getFormula() {
            return Formula;
        }

        public void setFormula(String formula) {
            Formula = formula;
        }


    }

    //Utilizando adaptador propio
    public class TablaKPIAdapter extends BaseAdapter {
        //Atributos
        Context contexto;
        List<ListaIndicadoresRuta> ListaObjetos;

        //Constructor
        public TablaKPIAdapter(Context contexto, List<ListaIndicadoresRuta> listaObjetos) {
            this.contexto = contexto;
            ListaObjetos = listaObjetos;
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
            // Returns the stored Id, which MostrarIndicadores sets to the row's position.
            return ListaObjetos.get(position).getId();
        }

        /**
         * Inflates a fresh row layout on every call and never reuses the recycled view passed in.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View vista = view;
            LayoutInflater inflater = LayoutInflater.from(contexto);
            vista = inflater.inflate(R.layout.kpi_items,null);


            //Asignamos el texto a cada Objeto
            TextView textIndicador = (TextView) vista.findViewById(R.id.textIndicador);
            TextView textValor = (TextView) vista.findViewById(R.id.textValor);
            ProgressBar progresoKpi = (ProgressBar)vista.findViewById(R.id.progress_bar);
            TextView txtPorcent = (TextView)vista.findViewById(R.id.txtPorcent);


            DecimalFormat myFormatter = new DecimalFormat("0");
            DecimalFormat myFormatter2 = new DecimalFormat("###,###,##0.00");

            // Se llena la textIndicador con el arraylist Indicadores
            textIndicador.setText(Indicadores.get(position));
            textValor.setText(ListaObjetos.get(position).getFormula());
            // The percentage string must parse as a double with a '.' decimal point, or
            // NumberFormatException is thrown; pattern "0" then rounds half-even, so "87.6" sets
            // progress 88.
            progresoKpi.setProgress(Integer.parseInt(myFormatter.format(Double.parseDouble(ListaObjetos.get(position).getPorcentaje()))));
            // The label keeps two decimals, e.g. "87.6" shows as "87.60%".
            txtPorcent.setText(myFormatter2.format(Double.parseDouble(ListaObjetos.get(position).getPorcentaje())) + "%");

            return vista;
        }
    }
}
