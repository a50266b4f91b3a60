/*
 * Shows one work order's details and sends a request to close it. On start the order number from
 * Variables is shown, and CargarInfo fetches the rest of the details by GET; the activity itself
 * is the listener that fills the text views. Guardar needs a non-empty order number and comment,
 * then asks for confirmation. Aceptar calls EnviarDatos, which sends the close request with estado
 * "P" and, on success, dismisses the dialog kept in alert and ends the activity.
 */
package app.garmera.riosotoapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class MainActivityCierreOT extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Helpers are created directly; the domain, logged-in user and order number are read from them
     * each time a URL is built.
     */
    xDominio x = new xDominio();
    User user = new User();
    Variables v = new Variables();
    RequestQueue rq;
    TextView Num,Fecha,Maquina,Proyecto,Tipo,Departamento,Solicitante,Cargo,Detalle;
    JsonRequest jrq;
    EditText Comentaro;
    Button btnGuardar;
    /**
     * Kept as a field so the success callback in EnviarDatos can dismiss it; it is only assigned
     * after the field checks pass.
     */
    Dialog alert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cierre_ot);
        rq=Volley.newRequestQueue(this);
        Num = (TextView)findViewById(R.id.txtNumero);
        Fecha = (TextView)findViewById(R.id.txtFecha);
        Maquina = (TextView)findViewById(R.id.txtMaquina);
        Proyecto = (TextView)findViewById(R.id.txtProyecto);
        Tipo = (TextView)findViewById(R.id.txtTipo);
        Departamento = (TextView)findViewById(R.id.txtDepartamento);
        Solicitante = (TextView)findViewById(R.id.txtSolicitante);
        Cargo = (TextView)findViewById(R.id.txtCargo);
        Detalle = (TextView)findViewById(R.id.txtDetalle);
        Comentaro = (EditText)findViewById(R.id.txtComentario);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Num holds the order number written by CargarInfo, so an empty order number
                // blocks the close just as an empty comment does.
                if(!Num.getText().toString().isEmpty() && !Comentaro.getText().toString().isEmpty()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityCierreOT.this);
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog, so only Aceptar or Cancelar ends it.
                    builder.setMessage("Esta acción es irreversible.\n¿Desea continuar?")
                            .setCancelable(false)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // The activity closes only once the server answers; a failed
                                    // send leaves it open so Guardar can be pressed again.
                                    EnviarDatos();
                                }
                            })
                            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface d, final int id) {
                                    d.dismiss();
                                }
                            });
                    alert = builder.create();
                    alert.show();
                }else{
                    Toast.makeText(MainActivityCierreOT.this,"Completar todos los campos",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs after every view is bound, because it writes Num and its response writes the other
        // text views.
        CargarInfo();
    }

    public void CargarInfo(){
                Num.setText(v.getNumOT());
                String url = x.getDominio()+"/riosotoapp/php/infoot.php?num="+v.getNumOT();
                // The activity is passed as both listeners, so the reply reaches onResponse and
                // onErrorResponse below.
                jrq = new JsonObjectRequest(Request.Method.GET,url,null,this,this);
                rq.add(jrq);

    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // On a network failure the detail views keep their layout text, while Num already shows
        // the order number.
        Toast.makeText(this,"Error al cargar",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onResponse(JSONObject response) {
        // Only the first element of "info" is shown. A missing key or an empty array throws
        // JSONException, and no "info" array counts as an empty one. Fields set before the failing
        // key keep their new values, and the rest keep their layout text.
        JSONArray json=response.optJSONArray("info");
        JSONObject jsonObject=null;
        try {
            if (json == null) json = new JSONArray();
            jsonObject=json.getJSONObject(0);
            Fecha.setText(jsonObject.getString("DocDate"));
            Maquina.setText(jsonObject.getString("Maquina"));
            Proyecto.setText(jsonObject.getString("Proyecto"));
            Tipo.setText(jsonObject.getString("Tipo"));
            Departamento.setText(jsonObject.getString("Departamento"));
            Solicitante.setText(jsonObject.getString("Solicitante"));
            Cargo.setText(jsonObject.getString("Cargo"));
            Detalle.setText(jsonObject.getString("Detalle"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Builds year-month-day-h:m:s in the device time zone. Time.month counts from 0, hence the +1.
     * Nothing is zero-padded, so month index 2, hour 9, minute 7 and second 3 give "…-3-…-9:7:3".
     */
    public String ObtenerFecha(){
        Time tyme = new Time(Time.getCurrentTimezone());
        tyme.setToNow();
        int day= tyme.monthDay;
        int month = tyme.month;
        int year= tyme.year;
        int hora = tyme.hour;
        int min = tyme.minute;
        int seg = tyme.second;
        String a = month+1+"";
        String h = hora+"";
        String m = min+"";
        String s = seg+"";
        return  year+"-"+a+"-"+day+"-"+h+":"+m+":"+s;
    }
    public void EnviarDatos(){
        // The comment is passed through Uri.encode so spaces, "&" and "=" stay inside its
        // parameter. The other values go in as they are, and estado is always "P".
        String url = x.getDominio()+"/riosotoapp/php/otafirmar.php?num="+v.getNumOT()+"&user="+user.getUser()+"&comentario="+Uri.encode(Comentaro.getText().toString())+"&estado="+"P";
        StringRequest solicitud = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(getApplicationContext(),"Solicitud de cierre enviada",Toast.LENGTH_SHORT).show();
                        // Closes the confirmation dialog before finishing, returning to the
                        // previous screen.
                        alert.dismiss();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the VolleyError's string form; the activity stays open.
                        Toast.makeText(getApplicationContext(), error + "", Toast.LENGTH_SHORT).show();

                    }
                });
        // This request uses its own new queue rather than rq.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(solicitud);

    }
}
