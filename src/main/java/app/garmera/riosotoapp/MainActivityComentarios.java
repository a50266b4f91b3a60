/*
 * Records a typed comment about a client, with a comment type, and either inserts it into a local
 * SQLite table or sends it to a server as a GET request with the device coordinates;
 * variables.isOffLine() picks the path everywhere. In online mode, onCreate loads the comment
 * types over Volley, downloads a loading gif in the background and starts a location listener;
 * offline, the types and clients come from local tables. Looking up a client runs from the search
 * button through CargarResultados or BuscadorOffLine into buscarCliente's parallel code and name
 * lists, then MostrarResultados and the CargarListaClientes dialog. A tap in that dialog calls
 * BuscarCliente, whose answer reaches MostrarNombre and fills nomCliente. btnComentar accepts the
 * comment only if nomCliente's code contains the typed code, so a lookup must come before sending.
 */
package app.garmera.riosotoapp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityComentarios extends AppCompatActivity implements Response.Listener<JSONObject>,Response.ErrorListener {

    /**
     * Spinner backed by Tipos; whatever item it shows is sent as the comment type.
     */
    Spinner tipos;
    /**
     * Only appended to, by MostrarTipo or CargarTiposOffLine, and each of them rebinds the spinner
     * afterwards.
     */
    ArrayList<String> Tipos = new ArrayList<>();
    RequestQueue rq;
    JsonRequest jrq;
    EditText txtcod, txtnom, txtcom;
    TextInputLayout textInputLCode,textInputLName;
    Button btnComentar;
    ImageView btnBuscar;
    /**
     * Code typed when the search button was pressed; BuscarClienteOffLine upper-cases it for an
     * exact match against cardcode.
     */
    String codigo = "";
    xDominio x = new xDominio();
    User user = new User();
    ListView listado;
    ArrayAdapter<String> adapter;
    /**
     * Display strings for the search dialog; entry i is built from index i of buscarCliente's code
     * and name lists, so item taps can map text back to a code.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    /**
     * Filtered subset of ListaClientes shown while text is typed in the dialog's search box.
     */
    ArrayList<String> ListaClientes2 = new ArrayList<>();
    BuscarCliente buscarCliente = new BuscarCliente();
    /**
     * Last client a lookup confirmed, filled only by MostrarNombre; the send button compares the
     * typed code against its code.
     */
    Cliente nomCliente = new Cliente();
    /**
     * Both coordinates stay 0.0 until a fix not flagged as mock arrives, and are sent as they are,
     * so 0.0 goes into the URL when no fix was taken.
     */
    Double lon = 0.0;
    Double lat = 0.0;
    /**
     * Set to 1 when a fix comes from a mock provider and back to 0 on a real fix.
     */
    int fakeGPS = 0;
    Variables variables = new Variables();
    GifImageView gifLoad;
    /**
     * Kept so ObtenerPosicion can unregister the previous listener before registering a new one,
     * and onDestroy can stop updates.
     */
    LocationListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_comentarios);
        tipos = findViewById(R.id.tipoComentario);
        txtcod = findViewById(R.id.txtC);
        txtnom = findViewById(R.id.txtNombreCliente);
        txtcom = findViewById(R.id.txtComentario);
        btnComentar = findViewById(R.id.btnComentar);
        btnBuscar = findViewById(R.id.imgBCliente);
        textInputLCode = findViewById(R.id.txtInputCode);
        textInputLName = findViewById(R.id.txtInputName);

        textInputLCode.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        textInputLName.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));

        // Empties the shared code and name lists before any search fills them.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();
        rq = Volley.newRequestQueue(this);
        // gifLoad is only looked up in the online branch, so it stays null offline; the null check
        // in the mismatch branch relies on this.
        if(variables.isOffLine()){CargarTiposOffLine();}
        else{
            gifLoad = findViewById(R.id.gifLoad);
            // The gif is fetched off the main thread; RetrieveByteArray hands the bytes to gifLoad
            // when the download ends.
            new RetrieveByteArray().execute(x.getDominio()+"/riosotoapp/gif/load.gif");
            gifLoad.startAnimation();
            // Hidden until a search or a send makes it visible; the request callbacks hide it
            // again.
            gifLoad.setVisibility(GifImageView.INVISIBLE);

            CargarTipos();
            ObtenerPosicion();

        }

        // Enter on the code field runs the same search as the magnifier; returning false lets the
        // key event continue to the field.
        txtcod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
                    btnBuscar.callOnClick();
                }
                return false;
            }
        });

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before branching because BuscarClienteOffLine reads this field instead of
                // a parameter.
                codigo = (txtcod.getText().toString());
                if(variables.isOffLine()){BuscadorOffLine();}
                else{
                    gifLoad.setVisibility(GifImageView.VISIBLE);
                    CargarResultados();
                }
            }
        });

        btnComentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is encoded only where it goes into the GET query string; the offline
                // branch stores it as typed. No type is selected while the type list is empty.
                String comentario = txtcom.getText().toString();
                String tipoComentario = tipos.getSelectedItem() == null ? "" : tipos.getSelectedItem().toString();
                // The code, name and type are required; the comment text may be empty.
                if(!txtcod.getText().toString().isEmpty() && !txtnom.getText().toString().isEmpty() && !tipoComentario.isEmpty()) {

                    // Case-insensitive substring test: with nomCliente code "C001", a typed "c00"
                    // becomes "C00", which "C001" contains, so it passes. MostrarNombre writes the
                    // full code back into the field, so after a lookup both normally match
                    // exactly.
                    if(nomCliente.getCodigo().toUpperCase().contains(txtcod.getText().toString().toUpperCase())){

                        if(variables.isOffLine()){

                            xSQLite conn = new xSQLite(MainActivityComentarios.this);
                            SQLiteDatabase db = conn.getWritableDatabase();
                            if(db != null) {

                                // Bound arguments keep quotes in the comment from breaking the
                                // statement; the user value fills whscode and the date comes from
                                // ObtenerFecha.
                                db.execSQL("INSERT INTO comentarios (whscode, cardcode, tipo, comentario, fecha) VALUES (?,?,?,?,?)",
                                        new Object[]{user.getUser(), txtcod.getText().toString(), tipoComentario, comentario, ObtenerFecha()});

                                // The toast echoes the last row this query returns: a plain scan
                                // gives rows in insertion order, so it is the one just inserted.
                                Cursor c = db.rawQuery("SELECT * FROM comentarios ", null);
                                if (c != null) {
                                    c.moveToLast();
                                    String whs = c.getString(c.getColumnIndex("whscode"));
                                    String ccode = c.getString(c.getColumnIndex("cardcode"));
                                    String type = c.getString(c.getColumnIndex("tipo"));
                                    String coment = c.getString(c.getColumnIndex("comentario"));
                                    String date = c.getString(c.getColumnIndex("fecha"));

                                    Toast.makeText(MainActivityComentarios.this, "Los datos : " + whs + ", " + ccode + ", " + type + ", " + coment + ", " + date + " han sido registrados", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else{
                            gifLoad.setVisibility(GifImageView.VISIBLE);
                            // Text values are encoded; lon and lat are appended with Double's
                            // default text form, for example 0.0 when no fix has arrived. The
                            // screen closes only if this request succeeds.
                            EnviarDatos(x.getDominio() + "/riosotoapp/php/comentarios_geo.php?ruta=" + Uri.encode(user.getUser()) + "&cliente=" + Uri.encode(txtcod.getText().toString()) + "&tipo=" + Uri.encode(tipoComentario) + "&comentario=" + Uri.encode(comentario)+"&fecha="+Uri.encode(ObtenerFecha())+"&lon="+lon+"&lat="+lat);
                        }
                    }
                    else{
                        // Reached when the typed code was edited after the last lookup, or no
                        // lookup has filled nomCliente.
                        Toast.makeText(MainActivityComentarios.this, "El codigo y nombre del cliente no concuerdan", Toast.LENGTH_SHORT).show();
                        // the loading gif only exists in online mode
                        if (gifLoad != null) {
                            gifLoad.setVisibility(GifImageView.INVISIBLE);
                        }
                    }
                }
                else{
                    Toast.makeText(MainActivityComentarios.this, "Completar los primeros campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Non-cancelable dialog whose only button opens the system location settings; nothing
     * re-checks the GPS state when the user comes back.
     */
    private void AlertNoGPS() {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("GarmeRaApp requiere obtener su ubicación.\n\nActivar GPS")
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        builder.create().show();
    }

    /**
     * Resets the coordinates so that stale values are not sent, warns when the GPS provider is
     * off, then listens to the network provider with a 0 ms and 0 m threshold, so every update
     * reaches the listener. Without fine-location permission no updates are requested, and lon and
     * lat stay 0.0.
     */
    public void ObtenerPosicion(){
        lon = 0.0;
        lat = 0.0;
        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){AlertNoGPS();}

        // One listener per screen: the one a previous call registered goes first.
        if(listener != null){locationManager.removeUpdates(listener);}
        listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // A fix is dropped, leaving coordinates untouched, when mock locations are enabled
                // in settings and some other installed app requests the mock permission; otherwise
                // the fix's own mock flag is checked.
                if(isMockSettingsON(MainActivityComentarios.this) && areThereMockPermissionApps(MainActivityComentarios.this)){
                    Toast.makeText(MainActivityComentarios.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();

                }
                else if(location.isFromMockProvider()){
                    fakeGPS = 1;
                    Toast.makeText(MainActivityComentarios.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                }
                else{
                    fakeGPS = 0;
                    // Coordinates go both to the shared Variables object and to this screen's
                    // fields, which the send URL reads.
                    variables.setLong(location.getLongitude());
                    variables.setLat(location.getLatitude());
                    lon = location.getLongitude();
                    lat = location.getLatitude();
                    // setLocation may call ObtenerPosicion again when a coordinate is exactly 0.
                    setLocation(location);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}
            public void onProviderEnabled(String provider) {}
            public void onProviderDisabled(String provider) {}
        };
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, listener);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates so the listener, which holds this activity, stops being called after the
        // screen is gone.
        if(listener != null){((LocationManager)getSystemService(LOCATION_SERVICE)).removeUpdates(listener);}
    }
    public void setLocation(Location location) {

        // A latitude or longitude of exactly 0 counts as no fix. It triggers ObtenerPosicion
        // again, which resets the coordinates and registers a new listener in place of this one.
        if (location.getLatitude() != 0 && location.getLongitude() != 0){
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Asks for at most one address for the fix; the address does not feed lon, lat or
                // the send URL.
                List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);

                }

            } catch (IOException e) {
                // A failed reverse lookup is only logged; the coordinates were already stored by
                // the listener.
                e.printStackTrace();
            }
        }
        else{ObtenerPosicion();}
    }
    /**
     * Scans every installed package and counts those, other than this app, that request the
     * mock-location permission; any count above zero gives true. For example, two such apps give
     * count 2 and the method returns true. Packages that vanish during the scan are logged and
     * skipped.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                // Packages that request no permissions have a null array and are skipped.
                if(requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " , e.getMessage());
            }
        }

        if (count > 0)
            return true;
        return false;
    }
    /**
     * Reads the secure setting named "mock_location"; any value other than "0" counts as enabled.
     */
    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        return !Settings.Secure.getString(context.getContentResolver(), "mock_location").equals("0");
    }
    /**
     * GET request whose "tipos" array holds objects with a "Tipo" string; the strings are
     * collected in order and passed to MostrarTipo. The error listener does nothing, so on failure
     * the spinner stays empty and the send button reports incomplete fields.
     */
    public void CargarTipos(){
        String url = x.getDominio() + "/riosotoapp/php/tiposcoment.php";

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("tipos");

                try {
                    // The array is sized to the response so each type keeps its server order.
                    String[] listaTipos = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        listaTipos[i] = jsonObject.getString("Tipo");
                    }
                    MostrarTipo(listaTipos);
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
    /**
     * Reads the tipo column of every row in tiposcomentarios; on an empty table moveToFirst is
     * false, no entry is added and the spinner stays empty.
     */
    public void CargarTiposOffLine(){
        xSQLite conn = new xSQLite(MainActivityComentarios.this);
        SQLiteDatabase db = conn.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM tiposcomentarios", null);
        if(c!=null){
            if(c.moveToFirst())
            do {
                Tipos.add(c.getString(c.getColumnIndex("tipo")));
            } while (c.moveToNext());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivityComentarios.this, android.R.layout.simple_spinner_item, Tipos);

        tipos.setAdapter(adapter);
        tipos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Appends the given types to Tipos and binds a new adapter over the whole list; the selection
     * listener does nothing.
     */
    public void MostrarTipo(String[] array){

        for(int i=0;i<array.length; i++){ Tipos.add(array[i]); }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Tipos);

        tipos.setAdapter(adapter);
        tipos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Exact match on the upper-cased code; only the first matching row is read and passed to
     * MostrarNombre.
     */
    public void BuscarClienteOffLine(){
        xSQLite conn = new xSQLite(MainActivityComentarios.this);
        SQLiteDatabase db = conn.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM clientes WHERE cardcode=?", new String[]{codigo.toUpperCase()});
        if(c!=null){
            c.moveToFirst();
            String ccode = c.getString(c.getColumnIndex("cardcode"));
            String cname = c.getString(c.getColumnIndex("cardname"));

            MostrarNombre(cname,ccode);

        }
    }
    /**
     * Offline, the code is copied into codigo for BuscarClienteOffLine. Online, the request names
     * this activity as both listeners, so the reply arrives at onResponse and a failure at
     * onErrorResponse.
     */
    public void BuscarCliente(String cod){
        if(variables.isOffLine()){codigo = cod; BuscarClienteOffLine(); return;}
        String url = x.getDominio() + "/riosotoapp/php/cliente.php?user="+Uri.encode(user.getUser())+"&cod="+Uri.encode(cod.toUpperCase());

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, MainActivityComentarios.this, MainActivityComentarios.this);
        rq.add(jrq);
    }
    /**
     * Only BuscarCliente's request uses this listener; the other requests have their own, so this
     * message is specific to client lookups.
     */
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Código incorrecto", Toast.LENGTH_SHORT).show();
    }
    /**
     * Only the first element of "nombres" is used. Any Volley error for this lookup, and an answer
     * without clients, is reported as an incorrect code.
     */
    public void onResponse(JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("nombres");
        // A missing or empty "nombres" array is routed to the error toast instead of the parse
        // step.
        if(jsonArray == null || jsonArray.length() == 0){onErrorResponse(new VolleyError()); return;}

        try {
            JSONObject jsonObject = null;
            jsonObject = jsonArray.getJSONObject(0);

            // The server's own CardCode replaces what was typed, so the later contains check
            // compares against the canonical code.
            MostrarNombre(jsonObject.getString("CardName"), jsonObject.getString("CardCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * nomCliente is set first and both fields are then filled from it. For example, a typed "c001"
     * answered with "C001" leaves "C001" in the code field, so the send check then compares equal
     * strings.
     */
    public void MostrarNombre(String name, String code){
        nomCliente.setClientes(name);
        nomCliente.setCodigo(code);

        txtnom.setText(nomCliente.getClientes());
        txtcod.setText(nomCliente.getCodigo());
    }
    /**
     * Any reply body counts as success: the screen shows a toast and closes with finish. On error
     * the screen stays open with its fields filled, so the user can press send again. Each call
     * builds its own request queue instead of the activity's shared one.
     */
    private void EnviarDatos(String url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(),"Comentario enviado",Toast.LENGTH_SHORT).show();
                gifLoad.setVisibility(GifImageView.INVISIBLE);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error al enviar comentario\n"+error,Toast.LENGTH_SHORT).show();
                gifLoad.setVisibility(GifImageView.INVISIBLE);
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
    /**
     * Time.month counts from 0, hence the +1. Parts are not zero-padded and are joined with dashes
     * up to the hour, so a time of 9:07:03 ends in "-9:7:3".
     */
    public String ObtenerFecha(){
        Time hoy = new Time(Time.getCurrentTimezone());
        hoy.setToNow();

        int dia = hoy.monthDay;
        int mes = hoy.month;
        int ano = hoy.year;
        int hora = hoy.hour;
        int min = hoy.minute;
        int seg = hoy.second;

        return ano+"-"+(mes+1)+"-"+dia+"-"+hora+":"+min+":"+seg;
    }
    /**
     * Lists every local client without filtering by the typed code; narrowing is left to the
     * dialog's search box.
     */
    public void BuscadorOffLine(){
        xSQLite conn = new xSQLite(MainActivityComentarios.this);
        SQLiteDatabase db = conn.getWritableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM clientes", null);
        if(c!=null){
            // The lists are refilled only when the query returns a cursor, so the dialog always
            // shows the current table.
            buscarCliente.getCodigosCliente().clear();
            buscarCliente.getNombresCliente().clear();
            if(c.moveToFirst())
            do {

                String ccode = c.getString(c.getColumnIndex("cardcode"));
                String cname = c.getString(c.getColumnIndex("cardname"));

                buscarCliente.setCodigo(ccode);
                buscarCliente.setNombre(cname);
            } while (c.moveToNext());

                MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());

        }
    }
    /**
     * The typed code is not sent; the server returns the whole list for the user, and the dialog
     * filters it.
     */
    public void CargarResultados(){//Buscador de clientes
        String url = x.getDominio() + "/riosotoapp/php/buscador.php?user="+user.getUser();

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("nombres");

                // The parallel code and name lists in buscarCliente are refilled with the returned
                // clients, and then the selection dialog opens.
                try {
                    // Cleared before filling so the list indexes line up with the new response
                    // from 0.
                    buscarCliente.getCodigosCliente().clear();
                    buscarCliente.getNombresCliente().clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
                    }
                    MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());
                    // Hidden after the dialog opens; a JSON error skips this and leaves the gif
                    // visible.
                    gifLoad.setVisibility(GifImageView.INVISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the gif is hidden and no dialog opens.
                gifLoad.setVisibility(GifImageView.INVISIBLE);
            }
        });

        rq.add(jrq);

    }
    /**
     * nombres must have at least as many entries as codigos, since nombres.get(i) is read for every
     * index of codigos. Each entry is shown as " code\n name".
     */
    public void MostrarResultados(ArrayList<String> codigos, ArrayList<String> nombres){
        ListaClientes.clear();

        // Inserting at index i keeps ListaClientes in the same order as the code list it is later
        // matched against.
        for(int i=0;i<codigos.size();i++) ListaClientes.add(i," " + codigos.get(i) + "\n " + nombres.get(i));

        CargarListaClientes();
    }
    /**
     * Builds and shows a new dialog on every call, bound to ListaClientes. Typing filters the
     * list; tapping an entry looks up that client and closes the dialog.
     */
    public void CargarListaClientes() {
        final android.support.v7.app.AlertDialog.Builder myBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.buscar_clientes, null);
        myBuilder.setView(mView);

        final android.support.v7.app.AlertDialog dialog = myBuilder.create();

        listado = (ListView) mView.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaClientes);

        listado.setTextFilterEnabled(true);
        listado.setAdapter(adapter);

        EditText txtb = (EditText) mView.findViewById(R.id.txtBuscarCodigo);
        ImageView cerrarbuscador = (ImageView) mView.findViewById(R.id.cerrarBuscador);

        dialog.show();

        txtb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // After a tap clears the code list, or when nothing was found, each keystroke only
                // shows a toast and leaves the list as is.
                if(buscarCliente.getCodigosCliente().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                } else{

                    ListaClientes2.clear();
                    for(int i = 0;i<ListaClientes.size();i++){
                        // An entry matches if it contains the typed text in all-lowercase or
                        // all-uppercase form: typing "c0" matches " C001" through "C0". Text with
                        // mixed-case letters in the entry, such as "Na", matches neither form.
                        if(ListaClientes.get(i).contains(s.toString().toLowerCase()) || ListaClientes.get(i).contains(s.toString().toUpperCase())){
                            ListaClientes2.add(ListaClientes.get(i));
                        }
                    }
                    // ListaClientes itself is never filtered, so clearing the search box restores
                    // every entry, since each contains the empty string.
                    adapter = new ArrayAdapter<String>(MainActivityComentarios.this, android.R.layout.simple_list_item_1, ListaClientes2);
                    listado.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cerrarbuscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to whichever adapter is shown, filtered or not, so the
                // entry's text is searched in ListaClientes to recover the index into the code
                // list.
                String value = listado.getItemAtPosition(position).toString();
                for(int i = 0; i<ListaClientes.size(); i++){
                    if(ListaClientes.get(i).contains(value)){

                        // The code at the matching index starts the lookup, and the lists are
                        // emptied right after so the next search starts from nothing.
                        BuscarCliente(buscarCliente.getCodigosCliente().get(i));
                        buscarCliente.getCodigosCliente().clear();
                        buscarCliente.getNombresCliente().clear();
                        txtcom.requestFocus();
                        dialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Downloads the URL's body into memory on a background thread; a non-200 status or an I/O
     * error gives null.
     */
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {//Cargar Gif de URL.
        @Override
        protected byte[] doInBackground(String... f_url) {
            try{
                URL url = new URL(f_url[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // We need to know how many bytes were read to write them to the byteBuffer

                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                    // Reads in 10240-byte chunks, writing only the len bytes each read returned.
                    int bufferSize = 1024 * 10;
                    byte[] buffer = new byte[bufferSize];
                    int len = 0;
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        byteBuffer.write(buffer, 0, len);
                    }
                    byteBuffer.flush();
                    return byteBuffer.toByteArray();
                }
            }catch(MalformedURLException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(byte[] bytes) {
            // Runs on the main thread, where gifLoad can be touched; it receives null when the
            // download failed.
            super.onPostExecute(bytes);
            //now we can safely load the byte array
            gifLoad.setBytes(bytes);
        }
    }//Cargar Gif de URL.
}
