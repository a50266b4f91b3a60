/*
 * Shows a list of work orders fetched as JSON and opens a detail screen for the order tapped.
 * onCreate and onResume pick one of five request methods from flags in variables and queue a
 * Volley GET whose success and error callbacks are this activity. onResponse refills six parallel
 * lists from the "ordenes" array and installs a new OTAdapter, which reads those lists by row
 * position, so they must stay the same length. A background task separately downloads the bytes
 * for the loading animation, which is hidden when the first response or error arrives.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both Response.Listener and Response.ErrorListener, so every request queued below reports
 * back to onResponse or onErrorResponse on this instance.
 */
public class MainActivityValidacionOT extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Holds one display string per order; its size is what OTAdapter.getCount reports, so it
     * decides how many rows are drawn.
     */
    ArrayList<String> ListTexto = new ArrayList<>();
    /**
     * Per-field lists filled in step with ListTexto, so index i in each list describes the same
     * order and getView reads them by row position.
     */
    ArrayList<String> ListDoc = new ArrayList<>();
    ArrayList<String> ListMaquina = new ArrayList<>();
    ArrayList<String> ListTipo = new ArrayList<>();
    ArrayList<String> ListProyecto = new ArrayList<>();
    ArrayList<String> ListSolicitante = new ArrayList<>();

    ListView listaOT;

    RequestQueue rq;
    JsonRequest jrq;
    OTAdapter adaptador = null;
    xDominio x = new xDominio();
    User user = new User();
    Variables variables = new Variables();

    GifImageView gifLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_validacion_ot);

        // One queue for this activity, and every getInfo variant adds its request to it.
        rq = Volley.newRequestQueue(this);

        listaOT = (ListView) findViewById(R.id.ListaOT);
        gifLoad = (GifImageView) findViewById(R.id.gifLoad);
        // The animation bytes arrive later through RetrieveByteArray.onPostExecute, so the view is
        // started and shown before its bytes are set.
        new RetrieveByteArray().execute(x.getDominio()+"/riosotoapp/gif/load.gif");
        gifLoad.startAnimation();
        gifLoad.setVisibility(View.VISIBLE);

        // Flags are tested in a fixed priority: asignada, repuestos, cierre, asignarT, then the
        // default getInfo. If more than one is true, only the first counts. The click handlers in
        // getView use the same order, so the list fetched and the screen opened match.
        if(variables.isOTAsignada() == true){
            getInfoAsignadas();
        } else{
            if(variables.isOTRepuestos() == true){
                getInfoRepuestos();
            } else{
                if(variables.isOTCierre() == true){
                    getInfoCierre();
                } else{
                    if(variables.isOTAsignarT() == true){
                        getInfoAsignarT();
                    }else{
                        getInfo();
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start two requests are queued; each
        // response clears and rebuilds the lists, so the later one replaces the earlier.
        if(variables.isOTAsignada() == true){
            getInfoAsignadas();
        } else{
            if(variables.isOTRepuestos() == true){
                getInfoRepuestos();
            } else{
                if(variables.isOTCierre() == true){
                    getInfoCierre();
                } else{
                    if(variables.isOTAsignarT() == true){
                        getInfoAsignarT();
                    }else{
                        getInfo();
                    }
                }
            }
        }
    }

    public void getInfo(){
        // The variants differ only in the script path, and onResponse expects the same object with
        // an "ordenes" array from each.
        String url = x.getDominio()+"/riosotoapp/php/validarot.php?user="+user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    public void getInfoAsignadas(){
        String url = x.getDominio()+"/riosotoapp/php/otasignada.php?user="+user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    public void getInfoRepuestos(){
        // Uses the same script as getInfoAsignadas, as getInfoCierre does, so these three modes
        // fetch the same list and differ only in the screen opened on tap.
        String url = x.getDominio()+"/riosotoapp/php/otasignada.php?user="+user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    public void getInfoCierre(){
        String url = x.getDominio()+"/riosotoapp/php/otasignada.php?user="+user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    public void getInfoAsignarT(){
        String url = x.getDominio()+"/riosotoapp/php/asignartecnico.php?user="+user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley failure, including a reply that is not valid JSON, is reported as having no
        // records; the lists and adapter from earlier are left as they were.
        Toast.makeText(MainActivityValidacionOT.this, "No hay registros para mostrar", Toast.LENGTH_SHORT).show();
        gifLoad.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray returns null instead of throwing when the key is absent or not an array.
        JSONArray ordenes = response.optJSONArray("ordenes");
        try {
            // All six lists are cleared before filling, so a refresh never appends to the old
            // rows.
            ListDoc.clear();
            ListMaquina.clear();
            ListTipo.clear();
            ListProyecto.clear();
            ListSolicitante.clear();
            gifLoad.stopAnimation();
            gifLoad.setVisibility(View.INVISIBLE);

            ListTexto.clear();
            // No "ordenes" array counts as no orders.
            if (ordenes == null) ordenes = new JSONArray();
            for (int i=0; i<ordenes.length(); i++){
                JSONObject jsonObject = null;
                jsonObject = ordenes.getJSONObject(i);

                // getString throws JSONException when a key is absent; the catch only logs it and
                // setAdapter is skipped, leaving the lists filled up to the failing order.
                ListDoc.add(jsonObject.getString("DocNum"));
                ListMaquina.add(jsonObject.getString("Maquina"));
                ListTipo.add(jsonObject.getString("Tipo"));
                ListProyecto.add(jsonObject.getString("Proyecto"));
                ListSolicitante.add(jsonObject.getString("Solicitante"));

                // For an order with DocNum 15, this builds five lines starting with "Número de
                // orden: 15". The row view ignores this text and builds its own from the per-field
                // lists.
                ListTexto.add("Número de orden: " + jsonObject.getString("DocNum")+ "\n" +
                        "Máquina: " + jsonObject.getString("Maquina") + "\n" +
                        "Tipo: " + jsonObject.getString("Tipo") + "\n" +
                        "Proyecto: " + jsonObject.getString("Proyecto") + "\n" +
                        "Solicitante: " + jsonObject.getString("Solicitante"));
            }

            // Set on every response. Rows handle taps through their own TextView listeners rather
            // than through list selection.
            listaOT.setChoiceMode(listaOT.CHOICE_MODE_MULTIPLE);
            // The adapter wraps the same ListTexto instance this activity fills, not a copy.
            adaptador = new OTAdapter(this, ListTexto);
            listaOT.setAdapter(adaptador);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public class OTAdapter extends BaseAdapter {
        Context contexto;
        List<String> Lista;

        public OTAdapter(Context contexto, List<String> lista) {
            this.contexto = contexto;
            Lista = lista;
        }

        @Override
        public int getCount() {
            return Lista.size();
        }

        @Override
        public Object getItem(int position) {
            return Lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the first index holding an equal string, so two orders with identical text
            // share the earlier id; for distinct texts it equals position.
            return Lista.indexOf(Lista.get(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is overwritten by the inflate below, so each call inflates a fresh row.
            View  v = convertView;

            LayoutInflater layoutInflater = LayoutInflater.from(contexto);
            v = layoutInflater.inflate(R.layout.ot_items, null);

            TextView txtNum = (TextView) v.findViewById(R.id.txtNum);
            TextView txtInfo = (TextView) v.findViewById(R.id.Info);

            // Reads the parallel lists by position, so each must hold at least getCount entries or
            // get throws IndexOutOfBoundsException.
            txtNum.setText("Orden #: " + ListDoc.get(position));
            txtInfo.setText("Máquina: " + ListMaquina.get(position) + "\n" +
                                "Tipo: " + ListTipo.get(position) + "\n" +
                                "Proyecto: " + ListProyecto.get(position) + "\n" +
                                "Solicitante: " + ListSolicitante.get(position));

            // position is final so that the listener keeps the row it was bound to.
            txtInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The chosen DocNum is stored in variables before navigation; the intent
                    // itself carries no extras.
                    variables.setNumOT(ListDoc.get(position));
                    if(variables.isOTAsignada() == true){
                        intent = new Intent(MainActivityValidacionOT.this, MainActivityOTAsignada.class);
                    }else{
                        if(variables.isOTRepuestos() == true){
                            intent = new Intent(MainActivityValidacionOT.this, MainActivityOTRepuestos.class);
                        } else {
                            if(variables.isOTCierre() == true){
                                intent = new Intent(MainActivityValidacionOT.this, MainActivityCierreOT.class);
                            } else{
                                if(variables.isOTAsignarT() == true){
                                    intent = new Intent(MainActivityValidacionOT.this, MainActivityAsignarTecnico.class);
                                } else{
                                    intent = new Intent(MainActivityValidacionOT.this, MainActivityAutorizacionOT.class);
                                }
                            }
                        }
                    }
                    startActivity(intent);
                }
            });

            // Uses the same routing as the info text, so tapping either part of the row opens the
            // same screen.
            txtNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    variables.setNumOT(ListDoc.get(position));
                    if(variables.isOTAsignada() == true){
                        intent = new Intent(MainActivityValidacionOT.this, MainActivityOTAsignada.class);
                    }else{
                        if(variables.isOTRepuestos() == true){
                            intent = new Intent(MainActivityValidacionOT.this, MainActivityOTRepuestos.class);
                        } else {
                            if(variables.isOTCierre() == true){
                                intent = new Intent(MainActivityValidacionOT.this, MainActivityCierreOT.class);
                            } else{
                                if(variables.isOTAsignarT() == true){
                                    intent = new Intent(MainActivityValidacionOT.this, MainActivityAsignarTecnico.class);
                                } else{
                                    intent = new Intent(MainActivityValidacionOT.this, MainActivityAutorizacionOT.class);
                                }
                            }
                        }
                    }
                    startActivity(intent);
                }
            });

            return v;
        }
    }

    // Downloads the loading animation and hands its bytes to the gif view
    class RetrieveByteArray extends AsyncTask<String, Void, byte[]> {
        @Override
        protected byte[] doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Any status other than 200 falls through to return null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    int next = -1;
                    // Reads in 10240-byte chunks and writes only the count read each time, since
                    // the last read is usually shorter than the buffer.
                    byte[] buffer = new byte[10240];
                    while ((next = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, next);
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
            // bytes is null when the download failed or the status was not 200, and setBytes
            // receives it as is.
            gifLoad.setBytes(bytes);
        }
    }

}
