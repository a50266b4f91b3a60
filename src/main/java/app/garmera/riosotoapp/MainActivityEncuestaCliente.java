/*
 * Runs a ten-question client survey. onCreate disables the button and sends one Volley GET for the
 * questions. onResponse fills ListaPreguntas from the first JSON element and enables the button.
 * Each click then stores the checked option's text in ListaRespuestas and advances cont. The
 * activity is both the success and error listener for that request, so a failed load shows a toast
 * and leaves the button disabled. After the tenth answer the activity shows a toast and finishes.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityEncuestaCliente extends AppCompatActivity implements Response.Listener<JSONObject>,Response.ErrorListener {
    TextView txtPregunta, pregunta;
    RadioButton Rbtn1,Rbtn2,Rbtn3,Rbtn4,Rbtn5,Rbtn;
    RadioGroup RGrupo;
    Button btnSiguiente;
    /**
     * cont is the zero-based index of the question on screen and also the number of answers stored
     * so far; IdPregunta receives the survey id from the response.
     */
    int radioId,IdPregunta=0,cont=0;
    JsonRequest jrq;
    RequestQueue rq;
    xDominio x = new xDominio();
    ArrayList<String> ListaPreguntas = new ArrayList<>();
    ArrayList<String> ListaRespuestas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_encuesta_cliente);
        //Initializated components
        txtPregunta = (TextView)findViewById(R.id.txtpregunta);
        pregunta = (TextView)findViewById(R.id.pregunta);
        Rbtn1 = (RadioButton)findViewById(R.id.radioButton);
        Rbtn2 = (RadioButton)findViewById(R.id.radioButton2);
        Rbtn3 = (RadioButton)findViewById(R.id.radioButton3);
        Rbtn4 = (RadioButton)findViewById(R.id.radioButton4);
        Rbtn5 = (RadioButton)findViewById(R.id.radioButton5);
        RGrupo = (RadioGroup) findViewById(R.id.Rgrupo);
        btnSiguiente = (Button)findViewById(R.id.btnSiguiente);
        // The button works only once onResponse has loaded all ten questions.
        btnSiguiente.setEnabled(false);
        // The queue must exist before CargarPreguntas runs, because that method adds its request
        // to rq.
        rq = Volley.newRequestQueue(this);

        ListaPreguntas.clear();
        ListaRespuestas.clear();
        CargarPreguntas();
        // Preselecting the first option means a click finds a checked button in the group, so Rbtn
        // below resolves to a real view.
        Rbtn1.setChecked(true);
        pregunta.setText("Pregunta "+(cont+1)+"/10");

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioId = RGrupo.getCheckedRadioButtonId();
                Rbtn = findViewById(radioId);
                // The answer is kept as the option's visible text, one entry per click, so after
                // the tenth click the list holds ten entries.
                ListaRespuestas.add(Rbtn.getText().toString());
                cont++;
                // Trace: the first click makes cont 1 and shows question 2. The ninth makes cont
                // 9, which shows question 10 and relabels the button. The tenth makes cont 10 and
                // reaches the last branch.
                if (cont<9){
                    pregunta.setText("Pregunta "+(cont+1)+"/10");
                    // All ten questions are loaded, since onResponse enables the button.
                    txtPregunta.setText(ListaPreguntas.get(cont));
                } else if (cont==9){
                    pregunta.setText("Pregunta "+(cont+1)+"/10");
                    txtPregunta.setText(ListaPreguntas.get(cont));
                    btnSiguiente.setText("Finalizar encuesta");
                } else {
                    Toast.makeText(MainActivityEncuestaCliente.this,"Datos enviados",Toast.LENGTH_SHORT).show();
                finish();
                }
                // Resets the choice to the first option for the next question.
                Rbtn1.setChecked(true);
            }
        });
    }
    // Get date
    public String ObtenerFecha ()
    {
        // Builds a timestamp from the current local time. month is zero-based, hence the +1, and
        // no part is zero-padded, so minute 7 prints as 7 rather than 07.
        final Time dia = new Time(Time.getCurrentTimezone());
        dia.setToNow();
        int day = dia.monthDay;
        int month = dia.month;
        int year = dia.year;
        int hour = dia.hour;
        int minute = dia.minute;
        int second = dia.second;
        return (year+"-"+(month+1)+"-"+day+"-"+hour+":"+minute+":"+second);
    }
    // Load survey questions
    public void CargarPreguntas(){
        // estado=A goes as a query parameter, and the reply must hold a preguntas array for
        // onResponse.
        String URL = x.getDominio()+"/riosotoapp/php/preguntas.php?estado=A";
        // Passing this as both listeners routes success to onResponse and failure to
        // onErrorResponse.
        jrq = new JsonObjectRequest(Request.Method.GET,URL,null,this,this);
        rq.add(jrq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this,"Error al cargar información",Toast.LENGTH_SHORT).show();
    }

    // Response CargarPreguntas
    @Override
    public void onResponse(JSONObject response) {
        JSONArray json = response.optJSONArray("preguntas");
        JSONObject jObject = null;
        try {
            // Only the first element is read, and it must carry IdEncuesta and Pregunta_1 to
            // Pregunta_10; no array, an empty one or a missing key is a failed load, which leaves
            // the button disabled.
            if (json == null) throw new JSONException("Sin preguntas");
            jObject = json.getJSONObject(0);
            IdPregunta = jObject.getInt("IdEncuesta");
            ListaPreguntas.add(jObject.getString("Pregunta_1"));
            ListaPreguntas.add(jObject.getString("Pregunta_2"));
            ListaPreguntas.add(jObject.getString("Pregunta_3"));
            ListaPreguntas.add(jObject.getString("Pregunta_4"));
            ListaPreguntas.add(jObject.getString("Pregunta_5"));
            ListaPreguntas.add(jObject.getString("Pregunta_6"));
            ListaPreguntas.add(jObject.getString("Pregunta_7"));
            ListaPreguntas.add(jObject.getString("Pregunta_8"));
            ListaPreguntas.add(jObject.getString("Pregunta_9"));
            ListaPreguntas.add(jObject.getString("Pregunta_10"));
            // The button stays disabled until the next line, so cont is still 0 here and this
            // shows the first question.
            txtPregunta.setText(ListaPreguntas.get(cont));
            btnSiguiente.setEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures reuse the network-error path, so the user sees the same toast.
            onErrorResponse(new VolleyError(e));
        }
    }
}
