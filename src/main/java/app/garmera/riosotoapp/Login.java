/*
 * Handles sign-in for the sales app, either against the web service or, when no network is found,
 * against a local SQLite database that is rebuilt with seed rows on each offline attempt. On
 * creation it reads the server domain, pre-fills the route code the server links to this device's
 * Android ID, and asks for fine-location permission. An online login starts a network location
 * listener and sends a GET whose JSON reply fills the shared User, CantProducto and Variables
 * objects. The reply's AppVersion flag, the mock-location checks and an optional server notice
 * then decide whether Ingresar opens the main menu. The link text checks the server for a newer
 * build and offers the APK.
 */
package app.garmera.riosotoapp;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.felipecsl.gifimageview.library.GifImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the Volley listener for the login request only; the version and pre-fill
 * requests use their own anonymous listeners. It also listens for keys on the password field.
 */
public class Login extends Fragment implements Response.Listener<JSONObject>, Response.ErrorListener, View.OnKeyListener{
    EditText Usuario, Clave;
    Button btnEntrar;
    RequestQueue rq;
    JsonRequest jrq;

    TextView Link, version;
    /**
     * Set by the location listener: 1 when the latest fix came from a mock provider, 0 for a real
     * fix. onResponse reads whatever value it holds when the reply arrives.
     */
    int fakeGPS=0;
    /**
     * VersionDisponible is filled from the version reply in CargarVersion and compared with 40 in
     * MostrarMsg; it stays 0 until a reply parses.
     */
    int xVersion=2,VersionDisponible=0;
    /**
     * Both are appended to the login URL; deviceInfo is already URI-encoded when it is built.
     */
    String id, deviceInfo;
    User user = new User();
    xDominio x = new xDominio();
    Variables variables = new Variables();
    CantProducto cantProducto = new CantProducto();

