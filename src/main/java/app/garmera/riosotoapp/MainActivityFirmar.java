/*
 * Lets the user review and sign, reject or send back for revision either purchase tables or work
 * orders, depending on whether variables.isFirmaCompras() or variables.isFirmaTrabajos() is true.
 * onCreate calls InfoFirmar, whose Volley response handlers fill parallel per-row lists and pass
 * display arrays to Cargar or CargarOrdenes; these rebuild listaPedidos and bind a new
 * FirmarAdapter. The history button's own label is the mode flag: it switches between pending and
 * history lists, and getView reads it to hide signing. Each action sends a GET to a server script;
 * on success Confirmar polls the item's state until it is final, then recreate() rebuilds the
 * activity and reloads the list.
 */
package app.garmera.riosotoapp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Este activity es para todo lo relacionado con firmar
public class MainActivityFirmar extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    /**
     * The activity's single Volley queue, used by the list loads and by Confirmar; Firmar and
     * Rechazar build their own queues instead.
     */
    RequestQueue rq;

    //JsonRequest
    JsonRequest jrq;

    //GIF de carga
    GifImageView gifLoad;

    //AdaptadorPediddos
    FirmarAdapter adaptador = null;

    //Botones
    Button btnDetalles,btnFirmar,btnHistorial,btnMostrar;

    //Propiedades
    ArrayList<String> listaCodigos,listaNum;
    /**
     * Five comment author/text pairs per purchase table, filled in the same loop as listaNum, so
     * index i in each list belongs to row i of the list view.
     */
    ArrayList<String> Comentaristas1,Comentario1;
    ArrayList<String> Comentaristas2,Comentario2;
    ArrayList<String> Comentaristas3,Comentario3;
    ArrayList<String> Comentaristas4,Comentario4;
    ArrayList<String> Comentaristas5,Comentario5;
    /**
     * Per-row revision flag from the server; 0 hides the revision button in the sign dialog.
     * Work-order loads always store 0.
     */
    ArrayList<Integer> Revision;
    /**
     * Backing list shared by reference with the current FirmarAdapter; Cargar and CargarOrdenes
     * clear and refill it before binding a new adapter.
     */
    ArrayList<ListaPedidos> listaPedidos;
    /**
     * Created in onCreate; no code here fills it.
     */
    ArrayList<String> listaCodigosClientes;
    Boolean Despacho;
    /**
     * dir receives the street line found by setLocation; Estado holds the last state read by
     * Confirmar and is also checked by Verificar.
     */
    String dateShow,date,dir,doc,Estado;
    /**
     * Compared with 0 in Verificar; onCreate sets it to 0.
     */
    int Tam;
    TextView txtLista; //Textview del titulo
    /**
     * Written by the location listener in ObtenerPosicion with the latest fix.
     */
    Double lon,lat;

    //Elemento para crear un listView
    ListView listado;

    //Clases
    xDominio x = new xDominio();
    /**
     * variables carries the mode flags read throughout and receives the PDF code, name and path
     * before the PDF screen starts.
     */
    Variables variables = new Variables();
    User user = new User();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_firmar);

        // All lists must exist before InfoFirmar runs, because its response handlers clear them
        // before refilling.
        listaCodigos = new ArrayList<String>();
        listaNum = new ArrayList<String>();
        Comentaristas1 = new ArrayList<String>();
        Comentario1 = new ArrayList<String>();
        Comentaristas2 = new ArrayList<String>();
        Comentario2 = new ArrayList<String>();
        Comentaristas3 = new ArrayList<String>();
        Comentario3 = new ArrayList<String>();
        Comentaristas4 = new ArrayList<String>();
        Comentario4 = new ArrayList<String>();
        Comentaristas5 = new ArrayList<String>();
        Comentario5 = new ArrayList<String>();
        Revision = new ArrayList<Integer>();
        listaCodigosClientes = new ArrayList<String>();
        dateShow = "";
        date = "";
        dir= "";
        // recreate() reruns onCreate, so these values are reset on every reload after a sign or
        // reject.
        doc = "P";
        Estado= "";
        Tam=0;
        lon = 0.0;
        lat = 0.0;

        // The loading GIF stays visible until Cargar, CargarOrdenes or an error listener hides it.
        gifLoad = (GifImageView)findViewById(R.id.gifLoad);
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.VISIBLE);

        //Inicalizo el Request de Volley
        rq = Volley.newRequestQueue(this);

        //Inicializo los TextView
        txtLista = (TextView)findViewById(R.id.txtLista);

        //ListView
        listado = (ListView)findViewById(R.id.menuPedidos);

        //botones
        btnHistorial = (Button)findViewById(R.id.btnHistorial);

        // Safe to call before listaPedidos is created below: Volley delivers responses on the main
        // thread, so no callback can run until onCreate has returned.
        InfoFirmar();

        listaPedidos = new ArrayList<ListaPedidos>();

        //eventos
        btnHistorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the screen mode: "Historial" means pending items are shown,
                // "Cuadros" or "Órdenes" means history is shown. If neither mode flag is true the
                // label does not change and nothing loads.
                if(btnHistorial.getText().toString().contentEquals("Historial")){
                    if(variables.isFirmaCompras()){
                        btnHistorial.setText("Cuadros");
                        // The label must be changed before loading, since getView checks it to
                        // hide the sign button on history rows.
                        cargarHistorial();
                    }else if(variables.isFirmaTrabajos()){
                        btnHistorial.setText("Órdenes");
                        cargarHistorialOrdenes();
                    }
                }else{
                    btnHistorial.setText("Historial");
                    // recreate() destroys and rebuilds the activity, so onCreate resets every list
                    // and the pending items are fetched again.
                    recreate();
                }
            }
        });
    }//onCreate

    //Carga informacion dependiendo de la opción del usuario
    public void InfoFirmar(){
        // If neither mode flag is set, url stays empty, no request is sent and the GIF keeps
        // spinning.
        String url = "";
        if(variables.isFirmaCompras()){
            txtLista.setText("CUADROS DE COMPRAS");
            url = x.getDominio() +"/riosotoapp/php/firmarcompras.php?user="+user.getUser();
            // Passing this for both listeners routes the result to the activity's own onResponse
            // and onErrorResponse.
            jrq = new JsonObjectRequest(Request.Method.GET,url,null,this,this);
            rq.add(jrq);
        }else if(variables.isFirmaTrabajos()){
            txtLista.setText("ÓRDENES DE TRABAJO");
            cargarOrdenesTrabajo();
        }
    }

    //carga las ordenes de trabajo al abrir el activity
    public void cargarOrdenesTrabajo(){
        // Lists the work orders pending for the current user; the response is parsed inline
        // instead of through the activity's onResponse.
        String url =(x.getDominio() +"/riosotoapp/php/ordenfirmar.php?user="+user.getUser());
        jrq = new JsonObjectRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optJSONArray returns null when "ordenes" is missing or is not an array;
                // ordenFirmar.length() then throws NullPointerException, which the JSONException
                // catch does not handle.
                JSONArray ordenFirmar = response.optJSONArray("ordenes");
                JSONObject jsonObject = null;

                try{
                    // Clearing first keeps listaNum and Revision index-aligned with the new rows.
                    // listaCodigos is emptied and not refilled in this mode, and the comment lists
                    // are left as they were.
                    listaNum.clear();
                    listaCodigos.clear();
                    Revision.clear();
                    // Display arrays are sized to the response, so an empty "ordenes" array gives
                    // an empty list with the GIF hidden.
                    String[] arrayArea = new String[ordenFirmar.length()];
                    String[] arraySolicitante = new String[ordenFirmar.length()];
                    String[]arrayFecha = new String[ordenFirmar.length()];
                    String[]arrayDetalle = new String[ordenFirmar.length()];
                    for(int i = 0; i<ordenFirmar.length();i++){
                        jsonObject = ordenFirmar.getJSONObject(i);
                        arrayArea[i] = jsonObject.getString("Departamento");
                        arraySolicitante[i] = jsonObject.getString("Solicitante");
                        arrayFecha[i] = jsonObject.getString("DocDate");
                        // Parts are joined with <br> because getView renders the row text with
                        // Html.fromHtml, which turns these tags into line breaks.
                        arrayDetalle[i]  = "Maquina: "+ jsonObject.getString("Maquina")
                                +"<br>"+ "Proyecto: "+ jsonObject.getString("Proyecto")
                                +  "<br>"+ "Tipo: "+ jsonObject.getString("Tipo");
                        listaNum.add(jsonObject.getString("DocNum"));
                        // Every order gets 0, so the revision button never appears for work
                        // orders.
                        Revision.add(0);
                    }
                    // Hands the arrays to CargarOrdenes, which keeps the extra detail line that
                    // Cargar has no place for.
                    CargarOrdenes(arrayArea,arraySolicitante,arrayFecha,arrayDetalle);
                }catch (JSONException e){
                    // A missing key throws JSONException part way through: rows parsed so far stay
                    // in the lists, the list view is not rebuilt and the GIF keeps showing.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the GIF is hidden and the error text is shown
                // briefly.
                gifLoad.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    //Carga el historial de orden de compras al abrir el activity
    public void cargarHistorialOrdenes(){
        // Same parsing and display path as cargarOrdenesTrabajo, but fetches the work orders
        // already handled by the user; getView hides signing because the button label is
        // "Órdenes".
        String url =(x.getDominio() + "/riosotoapp/php/historialot.php?user=" + user.getUser());
        jrq = new JsonObjectRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reads the same "ordenes" key as the pending-orders response, so both scripts
                // must return the same shape.
                JSONArray ordenFirmar = response.optJSONArray("ordenes");
                JSONObject jsonObject = null;

                try{
                    listaNum.clear();
                    listaCodigos.clear();
                    Revision.clear();
                    String[] arrayArea = new String[ordenFirmar.length()];
                    String[] arraySolicitante = new String[ordenFirmar.length()];
                    String[]arrayFecha = new String[ordenFirmar.length()];
                    String[]arrayDetalle = new String[ordenFirmar.length()];
                    for(int i = 0; i<ordenFirmar.length();i++){
                        jsonObject = ordenFirmar.getJSONObject(i);
                        arrayArea[i] = jsonObject.getString("Departamento");
                        arraySolicitante[i] = jsonObject.getString("Solicitante");
                        arrayFecha[i] = jsonObject.getString("DocDate");
                        arrayDetalle[i]  = "Maquina: "+ jsonObject.getString("Maquina")
                                +"<br>"+ "Proyecto: "+ jsonObject.getString("Proyecto")
                                +  "<br>"+ "Tipo: "+ jsonObject.getString("Tipo");
                        listaNum.add(jsonObject.getString("DocNum"));
                        Revision.add(0);
                    }
                    CargarOrdenes(arrayArea,arraySolicitante,arrayFecha,arrayDetalle);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gifLoad.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    //Carga el historial de cuadros de compras al abrir el activity
    public void cargarHistorial(){
        // Loads the purchase tables the user has already signed, using the same "compra" shape as
        // the pending load handled in onResponse.
        String url =(x.getDominio() + "/riosotoapp/php/historialcuadrosfirmados.php?user=" + user.getUser());
        jrq = new JsonObjectRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray ordenFirmar = response.optJSONArray("compra");
                JSONObject jsonObject = null;

                try{
                    // Every parallel list is cleared together so that index i refers to the same
                    // table in all of them after the loop.
                    listaNum.clear();
                    listaCodigos.clear();
                    //Comentario que aparece al dar clic en el numero de Pedido
                    Comentario1.clear();
                    Comentario2.clear();
                    Comentario3.clear();
                    Comentario4.clear();
                    Comentario5.clear();
                    //Nombre de la Persona que dio el comentario
                    Comentaristas1.clear();
                    Comentaristas2.clear();
                    Comentaristas3.clear();
                    Comentaristas4.clear();
                    Comentaristas5.clear();
                    Revision.clear();

                    // Four display arrays sized to the response, filled in step with the per-row
                    // lists.
                    String[] arrayArea = new String[ordenFirmar.length()];
                    String[] arraySolicitante = new String[ordenFirmar.length()];
                    String[]arrayFecha = new String[ordenFirmar.length()];
                    String[]arrayTotal = new String[ordenFirmar.length()];
                    for(int i = 0; i<ordenFirmar.length();i++){
                        jsonObject = ordenFirmar.getJSONObject(i);
                        arrayArea[i] = jsonObject.getString("Area");
                        arraySolicitante[i] = jsonObject.getString("Solicitante");
                        arrayFecha[i] = jsonObject.getString("Fecha");
                        arrayTotal[i]  = jsonObject.getString("Total");
                        // Numero is the number shown on the row and sent to the sign, reject and
                        // confirm scripts; DocNum goes to listaCodigos and names the PDF opened by
                        // the details button.
                        listaNum.add(jsonObject.getString("Numero"));
                        listaCodigos.add(jsonObject.getString("DocNum"));

                        //++++++++++NOMBRES NOMBRES PERSONAS COMENTARIO 1,2,3,4,5++++++++++++++++++++++
                        Comentaristas1.add(jsonObject.getString("Comentarista1"));
                        Comentaristas2.add(jsonObject.getString("Comentarista2"));
                        Comentaristas3.add(jsonObject.getString("Comentarista3"));
                        Comentaristas4.add(jsonObject.getString("Comentarista4"));
                        Comentaristas5.add(jsonObject.getString("Comentarista5"));

                        //++++++++++COMENTARIO 1,2,3,4,5++++++++++++++++++++++++++++++++++++++++
                        Comentario1.add(jsonObject.getString("Comentario1"));
                        Comentario2.add(jsonObject.getString("Comentario2"));
                        Comentario3.add(jsonObject.getString("Comentario3"));
                        Comentario4.add(jsonObject.getString("Comentario4"));
                        Comentario5.add(jsonObject.getString("Comentario5"));

                        //++++++++++REVISION 0 = nO HAY REVISION
                        Revision.add(jsonObject.getInt("Revision"));
                    }
                    // Cargar builds the rows from the arrays while the per-row lists keep the same
                    // indexes.
                    Cargar(arrayArea,arraySolicitante,arrayFecha,arrayTotal);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                gifLoad.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Error listener for the pending purchase-table request sent by InfoFirmar.
        gifLoad.setVisibility(View.INVISIBLE);
        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the purchase-table rows; each array must be at least as long as arrayArea, since
     * all are indexed by the same i.
     */
    public void Cargar(String[] arrayArea,String[] arraySolicitante,String[] arrayFecha, String[] arrayTotal){
        // Clearing first drops the previous rows, because the old adapter shares this list.
        listaPedidos.clear();
        listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i=0; i<arrayArea.length;i++){
            // The row id equals its index, so getItemId returns the position. Each date keeps its
            // first 10 characters: a value "2019-01-05 00:00:00" becomes "2019-01-05", while a
            // value shorter than 10 characters throws StringIndexOutOfBoundsException.
            listaPedidos.add(new ListaPedidos(i,"Area: " + arrayArea[i] + "<br>"
                    + "Fecha: " + arrayFecha[i].substring(0,10) + "<br>"
                    + "Solicitante: " + arraySolicitante[i],
                    "<br>" + "Total: $" + arrayTotal[i],""));
        }
        //FirmarAdapter es el adaptador de la lista
        adaptador = new FirmarAdapter(this, listaPedidos);
        listado.setAdapter(adaptador);
        gifLoad.setVisibility(View.INVISIBLE); //se oculta la imagen GIF
    }//cargar

    @Override
    public void onResponse(JSONObject response) {
        // Handles the pending purchase tables requested by InfoFirmar; the parsing matches
        // cargarHistorial, and only the label-driven hiding of the sign button in getView tells
        // the two apart.
        JSONArray ordenFirmar = response.optJSONArray("compra");
        JSONObject jsonObject = null;

        try{
            listaNum.clear();
            listaCodigos.clear();
            //Comentario que aparece al dar clic en el numero de Pedido
            Comentario1.clear();
            Comentario2.clear();
            Comentario3.clear();
            Comentario4.clear();
            Comentario5.clear();
            //Nombre de la Persona que dio el comentario
            Comentaristas1.clear();
            Comentaristas2.clear();
            Comentaristas3.clear();
            Comentaristas4.clear();
            Comentaristas5.clear();
            Revision.clear();
            String[] arrayArea = new String[ordenFirmar.length()];
            String[] arraySolicitante = new String[ordenFirmar.length()];
            String[]arrayFecha = new String[ordenFirmar.length()];
            String[]arrayTotal = new String[ordenFirmar.length()];
            for(int i = 0; i<ordenFirmar.length();i++){
                jsonObject = ordenFirmar.getJSONObject(i);
                arrayArea[i] = jsonObject.getString("Area"); //Area
                arraySolicitante[i] = jsonObject.getString("Solicitante"); //Solicitante
                arrayFecha[i] = jsonObject.getString("Fecha"); //Fecha
                arrayTotal[i]  = jsonObject.getString("Total"); //Total
                // listaNum is the per-row number that later action URLs and Confirmar send to the
                // server.
                listaNum.add(jsonObject.getString("Numero")); //Numero de Cuadro
                listaCodigos.add(jsonObject.getString("DocNum")); //codigo de cuadro

                //++++++++++NOMBRES NOMBRES PERSONAS COMENTARIO 1,2,3,4,5++++++++++++++++++++++
                Comentaristas1.add(jsonObject.getString("Comentarista1"));
                Comentaristas2.add(jsonObject.getString("Comentarista2"));
                Comentaristas3.add(jsonObject.getString("Comentarista3"));
                Comentaristas4.add(jsonObject.getString("Comentarista4"));
                Comentaristas5.add(jsonObject.getString("Comentarista5"));

                //++++++++++COMENTARIO 1,2,3,4,5++++++++++++++++++++++++++++++++++++++++
                Comentario1.add(jsonObject.getString("Comentario1"));
                Comentario2.add(jsonObject.getString("Comentario2"));
                Comentario3.add(jsonObject.getString("Comentario3"));
                Comentario4.add(jsonObject.getString("Comentario4"));
                Comentario5.add(jsonObject.getString("Comentario5"));

                //++++++++++REVISION 0 = nO HAY REVISION
                Revision.add(jsonObject.getInt("Revision"));
            }
            // Reached only if every row parsed; otherwise the GIF keeps showing and the list is
            // not updated.
            Cargar(arrayArea,arraySolicitante,arrayFecha,arrayTotal);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Same as Cargar, but for work orders: the detail text (machine, project, type) is appended to
     * the main row text and no total is shown.
     */
    public void CargarOrdenes(String[] arrayArea,String[] arraySolicitante,String[] arrayFecha, String[] arrayDetalle){
        listaPedidos.clear();
        listado.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i=0; i<arrayArea.length;i++){
            // The same 10-character date rule as Cargar applies to DocDate.
            listaPedidos.add(new ListaPedidos(i,"Area: " + arrayArea[i] + "<br>"
                    + "Fecha: " + arrayFecha[i].substring(0,10) + "<br>"
                    + "Solicitante: " + arraySolicitante[i] + "<br>" + arrayDetalle[i],
                   "","" ));
        }
        //FirmarAdapter es el adaptador de la lista
        adaptador = new FirmarAdapter(this, listaPedidos);
        listado.setAdapter(adaptador);
        gifLoad.setVisibility(View.INVISIBLE); //se oculta la imagen GIF
    }//cargar

    //Descarga los bytes de la imagen de carga
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {

        /**
         * Downloads the URL in params[0] off the main thread and returns the whole body as bytes.
         */
        @Override
        protected byte[] doInBackground(String... params) {
            HttpURLConnection connection = null;

            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Only an HTTP 200 response is read; any other status falls through to return
                // null.
                if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
                    BufferedInputStream bufferedInputStream =
                            new BufferedInputStream(connection.getInputStream());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The body is copied in 10240-byte chunks until read returns -1; the final
                    // chunk may be shorter, hence writing readNum bytes instead of the buffer
                    // length.
                    byte[] b = new byte[10240];

                    for (int readNum; (readNum = bufferedInputStream.read(b, 0, b.length)) != -1;) {
                        byteArrayOutputStream.write(b, 0, readNum);
                    }
                    byteArrayOutputStream.flush();
                    return byteArrayOutputStream.toByteArray();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null is returned for a malformed URL, an I/O failure or a non-200 status.
            return null;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Runs on the main thread, where the GIF view can be updated; bytes may be null here.
            gifLoad.setBytes(bytes);
        }
    }

    //***********CLASE PRINCIPAL QUE ALMACENARÁ EL ADAPTADOR EL LISTVIEW****************************++*
    public class FirmarAdapter extends BaseAdapter{
        /**
         * List adapter for the rows; it also holds every network action for a row, reading the
         * activity's parallel lists by row position.
         */
        Context contexto;

        //Creamos la variable "Lista de tipo ListaPedidos
        List<ListaPedidos> Lista;

        //Creamos el constructor del Adaptador
        public FirmarAdapter(Context contexto, List<ListaPedidos> lista) {
            this.contexto = contexto;
            Lista = lista;
        }
        //Mètodos para utilizar en el adaptador

        @Override
        public int getCount() {
            // Lista is listaPedidos itself, and getView also indexes listaNum with the same
            // position, so both must have the same length; each load fills them in the same loop.
            return Lista.size();
        }

        @Override
        public Object getItem(int i) {
            return Lista.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Returns the index stored by Cargar or CargarOrdenes, which equals the position.
            return Lista.get(i).getId();
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            //Le atribuimos nuestro Layout para que Android lo interprete...

            View v = LayoutInflater.from(contexto).inflate(R.layout.pedidos_items, null);
            // Inflates a fresh row on every call without reusing the passed-in view, so each row
            // gets its own listeners.
            final TextView Info = (TextView)v.findViewById(R.id.InfoPedidos);

            //Este boton me abrirá los detalles de cada pedido
            btnDetalles = (Button)v.findViewById(R.id.Detalle);
            //Este botón permite firmar o rechazar
            btnFirmar = (Button)v.findViewById(R.id.Duplicar);

            //Aqui le asigno los números a cada cuadro o diètero
            TextView txtPedido = (TextView) v.findViewById(R.id.txtPedido);
            txtPedido.setTextSize(30);
            txtPedido.setTypeface(null, Typeface.BOLD);
            // Row number from listaNum, at the same index as this row.
            txtPedido.setText(listaNum.get(i));

            // In history mode the sign button is hidden and disabled, so finished items cannot be
            // signed again.
            if(btnHistorial.getText().toString().contentEquals("Cuadros") || btnHistorial.getText().toString().contentEquals("Órdenes")){
                btnFirmar.setEnabled(false);
                btnFirmar.setVisibility(View.INVISIBLE);
            }else{
                btnFirmar.setEnabled(true);
                btnFirmar.setVisibility(View.VISIBLE);
                btnFirmar.setText("Firmar/Rechazar");
            }

            // Captured as final so the click listeners below can use the row index after getView
            // returns.
            final int position = i;

            //Evento Clic en el Número de Pedido
            txtPedido.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only purchase tables have comments; in work-order mode tapping the number
                    // does nothing.
                    if(variables.isFirmaCompras()){
                        AlertDialog.Builder dialogoComentarita = new AlertDialog.Builder(MainActivityFirmar.this);
                        //Invocamos el Layout comentarios_cuadros_compras
                        LayoutInflater inflater = getLayoutInflater();
                        View cuadrito = inflater.inflate(R.layout.comentarios_cuadros_compras, null);

                        //Parametros para cerrar el dialogo si porque no
                        dialogoComentarita.setView(cuadrito).setCancelable(false);

                        //Ejecutamos el cuadro de dialogo...
                        final AlertDialog alertaComentario = dialogoComentarita.create();
                        alertaComentario.show();

                        //Textview
                        TextView Nombre1 = (TextView)cuadrito.findViewById(R.id.n1);
                        // The views come from the manually inflated layout, so they can be found
                        // right after show().
                        TextView Nombre2 = (TextView)cuadrito.findViewById(R.id.n2);
                        TextView Nombre3 = (TextView)cuadrito.findViewById(R.id.n3);
                        TextView Nombre4 = (TextView)cuadrito.findViewById(R.id.n4);
                        TextView Nombre5 = (TextView)cuadrito.findViewById(R.id.n5);

                        TextView c1 = (TextView)cuadrito.findViewById(R.id.c1);
                        TextView c2 = (TextView)cuadrito.findViewById(R.id.c2);
                        TextView c3 = (TextView)cuadrito.findViewById(R.id.c3);
                        TextView c4 = (TextView)cuadrito.findViewById(R.id.c4);
                        TextView c5 = (TextView)cuadrito.findViewById(R.id.c5);

                        TextView btnAceptar = (TextView) cuadrito.findViewById(R.id.btnAceptar);

                        //Carga la informacion en el cuadro de diàlogo
                        Nombre1.setText(Comentaristas1.get(position));
                        Nombre2.setText(Comentaristas2.get(position));
                        Nombre3.setText(Comentaristas3.get(position));
                        Nombre4.setText(Comentaristas4.get(position));
                        Nombre5.setText(Comentaristas5.get(position));

                        c1.setText(Comentario1.get(position));
                        c2.setText(Comentario2.get(position));
                        c3.setText(Comentario3.get(position));
                        c4.setText(Comentario4.get(position));
                        c5.setText(Comentario5.get(position));

                        //Cierra el dialogo al aceptar
                        btnAceptar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertaComentario.dismiss();
                            }
                        });
                    }
                }//onClick
            });

            //Abre el dialogo para firmar, rechazar o enviar a revision
               btnFirmar.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       //ACA SOLO HAY Q MOSTRAR UN CUADRO DE LESTO QUIERO RECHAZAR, FIRMAR
                       AlertDialog.Builder firmar = new AlertDialog.Builder(MainActivityFirmar.this);
                       //Invocamos el Layout comentar_cuadro_compras
                       LayoutInflater inflater = getLayoutInflater();
                       // Builds the action dialog with a comment box and sign, reject, revision
                       // and cancel controls.
                       View mostrarFirmar = inflater.inflate(R.layout.comentar_cuadro_compras, null);

                       //Parametros para cerrar el dialogo si porque no
                       firmar.setView(mostrarFirmar).setCancelable(false);

                       //Ejecutamos el cuadro de dialogo...
                       final AlertDialog alertaFirmo = firmar.create();
                       alertaFirmo.show();

                       //Capturamos el comentario que escriba
                       final TextView Comentario = (TextView) mostrarFirmar.findViewById(R.id.txtComentario);
                       // This local btnFirmar is the dialog's progress button and hides the
                       // activity field of the same name inside this listener.
                       final CircularProgressButton btnFirmar = (CircularProgressButton) mostrarFirmar.findViewById(R.id.btnFirmar);
                       final CircularProgressButton btnRechazar = (CircularProgressButton) mostrarFirmar.findViewById(R.id.btnRechazar);
                       ImageView btnCancelar = (ImageView) mostrarFirmar.findViewById(R.id.btnCancelar);
                       final CircularProgressButton btnRevision = (CircularProgressButton)mostrarFirmar.findViewById(R.id.btnRevision);

                       //Si revision es 0 entonces ocultar el botón revisión, si no entonces mostrar el botón revisión
                       if (Revision.get(position) == 0) {
                           btnRevision.setEnabled(false);
                           btnRevision.setVisibility(View.INVISIBLE);
                       } else {
                           btnRevision.setEnabled(true);
                           btnRevision.setVisibility(View.VISIBLE);
                       }

                       btnRevision.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               btnRevision.startAnimation();
                               // Sends the comment with accion=A. Uri.encode escapes spaces, & and
                               // = in the comment so they cannot break the query string.
                               String revision = x.getDominio() +"/riosotoapp/php/agregarcomentariocompras.php?cuadro=" +
                                       listaNum.get(position) +
                                       "&user=" + user.getUser() +
                                       "&comentario=" + Uri.encode(Comentario.getText().toString()) +
                                       "&fecha=" + ObtenerFecha() +
                                       "&accion=A";
                               // Rechazar is reused because its success handler starts Confirmar,
                               // which reloads the activity once the state is final.
                               Rechazar(revision,position);//cuando revision a es agregar un comentario
                           }
                       });//btnRevision

                       //Si le da clic en firmar
                       btnFirmar.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The spinner runs until recreate() rebuilds the activity; nothing
                               // in this code stops it.
                               btnFirmar.startAnimation();
                               String firmado = "";
                               String agregarComentario = "";
                               if(variables.isFirmaCompras()){
                                   Toast.makeText(MainActivityFirmar.this, "Cuadros compras",Toast.LENGTH_SHORT).show();
                                   // Purchase-table signing marks the table with estado=A and,
                                   // with a separate request, records the comment with accion=F.
                                   firmado = x.getDominio() + "/riosotoapp/php/cuadrofirmado.php?pedido="
                                        + listaNum.get(position)
                                        + "&fecha=" + ObtenerFecha()
                                        + "&user="  + user.getUser()
                                        + "&estado=A";

                               agregarComentario = x.getDominio() + "/riosotoapp/php/agregarcomentariocompras.php?cuadro=" + listaNum.get(position) +
                                            "&user=" + user.getUser() +
                                            "&comentario=" + Uri.encode(Comentario.getText().toString()) +
                                            "&fecha=" + ObtenerFecha() +
                                            "&accion=F";
                               }else if(variables.isFirmaTrabajos()){
                                  // Work orders use their own sign and comment scripts with the
                                  // same parameters, with num in place of pedido or cuadro.
                                  firmado = x.getDominio() + "/riosotoapp/php/otfirmada.php?num="
                                           + listaNum.get(position)
                                           + "&fecha=" + ObtenerFecha()
                                           + "&user="  + user.getUser()
                                           + "&estado=A";
                                  agregarComentario = x.getDominio() + "/riosotoapp/php/comentarot.php?num=" + listaNum.get(position) +
                                           "&user=" + user.getUser() +
                                           "&comentario=" + Uri.encode(Comentario.getText().toString()) +
                                           "&fecha=" + ObtenerFecha() +
                                           "&accion=F";
                               }
                               // Firmar ignores the response. Only the comment request sent by
                               // Rechazar starts confirmation, and the two go on separate queues,
                               // so either may finish first.
                               Firmar(firmado);
                               Rechazar(agregarComentario,position);
                           }
                       });

                       //Si le da clic en rechazar
                       btnRechazar.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // Rejection sends only the comment request, with accion=R; the
                               // server script is left to record the rejected state that Confirmar
                               // waits for.
                               btnRechazar.startAnimation();
                               String rechazado = "";
                               if(variables.isFirmaCompras()){
                                   rechazado = x.getDominio() +"/riosotoapp/php/agregarcomentariocompras.php?cuadro=" +
                                           listaNum.get(position) +
                                           "&user=" + user.getUser() +
                                           "&comentario=" + Uri.encode(Comentario.getText().toString()) +
                                           "&fecha=" + ObtenerFecha() +
                                           "&accion=R";
                               }else if(variables.isFirmaTrabajos()){
                                   rechazado = x.getDominio() + "/riosotoapp/php/comentarot.php?num=" + listaNum.get(position) +
                                           "&user=" + user.getUser() +
                                           "&comentario=" + Uri.encode(Comentario.getText().toString()) +
                                           "&fecha=" + ObtenerFecha() +
                                           "&accion=R";
                               }
                               Rechazar(rechazado,position);
                           }
                       });//btnRechazar

                       btnCancelar.setOnClickListener(new View.OnClickListener() {
                           @Override
                          public void onClick(View v) {
                               // Cancel closes the dialog without sending anything.
                               alertaFirmo.dismiss();
                           }
                       });
                   }
               });//Evento Con el boton firmado

            //Muestra la informacion con la fecha en negrita
            Info.setText(Html.fromHtml(Lista.get(i).getCliente() +
                    "<b>"+ Lista.get(i).getFecha() + "</b>"));

            // The details action differs by mode: purchase tables open a PDF in another activity,
            // while work orders show this row's text in a dialog.
            btnDetalles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Evento para guardar el codigo del pedido y abrir el PDF
                    if (variables.isFirmaCompras()==true) {
                        // The table's DocNum is stored as both the purchase code and the PDF name,
                        // and the PDF path is built from the domain plus /doc/compras/<code>.pdf
                        // before MainActivityPDFPrint starts.
                        variables.setCodigoCompra(listaCodigos.get(position));
                        variables.setNamePDF(listaCodigos.get(position));
                        variables.setPathPDF(x.getDominio() +"/doc/compras/" + variables.getCodigoCompra() +".pdf");
                        gifLoad.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(MainActivityFirmar.this, MainActivityPDFPrint.class);
                        startActivity(intent);
                    }else if(variables.isFirmaTrabajos()){
                        //CON ESTE BOTON ABRO EL DETALLE DEL PEDIDO
                        String etiquetas = Info.getText().toString();
                        ArrayList<String> detalles = new ArrayList<String>();
                        detalles.add(etiquetas);

                        ArrayAdapter adaptador = new ArrayAdapter(MainActivityFirmar.this,
                                android.R.layout.simple_list_item_1,
                                detalles);

                        //metodo para mostrar un cuadro de dialogo
                        AlertDialog.Builder dialogoDetalles = new AlertDialog.Builder(MainActivityFirmar.this);
                        //Invocamos el Layout detalle_de_pedido
                        LayoutInflater inflater = getLayoutInflater();
                        View detalle = inflater.inflate(R.layout.detalle_de_pedido, null);

                        //Parametros para cerrar el dialogo si porque no
                        dialogoDetalles.setView(detalle).setCancelable(false);

                        //Ejecutamos el cuadro de dialogo...
                        final AlertDialog alertaDetalles = dialogoDetalles.create();
                        alertaDetalles.show();

                        ImageView salir = (ImageView) detalle.findViewById(R.id.exit);
                        salir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertaDetalles.dismiss();
                                // btnDetalles is the field, which refers to the button of the row
                                // most recently built by getView, not necessarily this row's
                                // button.
                                btnDetalles.setClickable(true);
                            }
                        });

                        ListView lista_productos = (ListView)detalle.findViewById(R.id.lista_detalles);
                        lista_productos.setAdapter(adaptador);

                        gifLoad.setVisibility(View.INVISIBLE);
                    }
                }//onClick
            });

            return v;
        }//GetViews
        /**
         * Fire-and-forget GET on a new queue created for each call; only errors are reported, as a
         * toast.
         */
        public void Firmar(String url){
            StringRequest stringRequest;
            stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivityFirmar.this);
            requestQueue.add(stringRequest);
        }

        /**
         * Sends the action URL on a new queue and, only when the server answers successfully,
         * starts polling the row's state with Confirmar.
         */
        public void Rechazar(String url,final int position){
            StringRequest stringRequest;
            stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Confirmar(position);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivityFirmar.this);
            requestQueue.add(stringRequest);
        }

        //verifica si ya se firmo o se rechazo el pedido
        public void Confirmar(final int position){
            // Estado is reset so a value left by an earlier poll cannot end this loop early.
            String url ="";
            Estado ="";
            //Llamado al ws
            if(variables.isFirmaCompras()){
                // Both confirm scripts take the row's listaNum value and the current user; if
                // neither mode flag is set the URL stays empty.
                url = x.getDominio() +"/riosotoapp/php/confirmarcuadro.php?cuadro=" +
                    listaNum.get(position) +
                    "&user=" + user.getUser();
            }else if(variables.isFirmaTrabajos()){
                url = x.getDominio() +"/riosotoapp/php/confirmarot.php?orden=" +
                            listaNum.get(position) +
                            "&user=" + user.getUser();
            }
            jrq = new JsonObjectRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONArray Estados = response.optJSONArray("estado");
                    JSONObject jsonObject = null;
                    try{
                        // When the array has several entries the last one wins; with an empty
                        // array Estado stays "" and polling continues.
                        for(int i = 0;i<Estados.length(); i++){
                            jsonObject = Estados.getJSONObject(i);
                            Estado = jsonObject.getString("Estado");

                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    //Se vuelve a consultar hasta que el estado este firmado, rechazado o aprobado
                    if(Estado.contentEquals("C") || Estado.contentEquals("R") || (variables.isFirmaTrabajos() && Estado.contentEquals("A"))){
                        recreate();//reinicia la Actividad
                    }else{
                        // Sends a new request right away with no delay, so polling repeats once
                        // per response until a final state arrives.
                        Confirmar(position);
                    }
                }
            }, new Response.ErrorListener() {
                // An error ends the polling without any message, and the activity is not reloaded.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            rq.add(jrq);
        }

        //Este es un metodo para validar que si no hay ninguna actividad entonces se ejecute el metodo Confirmar, para no duplicaar los procesos, asi por si las dudas.
        public void Verificar(final int position){
            // With Tam at 0, as onCreate sets it, this goes straight to Confirmar; otherwise it
            // first checks the Estado already held, using the same final-state rule as Confirmar.
            if(Tam==0){
                Confirmar(position);
            }else{
                if(Estado.contentEquals("C")|| Estado.contentEquals("R") || (variables.isFirmaTrabajos() && Estado.contentEquals("A")))
                    recreate();//reinicia la Actividad no se ejecuta el metod Confirmar
                else{
                    Confirmar(position);
                }
            }
        }

        public void verDetallesFirmar(int position) {
            // Fetches the item lines for the row's listaNum value and shows them with
            // CargarDetalles.
            String url = x.getDominio() +"/riosotoapp/php/detallesfirmar.php?num=" + listaNum.get(position);
            jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A missing "detalledespacho" array gives null, and length() then throws
                    // NullPointerException outside the JSONException catch.
                    JSONArray DetallesPedido = response.optJSONArray("detalledespacho");
                    JSONObject jsonObject = null;

                    try {
                        //Creamos un array de string con el tamaño de JsonDetallePedido
                        String[] arrayCodigo = new String[DetallesPedido.length()];
                        String[] arrayProducto = new String[DetallesPedido.length()];
                        Integer[] arrayCantidad = new Integer[DetallesPedido.length()];
                        //Recorro cada Objeto JSon para obtener los datos
                        for (int i = 0; i < DetallesPedido.length(); i++) {
                            jsonObject = DetallesPedido.getJSONObject(i);

                            arrayCodigo[i] = jsonObject.getString("ItemCode");
                            arrayProducto[i] = jsonObject.getString("ItemName");
                            // getInt throws JSONException for a non-numeric quantity, so no dialog
                            // is shown.
                            arrayCantidad[i] = jsonObject.getInt("Cantidad");
                        }
                        CargarDetalles(arrayCodigo, arrayProducto, arrayCantidad);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MainActivityFirmar.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            rq.add(jrq);
        }

        //Cargar detalles de pedido
        public void CargarDetalles(String[] arrayCodigo, String[] arrayProducto, Integer[] arrayCantidad) {
            //Creamos una lista en donde GUARDAMOS LA INFORMACION :3
            ArrayList<String> detalles = new ArrayList<String>();
            //Recorro por medio de un for los arrays
            for (int i = 0; i < arrayCodigo.length; i++) {
                // Each line becomes one three-line list entry: code, product name, quantity.
                detalles.add("Código: " + arrayCodigo[i] +
                        "\nProducto: " + arrayProducto[i] +
                        "\nCantidad: " + arrayCantidad[i]);
            }

            ArrayAdapter adaptador = new ArrayAdapter(MainActivityFirmar.this,
                    android.R.layout.simple_list_item_1,
                    detalles);

            //metodo para mostrar un cuadro de dialogo
            AlertDialog.Builder dialogoDetalles = new AlertDialog.Builder(MainActivityFirmar.this);
            //Invocamos el Layout detalle_de_pedido
            LayoutInflater inflater = getLayoutInflater();
            View detalle = inflater.inflate(R.layout.detalle_de_pedido, null);

            //Parametros para cerrar el dialogo si porque no
            dialogoDetalles.setView(detalle).setCancelable(false);

            //Ejecutamos el cuadro de dialogo...
            final AlertDialog alertaDetalles = dialogoDetalles.create();
            alertaDetalles.show();

            ImageView salir = (ImageView) detalle.findViewById(R.id.exit);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertaDetalles.dismiss();
                }
            });

            ListView lista_productos = (ListView)detalle.findViewById(R.id.lista_detalles);
            lista_productos.setAdapter(adaptador);

            // Hides the loading GIF in case it was shown by an earlier action.
            gifLoad.setVisibility(View.INVISIBLE);
        }//CargarDetalles

        //Metodo para obtener la posicion del usuario
        public void ObtenerPosicion(){
            //Inicalizamos la variable MainLocation
            LocationManager mainLocation = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            //Si ProviderEnabled viene en "false" entonces AlertNoGPS me enviará un mensaje de alerta
            boolean Provider = mainLocation.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // When GPS is off, the user is asked to open location settings; updates are still
            // requested below from the network provider, which does not depend on GPS.
            if(!Provider){
                AlertNoGPS();
                //Llamo el menseje de alerta para el gps...
            }

            // Each fix overwrites lon and lat and is reverse-geocoded into dir. Updates are
            // requested with 0 ms and 0 m minimums, so every fix the network provider reports is
            // delivered, and requestLocationUpdates throws SecurityException if location
            // permission has not been granted.
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    lon = location.getLongitude();
                    lat = location.getLatitude();
                    setLocation(location);

                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };

            //Validacion
            ContextCompat.checkSelfPermission(
                    MainActivityFirmar.this,Manifest.permission.ACCESS_FINE_LOCATION);

            //Solicitamos actualizaciones de ubicacion por red
            mainLocation.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0, locationListener);
        }//obtenerposicion

        //Extraer latitud y longitud y obtenerla
        public void setLocation(Location location){

            // A coordinate of exactly 0.0 in either field is treated as no fix and skipped.
            if (location.getLatitude()!=0.0 && location.getLongitude()!=0.0){
                try {

                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder= new Geocoder(MainActivityFirmar.this, Locale.getDefault());
                    // Asks for at most one address; the call can block while the lookup runs.
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);

                    if(!addresses.isEmpty()) {

                        Address DircCalle = addresses.get(0);
                        // Only the first address line is kept; with no result dir keeps its
                        // previous value.
                        dir = DircCalle.getAddressLine(0);
                    }
                }catch (IOException e){
                    // An I/O failure in the lookup is logged and dir is left unchanged.
                    e.printStackTrace();
                }
            }
        }

        //Metodo para llevar al usuario hacia donde puede activar el GPS...
        private void AlertNoGPS(){
            // Dialog that cannot be dismissed by back or outside taps; its only button opens the
            // system location settings.
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityFirmar.this);
            builder.setMessage("GarmeRaApp requiere obtener su ubicación.\n\n" + "Activar GPS")
                    .setCancelable(false)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();

        }

        /**
         * Builds the timestamp sent as the fecha parameter, using the device's current time zone.
         */
        public String ObtenerFecha(){
            Time time = new Time(Time.getCurrentTimezone());
            time.setToNow();

            int Dia = time.monthDay;//Dia
            // Time.month counts from 0, hence the +1 below.
            int Mes = time.month;
            int Año = time.year;
            int Hora = time.hour;
            int Minuto = time.minute;
            int Segundo = time.second;

            // No zero padding: a month field of 0, day 5, hour 9, minute 7 and second 3 give
            // year-1-5-9:7:3. The colons are sent unencoded in the URLs.
            return Año + "-" + (Mes + 1) + "-" + Dia + "-" + Hora + ":" + Minuto + ":" + Segundo;
        }
    }//FIN CLASE PEDIDOS ADAPTER
}//FIN CLASE PRINCIPAL
