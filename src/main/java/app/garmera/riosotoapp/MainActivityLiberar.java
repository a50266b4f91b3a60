/*
 * Looks up a route by the code typed in txtRuta, then sends a request to release that route with a
 * reason. Pressing Enter in the code field or tapping the search image calls BuscarRuta. Its JSON
 * reply reaches onResponse and then MostrarNombre, which puts the route name in txtNombre and
 * hides the keyboard. The release button needs all three fields filled and the typed code found in
 * Rutas.getCodigo(). It then builds a GET URL and hands it to EnviarDatos, which closes the screen
 * once the server answers.
 */
package app.garmera.riosotoapp;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own Volley listener only for the route lookup; the release request in
 * EnviarDatos has its own anonymous listeners.
 */
public class MainActivityLiberar extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    EditText txtRuta, txtNombre, txtMotivo;
    Button btnLiberar;
    ImageView buscarRuta;

    /**
     * rq carries only lookup requests, and jrq keeps a reference to the last lookup request built.
     */
    RequestQueue rq;
    JsonRequest jrq;

    TextInputLayout txtInputCode, txtInputName;

    //Dominio
    xDominio x = new xDominio();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_liberar);

        //Capturando campos
        txtRuta = (EditText) findViewById(R.id.txtRuta);
        txtNombre = (EditText) findViewById(R.id.txtNombreRuta);
        txtMotivo = (EditText) findViewById(R.id.txtMotivo);
        btnLiberar = (Button) findViewById(R.id.btnLiberar);
        buscarRuta = (ImageView) findViewById(R.id.imgRuta);
        txtInputCode = (TextInputLayout) findViewById(R.id.txtInputR);
        txtInputName = (TextInputLayout) findViewById(R.id.txtInputN);

        // Both input layouts get the same fixed hint color, so the floating hints of the code and
        // name fields match.
        txtInputCode.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));
        txtInputName.setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor("#4F4F4F")));

        rq = Volley.newRequestQueue(this);
        
        //Listener buscar ruta
        txtRuta.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down half of an Enter press triggers a search, so the key-up of the
                // same press does not send a second lookup.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    buscarRuta.callOnClick();
                    // Focus moves to the reason field at once, before the lookup reply arrives.
                    txtMotivo.requestFocus();
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it as usual.
                return false;
            }
        });

        buscarRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuscarRuta();
            }
        });

        //Listener enviar datos
        btnLiberar.setOnClickListener(new View.OnClickListener() {
            // The reason, name and code fields must all be non-empty, and the uppercased typed
            // code must appear in Rutas.getCodigo(). The route placed in the URL is getCodigo()
            // itself, not the typed text. Estado is fixed at S. Every value goes through
            // encodeParam, so a reason containing spaces or & cannot break the query string.
            @Override
            public void onClick(View view) {

                //Capturando datos
                String motivo = txtMotivo.getText().toString();

                //Verificando campos completos
                if (!txtMotivo.getText().toString().isEmpty() && !txtNombre.getText().toString().isEmpty() && !txtRuta.getText().toString().isEmpty())
                {
                    //Create intance users
                    User user = new User();
                    //Creating
                    Rutas rutas = new Rutas();

                    //Comprobar nombre ruta
                    if (rutas.getCodigo().contains(txtRuta.getText().toString().toUpperCase()))
                    {
                        //Liberar Rutas -> ruta - fecha - user - estado - motivo
                        String path = x.getDominio() + "/riosotoapp/php/liberacion.php?ruta="+ encodeParam(rutas.getCodigo()) +"&fecha="+ encodeParam(ObtenerFecha()) +"&user="+ encodeParam(user.getUser()) +"&estado=S&motivo="+ encodeParam(motivo);
                        //Enviar pro su metodo
                        EnviarDatos(path);
                    }
                    else
                    {
                        // Reached when the uppercased typed code is not a substring of
                        // getCodigo(). A substring match is enough: typed "r1" becomes "R1", which
                        // passes against "R10".
                        Toast.makeText(MainActivityLiberar.this, "El codigo y nombre de la ruta no concuerdan", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(MainActivityLiberar.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //Buscar Ruta
    private void BuscarRuta()
    {
        //Volley Buscador Rutas
        String path = x.getDominio() + "/riosotoapp/php/rutas.php?cod="+ encodeParam(txtRuta.getText().toString().toUpperCase());

        //Buscar Ruta
        jrq = new JsonObjectRequest(Request.Method.GET, path, null, this,
                this);

        // The lookup is a GET with no body. Its reply goes to onResponse and any network or HTTP
        // error to onErrorResponse.
        rq.add(jrq);
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. Uri.encode then
     * percent-escapes reserved characters, so a space becomes %20.
     */
    private static String encodeParam(Object value)
    {
        return Uri.encode(String.valueOf(value));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Every failure of the lookup request shows this same message, whatever its cause.
        Toast.makeText(this, "Código incorrecto", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        //Declarando JSON
        JSONArray jsonArray = response.optJSONArray("nombres");
        JSONObject jsonObject = null;

        //Posicionando al objeto en el array ZERO
        try {
            // Only the first element of "nombres" is read. An empty array, or a row without
            // WhsName or WhsCode, throws JSONException, which is logged and leaves txtNombre
            // unchanged.
            jsonObject = jsonArray.getJSONObject(0);

            //Devolviendo Objetos
            MostrarNombre(jsonObject.getString("WhsName"), jsonObject.getString("WhsCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Settear nombre
    public void MostrarNombre(String nombre, String codigo)
    {
        //Crear instancia
        Rutas rutas = new Rutas();
        //Insertanod objeto
        rutas.setCodigo(codigo);
        // The code and name go into a new Rutas, and the displayed name is read back from it.
        rutas.setRutas(nombre);

        //Mostrando Nombre
        txtNombre.setText(rutas.getRutas());

        //Ocultando teclado
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the code field's window, where it was opened for typing.
        imm.hideSoftInputFromWindow(txtRuta.getWindowToken(), 0);
    }

    //Método volley
    private void EnviarDatos(final String path)
    {
        // On success the response body is ignored: any reply counts as sent, and finish() closes
        // the screen. On error the screen stays open with its fields kept, so the user can press
        // release again.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(),"Solicitud de desbloqueo enviada", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error al enviar datos", Toast.LENGTH_SHORT).show();
            }
        });

        //Adicionando a la pila
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A new queue is created for each send instead of reusing rq.
        requestQueue.add(stringRequest);
    }

    //Obtener fecha
    public String ObtenerFecha()
    {
        Time dataTime = new Time(Time.getCurrentTimezone());
        dataTime.setToNow();

        int day = dataTime.monthDay;
        int month = dataTime.month;
        int year = dataTime.year;

        int hora = dataTime.hour;
        int minuter = dataTime.minute;
        int segundos = dataTime.second;

        // Time.month is zero-based, hence month+1, and no part is zero-padded. Month index 2, day
        // 7 at 9:05:03 gives the year followed by "-3-7-9:5:3".
        return year + "-" + (month+1) + "-" + day + "-" + hora + ":" +minuter+ ":" +segundos;
    }
}
