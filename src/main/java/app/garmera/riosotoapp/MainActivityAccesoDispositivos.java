/*
 * Lets an administrator look up a route by code, which loads its name and password into the form,
 * and then add or modify that route on the server. Saving sends a GET with the route, name,
 * password, a flag from the checkbox saying whether to change the password, and the action chosen
 * by the radio buttons. Any successful reply shows a confirmation and closes the screen.
 */
package app.garmera.riosotoapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens only for the lookup request; saving uses a StringRequest with its own
 * anonymous listeners.
 */
public class MainActivityAccesoDispositivos extends AppCompatActivity
implements Response.Listener<JSONObject>, Response.ErrorListener{

    EditText Ruta, Nombre, Clave;
    RadioButton RadioAgregar, RadioModificar;
    CheckBox CheckClave;
    Button btnGuardar, btnMostrar;

    xDominio x = new xDominio();

    RequestQueue rq;
    JsonRequest jrq;

    /**
     * Reestablecer follows the checkbox (1 checked, 0 not) and is sent as "cambiar"; Accion is
     * recomputed on each save, with 0 for add and 1 for modify.
     */
    int Reestablecer = 0, Accion = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_acceso_dispositivos);

        rq = Volley.newRequestQueue(this);

        Ruta = (EditText)findViewById(R.id.Ruta);
        Nombre = (EditText)findViewById(R.id.Nombre);
        Clave = (EditText)findViewById(R.id.Clave);
        btnGuardar = (Button)findViewById(R.id.btnGuardar);
        btnMostrar = (Button)findViewById(R.id.btnMostrar);
        RadioAgregar = (RadioButton) findViewById(R.id.radioAgregar);
        RadioModificar = (RadioButton) findViewById(R.id.radioModificar);
        CheckClave = (CheckBox) findViewById(R.id.checkBoxClave);

        // Checking the box makes the password field editable and sets the change flag. Until the
        // box is toggled, the flag stays 0 and the field's enabled state comes from the layout.
        CheckClave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (CheckClave.isChecked()){
                    Clave.setEnabled(true);
                    Reestablecer = 1;
                }else{
                    Clave.setEnabled(false);
                    Reestablecer = 0;
                }
            }
        });

        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 CargarDatos();
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any state other than "add" checked, including neither radio button checked, is
                // sent as modify.
                if (RadioAgregar.isChecked()){
                    Accion = 0;//Agregar
                }else{
                    Accion = 1;//Modificar
                }
                // The password is sent even when cambiar is 0; the flag tells the server whether
                // to use it.
                String url = x.getDominio() + "/ventasapp/php/acceso.php?ruta=" + Uri.encode(Ruta.getText().toString())
                        + "&nombre=" + Uri.encode(Nombre.getText().toString())
                        + "&cambiar=" + Reestablecer
                        + "&clave=" + Uri.encode(Clave.getText().toString())
                        + "&accion=" + Accion;

                EnviarDatos(url);
            }
        });
    }

    /**
     * Any successful HTTP response counts as saved, whatever its body, and closes the activity. On
     * error the screen stays open so the user can try again.
     */
    private void EnviarDatos(String URL){
        StringRequest request = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(getApplicationContext(), "Datos resgistrados", Toast.LENGTH_SHORT).show();
                        MainActivityAccesoDispositivos.this.finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Error al resgitrar cambios", Toast.LENGTH_SHORT).show();
                    }
                });
        Volley.newRequestQueue(MainActivityAccesoDispositivos.this).add(request);
    }

    public void CargarDatos (){
        // The route code is uppercased before the lookup, so "r01" is sent as "R01".
        if (Ruta.getText().toString().isEmpty()){
            Toast.makeText(this, "Digitar ruta", Toast.LENGTH_SHORT).show();
        }else{
            String url = x.getDominio() + "/ventasapp/php/inforutas.php?ruta=" + Uri.encode(Ruta.getText().toString().toUpperCase());

            jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
            rq.add(jrq);
        }
    }

    /**
     * Every lookup failure, network or HTTP, shows the same "no data" message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "No hay datos para mostrar", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing "datos" array becomes empty, so getJSONObject(0) throws and the catch shows
        // "no data", leaving the fields unchanged.
        JSONArray json = response.optJSONArray("datos");
        if (json == null) json = new JSONArray();
        try {
            JSONObject jsonObject = json.getJSONObject(0);
            Nombre.setText(jsonObject.getString("WhsName"));
            Clave.setText(jsonObject.getString("Clave"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "No hay datos para mostrar", Toast.LENGTH_SHORT).show();
        }
    }
}