    GifImageView gifLoad;
    /**
     * Kept in a field so ObtenerPosicion can unregister the previous listener and onDestroy can
     * stop updates.
     */
    LocationListener locListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_login, container, false);
        // Every URL in this class starts with this domain, so it must be set before CargarCodigo
        // runs a few lines below. The system property "dominio" overrides the default.
        x.setDominio(System.getProperty("dominio", "http://www.ventas.example"));

        Usuario = (EditText)vista.findViewById(R.id.txtUser);
        Clave = (EditText)vista.findViewById(R.id.txtPass);
        Link = (TextView)vista.findViewById(R.id.link);
        version = (TextView)vista.findViewById(R.id.version);
        btnEntrar = (Button)vista.findViewById(R.id.btnSesion);
        gifLoad = (GifImageView) vista.findViewById(R.id.gifLoad);
        Link.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        gifLoad.setVisibility(View.INVISIBLE);

        rq = Volley.newRequestQueue(getContext());

        // The device counts as offline only when all three checks fail; in that case the route
        // code isn't pre-filled and only a toast is shown.
        if (!variables.isOnline(getContext()) && !variables.isConnectedMobile(getContext()) && !variables.isConnectedWifi(getContext())){
            Toast.makeText(this.getContext(), "No tiene acceso a internet, verificar datos o red WIFI", Toast.LENGTH_SHORT).show();
        }else{
            // Asks the server for the route code bound to this device's Android ID; a successful
            // reply fills Usuario and moves focus to Clave.
            CargarCodigo(x.getDominio() + "/ventasapp/php/cuenta.php?user=" +
                    Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        }

        id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Encoded once here because the commas and spaces would otherwise break the query string
        // in IniciarSesion.
        deviceInfo = Uri.encode(Build.MANUFACTURER + ", " + Build.MODEL + ", " + Build.DEVICE);

        version.setText("Versión: 4.0");

        // Pressing Enter in the password field runs the same click handler as the button, through
        // onKey.
        Clave.setOnKeyListener(this);

        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the local database is rebuilt and credentials are checked locally.
                // Online, the stored coordinates are reset to 0.0 so a fix from an earlier attempt
                // isn't reused; only a real, non-mock fix overwrites them.
                if (!variables.isOnline(getContext()) && !variables.isConnectedMobile(getContext()) && !variables.isConnectedWifi(getContext())){
                    variables.setOffLine(true);
                    CargarBDSQLite();
                }else{
                    variables.setOffLine(false);
                    variables.setLong(0.0);
                    variables.setLat(0.0);
                    // Disabled so repeated taps don't send several login requests. It is enabled
                    // again in onErrorResponse, in Ingresar and when the reply has no user.
                    btnEntrar.setEnabled(false);

                    //--GIF
                    new RetrieveByteArray().execute(x.getDominio() + "/ventasapp/gif/load.gif");
                    // The animation is started before the GIF bytes arrive; RetrieveByteArray
                    // hands them to the view once the download finishes.
                    gifLoad.startAnimation();
                    gifLoad.setVisibility(View.VISIBLE);
                    // The listener is registered just before the request is sent, and both run at
                    // the same time. fakeGPS therefore reflects only the fixes delivered before
                    // the reply, and is 0 if none came.
                    ObtenerPosicion();
                    IniciarSesion();
                }
            }
        });

        Link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargarVersion(x.getDominio() + "/ventasapp/php/version.php");
            }
        });

        // Asks only while the permission is denied and no rationale is due, using request code 1.
        // Without the permission, ObtenerPosicion registers no listener.
        if (ContextCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ACCESS_FINE_LOCATION)){
            ActivityCompat.requestPermissions(getActivity(), new String[]{ACCESS_FINE_LOCATION},1);
        }

        return vista;
    }

    public void CargarBDSQLite(){
        // Deleting the file first means each offline login writes into a newly created database,
        // so the seed inserts below don't add duplicate rows.
        getContext().deleteDatabase("rutas.sqlite");

        String[] tiposComentarios = {"Cliente ausente", "Negocio cerrado", "Falta de dinero", "Existencia de producto", "Otro",
            "Comentario de cliente", "Cliente no existe"};
        String[] tiposClientes = {"Tienda", "Supermercado", "Restaurante"};
        // Each inner pair is bound in order to the two placeholders: code first, then description.
        String[][] departamentos = {{"06", "San Salvador"}, {"05", "La Libertad"}, {"03", "Sonsonate"}};

        xSQLite conn = new xSQLite(getContext());
        SQLiteDatabase db = conn.getWritableDatabase();
        // The local credential check runs only after the seed rows are written, because it reads
        // the rutas table that was just filled.
        if (db != null){
            db.execSQL("INSERT INTO rutas (whscode, whsname, clave) VALUES ('ADMIN','Carlos Mendez','1234')");
            db.execSQL("INSERT INTO clientes (cardcode, cardname) VALUES ('COT01234','Cliente de prueba')");
            for (int i = 0; i < tiposComentarios.length; i++){
                db.execSQL("INSERT INTO tiposcomentarios (tipo) VALUES ('" + tiposComentarios[i] + "')");
            }
            for (String tipo : tiposClientes){
                db.execSQL("INSERT INTO tiposclientes (descripcion) VALUES (?)", new Object[]{tipo});
            }
            for (String[] depto : departamentos){
                db.execSQL("INSERT INTO departamentos (codigo, descripcion) VALUES (?,?)", depto);
            }
            IniciarSesionSQLite();
        }
    }

    /**
     * Needs both fields to be non-empty. It looks up the route by its exact code and compares the
     * stored password as an exact, case-sensitive match. On success it opens only MenuPrincipal,
     * not the indicators screen used online.
     */
    public void IniciarSesionSQLite(){
        if (!Usuario.getText().toString().isEmpty() && !Clave.getText().toString().isEmpty()){
            xSQLite conn = new xSQLite(getContext());
            SQLiteDatabase db = conn.getWritableDatabase();

            String nombre, clave;

            // The typed code is bound as a parameter and matched exactly, so a code in a different
            // case finds no row.
            Cursor cursor = db.rawQuery("SELECT * FROM rutas WHERE whscode=?", new String[]{Usuario.getText().toString()});
            if (cursor != null){
                if (cursor.moveToFirst()){
                    clave = cursor.getString(cursor.getColumnIndex("clave"));
                    nombre= cursor.getString(cursor.getColumnIndex("whsname"));

                    if (clave.contentEquals(Clave.getText().toString())){
                        user.setUser(Usuario.getText().toString());
                        // The local routes are sellers' routes: the offline screens read the level.
                        user.setNivel("3");
                        Usuario.setText("");
                        Clave.setText("");
                        startActivity(new Intent(getContext(), MenuPrincipal.class));
                        Toast.makeText(getContext(), "Bienvenido " + nombre, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getContext(), "Usuario y contraseña incorrecta", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // No local route with that code
                    Toast.makeText(getContext(), "Usuario y contraseña incorrecta", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            Toast.makeText(this.getContext(), "Complete los campos", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unregisters any earlier listener so repeated logins don't stack listeners. It then asks the
     * network provider for updates with 0 ms and 0 m minimums, so every update is delivered.
     */
    public void ObtenerPosicion(){
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locListener != null) locationManager.removeUpdates(locListener);
        locListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location loc) {
                //Verifica si existe una ubicación Mock (simulada)
                if (loc.isFromMockProvider()){
                    // A mock fix only raises the flag; the stored coordinates and address stay as
                    // they were.
                    fakeGPS = 1;
                }else{
                    fakeGPS = 0;
                    CantProducto producto = new CantProducto();
                    producto.setLon(loc.getLongitude());
                    producto.setLat(loc.getLatitude());

                    // A real fix replaces the 0.0 coordinates that the login click stored.
                    variables.setLat(loc.getLatitude());
                    variables.setLong(loc.getLongitude());

                    // Reverse-geocodes at most one address and keeps its first line. If the list
                    // is empty or the lookup throws IOException, the earlier address stays in
                    // Variables.
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                        if (!addresses.isEmpty()){
                            Address address = addresses.get(0);
                            String address1 = address.getAddressLine(0);
                            variables.setDirGPS(address1);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
            }

        };

        // Without the granted permission no updates are requested, so the coordinates stay 0.0 and
        // fakeGPS keeps its earlier value.
        if (ContextCompat.checkSelfPermission(getContext(),ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,0, locListener);
    }

    /**
     * Cancelling the pending login request stops its reply from reaching views after destruction.
     * Removing the listener stops location updates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jrq != null) jrq.cancel();
        if (locListener != null) ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locListener);
    }

    private void IniciarSesion() {
        // User and password are URI-encoded here; id and deviceInfo are added as they are.
        // version=40 is the build number this client reports.
        String url = x.getDominio() + "/ventasapp/php/inicio.php?user=" + Uri.encode(Usuario.getText().toString()) + "&pwd=" + Uri.encode(Clave.getText().toString()) + "&id=" + id +
                "&device=" + deviceInfo + "&version=40";

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply without "usuarios" becomes an empty array, so getJSONObject(0) throws, appVer
        // stays "" and the "incorrect credentials" branch runs.
        JSONArray json = response.optJSONArray("usuarios");
        if (json == null) json = new JSONArray();
        String usuario = "", txtMsg= "", appVer="";
        int TipoMsg=0;

        try {
            JSONObject jsonObject =json.getJSONObject(0);

            String whsCode = jsonObject.getString("WhsCode");
            String nivel = jsonObject.getString("Nivel");
            usuario = jsonObject.getString("WhsName");
            // The value is discarded, but getString throws when "Zona" is absent, so a reply
            // without it stops parsing before AppVersion is read.
            jsonObject.getString("Zona");
            appVer = jsonObject.getString("AppVersion");
            int Bono = jsonObject.getInt("Bono");
            int RutaPropia = jsonObject.getInt("RutaPropia");
            int CambioPrecio = jsonObject.getInt("CambiaPrecio");
            txtMsg = jsonObject.getString("TxtMsg");
            TipoMsg = jsonObject.getInt("TipoMsg");

            user.setUser(whsCode);
            user.setPwd(Clave.getText().toString());
            user.setNivel(nivel);
            user.setVersion(appVer);
            cantProducto.setAplicaBono(Bono);
            cantProducto.setRutaPropia(RutaPropia);
            cantProducto.setCambioPrecio(CambioPrecio);

            // The zone code picks the symbol: "09" gives L, "08" gives Q, and any other zone gives
            // $.
            if (jsonObject.getString("Zona").contentEquals("09")){
                variables.setSimbolo("L");
            }else if (jsonObject.getString("Zona").contentEquals("08")){
                variables.setSimbolo("Q");
            }else{
                variables.setSimbolo("$");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // AppVersion "0" allows login, "1" demands an update, and "" means no user was parsed.
        // Only the "0" path can reach Ingresar.
        if (appVer.contentEquals("0")){
            // Both must hold: the mock-location setting is on and at least one other installed app
            // requests the mock-location permission.
            if (isMockSettingsON(getContext()) && areThereMockPermissionApps(getContext())){
                //Si se descubrió una ubicación Mock
                Toast.makeText(getContext(), "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();

            }else {
                if (fakeGPS==1){
                    Toast.makeText(getContext(), "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                }else{
                     // A non-zero TipoMsg shows the server text in a dialog that can't be
                     // cancelled, with icon 1 info, 2 warning and 3 error. Any other non-zero type
                     // keeps the layout's default image, and login waits for "Entendido".
                     if (TipoMsg != 0){
                         AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                         LayoutInflater inflater = getLayoutInflater();
                         View dialog = inflater.inflate(R.layout.msg_avisos, null);
                         builder.setView(dialog).setCancelable(false);

                         TextView avisos = (TextView) dialog.findViewById(R.id.txtAviso);
                         ImageView imgAviso = (ImageView)dialog.findViewById(R.id.imgAviso);
                         avisos.setText(txtMsg);

                         if (TipoMsg==1){
                             imgAviso.setImageResource(R.drawable.info);
                         }else if(TipoMsg==2){
                             imgAviso.setImageResource(R.drawable.warning);
                         }else if(TipoMsg==3){
                             imgAviso.setImageResource(R.drawable.error);
                         }

                         // Copied into a final local because the anonymous listener can only
                         // capture final variables.
                         final String nombreUsuario = usuario;
                         builder.setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 Ingresar(nombreUsuario);
                                 dialog.dismiss();
                             }
                         });
                         AlertDialog alertDialog = builder.create();
                         alertDialog.show();
                     }else{
                         Ingresar(usuario);

                     }
                }

            }
        }else if (appVer.contentEquals("1")){
            Toast.makeText(getContext(), "Se requiere que actualice la aplicación", Toast.LENGTH_LONG).show();
        }else if (appVer.isEmpty()){
            Toast.makeText(getContext(), "Usuario o contraseña incorrectos", Toast.LENGTH_SHORT).show();
            btnEntrar.setEnabled(true);
        }
        // Runs on every branch, including the dialog branch, so the spinner disappears before the
        // user acknowledges the notice.
        gifLoad.setVisibility(View.INVISIBLE);
    }
    /**
     * Clears only the password; the route code stays for the next login. For level "3" the
     * indicators activity is started after the menu, so it opens on top of it.
     */
    public void Ingresar(String usuario){
        Clave.setText("");
        startActivity(new Intent(getContext(), MenuPrincipal.class));

        if (user.getNivel().contentEquals("3")){
            startActivity(new Intent(getContext(), MainActivityIndicadores.class));
        }
        Toast toast = Toast.makeText(getContext(), "Le damos la bienvenida\n" + usuario, Toast.LENGTH_LONG);
        // Looks up the standard message TextView in the toast's view to center the two-line
        // greeting; the null check covers a view without that id.
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        if( v != null) v.setGravity(Gravity.CENTER);
        toast.show();
        btnEntrar.setEnabled(true);
    }

    /**
     * Any failure, whether network, HTTP status or malformed JSON, is shown to the user as wrong
     * credentials.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
         Toast.makeText(getContext(), "Usuario o contraseña incorrectos", Toast.LENGTH_SHORT).show();
        gifLoad.setVisibility(View.INVISIBLE);
        btnEntrar.setEnabled(true);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_DOWN runs one login per key press instead of two. Returning
        // false lets the EditText still handle the key itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER)){
            btnEntrar.callOnClick();
        }
        return false;
    }

    /**
     * Fetches the latest build number from "info" and always calls MostrarMsg after a reply. If
     * parsing fails, the previous value is used (0 at first), which shows the "no update" dialog.
     * Network errors are ignored and show nothing.
     */
    private void CargarVersion(String URL){
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray json = response.optJSONArray("info");
                        if (json == null) json = new JSONArray();

                        try {
                            JSONObject jsonObject = json.getJSONObject(0);
                            VersionDisponible = jsonObject.getInt("AppNewVer");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MostrarMsg();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        Volley.newRequestQueue(getContext()).add(request);
    }
    public void MostrarMsg(){
        // Compared against this client's build 40: a server value of 41 offers the download, while
        // 40 or less shows the "no update" message.
        if (VersionDisponible>40){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Se ha encontrado una versión de VentasApp. \n\n¿Desea actualizar?");
                builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW on the APK URL leaves the download to whichever app handles
                        // the link.
                        Uri uri = Uri.parse(x.getDominio() + "/ventasapp/apk/VentasApp.apk");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
        }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Por el momento, su aplicación no requiere actualización");
                builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
        }
    }
    /**
     * Reads WhsCode from the first "code" entry into the user field. A missing array or key, or a
     * network error, leaves the fields as they are.
     */
    private void CargarCodigo(String URL) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray json = response.optJSONArray("code");
                        if (json == null) json = new JSONArray();

                        try {
                            JSONObject jsonObject = json.getJSONObject(0);
                            Usuario.setText(jsonObject.getString("WhsCode"));
                            Clave.requestFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } } }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) {
            } });
        Volley.newRequestQueue(getContext()).add(request);
    }

    /**
     * Reads the ALLOW_MOCK_LOCATION secure setting; only the value "0" counts as off, and any
     * other value returns true.
     */
    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        if (Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
            return false;
        else
            return true;
    }
    /**
     * Scans every installed package, except this app, for a request of the mock-location
     * permission. It returns true when at least one match is found. A package that can't be looked
     * up is logged and skipped.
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

    /** Loading image from Internet **/
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {

        @Override
        protected byte[] doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Reads the body only for HTTP 200. Any other status, or a thrown exception,
                // returns null, and that null is passed to setBytes unchanged.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 200
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The body is copied in 10 KB chunks until read returns -1.
                    byte[] buf = new byte[10240];
                    int len;
                    // Create byte array from InputStream
                    while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                        byteArrayOutputStream.write(buf, 0, len);
                    }
                    byteArrayOutputStream.flush();
                    return byteArrayOutputStream.toByteArray();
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
            // onPostExecute runs on the main thread, so the view can be updated here.
            gifLoad.setBytes(bytes);
        }
    }
}
