/*
 * Fetches monthly sales rows from a server and draws them as five lines on one chart. onCreate
 * configures the chart and its axes, then getInfo sends one Volley GET with the activity as both
 * listeners. onResponse parses every row of the ventas array into five parallel Double lists plus
 * a day list. Only when all rows parse does it call setData, which turns each list into a coloured
 * LineDataSet indexed by row. Tapping the card or its title opens MainActivitySitioWeb. A failed
 * request or a missing array shows a toast, while a bad row is only logged.
 */
package app.garmera.riosotoapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityGraficas extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{
    CardView CardVentaMes;
    LineChart VentaMes;
    TextView txtVentasMes;
    JsonRequest jrq;
    RequestQueue rq;
    /**
     * The lists are parallel: index i in each comes from row i of the response, and setData reads
     * all of them up to the same length.
     */
    ArrayList<Double> ListVentaDiaria= new ArrayList<>(),
                      ListVentaAcumulada=new ArrayList<>(),
                      ListVentaProyectada= new ArrayList<>(),
                      ListMetaAcumulada= new ArrayList<>(),
                      ListMetaMes=new ArrayList<>();
    ArrayList<String> ListDias= new ArrayList<>();
    xDominio x = new xDominio();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_graficas);
        //Initializated components
        CardVentaMes = findViewById(R.id.CardVentaMes);
        VentaMes = findViewById(R.id.VentaMes);
        txtVentasMes = findViewById(R.id.txtVentaMes);
        rq = Volley.newRequestQueue(this);

        //VentaMes configure
        VentaMes.animateX(1000);
        //Chart settings
        VentaMes.getDescription().setEnabled(false);
        VentaMes.getLegend().setTextSize(5f);
        VentaMes.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        VentaMes.getLegend().setForm(Legend.LegendForm.CIRCLE);
        VentaMes.getLegend().setFormSize(2f);
        // axisX disables the X axis, so points sit at their row indices with no axis labels drawn.
        axisX(VentaMes.getXAxis());
        axisLeft(VentaMes.getAxisLeft());
        axisRight(VentaMes.getAxisRight());

        getInfo();

        //On click information about VentaMes
        CardVentaMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivityGraficas.this, MainActivitySitioWeb.class);
                // The card and its title open the same screen.
                startActivity(intent);
            }
        });
        //On click information about VentaMes
        txtVentasMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivityGraficas.this, MainActivitySitioWeb.class);
                startActivity(intent);
            }
        });
    }
    public void getInfo(){
        String URL= x.getDominio()+"/riosotoapp/php/graficas.php";
        // The activity is both listeners, so the reply arrives in onResponse and failures in
        // onErrorResponse.
        jrq = new JsonObjectRequest(Request.Method.GET, URL, null, this, this);
        rq.add(jrq);
    }
    private void axisX(XAxis xAxis){
        xAxis.setGranularityEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setEnabled(false);
    }
    private void axisLeft(YAxis axisLeft){
        // Pins the Y axis at 0, so the lines are compared from a zero base, and values below 0
        // fall outside the axis.
        axisLeft.setAxisMinimum(0);
        axisLeft.setDrawGridLines(false);
    }
    private void axisRight(YAxis axisRight){
        axisRight.setEnabled(false);
    }
    /**
     * longitud must not exceed the size of any list, or get(i) throws. onResponse passes
     * ListDias.size(), which matches the others because each row appends to all six lists
     * together.
     */
    private void setData(int longitud){
        //First data (venta diaria)
        ArrayList<Entry> values = new ArrayList<>();
        for(int i=0; i<longitud;i++) {
            // Converts each Double to float through its string form, e.g. 1234.5 becomes "1234.5"
            // and then 1234.5f; precision beyond float is lost.
            float valor = Float.parseFloat(ListVentaDiaria.get(i).toString());
            // The row index i is the x value, so the first response row is the first point.
            values.add(new Entry(i, valor));
        }
        //Second data (venta acumulada)
        ArrayList<Entry> values2 = new ArrayList<>();
        for(int i=0; i< longitud;i++) {
            float valor = Float.parseFloat(ListVentaAcumulada.get(i).toString());
            values2.add(new Entry(i, valor));
        }
        //Third data (venta proyectada)
        ArrayList<Entry> values3 = new ArrayList<>();
        for(int i=0; i<longitud;i++) {
            float valor = Float.parseFloat(ListVentaProyectada.get(i).toString());
            values3.add(new Entry(i, valor));
        }
        //Fourd data (Meta acumulada)
        ArrayList<Entry> values4 = new ArrayList<>();
        for(int i=0; i<longitud;i++) {
            float valor = Float.parseFloat(ListMetaAcumulada.get(i).toString());
            values4.add(new Entry(i, valor));
        }
        //Fifth data (Meta del mes)
        ArrayList<Entry> values5 = new ArrayList<>();
        for(int i=0; i<longitud;i++) {
            float valor = Float.parseFloat(ListMetaMes.get(i).toString());
            values5.add(new Entry(i, valor));
        }
        // Each set has a fixed colour and a label for the legend, and value labels are turned off
        // so only the lines show.
        LineDataSet d1= new LineDataSet(values,"Venta diaria");
        d1.setColor(Color.parseColor("#2B44FF"));
        d1.setDrawValues(false);
        LineDataSet d2= new LineDataSet(values2,"Venta acumulada");
        d2.setColor(Color.parseColor("#FF3D3D"));
        d2.setDrawValues(false);
        LineDataSet d3= new LineDataSet(values3,"Venta proyectada");
        d3.setColor(Color.parseColor("#05B902"));
        d3.setDrawValues(false);
        LineDataSet d4= new LineDataSet(values4,"Meta acumulada");
        d4.setColor(Color.parseColor("#9932FF"));
        d4.setDrawValues(false);
        LineDataSet d5= new LineDataSet(values5,"Meta del mes");
        d5.setColor(Color.parseColor("#FFC621"));
        d5.setDrawValues(false);
        // All five sets share one LineData, so they are drawn together on the same axes.
        LineData data = new LineData(d1, d2, d3, d4, d5);
        VentaMes.setData(data);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        // optJSONArray gives null when "ventas" is absent; that answer is shown as an error.
        JSONArray json = response.optJSONArray("ventas");
        JSONObject jObject = null;
        if (json == null) {
            // Passing null works because onErrorResponse does not read its argument.
            onErrorResponse(null);
            return;
        }
        try {
            // The lists are appended to, not cleared; getInfo runs once from onCreate, so each
            // list starts empty.
            for(int i=0; i<json.length();i++){
                jObject = json.getJSONObject(i);
                // Values are read as strings and then parsed, so a number sent either as quoted
                // text or as a JSON number works, while non-numeric text throws
                // NumberFormatException.
                ListVentaDiaria.add(Double.parseDouble(jObject.getString("VENTA_DIARIA")));
                ListVentaAcumulada.add(Double.parseDouble(jObject.getString("VENTA_ACUMULADA")));
                ListVentaProyectada.add(Double.parseDouble(jObject.getString("VENTA_PROYECTADA")));
                ListMetaAcumulada.add(Double.parseDouble(jObject.getString("META_ACUMULADA")));
                ListMetaMes.add(Double.parseDouble(jObject.getString("META_DEL_MES")));
                ListDias.add(jObject.getString("DIA"));
            }
            // Drawn only after every row parsed; a JSONException or a value that is no number
            // (null, empty) skips drawing.
            setData(ListDias.size());
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
