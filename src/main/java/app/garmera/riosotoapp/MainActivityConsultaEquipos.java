/*
 * Looks up one piece of equipment by its code and shows the server's record in read-only text
 * fields. The code is typed and sent with a button, or scanned with the ZXing scanner and sent as
 * soon as the result comes back through onActivityResult. EnvioDatos queues a Volley GET request
 * whose answer returns to this activity, because it is both the success and the error listener.
 * onResponse fills the fields from the first row of the reply. Any error, empty reply or missing
 * key shows a "not found" toast and clears every field through LimpiarCampos.
 */
package app.garmera.riosotoapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as both Volley listeners, so every request from EnvioDatos ends in
 * onResponse or onErrorResponse here.
 */
public class MainActivityConsultaEquipos extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    Button btnMostrar;
    /**
     * CodigoEquipo is the only field left editable; the rest only display values from the reply.
     */
    EditText CodigoEquipo,Descripcion,Estado,Marca,Serie,Modelo,Year,CodigoCliente,NombreCliente,Direccion,Departamento,Municipio,Ruta,Contrato,Fecha,Telefono,Zona,Uso;
    ImageView CodigoQR;

    xDominio x=new xDominio();
    /**
     * The value of getUser() is appended unencoded as the user parameter of every request URL.
     */
    User user=new User();

    /**
     * Replaced on each lookup; earlier requests stay in the queue and still call back into this
     * activity.
     */
    JsonRequest jrq;
    /**
     * Created in onCreate, so EnvioDatos must not run before it.
     */
    RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_consulta_equipos);

        CodigoQR=(ImageView) findViewById(R.id.imgCodeQR);

        CodigoEquipo=(EditText) findViewById(R.id.CodigoEquipo);
        Descripcion=(EditText) findViewById(R.id.Descripcion);
        Estado=(EditText) findViewById(R.id.Estado);
        Marca=(EditText) findViewById(R.id.Marca);
        Serie=(EditText) findViewById(R.id.Serie);
        Modelo=(EditText) findViewById(R.id.Modelo);
        Year=(EditText) findViewById(R.id.Year);
        CodigoCliente=(EditText) findViewById(R.id.CodigoCliente);
        NombreCliente=(EditText) findViewById(R.id.Nombre);
        Direccion=(EditText) findViewById(R.id.Direccion);
        Departamento=(EditText) findViewById(R.id.Depto);
        Municipio=(EditText) findViewById(R.id.Municipio);
        Ruta=(EditText) findViewById(R.id.Ruta);
        Contrato=(EditText) findViewById(R.id.Contrato);
        Fecha=(EditText) findViewById(R.id.Fecha);
        Telefono=(EditText) findViewById(R.id.Telefono);
        Zona=(EditText) findViewById(R.id.Zona);
        Uso=(EditText) findViewById(R.id.Uso);

        btnMostrar=(Button) findViewById(R.id.btnMostrar);

        Descripcion.setEnabled(false);
        Estado.setEnabled(false);
        Marca.setEnabled(false);
        Serie.setEnabled(false);
        Modelo.setEnabled(false);
        Year.setEnabled(false);
        CodigoCliente.setEnabled(false);
        NombreCliente.setEnabled(false);
        Direccion.setEnabled(false);
        Departamento.setEnabled(false);
        Municipio.setEnabled(false);
        Ruta.setEnabled(false);
        Contrato.setEnabled(false);
        Fecha.setEnabled(false);
        Telefono.setEnabled(false);
        Zona.setEnabled(false);
        Uso.setEnabled(false);



        rq = Volley.newRequestQueue(this);

        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty string is rejected; a code of spaces is still sent.
                if (CodigoEquipo.getText().toString().isEmpty()){

                    Toast.makeText(MainActivityConsultaEquipos.this,"Digite el código del equipo",Toast.LENGTH_SHORT).show();

                }else {

                    EnvioDatos(CodigoEquipo.getText().toString());

                }

            }
        });

        // Tapping the image starts the scanner; its answer comes back through onActivityResult
        // rather than from this call.
        CodigoQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentIntegrator scanIntegrator = new IntentIntegrator(MainActivityConsultaEquipos.this);
                // Any barcode format is accepted, not just QR, and camera 0 is used.
                scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                scanIntegrator.setPrompt("Lector QR");
                scanIntegrator.setCameraId(0);
                scanIntegrator.setBeepEnabled(true);
                scanIntegrator.setBarcodeImageEnabled(true);
                scanIntegrator.initiateScan();

            }
        });

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not the scanner's, so other
        // activity results pass straight through to super.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) {
            // Null contents means the scan was cancelled, so no request is sent.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Lectura cancelada", Toast.LENGTH_SHORT).show();
            } else {
                // The field is filled first because the "not found" toast later reads the code
                // from it.
                CodigoEquipo.setText(scanningResult.getContents());
                EnvioDatos(scanningResult.getContents()); // BUSCA EL QR
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void EnvioDatos(String codigo){

        // Uri.encode escapes the code, so a code like A 1/2 is sent as A%201%2F2 and cannot break
        // the query string.
        String url = x.getDominio() + "/riosotoapp/php/codigoqr.php?code=" + Uri.encode(codigo) + "&user=" + user.getUser();
        // A null body with GET sends no JSON; the two this arguments route success and failure
        // back here.
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this,this);

        rq.add(jrq);

    }



    @Override
    public void onErrorResponse(VolleyError error) {
        // The toast reads CodigoEquipo before LimpiarCampos empties it, so it must come first.
        Toast.makeText(this,"No se encontró información del equipo "+ CodigoEquipo.getText().toString(),Toast.LENGTH_SHORT).show();
        LimpiarCampos();
    }

    @Override
    public void onResponse(JSONObject response) {

        // optJSONArray gives null when "equipos" is absent or not an array, which the try block
        // then treats as empty.
        JSONArray jsonArray = response.optJSONArray("equipos");
        JSONObject jsonObject = null;


        try {
            // No "equipos" array counts as no rows. No row or a missing key throws JSONException,
            // and the catch then reports the code as not found, as an error does.
            if (jsonArray == null) jsonArray = new JSONArray();
            // Only the first row is shown; any further rows in the reply are ignored.
            jsonObject = jsonArray.getJSONObject(0);

            // If a key is missing partway through, the fields already filled are wiped by
            // LimpiarCampos in the catch, so no mixed record stays on screen.
            Descripcion.setText(jsonObject.getString("Descripcion"));
            Estado.setText(jsonObject.getString("Estado"));
            Marca.setText(jsonObject.getString("Marca"));
            Serie.setText(jsonObject.getString("Serie"));
            Modelo.setText(jsonObject.getString("Modelo"));
            // Some reply keys differ from the field names: EqYear fills Year, Vendedor fills Ruta
            // and Usuario fills Uso.
            Year.setText(jsonObject.getString("EqYear"));
            CodigoCliente.setText(jsonObject.getString("CardCode"));
            NombreCliente.setText(jsonObject.getString("CardName"));
            Direccion.setText(jsonObject.getString("Direccion"));
            Departamento.setText(jsonObject.getString("Departamento"));
            Municipio.setText(jsonObject.getString("Municipio"));
            Ruta.setText(jsonObject.getString("Vendedor"));
            Contrato.setText(jsonObject.getString("Contrato"));
            Fecha.setText(jsonObject.getString("Fecha"));
            Telefono.setText(jsonObject.getString("Telefono"));
            Zona.setText(jsonObject.getString("Zona"));
            Uso.setText(jsonObject.getString("Usuario"));

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this,"No se encontró información del equipo "+ CodigoEquipo.getText().toString(),Toast.LENGTH_SHORT).show();
            LimpiarCampos();
        }

    }

    /**
     * Also empties the code field itself, so after a failed lookup the user must type or scan the
     * code again.
     */
    public void LimpiarCampos(){

        CodigoEquipo.setText("");
        Descripcion.setText("");
        Estado.setText("");
        Marca.setText("");
        Serie.setText("");
        Modelo.setText("");
        Year.setText("");
        CodigoCliente.setText("");
        NombreCliente.setText("");
        Direccion.setText("");
        Departamento.setText("");
        Municipio.setText("");
        Ruta.setText("");
        Contrato.setText("");
        Fecha.setText("");
        Telefono.setText("");
        Zona.setText("");
        Uso.setText("");

    }


}
