/*
 * Requests a list of client locations for a date and route as JSON and shows each as a row with a
 * button that opens its coordinates in another app. onCreate starts a background download of a
 * loading GIF, sets up the Volley queue and views, then calls getInfo, whose answer comes back to
 * onResponse or onErrorResponse. onResponse refills several string lists, hides the GIF and binds
 * a new PedidosAdapter. The adapter counts rows from listaUbicaciones but reads names, dates and
 * URLs by position from the other lists, so they are filled in step, one entry per JSON element. A
 * missing or empty array takes the same path as a failed request.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityUbicaciones extends AppCompatActivity implements Response.Listener<JSONObject>,Response.ErrorListener  {

    TextView Info;
    RequestQueue rq;
    JsonRequest jrq;
    ListView listado;
    Button btnMostrar,btnVer;
    TextView txtPedido;
    /**
     * Its size sets the adapter's row count.
     */
    ArrayList<String> listaUbicaciones = new ArrayList<String>();
    ArrayList<String> listaCodigos = new ArrayList<String>();
    /**
     * Holds each element's Coordenadas value, which the row's button opens.
     */
    ArrayList<String> listaURL = new ArrayList<String>();
    ArrayList<String> listaNombres = new ArrayList<String>();
    ArrayList<String> listaFechas = new ArrayList<String>();
    /**
     * Stays null until the first non-empty response builds one.
     */
    PedidosAdapter adaptador = null;

    String doc = "P";

    Variables var = new Variables();
    User user = new User();

    xDominio x = new xDominio();

    // Implementación de libreria para mostrar GIFs
    GifImageView gifLoad;
    // ---------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ubicaciones);

        // GIF y su propiedades -------------
        gifLoad = findViewById(R.id.gifLoad);
        // The GIF is fetched on a background thread and handed to gifLoad in onPostExecute, so the
        // view can start animating before it has an image.
        new RetrieveByteArray().execute(x.getDominio()+"/riosotoapp/gif/load.gif");
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.VISIBLE);
        //------------------------------------

        rq = Volley.newRequestQueue(this);

        getIntent().getExtras();

        btnMostrar = (Button) findViewById(R.id.btnMostrar);
        listado = (ListView) findViewById(R.id.ListaUbicaciones);
        getInfo();
    }

    public void getInfo(){
        // Date and route come from var.getFechaGeo() and var.getRutaGeo() and are appended to the
        // query as returned.
        String url = x.getDominio()+"/riosotoapp/php/ubicaciones.php?fecha="+var.getFechaGeo()+"&ruta="+var.getRutaGeo();


        // this serves as both listeners, so answers reach onResponse and failures reach
        // onErrorResponse on the main thread.
        jrq = new JsonObjectRequest(Request.Method.GET, url,null,this,this);
        rq.add(jrq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The same message covers a network failure and an answer with no rows, since onResponse
        // calls this method for the latter.
        Toast.makeText(this,"No hay registros para mostrar",Toast.LENGTH_SHORT).show();
        // Hides the loading GIF so it does not stay over an empty screen.
        gifLoad.setVisibility(View.INVISIBLE);
    }

    // Toma los datos recibidos de la consulta, los parsea a JSONArray y los recorre para ser cargados
    // a la lista
    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonobject = null;
        // Expects an array under "ubicaciones"; optJSONArray returns null when it is absent. No
        // array, or an empty one, is reported as no records, as an error answer is.
        JSONArray jsonarray = response.optJSONArray("ubicaciones");
        // For example {"ubicaciones": []}, or an answer without that key, shows the no-records
        // toast and leaves any earlier rows in place.
        if (jsonarray == null || jsonarray.length() == 0) {
            onErrorResponse(new VolleyError());
            return;
        }

        try {
            // These clears keep codes, names and URLs from piling up across responses.
            listaCodigos.clear();
            listaNombres.clear();
            listaURL.clear();
            // The GIF is stopped here only once a non-empty array has arrived.
            gifLoad.stopAnimation();
            gifLoad.setVisibility(View.INVISIBLE);
            listaUbicaciones.clear();
            for (int i = 0; i < jsonarray.length(); i++) {
                // If an element lacks one of the keys, getString throws and the catch skips
                // binding the adapter for this response, though entries for earlier elements were
                // already added.
                jsonobject = jsonarray.getJSONObject(i);
                listaCodigos.add(jsonobject.getString("CardCode"));
                listaNombres.add(jsonobject.getString("CardName"));
                listaURL.add(jsonobject.getString("Coordenadas"));
                listaFechas.add(jsonobject.getString("Fecha"));
                // The strings in listaUbicaciones set the row count; getView builds the row text from
                // listaNombres and listaFechas instead.
                listaUbicaciones.add("Nombre del cliente: "+jsonobject.getString("CardName")+"\nFecha: "+jsonobject.getString("Fecha"));
            }
            // Lets more than one row be checked at the same time.
            listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // A new adapter is built on each response, bound to the refilled listaUbicaciones.
            adaptador = new PedidosAdapter(this,listaUbicaciones);
            listado.setAdapter(adaptador);
        } catch (JSONException e) {
            // The failure is only logged; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Builds the current local time as text in the device's time zone, with no zero padding.
     */
    public String ObtenerFecha(){
        Time currdate=new Time(Time.getCurrentTimezone());
        currdate.setToNow();

        // Obtengo los componentes de la fecha actual
        int day=currdate.monthDay;
        //El mes lo pongo +1 porque comienza desde 0.
        int month=currdate.month+1;
        int year=currdate.year;
        int hour=currdate.hour;
        int minute=currdate.minute;
        int second=currdate.second;

        // Example: a month field of 2 becomes 3 above, and a time of 9 h 7 min 3 s is written
        // "9:7:3", so each part varies in width.
        String dateString = year+"-"+month+"-"+day+"-"+hour+":"+minute+":"+second;
        return dateString;
    }

    // Descargo el GIF y lo asigno al GifImageView
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        /**
         * Runs off the main thread and downloads the whole body of the URL passed as the first
         * argument.
         */
        @Override
        protected byte[] doInBackground(String... strings) {
            try {
                URL imgURL = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) imgURL.openConnection();

                // Any status other than 200 skips the read and falls through to return null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    int bytesRead;
                    byte[] bytesBuffer = new byte[1024 * 10];

                    // read returns -1 only at end of stream, so the loop gathers the full body in
                    // chunks of at most 10,240 bytes.
                    while ((bytesRead = inputStream.read(bytesBuffer, 0, bytesBuffer.length)) != -1) {
                        byteArrayOutputStream.write(bytesBuffer, 0, bytesRead);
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

            // Null stands for every failure: a malformed URL, an I/O error or a non-200 status.
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Runs on the main thread; a null from a failed download is passed to setBytes
            // unchanged.
            gifLoad.setBytes(bytes);
        }
    }
    // ------------------------------------------------------------------------------------

    public class PedidosAdapter extends BaseAdapter {

        Context contexto;
        /**
         * The same object as listaUbicaciones, not a copy.
         */
        List<String> Lista;


        public PedidosAdapter(Context contexto,List<String> lista){
            this.contexto = contexto;
            Lista = lista;
        }

        @Override
        public int getCount() {
            // The row count is read from the list's current size each time the ListView asks.
            return Lista.size();
        }

        @Override
        public Object getItem(int position) {
            return Lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf gives the first equal string's index, so rows with identical text share an
            // id: ["A","B","A"] yields ids 0, 1, 0.
            return Lista.indexOf(Lista.get(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call instead of reusing convertView, so each row gets
            // its own button and listener.
            convertView = LayoutInflater.from(contexto).inflate(R.layout.ubicaciones,null);
            TextView InfoPedidos = (TextView) convertView.findViewById(R.id.InfoPedidos);
            /* Elementos Extra */
            btnVer = (Button) convertView.findViewById(R.id.btnVer);
            TextView txtPedido = (TextView) convertView.findViewById(R.id.txtPedido);
            /* ------------------*/
            InfoPedidos.setText("Nombre del cliente: "+listaNombres.get(position)+"\nFecha: "+listaFechas.get(position));

            // Abre las coordenadas de la ubicación en una aplicación externa
            btnVer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is built, so a click opens the entry at
                    // that index of listaURL as it stands at click time.
                    Uri webpage = Uri.parse(listaURL.get(position));

                    // ACTION_VIEW lets the system pick an app that handles the URI, so the
                    // Coordenadas string has to parse to a URI some installed app can open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }


}
