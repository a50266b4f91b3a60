/*
 * Lets a user record where a client is: it gets a location fix, rejects mock locations, looks up a
 * street address, picks a client and sends all of it to the server as a GET request. onCreate
 * wires the views and starts ObtenerPosicion, whose listener stores the coordinates in variables
 * and calls setLocation, which looks up the address and asks the server (CargarCodigo) for the
 * client at that spot. A client can also be chosen by code (BuscarCliente, answered by onResponse
 * or onErrorResponse) or from a list dialog that can be filtered (CargarResultados,
 * MostrarResultados, CargarListaClientes). Sending checks the fix's age with the hour and minute
 * that ObtenerHoraInicial and ObtenerFecha store; a stale fix sets cont to 1, so setLocation sends
 * by itself once the next fix arrives. A successful send clears the stored position and closes the
 * screen.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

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

/**
 * Serves as the Volley listener pair for the client-by-code lookup in BuscarCliente; every other
 * request here uses its own anonymous listeners.
 */
public class MainActivityPosicion extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    CircularProgressButton btnGPS, enviar;
    ImageView buscar;
    EditText cod, nombre;
    TextView txtCoordenadas, txtDir;
    TextInputLayout textInputLCode, textInputLName;
    GoogleMap googleMap;
    Double lon = 0.0;
    Double lat = 0.0;
    /**
     * HoraActual/MinutoActual hold the hour and minute of the last ObtenerFecha call,
     * HoraInicial/MinutoInicial those of the last fresh fix request; the send handler compares the
     * two pairs.
     */
    int HoraActual = 0;
    int HoraInicial = 0;
    int MinutoActual = 0;
    int MinutoInicial = 0;
    /**
     * Set to 1 when a send found the fix stale; setLocation then performs the send and raises it
     * to 2, so later fixes don't send again.
     */
    int cont = 0;
    String fechaEnvio = "";

    boolean Refrescar = true;
    RequestQueue rq;
    JsonRequest jrq;
    /**
     * 1 after a fix came from a mock provider, 0 after a real one; sending is refused while it is
     * 1.
     */
    int fakeGPS = 0;

    GifImageView gifLoad;

    xDominio x = new xDominio();
    User user = new User();
    /**
     * Display strings of the fetched clients, in the same order as buscarCliente's code list; list
     * taps map back to a code through this index.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ListView listado;
    /**
     * Entries of ListaClientes that match the current filter text.
     */
    ArrayList<String> ListaClientes2 = new ArrayList<>();
    ArrayList<String> ListaClientesAux = new ArrayList<>();
    /**
     * Holds the code and name lists filled by CargarResultados; they are emptied on create and
     * whenever the list dialog closes.
     */
    BuscarCliente buscarCliente = new BuscarCliente();
    MapView mapView;
    LatLng latLng;
    float zoom = 16;
    /**
     * Current coordinates and address text; a zero longitude or latitude is treated as having no
     * position.
     */
    Variables variables = new Variables();
    /**
     * The single registered listener, kept so it can be removed before a new one is registered and
     * in onDestroy.
     */
    LocationListener locationListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_posicion);
        txtCoordenadas = (TextView)findViewById(R.id.coor);
        txtDir = (TextView) findViewById(R.id.dir);
        btnGPS = (CircularProgressButton) findViewById(R.id.button);
        cod = (EditText) findViewById(R.id.codigo);
        nombre = (EditText) findViewById(R.id.cliente);
        cod.setInputType(InputType.TYPE_NULL);
        nombre.setInputType(InputType.TYPE_NULL);
        buscar = (ImageView) findViewById(R.id.btnBuscar);
        // Search stays off until a fix has been turned into an address in setLocation or a lookup
        // has answered.
        buscar.setEnabled(false);
        enviar = (CircularProgressButton)findViewById(R.id.btnEnviar);
        textInputLCode = ((TextInputLayout)findViewById(R.id.textInputLCode));
        textInputLName = ((TextInputLayout)findViewById(R.id.textInputLName));
        textInputLCode.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        textInputLName.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        // Emptied before any lookup, so leftover results don't mix with new ones.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();
        btnGPS.setBackgroundResource(R.drawable.button);
        enviar.setBackgroundResource(R.drawable.button);
        gifLoad = (GifImageView)findViewById(R.id.gifLoad);
        rq = Volley.newRequestQueue(this);
        // The loading animation is downloaded off the main thread; the view gets its bytes in
        // RetrieveByteArray.onPostExecute.
        new RetrieveByteArray().execute(x.getDominio()+"/riosotoapp/gif/load.gif");
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.VISIBLE);
        txtCoordenadas.setText("Coordenadas: Cargando...");
        txtDir.setText("Dirección: Cargando...");
        // Starts the first fix at once; this also records the start time the send button measures
        // against.
        ObtenerPosicion();
        cod.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press causes one search; returning false
                // leaves the event to the field's normal handling.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch(keyCode)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            buscar.callOnClick();
                            break;
                    }
                }
                return false;
            }
        });
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the lookup answers; MostrarNombre, the error handlers or
                // the list dialog's cancel enable it again.
                buscar.setEnabled(false);
                // An empty code opens the full list of this user's clients; otherwise the typed
                // code is looked up directly.
                if(cod.getText().toString().isEmpty()){
                    Buscador();
                }
                else{
                    BuscarCliente(cod.getText().toString());
                }
            }
        });
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ObtenerFecha also stores the current hour and minute in HoraActual and
                // MinutoActual, which the age check below reads.
                fechaEnvio = ObtenerFecha();
                enviar.startAnimation();

                    // Location older than about five minutes is fetched again before sending
                    if( HoraActual == HoraInicial &&    MinutoActual - MinutoInicial > 5 ||
                            (HoraActual - HoraInicial == 1 || HoraActual - HoraInicial == -11) && MinutoInicial - MinutoActual < 56   ||
                            HoraActual!= HoraInicial && (HoraActual - HoraInicial != 1 && HoraActual - HoraInicial != -11)){
                        // The check has three cases. The first is same hour with more than 5
                        // minutes passed: 10:20 to 10:27 gives 7 > 5. The second is an hour step
                        // of 1 or -11 with MinutoInicial - MinutoActual below 56: 10:50 to 11:02
                        // gives 48, while 10:58 to 11:02 gives 56 and counts as fresh. The third
                        // is any other hour change. In each case the stored fix is cleared, so
                        // ObtenerPosicion requests a new one instead of reusing it.
                        variables.setLat(0.0);
                        variables.setLong(0.0);
                        variables.setDirGPS("");
                        cont = 1;
                        gifLoad.startAnimation();
                        gifLoad.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivityPosicion.this, "Ubicación caducada, espere unos segundos...", Toast.LENGTH_LONG).show();
                        ObtenerPosicion();
                    }
                else{
                        User user = new User();
                        if (cod.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivityPosicion.this, "Seleccionar cliente", Toast.LENGTH_SHORT).show();
                    enviar.revertAnimation();
                } else {
                    if(fakeGPS == 1){
                        Toast.makeText(MainActivityPosicion.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                        enviar.revertAnimation();
                    }
                    else {
                        // A zero coordinate means no fix is stored, because the listener hasn't
                        // set one or it was cleared above, so nothing is sent.
                        if(variables.getLong() == 0 || variables.getLat() == 0){
                            Toast.makeText(MainActivityPosicion.this, "Ubicación inválida", Toast.LENGTH_SHORT).show();
                            enviar.revertAnimation();
                        }
                        else{
                            // Coordinates go as their plain Double text; the client code, the
                            // address view's text (label included) and a freshly taken timestamp
                            // are URL-encoded.
                            EnviarDatos(x.getDominio() + "/riosotoapp/php/geo.php?codVendedor=" + Uri.encode(String.valueOf(user.getUser())) + "&codCliente=" + Uri.encode(cod.getText().toString()) + "&longitud=" + variables.getLong().toString() + "&latitud=" + variables.getLat().toString() + "&direccion=" + Uri.encode(txtDir.getText().toString()) + "&fecha=" + Uri.encode(ObtenerFecha()));
                        }
                    }
                }
            }
        }
        });
        btnGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGPS.startAnimation();
                // Either starts a new fix or, when one is stored, shows it again and asks again
                // for the client at that spot.
                ObtenerPosicion();
            }
        });
        // Asks for fine location only when it is denied and Android doesn't call for a rationale;
        // the request code is 1.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED)&&(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION))){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer calls into a finished screen.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    /**
     * Shows a dialog that can't be dismissed except by its button, which opens the system location
     * settings; nothing here retries afterwards, so a new fix waits for the GPS button.
     */
    private void AlertNoGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GarmeRaApp requiere obtener su ubicación.\n\nActivar GPS")
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requests a new fix when variables holds no longitude; otherwise it reuses the stored one.
     */
    public void ObtenerPosicion() {
        lon = 0.0;
        lat = 0.0;
        if(variables.getLong() == 0){
            buscar.setEnabled(false);
        // Only a fresh request updates the start time; reusing a stored fix keeps the earlier
        // reference.
        ObtenerHoraInicial();
        LocationManager locationManager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        // Only the GPS provider's on/off state is checked here, while updates are then requested
        // from the network provider.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            AlertNoGPS();
        }
        else {
            // One listener per screen: the one a previous call registered goes first.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Positions from mock providers are rejected
                    if (isMockSettingsON(MainActivityPosicion.this) && areThereMockPermissionApps(MainActivityPosicion.this)) {
                        // In this case the fix is dropped, and fakeGPS and the stored coordinates
                        // keep their previous values.
                        Toast.makeText(MainActivityPosicion.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                    } else if (location.isFromMockProvider()) {
                        fakeGPS = 1;
                        Toast.makeText(MainActivityPosicion.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                        txtCoordenadas.setText("Coordenadas: UBICACIÓN REAL NO ENCONTRADA");
                    } else {
                        // A real fix clears an earlier mock flag.
                        fakeGPS = 0;
                        variables.setLong(location.getLongitude());
                        variables.setLat(location.getLatitude());
                        txtCoordenadas.setText("Coordenadas: " + location.getLatitude() + ", " + location.getLongitude());
                        // setLocation looks up the address and, if a send is pending, sends.
                        setLocation(location);
                    }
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
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Updates come at a minimum interval of 10000 ms and a minimum distance of 10 m,
                // each reaching onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, locationListener);
            } else {
                // Without the permission (onCreate asks for it) no updates can be had; the GPS
                // button is given back so the user can try again once it is granted.
                btnGPS.revertAnimation();
            }
        }
    }
        else{
            // Reusing the stored fix: the screen is filled from variables and the client at that
            // position is queried, without registering a listener.
            btnGPS.revertAnimation();
            txtCoordenadas.setText("Coordenadas: " + variables.getLat() + ", " + variables.getLong());
            txtDir.setText("Dirección: " + variables.getDirGPS());
            CargarCodigo(x.getDominio() + "/riosotoapp/php/ubicacion_cliente.php?lon=" + variables.getLong() + "&lat=" + variables.getLat() + "&user=" + Uri.encode(String.valueOf(user.getUser())));
        }
    }

    /**
     * Turns a non-zero fix into an address, asks the server for the client at that spot and ends
     * the loading states, then completes a send that the age check left pending.
     */
    public void setLocation(Location loc) {
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Asks for a single address; getFromLocation throws IOException when the geocoder
                // can't be reached, and then none of the loading states below are reset.
                List<Address> list = geocoder.getFromLocation(
                        loc.getLatitude(), loc.getLongitude(), 1);
                // With no address found, the earlier address text stays, but the client query
                // still runs.
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                    variables.setDirGPS(DirCalle.getAddressLine(0));
                    txtDir.setText("Dirección: " + DirCalle.getAddressLine(0)); // Y aqui tendria el direccion completa
                }
                CargarCodigo(x.getDominio() + "/riosotoapp/php/ubicacion_cliente.php?lon=" + variables.getLong() + "&lat=" + variables.getLat() + "&user=" + Uri.encode(String.valueOf(user.getUser())));
                gifLoad.stopAnimation();
                gifLoad.setVisibility(View.INVISIBLE);
                btnGPS.revertAnimation();
                buscar.setEnabled(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Repeats the send button's client, mock and zero-coordinate checks, without the age
        // check, since this fix has just arrived.
        if (cont == 1) {
            cont++;
            User user = new User();
            if (cod.getText().toString().isEmpty()) {
                Toast.makeText(this, "Seleccionar cliente", Toast.LENGTH_SHORT).show();
                enviar.revertAnimation();
            } else {
                if(fakeGPS == 1){
                    Toast.makeText(MainActivityPosicion.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                    enviar.revertAnimation();
                }
                else {
                    if(variables.getLong() == 0 || variables.getLat() == 0){
                        Toast.makeText(MainActivityPosicion.this, "Ubicación inválida", Toast.LENGTH_SHORT).show();
                        enviar.revertAnimation();
                    }
                    else{
                        EnviarDatos(x.getDominio() + "/riosotoapp/php/geo.php?codVendedor=" + Uri.encode(String.valueOf(user.getUser())) + "&codCliente=" + Uri.encode(cod.getText().toString()) + "&longitud=" + variables.getLong().toString() + "&latitud=" + variables.getLat().toString() + "&direccion=" + Uri.encode(txtDir.getText().toString()) + "&fecha=" + Uri.encode(ObtenerFecha()));
                    }
                }
            }
        }
    }

    /**
     * Reads the secure setting "mock_location"; any value other than "0" counts as on.
     */
    public static boolean isMockSettingsON(Context context) {
        String setting = Settings.Secure.getString(context.getContentResolver(), "mock_location");
        boolean is;
        if (!setting.equals("0")) {
            is = true;
        } else {
            is = false;
        }
        return is;
    }

    /**
     * Counts the installed apps other than this one that request ACCESS_MOCK_LOCATION and returns
     * true when there is at least one.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        PackageManager pm = context.getPackageManager();
        int count = 0;
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled; it stays null
                // for apps that request none, hence the check below.
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if(requestedPermissions != null){
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that can't be found by the time it is looked up is logged and skipped.
                Log.e("Got exception ", e.getMessage());
            }
        }
        if (count > 0)
            return true;
        return false;
    }

    /**
     * Builds the send timestamp as year-month-day-hour:minute:second with no zero padding (minute
     * 5 gives "5"), adding 1 to the month because Time.month counts from 0. It also stores hour
     * and minute for the age check.
     */
    public String ObtenerFecha() {
        Time horaActual = new Time(Time.getCurrentTimezone());
        horaActual.setToNow();

        int mDay;
        int mMonth;
        int mYear;
        int Hour;
        int Min;
        int Sec;
        mDay = horaActual.monthDay;
        mMonth = horaActual.month;
        mYear = horaActual.year;

        Hour = horaActual.hour;
        Min = horaActual.minute;
        Sec = horaActual.second;
        String curTime =  mYear + "-" + (mMonth +1) + "-" + mDay + "-" + Hour + ":" + Min + ":" +Sec+"";
        HoraActual = Hour;
        MinutoActual = Min;
        return curTime;
    }

    /**
     * Stores the hour and minute at which a fresh fix is requested, the reference point for the
     * age check.
     */
    public void ObtenerHoraInicial(){
        Time horaActual = new Time(Time.getCurrentTimezone());
        horaActual.setToNow();

        int Hour;
        int Min;

        Hour = horaActual.hour;
        Min = horaActual.minute;
        HoraInicial = Hour;
        MinutoInicial = Min;
    }

    /**
     * Called by Volley when the code lookup fails and by onResponse when no client matches; it
     * enables search again and clears the name field.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        buscar.setEnabled(true);
        Toast.makeText(this, "Código incorrecto", Toast.LENGTH_SHORT).show();
        nombre.setText("");
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray jsonArray = response.optJSONArray("nombres");
        JSONObject jsonObject = null;
        // No array, or an empty one, means no client has that code, as an error answer does.
        if (jsonArray == null || jsonArray.length() == 0) {
            onErrorResponse(new VolleyError());
            return;
        }
        try {
            // Only the first match is used; a missing CardName or CardCode throws JSONException
            // and leaves the fields unchanged.
            jsonObject = jsonArray.getJSONObject(0);
            MostrarNombre(jsonObject.getString("CardName"), jsonObject.getString("CardCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the record as a GET on its own request queue. Success clears the stored fix and times
     * and closes the screen; failure only stops the send animation so the user can try again.
     */
    private void EnviarDatos(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "Datos guardados", Toast.LENGTH_SHORT).show();
                btnGPS.revertAnimation();
                btnGPS.setBackgroundResource(R.drawable.button);
                variables.setLong(0.0);
                variables.setLat(0.0);
                variables.setDirGPS("");
                HoraInicial = 0;
                HoraActual = 0;
                MinutoInicial = 0;
                MinutoActual = 0;
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "No se pudo comunicar con el servidor.\nPor favor, intente nuevamente", Toast.LENGTH_SHORT).show();
                enviar.revertAnimation();
            }
        }
        );
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivityPosicion.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up one client by its code, uppercased; the answer goes to this activity's onResponse
     * or onErrorResponse.
     */
    private void BuscarCliente(String cod) {
        String url = x.getDominio() + "/riosotoapp/php/clienteGeo.php?cod=" + Uri.encode(cod.toUpperCase());
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    /**
     * Fills both fields from the lookup, enables search and hides the soft keyboard.
     */
    public void MostrarNombre(String Nombre, String Codigo) {
        buscar.setEnabled(true);
        Cliente cliente = new Cliente();
        cliente.setCodigo(Codigo);
        cliente.setClientes(Nombre);
        nombre.setText(cliente.getClientes());
        cod.setText(cliente.getCodigo());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cod.getWindowToken(), 0);
    }

    public void Buscador() {
        CargarResultados();
    }

    /**
     * Fetches all clients for the current user and hands each CardCode and CardName to
     * buscarCliente, whose code and name lists MostrarResultados then reads. A failed request only
     * enables search again.
     */
    public void CargarResultados() {
        String url = x.getDominio() + "/riosotoapp/php/buscadorgeo.php?user=" + Uri.encode(String.valueOf(user.getUser()));
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("nombres");
                JSONObject jsonObject = null;

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
                    }
                    MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                buscar.setEnabled(true);
            }
        });
        rq.add(jrq);
    }

    /**
     * Builds one two-line entry per client, " code\n name", so entry i of ListaClientes matches
     * code i. Nombre must have at least as many items as Codigo.
     */
    public void MostrarResultados(ArrayList<String> Codigo, ArrayList<String> Nombre) {
        ListaClientes.clear();
        for (int i = 0; i < Codigo.size(); i++) {
            ListaClientes.add(i, " " + Codigo.get(i) + "\n" + " " + Nombre.get(i));
        }
        CargarListaClientes();
    }

    /**
     * Shows the client list dialog. Typing filters it, tapping an entry looks that client up by
     * code, and cancelling empties the fetched lists.
     */
    public void CargarListaClientes() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.buscar_clientes, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        EditText idBuscadorCodigo = (EditText) view.findViewById(R.id.txtBuscarCodigo);
        ImageView btnCerrarBuscador = (ImageView) view.findViewById(R.id.cerrarBuscador);
        listado = (ListView) view.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);
        dialog.show();
        idBuscadorCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With nothing fetched, each keystroke shows a toast instead of filtering.
                if (buscarCliente.getCodigosCliente().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                } else {
                    ListaClientes2.clear();
                    for (int f = 0; f < ListaClientes.size(); f++) {
                        // Matching ignores case through the uppercase test: typing "ab" matches "
                        // C1\n Abc" because " C1\n ABC" contains "AB".
                        if (ListaClientes.get(f).toUpperCase().contains(s.toString().toLowerCase()) || ListaClientes.get(f).toUpperCase().contains(s.toString().toUpperCase())) {
                            ListaClientes2.add(ListaClientes.get(f));
                        }
                    }
                    // A new adapter over ListaClientes2 replaces the shown one; ListaClientes
                    // itself is never narrowed, so clearing the text shows every entry again.
                    adapter = new ArrayAdapter<String>(MainActivityPosicion.this, android.R.layout.simple_list_item_1, ListaClientes2);
                    listado.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Closing the list with the icon, the back key or a tap outside it empties the fetched
        // lists and enables search again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                buscarCliente.getCodigosCliente().clear();
                buscarCliente.getNombresCliente().clear();
                buscar.setEnabled(true);
            }
        });
        btnCerrarBuscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemSelect = listado.getItemAtPosition(position).toString();
                for (int f = 0; f < ListaClientes.size(); f++) {
                    // The tapped text is found in the full list so that its index there, not the
                    // filtered position, picks the code from buscarCliente.
                    if (ListaClientes.get(f).contains(itemSelect)) {
                        BuscarCliente(buscarCliente.getCodigosCliente().get(f));
                        buscarCliente.getCodigosCliente().clear();
                        buscarCliente.getNombresCliente().clear();
                        // dismiss, unlike cancel, doesn't run the cancel listener; search is
                        // enabled again by the lookup's answer instead.
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the client linked to the given coordinates and user, filling code and
     * name from the first entry of "code". An empty CardCode enables search so the user can pick
     * one; request errors are ignored.
     */
    private void CargarCodigo(String URL) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("code");
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(0);
                    cod.setText(jsonObject.getString("CardCode"));
                    nombre.setText(jsonObject.getString("CardName"));
                    if (jsonObject.getString("CardCode").isEmpty()) {
                        buscar.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so every answer stops the GPS button's animation.
                btnGPS.revertAnimation();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivityPosicion.this);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Downloads a file into memory on a background thread and hands it to gifLoad; null is passed
     * on a non-200 answer or an I/O error.
     */
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                if (conection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(conection.getInputStream());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads 10 KiB at a time until the stream signals its end with -1.
                    byte[] buffer = new byte[1024 * 10];
                    int read;
                    while ((read = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                    return out.toByteArray();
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
            // Runs on the main thread, so the view can be updated here.
            gifLoad.setBytes(bytes);
        }
    }
}
