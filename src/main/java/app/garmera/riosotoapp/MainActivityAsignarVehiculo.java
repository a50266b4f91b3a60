/*
 * Records a vehicle assignment for a driver and sends it to the server. On creation it loads the
 * driver list into three parallel lists. The user picks a driver from a filterable route dialog or
 * by scanning a four-character code, and scans or types a plate. The tank level is set on two
 * linked controls, a fifteen-item checklist is filled in a dialog, and entry or exit is marked.
 * The send button checks these inputs and sends them all as query parameters of one GET request,
 * closing the activity when the server answers.
 */
package app.garmera.riosotoapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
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
import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import me.rorschach.library.ShaderSeekArc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests in this class pass their own anonymous listeners, so the class-level onResponse and
 * onErrorResponse at the end do not handle them.
 */
public class MainActivityAsignarVehiculo extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    EditText Ruta;
    EditText Placa;
    EditText KmInicial;
    ShaderSeekArc seekArc;
    SeekBar TanqueBar;
    Button btnEnviar, btnEscanear, btnObservaciones;
    CheckBox   check1,check2, check3, check4,
               check5,  check6,  check7, check8,
              check9,  check10, check11, check12, check13, check14, check15;
    RadioButton radioEntrada;//Motorista de vuelta
    RadioButton radioSalida;// Motorista de salida

    /**
     * Checklist answers, each "SI" or "NO" and "NO" by default; they outlive the checklist dialog,
     * which reads them back each time it opens.
     */
    String ch1="NO",ch2="NO", ch3="NO",
            ch4="NO", ch5="NO",  ch6="NO",
            ch7="NO", ch8="NO",  ch9="NO",
            ch10="NO", ch11="NO", ch12="NO", ch13="NO",
            ch14="NO", ch15="NO";
    /**
     * Built only when sending, from the fifteen checklist answers.
     */
    String observaciones="";
    /**
     * Set to "E" or "S" just before sending and stays empty until then.
     */
    String marca="";
    /**
     * Written by both the arc and the bar; a value of zero blocks sending.
     */
    float nivelTanque=0;

    ImageView imgRutas, imgMotorista;

    public MainActivityAsignarVehiculo(){}

    //Instanciamos la clase user para traer y obtener los datos
    User user = new User();
    // Establecemos el objeto PHP mediante la clase xDominio
    xDominio x = new xDominio();
    //Lista para mostrar las rutas de los motoristas
    ListView listado;
    ArrayList<String> ListaRutas = new ArrayList<String>(); //Creamos un nueva lista para mostrar las rutas
    /**
     * MCodigos, MNombres and MRutas are parallel: index i in all three describes one driver,
     * because CargarResultados fills them in the same loop.
     */
    ArrayList<String> MCodigos = new ArrayList<>();
    ArrayList<String> MNombres = new ArrayList<>();
    ArrayList<String> MRutas   = new ArrayList<>();
    ArrayList<String> campos = new ArrayList<>();
    ArrayAdapter<String> adapter;//Adaptador filtrable de la lista de rutas
    ArrayList<MainActivityCumplimientoRuta.ListaClientesRuta> ListaClientes = new ArrayList<MainActivityCumplimientoRuta.ListaClientesRuta>();
    BuscarCliente buscarCliente = new BuscarCliente();
    Cliente nomCliente = new Cliente();
    TextView txtMotorista; //mostraremos el nombre del motorista
    //Creamos un Objeto de la clase Request, el objeto de petición al servidor
    JsonRequest jrq;
    //Instanciamos la clase de Request Queue para hacer las peticiones al servidor
    RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_asignar_vehiculo);

        // The route field is disabled so it changes only through MostrarNombre, after a driver is
        // picked or scanned.
        Ruta = findViewById(R.id.editRuta);
        Ruta.setEnabled(false);
        Placa = findViewById(R.id.Placa);
        KmInicial = findViewById(R.id.KmInicial);
        imgRutas = findViewById(R.id.imgRutas);
        btnEscanear = findViewById(R.id.btnEscanear);
        btnObservaciones = findViewById(R.id.btnObservaciones);
        btnEnviar = findViewById(R.id.btnEnviar);
        radioEntrada = findViewById(R.id.radioEntrada);
        radioSalida = findViewById(R.id.radioSalida);
        imgMotorista=findViewById(R.id.imgMotorista);
        txtMotorista=findViewById(R.id.txtMotorista);
        seekArc  = findViewById(R.id.seek_arc);
        TanqueBar = findViewById(R.id.TanquBar);

        // Instanciamos la clase Request Queue
        rq = Volley.newRequestQueue(this);

        // Must run after rq is created, because it adds its request to rq, and after imgRutas is
        // found, because it enables it.
        CargarResultados();

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the three text fields must be non-empty, then tank,
                // checklist and entry/exit are checked, and only the first failing check shows its
                // message.
                if(!Ruta.getText().toString().isEmpty()&&
                   !Placa.getText().toString().isEmpty()&&
                   !KmInicial.getText().toString().isEmpty() ){

                    if(nivelTanque==0){ Toast.makeText(MainActivityAsignarVehiculo.this, "Tanque vacio",Toast.LENGTH_SHORT).show();}
                  else if(ch1.contentEquals("")){Toast.makeText(MainActivityAsignarVehiculo.this, "Revisar lista de observaciones",Toast.LENGTH_SHORT).show();}
                else if (!(radioEntrada.isChecked())&&!(radioSalida.isChecked())){

                        Toast.makeText(MainActivityAsignarVehiculo.this, "Marcar entrada o salida",Toast.LENGTH_SHORT).show();
                    }
                else {
                    // Joins the fifteen answers with "','" between them. For example, ch1 "SI"
                    // with the rest "NO" gives SI','NO','NO',...,'NO with fourteen separators and
                    // no outer quotes; EnviarDatos encodes it for the URL.
                    observaciones  = ch1+"','"+ch2+"','"+ch3+"','"+ch4+"','"+ch5+"','"+ch6+"','"+ch7+"','"+ch8+"','"+ch9+"','"+ch10+"','"+ch11+"','"+ch12+"','"+ch13+"','"+ch14+"','"+ch15;
                // The radio check above guarantees one of the two is checked, so marca is never
                // left empty here.
                if(radioEntrada.isChecked()){marca="E";}else if(radioSalida.isChecked()){marca="S";}
                EnviarDatos(observaciones);
                }
                } else { Toast.makeText(MainActivityAsignarVehiculo.this, "Llenar todos los campos",Toast.LENGTH_SHORT).show();}


            }
        });

        btnObservaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityAsignarVehiculo.this);
                LayoutInflater inflater = getLayoutInflater();
                // The layout is inflated anew on every click, so check1..check15 are rebound to
                // fresh, unchecked views each time.
                View dialogView=inflater.inflate(R.layout.checklist, null);
                // Not cancelable, so only imgSalir or the send button inside the dialog closes it.
                builder.setView(dialogView).setCancelable(false);
                AlertDialog dialog = builder.create();

                Button btnEnviarObservaciones=dialogView.findViewById(R.id.btnEnviarObservaciones);
                ImageView imgSalir = dialogView.findViewById(R.id.imgSalir);
                 check1 = dialogView.findViewById(R.id.check1);
                 check2 = dialogView.findViewById(R.id.check2);
                 check3 = dialogView.findViewById(R.id.check3);
                 check4 = dialogView.findViewById(R.id.check4);
                 check5 = dialogView.findViewById(R.id.check5);
                 check6 = dialogView.findViewById(R.id.check6);
                 check7 = dialogView.findViewById(R.id.check7);
                 check8 = dialogView.findViewById(R.id.check8);
                 check9 = dialogView.findViewById(R.id.check9);
                 check10 = dialogView.findViewById(R.id.check10);
                 check11 = dialogView.findViewById(R.id.check11);
                 check12 = dialogView.findViewById(R.id.check12);
                 check13 = dialogView.findViewById(R.id.check13);
                 check14 = dialogView.findViewById(R.id.check14);
                 check15 = dialogView.findViewById(R.id.check15);

                // Restores the earlier answers onto the fresh boxes so reopening the dialog shows
                // what was saved.
                if(ch1.contentEquals("SI")){check1.setChecked(true);}
                if(ch2.contentEquals("SI")){check2.setChecked(true);}
                if(ch3.contentEquals("SI")){check3.setChecked(true);}
                if(ch4.contentEquals("SI")){check4.setChecked(true);}
                if(ch5.contentEquals("SI")){check5.setChecked(true);}
                if(ch6.contentEquals("SI")){check6.setChecked(true);}
                if(ch7.contentEquals("SI")){check7.setChecked(true);}
                if(ch8.contentEquals("SI")){check8.setChecked(true);}
                if(ch9.contentEquals("SI")){check9.setChecked(true);}
                if(ch10.contentEquals("SI")){check10.setChecked(true);}
                if(ch11.contentEquals("SI")){check11.setChecked(true);}
                if(ch12.contentEquals("SI")){check12.setChecked(true);}
                if(ch13.contentEquals("SI")){check13.setChecked(true);}
                if(ch14.contentEquals("SI")){check14.setChecked(true);}
                if(ch15.contentEquals("SI")){check15.setChecked(true);}

                // Closing here writes nothing back, so changes made since the dialog opened are
                // dropped.
                imgSalir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnEnviarObservaciones.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every box overwrites its answer, so a box unchecked now turns an earlier
                        // "SI" back to "NO".
                        if (check1.isChecked()) {ch1 = "SI";} else {ch1 = "NO";}
                        if (check2.isChecked()) {ch2 = "SI";} else {ch2 = "NO";}
                        if (check3.isChecked()) {ch3 = "SI";} else {ch3 = "NO";}
                        if (check4.isChecked()) {ch4 = "SI";} else {ch4 = "NO";}
                        if (check5.isChecked()) {ch5 = "SI";} else {ch5 = "NO";}
                        if (check6.isChecked()) {ch6 = "SI";} else {ch6 = "NO";}
                        if (check7.isChecked()) {ch7 = "SI";} else {ch7 = "NO";}
                        if (check8.isChecked()) {ch8 = "SI";} else {ch8 = "NO";}
                        if (check9.isChecked()) {ch9 = "SI";} else {ch9 = "NO";}
                        if (check10.isChecked()) {ch10 = "SI";} else {ch10 = "NO";}
                        if (check11.isChecked()) {ch11 = "SI";} else {ch11 = "NO";}
                        if (check12.isChecked()) {ch12 = "SI";} else {ch12 = "NO";}
                        if (check13.isChecked()) {ch13 = "SI";} else {ch13 = "NO";}
                        if (check14.isChecked()) {ch14 = "SI";} else {ch14 = "NO";}
                        if (check15.isChecked()) {ch15 = "SI";} else {ch15 = "NO";}

                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        btnEscanear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creamos un objeto DE LA CLASE IntentIntegrator para poder escanear un código QR
                IntentIntegrator integrator = new IntentIntegrator(MainActivityAsignarVehiculo.this);
                // The scan result comes back through onActivityResult, which decides whether it is
                // a driver code or a plate.
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Lector QR");//Cuadro de texto de prompt
                integrator.setCameraId(0); //Utilizamos la cámara 0
                integrator.setBeepEnabled(true); // Cuando lea sonora la camara Bip
                integrator.setBarcodeImageEnabled(true);//Capturamos la imagen leída por la cámara
                integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
                // A custom capture activity with orientation unlocked lets the scanner turn with
                // the device.
                integrator.setOrientationLocked(false);
                integrator.initiateScan();// Implementamos el lector de QR ZXING
            }
        });

        //Controlamos la barra del tanque de manera manual
        seekArc.setOnSeekArcChangeListener(new ShaderSeekArc.OnSeekArcChangeListener(){

            @Override
            public void onStartTrackingTouch(ShaderSeekArc arc) { }

            @Override
            public void onProgressChanged(ShaderSeekArc arc, float progress) {

              // The arc reports a float, while the bar takes an int. For example, 42.6 is rounded
              // to 43 for the bar, so the bar follows the arc.
              nivelTanque=progress;
               TanqueBar.setProgress(Integer.parseInt(String.valueOf(Math.round(progress))));
            }

            @Override
            public void onStopTrackingTouch(ShaderSeekArc arc) { }
        });

        TanqueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the bar onto the arc so both controls show the same level whichever one
                // is moved.
                nivelTanque=progress;
                seekArc.setProgress((float) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imgRutas.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MostrarResultados();

            }
        });
    }

    private void EnviarDatos(String observaciones) {
        // Text fields are encoded with Uri.encode. The float tank level is appended by string
        // concatenation, so 43 is sent as "43.0", and marca is sent as-is because it is only "E"
        // or "S".
        String URL = x.getDominio()+"/riosotoapp/php/asignarvehiculo.php"
                +"?user=" +Uri.encode(String.valueOf(user.getUser()))
                +"&ruta="+ Uri.encode(Ruta.getText().toString())
                +"&placa="+ Uri.encode(Placa.getText().toString())
                +"&km="+Uri.encode(KmInicial.getText().toString())
                +"&tanque="+nivelTanque
                +"&marca="+marca
                +"&observaciones="+Uri.encode(observaciones);

        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(MainActivityAsignarVehiculo.this, "Guardado", Toast.LENGTH_SHORT).show();
                // The activity closes only on a server response; on error the form stays filled so
                // it can be sent again.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityAsignarVehiculo.this, "Error al guardar: " + error, Toast.LENGTH_SHORT).show();
            }
        });
        // A separate queue is created for this request; the field rq is not used here.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Capturamos el resultado del lector QR
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Lectura cancelada", Toast.LENGTH_SHORT).show();
            } else {
                String resultado = result.getContents();
                // A four-character result is taken as a driver code and looked up in MCodigos. For
                // example, "0123" selects that driver if loaded, while a longer or shorter text
                // such as "P123ABC" goes to the plate field.
                if (resultado.length() == 4) {

                    // Returns -1 when the code is unknown or the drivers have not loaded yet, and
                    // then nothing is shown.
                    int index = MCodigos.indexOf(result.getContents());
                    // Solo se muestra si el código corresponde a un motorista cargado
                    if (index >= 0) {
                        MostrarNombre(MNombres.get(index), MRutas.get(index), MCodigos.get(index));
                    }


                } else {
                    Placa.setText(resultado);

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void MostrarResultados() {
        // Rebuilt on every opening from the parallel lists, one entry per driver, shaped as "
        // route\n name", so its indexes match MRutas and MNombres.
        ListaRutas.clear();
        for(int i=0;i< MRutas.size();i++) {
            ListaRutas.add(i," "+MRutas.get(i) +
                    "\n "+ MNombres.get(i));
        }
         CargarListaRutas();

    }

    public void CargarListaRutas() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityAsignarVehiculo.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogview=inflater.inflate(R.layout.buscar_clientes, null);
        builder.setView(dialogview);

        final AlertDialog dialog = builder.create();

        listado = dialogview.findViewById(R.id.ListaClientes);
        // The adapter is backed by ListaRutas and filters on the displayed text, so a search can
        // match either route or name.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ListaRutas);
        listado.setAdapter(adapter);

        final EditText txt = dialogview.findViewById(R.id.txtBuscarCodigo);
        ImageView cerrar = dialogview.findViewById(R.id.cerrarBuscador);

        dialog.show();

        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no drivers loaded, typing only shows a message and leaves the empty list
                // unfiltered.
                if (MRutas.isEmpty()){
                    Toast.makeText(getApplicationContext(), "No se encontraron rutas", Toast.LENGTH_SHORT).show();
                }else {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dialog.dismiss();
                // Re-enables the route image so the dialog can be opened again.
                imgRutas.setEnabled(true);
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered list, so the item text is searched for in
                // the full ListaRutas to recover the index into the parallel lists. Each entry
                // containing that text calls MostrarNombre, so the last match decides the driver
                // shown.
                String texto = listado.getItemAtPosition(position).toString();
                for (int i = 0; i < ListaRutas.size(); i++) {
                    if (ListaRutas.get(i).contains(texto)) {
                        MostrarNombre(MNombres.get(i), MRutas.get(i), MCodigos.get(i));

                        dialog.dismiss();
                    }
                }
            }

        });
    }

    public void MostrarNombre(String nombre, String ruta, String codigo ) {
        // Fills the route and name, then loads the driver photo by code from the server's
        // motoristas folder, e.g. code 0123 loads 0123.jpg.
        Ruta.setText(ruta);
        txtMotorista.setText(nombre);
        String URL = x.getDominio()+"/riosotoapp/motoristas/"+codigo+".jpg";
        Glide.with(this)
                .load(URL)
                .into(imgMotorista);
    }

    //Cargamos todos los resultados de la BD
    public void CargarResultados() {
        // The lists are emptied before the request, so they stay empty until the response arrives
        // and picking or scanning a driver finds nothing until then.
        MRutas.clear();
        MNombres.clear();
        MCodigos.clear();
        String url = x.getDominio()+"/riosotoapp/php/motoristas.php";
        //Variable de la clase JSONObjectREquest
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Expects an object whose "motoristas" array holds objects with Ruta, Nombre and
                // Codigo strings.
                JSONArray json = response.optJSONArray("motoristas");
                try {
                    //recorremos la lista principal
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.getJSONObject(i);
                        // Each element adds one value to all three lists, keeping the lists
                        // aligned by index.
                        MRutas.add(jsonObject.getString("Ruta"));
                        MNombres.add(jsonObject.getString("Nombre"));
                        MCodigos.add(jsonObject.getString("Codigo"));

                    }

                } catch (JSONException e) {
                    // A parse error stops the loop, keeping only the drivers read before it.
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so the driver lists simply stay empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Agregamos la petición a la cola
        rq.add(jrq);
        // Runs right after the request is queued, not when it finishes, so the route image is
        // enabled before the drivers arrive.
        imgRutas.setEnabled(true);
    }

    /**
     * Empty because every request in this class supplies its own error listener.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Empty because every request in this class supplies its own response listener.
     */
    @Override
    public void onResponse(JSONObject response) {

    }
}
