/*
 * Builds the main menu list and sends each tapped option to the screen it opens. On creation it
 * either fills a fixed three-row list, when variables.isOffLine() is true, or requests the options
 * as JSON from the server, with this activity as both the response and the error listener.
 * onResponse fills Opciones and listaAyuda in step, so a row's help text is found by list position
 * while the screen to open is chosen from the adapter's row id. Many options first set values
 * through nomCliente, variables or v before starting their activity. Back asks for confirmation,
 * reports the exit to the server and then finishes; the location methods register a listener that
 * rejects mock positions and reverse-geocodes real ones.
 */
package app.garmera.riosotoapp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPrincipal extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Rows shown by listaDatos, filled by MenuOffLine or by onResponse and handed to the Adaptador
     * set on the list.
     */
    ArrayList<Datos> Opciones = new ArrayList<>();
    ListView listaDatos;
    User user = new User();
    xDominio x = new xDominio();
    Variables v = new Variables();
    Cliente nomCliente = new Cliente();
    RequestQueue requestQueue;
    JsonRequest jsonRequest;
    /**
     * id is the device's ANDROID_ID and deviceInfo the URL-encoded manufacturer, model and device
     * names; both are only sent in the exit request built in onBackPressed.
     */
    String id,deviceInfo;
    /**
     * A second Variables instance beside v; the offline check, help text, location fields, FakeGPS
     * and supermercado all go through this one.
     */
    Variables variables = new Variables();
    /**
     * Help text for online rows, appended in the same order as Opciones, so index i of both lists
     * describes the same row; the click handler looks it up by position.
     */
    ArrayList<String> listaAyuda = new ArrayList<>();
    /**
     * The request queue is created before Menu() runs because Menu() adds its request to it; the
     * offline check then decides between the fixed menu and the server menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);
        listaDatos = (ListView) findViewById(R.id.ListMenu);
        requestQueue = Volley.newRequestQueue(this);
        id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo = Build.MANUFACTURER + ", " + Build.MODEL + ", " + Build.DEVICE;
        // Encoding lets the value go straight into a query string: for example "A, B, c" becomes
        // "A%2C%20B%2C%20c".
        deviceInfo = Uri.encode(deviceInfo);
        if(variables.isOffLine())
        {
            MenuOffLine();
        }else
        {
            Menu();
        }

        listaDatos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The offline check is made again at click time, so the branch follows the current
            // value of variables.isOffLine() rather than the value used to build the list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
                if(variables.isOffLine())
                {
                    CargarOpcionMenuOffLine(id);
                }else
                {
                    // Only online rows have help text; position indexes listaAyuda, while the long
                    // id reported by the adapter, not the position, picks the screen.
                    variables.setAyuda(listaAyuda.get(position));
                    CargarOpcionMenu(id);
                }

            }
        });
    }

    /**
     * Handles the three rows built by MenuOffLine, whose ids 0 to 2 match these branches; any
     * other id does nothing. Id 0 sets the same values as online option 4 before opening products.
     */
    public void CargarOpcionMenuOffLine(long idOpcion)
    {
        if (idOpcion ==0) {
            nomCliente.setClientes("");
            nomCliente.setCodigo("");
            // Both objects are local, created only to call their setters, and are not passed along
            // with the Intent.
            CantProducto objeto = new CantProducto();
            EscalaPreciosProductos escala = new EscalaPreciosProductos();
            objeto.setFacturacion(true);
            objeto.setIniciado(false);
            escala.setEscalado(false);
            Intent productos = new Intent(this, MainActivityProducts.class);
            startActivity(productos);
        }else if (idOpcion==1) {
            Intent productos = new Intent(this, MainActivityComentarios.class);
            startActivity(productos);
        }else if (idOpcion==2) {
            Intent productos = new Intent(this, MainActivityClienteNuevo.class);
            startActivity(productos);
        }
    }

    /**
     * Maps a server option id to a screen, setting values first for some ids. Ids 8, 14, 22, 23
     * and 27, negative ids and ids above 37 match no branch and do nothing; 16 and 35 behave
     * identically.
     */
    public void CargarOpcionMenu(long idOpcion)
    {
        if (idOpcion==0) {
            Intent catalogo = new Intent(this, MainActivityCatalogo.class);
            startActivity(catalogo);
        }else if (idOpcion==1) {
            Intent login = new Intent(this, MainActivityInicioOperacion.class);
            startActivity(login);
        }else if (idOpcion==2) {
            Intent inventario = new Intent(this, MainActivityInventarioProductos.class);
            startActivity(inventario);
        }else if (idOpcion==3) {
            // Option 3 differs from option 4 only in clearing supermercado and in setting
            // facturacion to false instead of true.
            nomCliente.setClientes("");
            nomCliente.setCodigo("");
            variables.setSupermercado("");
            CantProducto objeto = new CantProducto();
            EscalaPreciosProductos escala = new EscalaPreciosProductos();
            objeto.setIniciado(false);
            objeto.setFacturacion(false);
            escala.setEscalado(false);

            Intent productos = new Intent(this, MainActivityProducts.class);
            startActivity(productos);
        }else if (idOpcion==4) {
            nomCliente.setClientes("");
            nomCliente.setCodigo("");
            CantProducto objeto = new CantProducto();
            EscalaPreciosProductos escala = new EscalaPreciosProductos();
            objeto.setFacturacion(true);
            objeto.setIniciado(false);
            escala.setEscalado(false);
            Intent productos = new Intent(this, MainActivityProducts.class);
            startActivity(productos);
        }else if (idOpcion==5) {
            // Despacho is false here and true for ids 16 and 35; that extra is the only difference
            // between these three options.
            Intent pedidos = new Intent(this, MainActivityConsultarPedidos.class);
            pedidos.putExtra("Despacho",false);
            startActivity(pedidos);
        }else if (idOpcion==6) {
            Intent productos = new Intent(this, MainActivityComentarios.class);
            startActivity(productos);
        }
        else if (idOpcion==7) {
            Intent inventario = new Intent(this, MainActivityInventario.class);
            startActivity(inventario);
        }else if (idOpcion==9) {
            // Coordinates and address are reset before the position screen opens; setLocation
            // treats a latitude or longitude of exactly 0.0 as having no fix.
            variables.setLat(0.0);
            variables.setLong(0.0);
            variables.setDirGPS("");
            Intent posicion = new Intent(this, MainActivityPosicion.class);
            startActivity(posicion);
        }else if (idOpcion==10) {
            v.setRutaKPI("");
            Intent cumplimiento = new Intent(this, MainActivityCumplimientoRuta.class);
            startActivity(cumplimiento);
        }else if (idOpcion==11) {
            Intent liberar = new Intent(this, MainActivityLiberar.class);
            startActivity(liberar);
        }else if (idOpcion==12)
        {
            Intent clientes = new Intent(this, MainActivityClienteNuevo.class);
            startActivity(clientes);
        }else  if (idOpcion==13)
        {
            Intent indicadores = new Intent(this, MainActivityIndicadores.class);
            startActivity(indicadores);
        }
        else if (idOpcion==15)
        {
            Intent encuesta = new Intent(this, MainActivityEncuestaCliente.class);
            startActivity(encuesta);
        }else if (idOpcion==16)
        {
            Intent pedidos = new Intent(this, MainActivityConsultarPedidos.class);
            pedidos.putExtra("Despacho",true);
            startActivity(pedidos);
        }else if (idOpcion==17)
        {
            Intent anular = new Intent(this, MainActivityAnular.class);
            startActivity(anular);
        }else if (idOpcion==18)
        {
            // Ids 18 and 36 assign all four of Compras, Reportes, FirmaCompras and FirmaTrabajos,
            // so no value left by an earlier choice carries over; 18 turns on Compras and
            // FirmaCompras.
            v.setCompras(true);
            v.setReportes(false);
            v.setFirmaCompras(true);
            v.setFirmaTrabajos(false);
            Intent firmar = new Intent(this, MainActivityFirmar.class);
            startActivity(firmar);
        }else if (idOpcion==19)
        {
            Intent historial = new Intent(this, MainActivityHistorialGeo.class);
            startActivity(historial);
        }else if (idOpcion==20)
        {
            // Ids 20, 21, 24, 25 and 26 each assign all four OT flags with at most one true: none
            // for 20, AsignarT for 21, Asignada for 24, Repuestos for 25 and Cierre for 26.
            // Because every flag is set, a flag from an earlier selection cannot stay on.
            v.setOTAsignada(false);
            v.setOTRepuestos(false);
            v.setOTCierre(false);
            v.setOTAsignarT(false);
            Intent validacion = new Intent(this, MainActivityValidacionOT.class);
            startActivity(validacion);
        }else if (idOpcion==21)
        {
            v.setOTAsignada(false);
            v.setOTRepuestos(false);
            v.setOTCierre(false);
            v.setOTAsignarT(true);
            Intent validacion = new Intent(this, MainActivityValidacionOT.class);
            startActivity(validacion);
        }else if (idOpcion==24)
        {
            v.setOTRepuestos(false);
            v.setOTCierre(false);
            v.setOTAsignarT(false);
            v.setOTAsignada(true);
            Intent validacion = new Intent(this, MainActivityValidacionOT.class);
            startActivity(validacion);
        }else if (idOpcion==25)
        {
            v.setOTAsignada(false);
            v.setOTCierre(false);
            v.setOTAsignarT(false);
            v.setOTRepuestos(true);
            Intent validacion = new Intent(this, MainActivityValidacionOT.class);
            startActivity(validacion);
        }else if (idOpcion==26)
        {
            v.setOTAsignada(false);
            v.setOTRepuestos(false);
            v.setOTAsignarT(false);
            v.setOTCierre(true);
            Intent validacion = new Intent(this, MainActivityValidacionOT.class);
            startActivity(validacion);
        }else if (idOpcion==28)
        {
            Intent graficas = new Intent(this, MainActivityGraficas.class);
            startActivity(graficas);
        }else if (idOpcion==29)
        {
            Intent modificar = new Intent(this, MainActivityModificarClientes.class);
            startActivity(modificar);
        }else if (idOpcion==30)
        {
            Intent indicadores = new Intent(this, MainActivityIndicadoresRuta.class);
            startActivity(indicadores);
        }else if (idOpcion==31)
        {
            Intent status = new Intent(this, MainActivityStatusStock.class);
            startActivity(status);
        }else if (idOpcion==32)
        {
            // Unlike 18 and 36, this branch leaves FirmaCompras and FirmaTrabajos at whatever they
            // last held.
            v.setCompras(false);
            v.setReportes(true);
            Intent reportes = new Intent(this, MainActivityReportesVentas.class);
            startActivity(reportes);
        }else if (idOpcion==33)
        {
            Intent equipos = new Intent(this, MainActivityConsultaEquipos.class);
            startActivity(equipos);
        }else if (idOpcion==34)
        {
            Intent temperatura = new Intent(this, MainActivityRegistroTemperatura.class);
            startActivity(temperatura);
        }else if (idOpcion==35)
        {
            Intent pedidos = new Intent(this, MainActivityConsultarPedidos.class);
            pedidos.putExtra("Despacho",true);
            startActivity(pedidos);
        }else if (idOpcion==36)
        {
            // Mirror of id 18, with only FirmaTrabajos turned on.
            v.setCompras(false);
            v.setReportes(false);
            v.setFirmaCompras(false);
            v.setFirmaTrabajos(true);
            Intent firmar = new Intent(this, MainActivityFirmar.class);
            startActivity(firmar);
        }else if (idOpcion==37)
        {
            Intent equipos = new Intent(this, MainActivityAsignarVehiculo.class);
            startActivity(equipos);
        }
    }

    /**
     * Requests the option list for the user's nivel and ruta; Volley delivers the JSON reply to
     * onResponse, or a failure to onErrorResponse, on the main thread.
     */
    public void Menu() {
        String url = x.getDominio() + "/riosotoapp/php/menu_ruta.php?nivel=" + user.getNivel() + "&ruta=" + user.getUser();
        jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        requestQueue.add(jsonRequest);
    }

    /**
     * Fixed menu used in offline mode; it adds no help text, which is why the click handler does
     * not read listaAyuda in that mode.
     */
    public void MenuOffLine()
    {
        Opciones.add(new Datos(0, null, "Facturación"));
        Opciones.add(new Datos(1, null, "Comentarios de clientes"));
        Opciones.add(new Datos(2, null, "Cliente nuevo"));
        Adaptador adaptador = new Adaptador(getApplicationContext(), Opciones);
        listaDatos.setAdapter(adaptador);
    }
    /**
     * Any network failure, or a reply that cannot be parsed as JSON, closes this screen after a
     * short message, so no menu is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Error al cargar", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Builds the rows from the "opciones" array; every element must carry Ayuda, IdOpcion, Img and
     * Opcion.
     */
    @Override
    public void onResponse(JSONObject response) {

        JSONArray json = response.optJSONArray("opciones");
        // A missing or non-array "opciones" becomes an empty array, so the list is set with no
        // rows instead of failing.
        if (json == null) json = new JSONArray();
        JSONObject jsonObject = null;
        Opciones.clear();
        try {
            for (int i = 0; i < json.length(); i++) {

                jsonObject = json.getJSONObject(i);
                listaAyuda.add(jsonObject.getString("Ayuda"));
                // Img is taken as relative to x.getDominio(): a value of "/img/a.png" gives
                // x.getDominio() + "/img/a.png".
                Opciones.add(new Datos(jsonObject.getInt("IdOpcion"),x.getDominio() + jsonObject.getString("Img"), jsonObject.getString("Opcion")));
            }
            Adaptador adaptador = new Adaptador(getApplicationContext(), Opciones);
            listaDatos.setAdapter(adaptador);
        } catch (JSONException e) {
            // A missing key or wrong type in any element ends the loop before setAdapter, so the
            // list keeps its earlier adapter, while rows parsed before the failure stay in
            // Opciones and listaAyuda.
            e.printStackTrace();
        }

    }

    /**
     * Back never leaves directly: the non-cancelable dialog cannot be dismissed by back or an
     * outside touch and waits for Si or No.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Está seguro que desea salir de la aplicación?");
        builder.setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The exit request carries the encoded user and password, the ANDROID_ID, the
                // already encoded deviceInfo and a fixed version of 40.
                Cerrar(x.getDominio() + "/riosotoapp/php/salidas.php?user=" + Uri.encode(user.getUser()) + "&pwd=" + Uri.encode(user.getPwd())+"&id="+id+"&device="+deviceInfo+"&version=40");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the exit request and finishes the activity when it completes, whether it succeeds or
     * fails; until then the screen stays open.
     */
    private void Cerrar(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // A new queue is created here instead of using requestQueue; the activity is finished only
        // from the two callbacks above.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Non-cancelable prompt whose only button opens the system location settings.
     */
    private void AlertNoGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String mensaje = "GarmeRaApp requiere obtener su ubicación.\n\n" +
                "Activar GPS";
        builder.setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requires the GPS provider to be enabled, yet registers for network-provider updates; with a
     * minimum time and distance of 0, each update the provider delivers reaches the listener.
     */
    public void ObtenerPosicion() {
        LocationManager ubicacion = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean GpsStatus = ubicacion.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!GpsStatus) {
            AlertNoGPS();
        } else {
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // Three outcomes: when mock locations are allowed and another app requests the
                    // mock permission, only a message is shown and nothing is stored; a fix
                    // flagged as mock sets FakeGPS to 1 and keeps the old coordinates; otherwise
                    // FakeGPS is 0 and the coordinates are stored and geocoded.
                    if (isMockSettingsON(MenuPrincipal.this) == true && areThereMockPermissionApps(MenuPrincipal.this) == true) {
                        Toast.makeText(MenuPrincipal.this, "No se ha detectado la ubicación real\nContacte al administrador", Toast.LENGTH_SHORT).show();
                    } else if (location.isFromMockProvider()) {
                        variables.setFakeGPS(1);
                    } else {
                        variables.setFakeGPS(0);
                        variables.setLong(location.getLongitude());
                        variables.setLat(location.getLatitude());
                        setLocation(location);
                    }
                }

                // Provider status changes are ignored; only new fixes are acted on.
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

            ContextCompat.checkSelfPermission(MenuPrincipal.this, Manifest.permission.ACCESS_FINE_LOCATION);
            ubicacion.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }

    /**
     * Stores in DirGPS the first address line of at most one Geocoder result. A fix with a
     * latitude or longitude of exactly 0.0, for example (0.0, -75.2), skips geocoding and asks for
     * a new position through ObtenerPosicion.
     */
    public void setLocation(Location loc) {
        //Obtener la direccion de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                // An empty result leaves DirGPS unchanged.
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                    variables.setDirGPS(DirCalle.getAddressLine(0));

                }

            } catch (IOException e) {
                // A geocoder I/O failure is only printed; DirGPS keeps its previous value.
                e.printStackTrace();
            }
        } else {
            ObtenerPosicion();
        }
    }

    /**
     * Any value of ALLOW_MOCK_LOCATION other than "0" counts as enabled.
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
     * Reads the requested permissions of every installed package and reports whether any package
     * other than this app asks for ACCESS_MOCK_LOCATION.
     */
    public static boolean areThereMockPermissionApps(Context context) {

        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Get Permissions
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                // A package that requests no permissions has a null array and is skipped.
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        // This app's own package is excluded, so its own permission list never
                        // makes the result true.
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be looked up is logged and skipped, so the scan goes on.
                Log.e("Got exception ", e.getMessage());
            }
        }

        // The count is only compared with zero: two matching packages give true just as one does.
        if (count > 0)
            return true;
        return false;
    }
}
