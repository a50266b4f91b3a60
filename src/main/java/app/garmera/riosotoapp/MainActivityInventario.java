/*
 * Lets a seller pick a customer, load that customer's equipment into a checkable list, and send
 * one verification record per item to the server through Volley GET requests. Pressing the search
 * icon or Enter in the code field either lists all the seller's customers in a filterable dialog
 * (empty code) or looks up the typed code. A successful lookup runs MostrarNombre, then
 * cargarTabla, whose reply this activity handles in onResponse, which fills Lista through
 * crearTabla. Lista, cod, the lists inside buscarCliente, the spinner's visibility and the search
 * icon's clickability are shared by these callbacks.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the Volley listeners lets cargarTabla pass this activity as the handler for the
 * equipment reply, and the key listener catches Enter on the code field.
 */
public class MainActivityInventario extends AppCompatActivity implements Response.Listener<JSONObject>,Response.ErrorListener, View.OnKeyListener {

    ListView listado;
    ListView listaEquipos;
    JsonRequest jrq;
    /**
     * Display strings for the customer dialog, index-aligned with buscarCliente's code list; the
     * row click handler depends on that alignment to find the picked code.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    EditText txtcod, txtname;
    TextInputLayout txtInputCode, txtInputName;
    ArrayAdapter<String> adapter;
    RequestQueue rq;
    ImageView btnBuscar;
    Button btnEnviar;
    /**
     * Equipment rows backing adaptador; every change clears and refills this same list, so the
     * adapter always sees the current rows.
     */
    ArrayList <Equipos>   Lista = new ArrayList <>();
    /**
     * Customer code used by BuscarClientes, set from the text field on a search click or from the
     * code picked in the dialog.
     */
    String cod = "" ;
    xDominio x = new xDominio();
    EquiposAdapter adaptador = new EquiposAdapter (this,Lista);
    GifImageView gifLoad;
    User user = new User();
    /**
     * Accumulates codes and names from CargarResultados; they are cleared here in onCreate and
     * whenever the dialog is closed or a row is picked.
     */
    BuscarCliente buscarCliente = new BuscarCliente();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_inventario);
        rq = Volley.newRequestQueue(this);
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();

        listaEquipos = (ListView)findViewById(R.id.lista_equipos);
        txtcod       = (EditText)findViewById(R.id.txtCod);
        txtname      = (EditText)findViewById(R.id.txtName);
        btnBuscar    = (ImageView) findViewById(R.id.BuscarCliente);
        btnEnviar    = (Button)findViewById(R.id.btnEnviarDatos);
        txtInputCode = (TextInputLayout)findViewById(R.id.txtInputCode);
        txtInputName = (TextInputLayout)findViewById(R.id.txtInputName);
        txtInputCode.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtInputName.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        gifLoad = (GifImageView)findViewById(R.id.gifLoad);

        // Downloads the loading GIF off the main thread; onPostExecute hands the bytes to gifLoad,
        // which is then shown or hidden around each request.
        new RetrieveByteArray().execute(
                 x.getDominio()+"/riosotoapp/gif/load.gif" );
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.INVISIBLE);
        // Stays disabled until an equipment reply has been parsed in onResponse.
        btnEnviar.setEnabled(false);

        //// Detectar al pulsar la tecla enter del teclado////////
        txtcod.setOnKeyListener(this);

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifLoad.setVisibility(View.VISIBLE);
                // Each row gets its own queued request; the success toast and hiding the spinner
                // happen once all requests are queued, while each request's failure shows its own
                // toast from EnviarDatos.
                if(Lista.size()>0) {
                    User user =new User();
                    for (int x =0 ; x <Lista.size() ; x++){

                        // A checked row sends Verificado=1 and an unchecked row sends 0.
                        int estado = 0;
                        if (Lista.get(x).isCheck()==true){
                            estado=1;
                        } else {estado = 0 ;}

                        xDominio d = new xDominio();
                        String dominio = d.getDominio();
                        // The customer code is read from txtcod at send time, so editing the field
                        // after loading the equipment changes the code that is sent.
                        String url = dominio+"/riosotoapp/php/inventario.php?codVendedor="+user.getUser()
                                +"&codCliente="+txtcod.getText().toString()
                                +"&codEquipo="+Lista.get(x).getCol1()
                                +"&Fecha="+ObtenerFecha().toString()
                                +"&Verificado="+estado;
                        EnviarDatos(url);
                    }

                    Toast.makeText(getApplicationContext(),"Datos guardados",Toast.LENGTH_SHORT).show();
                    gifLoad.setVisibility(View.INVISIBLE);
                } else{
                    Toast.makeText( MainActivityInventario.this,"No hay datos",Toast.LENGTH_SHORT).show();
                    gifLoad.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Metodo boton cliente//
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cod = txtcod.getText().toString();
                // The search button stays unclickable until a reply path (MostrarNombre, a failed
                // lookup or client list, or the dialog close) turns it back on.
                btnBuscar.setClickable(false);
                gifLoad.setVisibility(View.VISIBLE);

                // An empty code lists every customer of the seller; otherwise the typed code is
                // looked up directly.
                if(txtcod.getText().toString().isEmpty()) {
                CargarResultados();
                }else {
                    BuscarClientes();
                }

            }
        });

    }

    /**
     * Builds year-month-day without zero padding; Time.month counts from 0, so month index 2 and
     * day 5 give "<year>-3-5".
     */
    public String ObtenerFecha() {
        String dateStr;
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        int dia = today.monthDay;
        int mes = today.month;
        int annio = today.year;
        dateStr=(annio+"-"+(mes+1)+"-"+dia);
        return dateStr;
    }

    private void cargarTabla() {
        // Uses the current text of txtcod, not the upper-cased cod; the reply goes to this
        // activity's onResponse or onErrorResponse.
        String url = x.getDominio()+"/riosotoapp/php/equipos.php?cod=" + txtcod.getText().toString();
        jrq = new JsonObjectRequest 	(Request.Method. GET,url,
                null,this,this);
        rq.add(jrq);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Each element of "equipos" supplies code, contract and date strings, copied into three
        // parallel arrays of the same length.
        JSONArray json = response.optJSONArray("equipos");



        try{
            String codigo []= new String [json.length()];
            String contrato []= new String [json.length()];
            String fecha []=  new String [json.length()];
            for(int i=0; i<json.length();i++){
                JSONObject jsonObject = null;
                jsonObject = json.getJSONObject(i);
                codigo[i] = jsonObject.getString("EqCodigo");
                contrato[i] = jsonObject.getString("EqContrato");
                fecha[i] = jsonObject.getString("EqFecha");

            }
            crearTabla(codigo.length,codigo,contrato,fecha);
            btnEnviar.setEnabled(true);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears the list backing the equipment adapter, and the rows shown.
        Lista.clear();
        adaptador.notifyDataSetChanged();
    }

    /**
     * Expects each array to hold at least tamano entries; clearing and notifying first empties the
     * view even when the reply has no rows. Each row gets its index as its first value and starts
     * unchecked.
     */
    public void crearTabla(int tamano, String codigo [],String contrato[],String fecha []){

        Lista.clear();
        adaptador.notifyDataSetChanged();

        if(tamano==0){
            Toast.makeText( MainActivityInventario.this,"No hay datos",Toast.LENGTH_SHORT).show();
            btnEnviar.setEnabled(false);
        } else {
            listaEquipos.setChoiceMode(listaEquipos.CHOICE_MODE_MULTIPLE);
            for(int m=0 ;m<tamano;m++){
                Lista.add(new Equipos(m,codigo[m],contrato[m],fecha[m],false));
            }

            listaEquipos.setAdapter(adaptador);
        }


    }

    /////////// Buscar Clientes/////////////

    private void BuscarClientes() {
        // The code is upper-cased before sending, e.g. "c001" becomes "C001"; only the first
        // element of the "nombres" reply is used for the name.
        String url = x.getDominio()+"/riosotoapp/php/cliente.php?user="+user.getUser()+"&cod="+cod.toUpperCase();
        jrq = new JsonObjectRequest 	(Request.Method. GET,url,
                null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = null;
                try {
                    JSONArray json = response.getJSONArray("nombres");
                    // An empty "nombres" array throws here and is handled like an unknown code in
                    // the catch block.
                    jsonObject = json.getJSONObject(0);
                    String n = jsonObject.getString("CardName");
                    MostrarNombre(n);

                } catch (JSONException e) {
                    // No name (or none at all): as an unknown code, so the search can be tried again.
                    e.printStackTrace();
                    txtname.setText("");
                    Lista.clear();
                    // Reattaching the adapter over the now empty Lista clears the equipment shown.
                    listaEquipos.setAdapter(adaptador);
                    Toast.makeText(MainActivityInventario.this, "Código incorrecto", Toast.LENGTH_SHORT).show();
                    btnBuscar.setClickable(true);
                    gifLoad.setVisibility(View.INVISIBLE);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                txtname.setText("");
                Lista.clear();
                listaEquipos.setChoiceMode(listaEquipos.CHOICE_MODE_MULTIPLE);
                listaEquipos.setAdapter(adaptador);
                // The toast is skipped when the code field is empty, but the list is still cleared
                // and searching is enabled again.
                if(!txtcod.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivityInventario.this, "Código incorrecto", Toast.LENGTH_SHORT).show();
                }
                btnBuscar.setClickable(true);
                gifLoad.setVisibility(View.INVISIBLE);
            }
        }
        );
        rq.add(jrq);
    }
    /**
     * Shows the name, hides the keyboard from the code field, then requests the equipment for the
     * code still in txtcod.
     */
    public void MostrarNombre(String n){
        gifLoad.setVisibility(View.INVISIBLE);
        txtname.setText(n) ;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtcod.getWindowToken(), 0);
        cargarTabla();
        btnBuscar.setClickable(true);
    }



    /////////// apretar la tecla enter////////
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter triggers a search, so one press searches once; returning
        // false leaves the key to the EditText as well.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {

            btnBuscar.callOnClick();

        }
        return false;
    }

    ////////// enviar datos //////////////
    private void EnviarDatos(String url) {
        // The reply body is ignored; only a failure is reported to the user.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),"Error al guardar un equipo",Toast.LENGTH_SHORT).show();
                        gifLoad.setVisibility(View.INVISIBLE);
                    }
                });
        rq.add(stringRequest);

    }

    @Override
    public  void onPointerCaptureChanged (boolean hasCapture){}

   // BUSCA CLIENTES DEL VENDEDOR ////

    public void CargarResultados(){
        // Lists every customer of the current seller. On an error the search can be tried again.
        String url = x.getDominio()+"/riosotoapp/php/buscador.php?user="+user.getUser();
        // Each element of "nombres" supplies CardCode and CardName, appended to buscarCliente in
        // the same order, so the code and name lists stay aligned.
        jrq = new JsonObjectRequest 	(Request.Method. GET,url,
                null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("nombres");
                JSONObject jsonObject = null;
                try {
                    for (int x=0; x< json.length(); x++){
                        jsonObject = json.getJSONObject(x);
                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
                    }
                    MostrarResultados(buscarCliente.getCodigosCliente(),buscarCliente.getNombresCliente());
                    } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "No se encontraron clientes",Toast.LENGTH_SHORT).show();
                btnBuscar.setClickable(true);
                gifLoad.setVisibility(View.INVISIBLE);
             }
        }
        );
        rq.add(jrq);
    }

    public void MostrarResultados(ArrayList<String> codigos, ArrayList<String> nombres){

        ListaClientes.clear();

        // Each entry reads " CODE\n NAME" with the same index as its code; nombres must hold at
        // least as many entries as codigos.
        for(int i =0 ; i< codigos.size();i++) {
            ListaClientes.add(i," "+codigos.get(i)+"\n "+nombres.get(i));

        }
        CargarListaClientes();

    }

    public void CargarListaClientes() {

        ////////// cargar pantalla modal ////////
        final AlertDialog.Builder myBuild = new AlertDialog.Builder(this);
        // A new dialog, view and adapter over ListaClientes are built on each call.
        final View view = getLayoutInflater().inflate(R.layout.buscar_clientes,null);
        myBuild.setView(view);
        final AlertDialog dialog = myBuild.create();
        listado = (ListView)view.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(MainActivityInventario.this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);
        final EditText bCodigo = (EditText) view.findViewById(R.id.txtBuscarCodigo);
        final ImageView btnCerrar = (ImageView) view.findViewById(R.id.cerrarBuscador);
        dialog.show();
        gifLoad.setVisibility(View.INVISIBLE);

        //////////Funcion buscador///////////
        bCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged (CharSequence s, int start, int count, int after){

                // The default ArrayAdapter filter matches the typed text against the start of each
                // entry or of its space-separated words, so both codes and name words match.
                if (buscarCliente.getCodigosCliente().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No se encontraron clientes",Toast.LENGTH_SHORT).show();
                }
                else {
                    adapter.getFilter().filter(s);
                }
            }
            @Override
            public void afterTextChanged (Editable s){
            }
        });


        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing re-enables searching and empties the customer lists so the next load
                // starts from empty lists.
                gifLoad.setVisibility(View.INVISIBLE);
                btnBuscar.setClickable(true);
                buscarCliente.getCodigosCliente().clear();
                buscarCliente.getNombresCliente().clear();
                dialog.dismiss();
            }
        });
        // Back or a tap outside closes the dialog as the close icon does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                btnCerrar.callOnClick();
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is within the filtered list, so the entry's text is matched back to
                // ListaClientes; the index of the first entry that contains it picks the code from
                // buscarCliente.
                String lista = listado.getItemAtPosition(position).toString();

                for (int i = 0 ; i < ListaClientes.size() ; i++){
                    if(ListaClientes.get(i).contains(lista)){
                        txtcod.setText(buscarCliente.getCodigosCliente().get(i));
                        cod= buscarCliente.getCodigosCliente().get(i);
                        // The lookup uses cod, set just above. dismiss does not fire the cancel
                        // listener, so the search icon stays unclickable until that lookup's reply
                        // re-enables it.
                        BuscarClientes();
                        buscarCliente.getCodigosCliente().clear();
                        buscarCliente.getNombresCliente().clear();
                        dialog.dismiss();
                        break;
                    }
                }
            }
        });
    }

    ////////////// Gif Animados ////////////
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        /**
         * Download an image and return it as byte array.
         *
         * @param params URL in a string format.
         *
         * @return Byte array of the specified image.
         */
        @Override
        protected byte[] doInBackground(String... params) {

            try {

                // params[0] is the GIF address passed in from onCreate.
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                int responseCode = urlConnection.getResponseCode();

                // Any status other than 200 yields null, and that null is still passed to gifLoad
                // in onPostExecute.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    // Copies the stream in 10 KB chunks until read returns -1, then returns all
                    // bytes at once.
                    int bufferSize = 1024 * 10;
                    byte[] buffer = new byte[bufferSize];

                    int len = 0;
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        byteBuffer.write(buffer,0, len);
                    }
                    byteBuffer.flush();

                    byte[] byteArray = byteBuffer.toByteArray();

                    return byteArray;

                } else {
                    return null;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(byte[] byteArray) {
            super.onPostExecute(byteArray);

            // Runs on the main thread, so the view can be updated directly.
            gifLoad.setBytes(byteArray);


        }
    }
}
