/*
 * Records physical inventory counts: the user picks a client, identifies a product by a typed or
 * scanned code, enters a quantity and sends the count to the server. A client is found either
 * directly by code or by picking from a filterable dialog loaded with all of the user's clients,
 * and both paths end in MostrarNombre filling the code and name fields. A product lookup stores
 * the server's internal code, barcode and description in fields, and saving is allowed only while
 * the form still matches them. All requests share one Volley queue, and a loading GIF is shown
 * while a request runs and hidden in its callbacks.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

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
 * Serves as the Volley listener pair only for the product lookup in getInfo; client lookups and
 * saves use their own anonymous listeners.
 */
public class MainActivityInventarioProductos extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    RequestQueue rq;
    ImageView btnBuscar,btnCodeBars;
    Button btnGuardar,btnMostrarProducto;
    JsonRequest jrq;
    EditText txtCode, txtName,txtCodBarra,txtCantidad;
    TextView txtDescripcion;
    /**
     * CodInterno, CodBarra and descripcion keep the last product lookup result; saving compares the form
     * against them.
     */
    String CodInterno = "", CodBarra = "",code="",bars="",usuario = "",descripcion = "";
    GifImageView gifLoad;
    /**
     * Length of the code field at the last product search, used to choose between sending it as an
     * internal code or as a barcode.
     */
    int longitud = 0;
    TextInputLayout txtInputCode,txtInputName,txtInputBarra,txtInputCant;
    xDominio x = new xDominio();
    /**
     * Display rows for the client picker, each a code and a name on two lines, kept at the same
     * index as the matching entry in buscarCliente's lists.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ListView listado;
    User user = new User();
    /**
     * Holds the code and name lists filled by CargarResultados and read by the picker dialog; they
     * are cleared at startup and after each pick.
     */
    BuscarCliente buscarCliente = new BuscarCliente();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_inventario_productos);
        // Start with empty client lists so the picker and its empty check see only results loaded
        // on this screen.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();
        txtCode = (EditText) findViewById(R.id.editTextCodCliente);
        txtName = (EditText) findViewById(R.id.editTextNomCliente);
        txtCodBarra = (EditText) findViewById(R.id.editTextCodBarra);
        txtCantidad = (EditText) findViewById(R.id.editTextCant);
        txtDescripcion = (TextView)findViewById(R.id.txtDescripcion);
        btnBuscar = (ImageView) findViewById(R.id.imgBuscarCliente);
        btnMostrarProducto = (Button) findViewById(R.id.btnMostrarInfoProducto);
        btnGuardar = (Button) findViewById(R.id.btnGuardarInventario);
        btnCodeBars = (ImageView)findViewById(R.id.imgCodeBars);
        txtInputCode = (TextInputLayout)findViewById(R.id.txtInputCode);
        txtInputName = (TextInputLayout)findViewById(R.id.txtInputName);
        txtInputBarra = (TextInputLayout)findViewById(R.id.txtInputBarra);
        txtInputCant = (TextInputLayout)findViewById(R.id.txtInputCant);
        txtInputCode.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtInputName.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtInputBarra.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtInputCant.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        gifLoad = (GifImageView)findViewById(R.id.gifLoad);
        // Fetches the loading GIF's bytes off the main thread; the view is animated but kept
        // invisible until a request makes it visible.
        new RetrieveByteArray().execute(x.getDominio()+"/riosotoapp/gif/load.gif");
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.INVISIBLE);
        usuario = new User().getUser();
        rq = Volley.newRequestQueue(this);
        // Enter on the barcode field runs the product search; returning false lets the key event
        // go on to the field's default handling.
        txtCodBarra.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)){
                    btnMostrarProducto.callOnClick();
                }
                return false;
            }
        });
        // Enter on the quantity field runs the save, so a count can be entered without tapping the
        // button.
        txtCantidad.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)){
                    btnGuardar.callOnClick();
                }
                return false;
            }
        });
        btnCodeBars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                escanear();
            }
        });
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The GIF is shown before validation, so each failed check below must hide it
                    // again.
                    gifLoad.setVisibility(View.VISIBLE);
                    if (
                            !txtCode.getText().toString().isEmpty()&&
                            !txtName.getText().toString().isEmpty()&&
                            !txtCodBarra.getText().toString().isEmpty()&&
                            !txtCantidad.getText().toString().isEmpty()) {
                        // Saving requires the field to hold exactly the internal code or barcode from the
                        // last lookup and the label to still show its description. Any edit or
                        // failed lookup breaks the match and asks the user to search again.
                        if ((txtDescripcion.getText().toString().contentEquals(descripcion)) &&
                                (txtCodBarra.getText().toString().contentEquals(CodInterno) || txtCodBarra.getText().toString().contentEquals(CodBarra))) {
                            xDominio x = new xDominio();
                            // The product is always sent as CodInterno, so an entry that matched
                            // by barcode is still saved under the internal code; the timestamp is
                            // taken at the moment of saving.
                            String url = x.getDominio() + "/riosotoapp/php/inventariofisico.php?codVendedor=" +
                                    usuario + "&codCliente=" + txtCode.getText().toString() +
                                    "&codProducto=" + CodInterno + "&Cantidad=" + txtCantidad.getText().toString()
                                    + "&Fecha=" + ObtenerFecha();
                            EnviarDatos(url);

                        } else {
                            Toast.makeText(MainActivityInventarioProductos.this, "Código y descripción no coinciden" +
                                    "\nPresione el botón BUSCAR", Toast.LENGTH_SHORT).show();
                            gifLoad.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        Toast.makeText(MainActivityInventarioProductos.this, "Complete todos los campos", Toast.LENGTH_SHORT).show();
                        gifLoad.setVisibility(View.INVISIBLE);
                    }

            }
        });
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifLoad.setVisibility(View.VISIBLE);
                // An empty code field opens the full client picker; otherwise the typed code is
                // looked up directly.
                if(txtCode.getText().toString().isEmpty()){
                    Buscador();
                }else {
                    BuscarCliente();
                }
            }
        });
        txtCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)){
                    btnBuscar.callOnClick();
                }
                return false;
            }
        });
        btnMostrarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            longitud=txtCodBarra.getText().length();
                // Exactly 6 characters are taken as an internal code and sent with barra=0; any
                // other length, for example a 13-digit scan, is sent as a barcode with cod=0. A
                // 6-character barcode is therefore searched as an internal code.
                if (longitud == 6) {
                    bars = "0";
                    code = txtCodBarra.getText().toString();
                } else {
                    code = "0";
                    bars = txtCodBarra.getText().toString();
                }
                getInfo();
            }
        });
    }
    public void escanear(){
        // Launches the ZXing scanner for one-dimensional barcodes only, in any orientation, on the
        // first camera, with no beep and no saved image; the result comes back through
        // onActivityResult.
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        intentIntegrator.setPrompt("Escanear código");
        intentIntegrator.setCameraId(0);
        intentIntegrator.setBeepEnabled(false);
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.initiateScan();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  @Nullable Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, which
        // are passed on to the superclass; null contents means the scan ended without a code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if (result != null){
            if (result.getContents() == null){
                Toast.makeText(this, "Error de lectura", Toast.LENGTH_SHORT).show();
            }else {
                // The scanned text only fills the field; the product search must still be run
                // before saving is accepted.
                txtCodBarra.setText(result.getContents());
            }
        }else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }
    /**
     * Sends the save as a GET; the response body is not inspected, so any successful HTTP reply is
     * reported as saved.
     */
    private void EnviarDatos(String URL){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing the barcode and quantity while keeping the client fields readies the
                // form for the next product of the same client; the empty barcode field also fails
                // the completeness check until a new product is entered.
                txtCantidad.setText("");
                txtCodBarra.setText("");
                txtDescripcion.setText("Descripción del producto:");
                txtCodBarra.requestFocus();
                Toast.makeText(getApplicationContext(), "Guardado", Toast.LENGTH_SHORT).show();
                gifLoad.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error al enviar datos", Toast.LENGTH_SHORT).show();
                gifLoad.setVisibility(View.INVISIBLE);
            }
        });
        rq.add(stringRequest);
    }
    private void BuscarCliente() {
        xDominio x = new xDominio();
        // The typed code is uppercased before sending.
        String url = x.getDominio() + "/riosotoapp/php/cliente.php?user=" + user.getUser() + "&cod=" + txtCode.getText().toString().toUpperCase();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray json = response.getJSONArray("nombres");
                    JSONObject jsonObject = null;
                    // Only the first entry of the returned array is used.
                    jsonObject = json.getJSONObject(0);
                    String nam = jsonObject.getString("CardName");
                    String code = jsonObject.getString("CardCode");
                    MostrarNombre(nam,code);
                } catch (JSONException e) {
                    // No name (or none at all): as an unknown code.
                    e.printStackTrace();
                    Toast.makeText(MainActivityInventarioProductos.this, "Código incorrecto", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityInventarioProductos.this, "Código incorrecto", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);
    }
    /**
     * Fills the client fields through a Cliente object and hides the soft keyboard; both the
     * direct lookup and the picker end here, so the fields hold the server's name and code rather
     * than what was typed.
     */
    public void MostrarNombre(String n, String c){
        Cliente cliente = new Cliente();
        cliente.setClientes(n);
        cliente.setCodigo(c);
        txtName.setText(cliente.getClientes());
        txtCode.setText(cliente.getCodigo());
        InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);
    }
    public void getInfo() {
        // code and bars must be set first by the search button, with the unused one set to "0".
        String conexionGet = x.getDominio()+"/riosotoapp/php/codproductos.php?cod=" + code + "&barra=" + bars;
        jrq = new JsonObjectRequest(Request.Method.GET, conexionGet, null, this, this);
        rq.add(jrq);
    }
    /**
     * Builds a year-month-day-hour:minute:second string from the current local time. No field is
     * zero-padded, so single-digit values such as an early month are written with one character.
     */
    public String ObtenerFecha(){
        //Variable de tipo fecha y obtencion de la fecha actual
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();
        //Almacenar la fecha en diversas variables
        int  dia    = time.monthDay;
        // Time.month is zero-based, so 1 is added to get the calendar month.
        int  mes    = time.month+1;
        int  año    = time.year;
        int  hora   = time.hour;
        int  minuto = time.minute;
        int  segundo = time.second;

        //Almacenar la fecha en un solo String.
        String  MyFecha = año+"-"+mes+"-"+dia+"-"+hora+":"+minuto+":"+segundo;
        return MyFecha;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Código incorrecto", Toast.LENGTH_SHORT).show();
        txtDescripcion.setText("Descripción del producto");
    }
    @Override
    public void onResponse(JSONObject response) {
        JSONArray json = response.optJSONArray("producto");
        try {
            // descripcion is emptied first so that a response without a usable product leaves it
            // empty; the label then no longer matches it and saving is refused. CodInterno and
            // CodBarra keep their earlier values in that case.
            descripcion = "";
            JSONObject jsonObject = null;
            jsonObject = json.getJSONObject(0);
            CodInterno = jsonObject.getString("ItemCode");
            CodBarra = jsonObject.getString("CodeBars");
            descripcion = jsonObject.getString("ItemName");
            txtDescripcion.setText(descripcion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void Buscador(){
        CargarResultados();
    }
    public void CargarResultados() {
        // Requests every client of the current user; the dialog opens only once this response has
        // been parsed.
        String url = x.getDominio() + "/riosotoapp/php/buscador.php?user=" + user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("nombres");
                // Both lists are cleared before the loop so results of earlier searches are not
                // mixed in; each entry goes to setCodigo and setNombre, and the two lists are then
                // read in parallel by index.
                buscarCliente.getCodigosCliente().clear();
                buscarCliente.getNombresCliente().clear();
                try {
                    String stringCodigo[] = new String[json.length()];
                    String stringNombre[] = new String[json.length()];
                    JSONObject jsonObject = null;
                    for (int i = 0; i < json.length(); i++) {
                        jsonObject = json.getJSONObject(i);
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
                Toast.makeText(getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                gifLoad.setVisibility(View.INVISIBLE);
            }
        });
        rq.add(jrq);
    }
    /**
     * Rebuilds the display rows from the parallel code and name lists, so row j stands for entry j
     * of each; n must be at least as long as c.
     */
    public void MostrarResultados(ArrayList<String> c,ArrayList<String> n){
        ListaClientes.clear();
        for (int j = 0; j < c.size(); j++) {
            ListaClientes.add(j," "+c.get(j) + "\n "+ n.get(j));
        }
        CargarListaClientes();
    }
    public void CargarListaClientes(){
        // Shows the picker dialog over ListaClientes and hides the loading GIF once the dialog is
        // open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.buscar_clientes,null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        listado = (ListView)view.findViewById(R.id.ListaClientes);
        final EditText buscador = (EditText)view.findViewById(R.id.txtBuscarCodigo);
        ImageView cerrar = (ImageView)view.findViewById(R.id.cerrarBuscador);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);
        dialog.show();
        gifLoad.setVisibility(View.INVISIBLE);
        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With no clients loaded, typing only shows a notice; otherwise the adapter's
                // filter narrows the visible rows.
                if(buscarCliente.getCodigosCliente().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                }else {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the filtered view. The row text is searched in the full
                // list to find its index in the code and name lists.
                String item = listado.getItemAtPosition(position).toString();
                // The first full row that contains the tapped text wins, so if one row's text
                // appears inside another row, the earlier row can be picked.
                for(int j = 0;j<ListaClientes.size();j++){
                    if(ListaClientes.get(j).contains(item)){
                        MostrarNombre(buscarCliente.getNombresCliente().get(j),buscarCliente.getCodigosCliente().get(j));
                        txtCodBarra.requestFocus();
                        // The lists are emptied after a pick, so the next picker needs a fresh
                        // load from the server.
                        buscarCliente.getCodigosCliente().clear();
                        buscarCliente.getNombresCliente().clear();
                        dialog.dismiss();
                        break;
                    }
                }
            }
        });
    }
    /**
     * Downloads the whole body of the given URL into memory in 10240-byte chunks; it returns null
     * when the reply is not HTTP 200 or an exception occurs.
     */
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... url) {
            try {
                URL urlC = new URL(url[0]);
                HttpURLConnection ucon = (HttpURLConnection) urlC.openConnection();
                if(ucon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = new BufferedInputStream(ucon.getInputStream());
                    ByteArrayOutputStream baf = new ByteArrayOutputStream();
                    int current = 0;
                    byte[] buffer = new byte[10240];
                    while ((current = is.read(buffer, 0, buffer.length)) != -1) {
                        baf.write(buffer, 0, current);
                    }
                    baf.flush();
                    return baf.toByteArray();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the view can be updated here; result may be null when
            // the download failed.
            gifLoad.setBytes(result);
        }
    }
}
