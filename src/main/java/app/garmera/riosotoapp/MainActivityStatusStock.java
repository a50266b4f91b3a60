/*
 * Fetches a per-user stock list as JSON over Volley and shows one formatted row per item in a
 * ListView. onCreate sets up the views and the request queue, then calls CargarInfo, whose GET
 * answer comes back to onResponse or onErrorResponse on this activity. onResponse copies four
 * fields from each element of the "statusstock" array into parallel arrays and passes them to
 * Cargar, which rebuilds listaStock. listaStock is the same list the StatusAdapter field wraps, so
 * the adapter reads exactly what Cargar wrote, and its getView turns each entry into HTML text
 * with a formatted quantity.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityStatusStock extends AppCompatActivity implements Response.Listener<JSONObject>,Response.ErrorListener  {

    /**
     * Created in onCreate; CargarInfo adds to it, so CargarInfo can only run after onCreate has
     * set it.
     */
    RequestQueue rq;
    /**
     * Holds the most recent request built by CargarInfo.
     */
    JsonRequest jrq;
    TextView txtLista;

    // Implementación de libreria para mostrar GIFs
    GifImageView gifLoad;
    // ---------------------------------------------

    // Elementos para mostrar los resultados del WS
    ArrayList<ListaStatusStock> listaStock = new ArrayList<>();
    ListView listado;
    xDominio x = new xDominio();
    Variables variables = new Variables();
    User user = new User();
    //----------------------------------------------

    // Instancia al adaptador
    StatusAdapter adaptador = new StatusAdapter(this,listaStock);
    //-------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_status_stock);

        // GIF y su propiedades -------------
        gifLoad = findViewById(R.id.gifLoad);
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.VISIBLE);
        //------------------------------------


        // Definición para las consultas a los WS
        rq = Volley.newRequestQueue(this);
        //---------------------------------------

        // Defino el TextView resultante
        txtLista = (TextView) findViewById(R.id.txtLista);
        // -------------------------------

        // Defino el ListView para mostrar el resultado
        listado= (ListView) findViewById(R.id.listaStock);
        //----------------------------------------------
        CargarInfo();

    }

    // Traigo la información del WS y lo cargo en el ListView
    public void CargarInfo(){
        // The request targets the statusstock PHP script, with the value of user.getUser()
        // appended as the user query parameter as returned.
        String url = x.getDominio()+"/riosotoapp/php/statusstock.php?user="+user.getUser();
        // Passing this as both listener and error listener sends a success to onResponse and a
        // failure to onErrorResponse, both delivered on the main thread so they may touch views.
        jrq = new JsonObjectRequest(Request.Method.GET, url,null,this,this);
        // Adding to the queue starts the request asynchronously; the method returns before any
        // answer arrives.
        rq.add(jrq);
    }
    //----------------------------------------------------------------------

    // Verifico si no pudo hacer la consulta
    @Override
    public void onErrorResponse(VolleyError error) {
        //No se pudo realizar la consulta
    Toast.makeText(this,error.toString(),Toast.LENGTH_SHORT).show();
    }
    //----------------------------------------

    // Toma los datos recibidos de la consulta, los parsea a JSONArray y los recorre para ser cargados
    // a la lista
    @Override
    public void onResponse(JSONObject response) {
        // Holds the element being read on each pass of the loop below.
        JSONObject jsonobject = null;
        // The rows come as an array under "statusstock"; optJSONArray returns null when the key is
        // missing or is not an array, and that answer lists no rows.
        JSONArray jsonarray = response.optJSONArray("statusstock");
        // With an empty array the loop does nothing and Cargar runs with length 0, which empties
        // the list on screen.
        if (jsonarray == null) {
            jsonarray = new JSONArray();
        }

        try {
            // Four parallel arrays sized to the element count; index i in each refers to element i
            // of the JSON array.
            String ItemCode[] = new String[jsonarray.length()];
            String ItemName[] = new String[jsonarray.length()];
            String OnHand[] = new String[jsonarray.length()];
            String CodeBars[] = new String[jsonarray.length()];

            for (int i = 0; i < jsonarray.length(); i++) {
                // getJSONObject throws JSONException if element i is not an object and getString
                // throws if a key is absent; getString also turns numbers into text, so an OnHand
                // of 12 becomes "12".
                jsonobject = jsonarray.getJSONObject(i);
                ItemCode[i] = jsonobject.getString("ItemCode");
                ItemName[i] = jsonobject.getString("ItemName");
                OnHand[i] = jsonobject.getString("OnHand");
                CodeBars[i] = jsonobject.getString("CodeBars");
            }
            // Reached only when every element parsed; one bad element jumps to the catch, so
            // Cargar is skipped and the rows already shown stay as they were.
            Cargar(ItemCode.length,ItemCode,ItemName,OnHand,CodeBars);
        } catch (JSONException e) {
            // The failure is only logged; the user sees no message.
            e.printStackTrace();
        }
    }
    //---------------------------------------------------------------------------------------

    // Carga los datos a la lista
    public void Cargar(int length,String[] ItemCode,String ItemName[],String OnHand[],String CodeBars[]) {
        // Clearing first makes each call replace the rows instead of appending to them; with
        // length 0 the list ends empty.
        listaStock.clear();
        // Lets more than one row be checked at the same time.
        listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < length; i++) {
            // The id is the row's position, so the fourth item gets id 3, which getItemId later
            // returns.
            listaStock.add(new ListaStatusStock(i,ItemCode[i],ItemName[i],OnHand[i],CodeBars[i]));
        }
        // The adapter wraps this same listaStock instance, so the rows shown are whatever was just added
        // here.
        listado.setAdapter(adaptador);
    }
    //---------------------------------------------------------------------------------------------------

    // Descargo el GIF y lo asigno al GifImageView
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        /**
         * Runs off the main thread and downloads the whole body of the URL passed as the first
         * argument.
         */
        @Override
        protected byte[] doInBackground(String... strings) {
            try {
                // Only strings[0] is read; any further arguments are ignored.
                URL imgURL = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) imgURL.openConnection();

                // Any status other than 200 skips the read and falls through to return null.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    int bytesRead;
                    byte[] bytesBuffer = new byte[1024 * 10];

                    // read returns -1 only at end of stream, so the loop gathers the full body in
                    // chunks of at most 10,240 bytes (1024 * 10); a 25,000-byte file ends as one
                    // 25,000-byte array.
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

        /**
         * Runs on the main thread, where setting the view's bytes is allowed; a null from a failed
         * download is passed on unchanged.
         */
        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            gifLoad.setBytes(bytes);
        }
    }
    // ------------------------------------------------------------------------------------

    // Creo el adaptador customizado para mostrar mejor la información
    public class StatusAdapter extends BaseAdapter {

        Context contexto;
        /**
         * Holds the list it was given, not a copy, so it sees every later change Cargar makes to
         * listaStock.
         */
        List<ListaStatusStock> ListaObjetos;

        public StatusAdapter(Context contexto,List<ListaStatusStock> lista){
            this.contexto = contexto;
            ListaObjetos = lista;
        }

        @Override
        public int getCount() {
            // The row count is read from the list's current size each time the ListView asks.
            return ListaObjetos.size();
        }

        @Override
        public Object getItem(int position) {
            return ListaObjetos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the stored Id, which Cargar set to the row's index.
            return ListaObjetos.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call instead of reusing convertView.
            convertView = LayoutInflater.from(contexto).inflate(R.layout.txt_items,null);
            TextView Info = (TextView) convertView.findViewById(R.id.Info);

            // The pattern has no fraction digits, so the value is rounded half-even to a whole
            // number and grouped in thousands with the default locale's separator: "12345.6" shows
            // as "12,346" under an English locale.
            DecimalFormat formatter = new DecimalFormat("###,###,##0");
            // OnHand must hold a numeric string; Double.parseDouble throws NumberFormatException
            // for anything else.
            String cantidad = formatter.format((Double.parseDouble(ListaObjetos.get(position).getOnHand())));

            // Html.fromHtml drops the "\n" characters as whitespace; the <br> tags make the line
            // breaks and <b> bolds the quantity.
            Info.setText(Html.fromHtml("Código interno: "+ListaObjetos.get(position).getItemCode()+"\n<br>Código de barra: "+ListaObjetos.get(position).getCodeBars()+"\n<br>Descripción: "+ListaObjetos.get(position).getItemName()+"\n<br>Cantidad disponible: <b>"+cantidad+"</b>"));

            return convertView;
        }
    }
    //------------------------------------------------------------------

    //Modelo para almacenar la información
    public class ListaStatusStock implements Serializable{
        /**
         * Id holds the position given by Cargar; the other four fields keep the JSON values as
         * strings, including OnHand, which is parsed only when a row is drawn.
         */
        private int Id;
        private String ItemCode;
        private String ItemName;
        private String OnHand;
        private String CodeBars;

        public ListaStatusStock(int id, String itemCode, String itemName, String onHand, String codeBars) {
            Id = id;
            ItemCode = itemCode;
            ItemName = itemName;
            OnHand = onHand;
            CodeBars = codeBars;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getItemCode() {
            return ItemCode;
        }

        public void setItemCode(String itemCode) {
            ItemCode = itemCode;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        public String getOnHand() {
            return OnHand;
        }

        public void setOnHand(String onHand) {
            OnHand = onHand;
        }

        public String getCodeBars() {
            return CodeBars;
        }

        public void setCodeBars(String codeBars) {
            CodeBars = codeBars;
        }
    }
    //-----------------------------------------------------------
}
