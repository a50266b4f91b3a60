/*
 * Works one assigned order whose number comes from Variables.getNumOT(). On creation it shows
 * today's date and fills the failure spinner with five fixed categories. It loads the order's
 * details from infoot.php into the read-only fields and its log from historial.php into the list.
 * A calendar dialog can replace the date, changing both the shown text and the text sent. Saving
 * checks that the fields are filled and sends the entry to trabajosot.php; on success it adds a
 * line to the local log, clears the entry fields and redraws the list.
 */
package app.garmera.riosotoapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own listener methods serve only the infoot.php details request; the log and save
 * requests use anonymous listeners.
 */
public class MainActivityOTAsignada extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    /**
     * ListaFallas backs the spinner. ListaHistorial backs the log list and receives both the
     * server's rows and one line per successful save.
     */
    ArrayList<String> ListaFallas = new ArrayList<String>();
    ArrayList<String> ListaHistorial = new ArrayList<String>();

    TextView Num, Fecha, Maquina, Proyecto, Tipo, Departamento, Solicitante, Cargo, Detalle;
    EditText FechaI, Tiempo, Trabajo, Taller;
    Spinner Fallas;
    ImageView Calendario;
    Button btnGuardar;

    ListView Historial;

    RequestQueue rq;
    JsonRequest jrq;
    xDominio x = new xDominio();
    User user = new User();
    Variables v = new Variables();

    /**
     * date is the y-M-d text sent to the server, dateShow the dd/MM/yyyy text shown in FechaI.
     * ObtenerFecha also writes date, with the time appended. datePick holds the day tapped in the
     * calendar until its button puts it in date.
     */
    String date = "", dateShow = "", datePick = "";
    DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_otasignada);

        //Volley
        rq = Volley.newRequestQueue(this);

        //Campos
        Num = (TextView) findViewById(R.id.txtNumero);
        Fecha = (TextView) findViewById(R.id.txtFecha);
        Maquina = (TextView) findViewById(R.id.txtMaquina);
        Proyecto = (TextView) findViewById(R.id.txtProyecto);
        Tipo = (TextView) findViewById(R.id.txtTipo);
        Departamento = (TextView) findViewById(R.id.txtDepartamento);
        Solicitante = (TextView) findViewById(R.id.txtSolicitante);
        Cargo = (TextView) findViewById(R.id.txtCargo);
        Detalle = (TextView) findViewById(R.id.txtDetalle);

        FechaI = (EditText) findViewById(R.id.txtFechaI);
        Tiempo = (EditText) findViewById(R.id.txtTiempo);
        Trabajo = (EditText) findViewById(R.id.txtTrabajo);
        Taller = (EditText) findViewById(R.id.txtTaller);

        Fallas = (Spinner) findViewById(R.id.spFalla);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        Calendario = (ImageView) findViewById(R.id.imgCalendar);

        Historial = (ListView) findViewById(R.id.bitacora);

        // Emptied before Valores adds its five entries, so the spinner holds exactly those.
        ListaFallas.clear();

        //Fecha
        FechaI.setText(ObtenerFecha());

        //Calendario
        Calendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Crear alerta
                AlertDialog.Builder build = new AlertDialog.Builder(MainActivityOTAsignada.this);
                //Inflarlo
                View v = getLayoutInflater().inflate(R.layout.fecha, null);

                //Enviar alerta
                build.setView(v);
                //Creando
                final AlertDialog dialog = build.create();
                //Mostrando
                dialog.show();

                //Capturar campos
                CalendarView calendar = (CalendarView) v.findViewById(R.id.calendario);
                Button btnDate = (Button) v.findViewById(R.id.btnDate);

                // Fires only when the user taps a day. Pressing the dialog's button without a tap
                // reuses the previous pick. On first use that leaves FechaI and date empty, and
                // the save check then rejects the empty FechaI.
                calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {
                        //Creando calendario
                        Calendar c = new GregorianCalendar(year, month, dayOfMonth);
                        // CalendarView and GregorianCalendar both use zero-based months, so month
                        // goes in unchanged while the server text adds 1.
                        datePick = year + "-" + (month+1) + "-" + dayOfMonth;
                        dateShow = df.format(c.getTime());
                    }
                });

                //Listener fecha
                btnDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Colocando en edit text
                        FechaI.setText(dateShow);
                        // The shown text and the text sent change together here. The picked date
                        // carries no time, unlike the value ObtenerFecha writes.
                        date = datePick;
                        dialog.dismiss();
                    }
                });
            }
        });

        //Listener enviar datos
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            // Num is filled from getNumOT in Valores. The spinner is not checked, since it has its
            // five entries once CargarInfo has set its adapter.
            @Override
            public void onClick(View view) {

                //Capturar campos vacios
                if (!Num.getText().toString().isEmpty() && !FechaI.getText().toString().isEmpty()
                        && !Tiempo.getText().toString().isEmpty() && !Trabajo.getText().toString().isEmpty()
                        && !Taller.getText().toString().isEmpty())
                {
                    //Enviar datos
                    EnviarDatos();
                }
                else
                {
                    Toast.makeText(MainActivityOTAsignada.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Limpiando
        ListaHistorial.clear();

        //Agregando Valores
        Valores();
        //Llamando Historial
        LlamarHistorial();
    }

    //Enviar datos
    public void EnviarDatos()
    {
        //Capturando datos
        String path = x.getDominio() + "/riosotoapp/php/trabajosot.php?num=" + encodeParam(v.getNumOT()) + "&user=" + encodeParam(user.getUser())+ "&fecha=" + encodeParam(date)
                      + "&tiempo=" + encodeParam(Tiempo.getText().toString()) + "&trabajo=" + encodeParam(Trabajo.getText().toString())
                      + "&falla=" + encodeParam(Fallas.getSelectedItem().toString()) + "&taller=" + encodeParam(Taller.getText().toString());

        //Enviar datos
        StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            // The server received the date field, but the log line added here uses FechaI's
            // dd/MM/yyyy text. It keeps the same "user - date - work" shape as the server's rows,
            // so it shows without reloading the log.
            @Override
            public void onResponse(String response) {
                //Adicionando al Historial
                ListaHistorial.add(user.getUser() + " - " + FechaI.getText().toString() + " - " + Trabajo.getText().toString());

                //Limpiando campos
                Taller.setText("");
                // Only the three text fields are cleared. The date and the spinner choice stay for
                // the next entry.
                Tiempo.setText("");
                Trabajo.setText("");

                // CargarHistorial sets a new adapter over the same ListaHistorial on each call,
                // which makes the list show its current contents.
                CargarHistorial();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast shows the VolleyError's own text.
                Toast.makeText(getApplicationContext(), error+"", Toast.LENGTH_SHORT).show();
            }
        });
        //Agregar datos
        RequestQueue rq = Volley.newRequestQueue(this);
        // A new queue is created per save; the rq field carries the two loading requests.
        rq.add(stringRequest);
    }

    //Llamar Historial
    public void LlamarHistorial()
    {
        //Ruta
        String path = x.getDominio() + "/riosotoapp/php/historial.php?num=" + encodeParam(v.getNumOT());

        //Llamada
        jrq = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //Declare JSON
                JSONArray jsonArray = response.optJSONArray("historial");
                JSONObject jsonObject = null;

                try {
                    int i = 0;

                    // Each row becomes "Mecanico - Fecha - Trabajo", appended after anything
                    // already in the list. An empty array skips the loop, and CargarHistorial then
                    // shows an empty list.
                    for(; i < jsonArray.length(); i++)
                    {
                        //Creando Objeto
                        jsonObject = jsonArray.getJSONObject(i);
                        //Add
                        ListaHistorial.add(jsonObject.getString("Mecanico") + " - " + jsonObject.getString("Fecha") + " - " + jsonObject.getString("Trabajo"));
                    }
                    //Cargando
                    CargarHistorial();
                } catch (JSONException e) {
                    // A row missing a key stops the loop and skips CargarHistorial. Rows added
                    // before it stay in ListaHistorial but appear only at the next redraw.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failure of the log request is silent, and the list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        //Addiendo a la pila
        rq.add(jrq);
    }

    //Cargar Lista Historial
    public void CargarHistorial()
    {
        //Adaptador
        ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_list_item_1, ListaHistorial);
        //Listando
        Historial.setAdapter(adp);
    }

    //Valores
    public void Valores()
    {
        //Capturando OT
        Num.setText(v.getNumOT());

        //Fallas
        ListaFallas.add("OPERATIVA");
        ListaFallas.add("DEFECTO DE PROCESO");
        ListaFallas.add("SUMINISTRO");
        ListaFallas.add("ELECTROMECANICA");
        ListaFallas.add("PROGRAMADO");

        // CargarInfo sets the spinner adapter that EnviarDatos reads with getSelectedItem.
        // OPERATIVA, added first, is the default selection. The details and log requests share rq
        // and may finish in either order.
        CargarInfo();
    }

    //Cargar Información
    public void CargarInfo()
    {
        //Adaptador Spinner
        ArrayAdapter adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ListaFallas);
        //Cargar adaptador
        Fallas.setAdapter(adp);

        //Dirección JSON
        String path = x.getDominio() + "/riosotoapp/php/infoot.php?num=" + encodeParam(v.getNumOT());
        //Llamada al JSON
        jrq = new JsonObjectRequest(Request.Method.GET, path, null, this, this);
        // The adapter is set before this request, so the spinner has items even if the request
        // fails. jrq is also reassigned in LlamarHistorial, but each request is queued right after
        // it is built, so only the field's reference changes.
        rq.add(jrq);
    }

    private static String encodeParam(Object value)
    {
        // null becomes the text "null", and reserved characters are percent-escaped, so a space
        // becomes %20.
        return Uri.encode(String.valueOf(value));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shown for any failure of the details request; the log and save requests do not use this
        // method.
        Toast.makeText(this, "Error al cargar", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {

        //Declarar JSON
        JSONArray jsonArray = response.optJSONArray("info");
        JSONObject jsonObject = null;

        try {
            // No "info" array counts as no rows. Only the first "info" row is displayed.
            if (jsonArray == null) jsonArray = new JSONArray();
            // An empty array, or a first row missing a key, throws JSONException. Fields set
            // before the missing key keep their new text, and the rest keep their layout text.
            jsonObject = jsonArray.getJSONObject(0);

            //Información
            Fecha.setText(jsonObject.getString("DocDate"));
            Maquina.setText(jsonObject.getString("Maquina"));
            Proyecto.setText(jsonObject.getString("Proyecto"));
            Tipo.setText(jsonObject.getString("Tipo"));
            Departamento.setText(jsonObject.getString("Departamento"));
            Solicitante.setText(jsonObject.getString("Solicitante"));
            Cargo.setText(jsonObject.getString("Cargo"));
            Detalle.setText(jsonObject.getString("Detalle"));
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Método para Obtener fecha
    public String ObtenerFecha()
    {
        // Called from onCreate, so date starts as the current date and time until a calendar pick
        // replaces it. One clock reading yields both forms: date gets the unpadded server text
        // with month+1 and the time, while the returned value is the dd/MM/yyyy display form.
        Time dataTime = new Time(Time.getCurrentTimezone());
        dataTime.setToNow();

        int day = dataTime.monthDay;
        int month = dataTime.month;
        int year = dataTime.year;
        int hour = dataTime.hour;
        int minute = dataTime.minute;
        int second = dataTime.second;

        //Creando calendario
        Calendar c = new GregorianCalendar(year, month, day);

        date = year + "-" + (month + 1) + "-" + day + "-" + hour + ":" + minute + ":" + second;
        return df.format(c.getTime());
    }
}
