/*
 * Shows sales indicators for one route: it fetches JSON from a PHP endpoint, fills the summary
 * text views and draws a pie of sales per zone plus a three-bar comparison. onCreate chooses the
 * route and calls getInfo, which queues a Volley GET whose reply lands in onResponse on this
 * activity; that fills comp and the zone lists, and Valores turns the lists into arrays and draws
 * both charts. Tapping a card redraws the same data with the same methods on a chart inflated into
 * a dialog, by repointing the chart fields, with the inicio flag deciding whether value labels
 * appear. Pressing btnMostrar stores the typed route and recreates the activity, so each query
 * starts from a fresh instance.
 */
package app.garmera.riosotoapp;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityIndicadores extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    private BarChart Comparativo;
    private PieChart VentaZona;
    /**
     * Zone names parallel to venta: zonas[i] labels the pie slice built from venta[i]; stays null
     * until a response arrives, which the card click guard relies on.
     */
    private String[] zonas;
    /**
     * Exactly three bar values filled in onResponse; index i is drawn at x = i and labeled
     * CompVentas[i].
     */
    private Double[] comp;
    /**
     * Order matters: the x-axis formatter and the bar legend both read these labels by index.
     */
    private String CompVentas[] = new String[]{"Año anterior","Proyección","Meta del mes"};
    TextView txtAlcance;
    TextView txtAlcanceAnterior;
    TextView txtPromedio;
    TextView txtCierre;
    TextView txtMeta;
    TextView txtDiaHabil;
    TextView txtVentaAcumulada;
    TextView txtTitulo;

    /**
     * Kept as a field because getSamePieChart shows it, with the currency symbol, as the pie
     * description.
     */
    String ventaAcumulada;
    TextView txtG1;
    EditText Ruta;
    Button btnMostrar;

    /**
     * Appended in pairs in onResponse, so ListZonas and ListVentas always have equal length.
     */
    ArrayList<String> ListZonas = new ArrayList<>();
    ArrayList<Double> ListVentas = new ArrayList<>();

    private CardView cardViewVentaZona;
    private CardView cardViewComparativo;
    private ImageView cerrar;

    /**
     * True while drawing the small card charts, where getData hides value labels; set false only
     * while a dialog chart is drawn and reset on its close button.
     */
    boolean inicio = true;

    RequestQueue rq;
    JsonRequest jrq;

    private Double[] venta;

    /**
     * Ten colors shared by both data sets and both legends; the bars use the first three, and pie
     * slices past the tenth wrap around.
     */
    private int[] colors = new int[]{
            Color.parseColor("#93D6FC"),//Azul
            Color.parseColor("#A1E9B0"),//Verde
            Color.parseColor("#E5A5F7"),//Morado
            Color.parseColor("#FFF98D"),//Amarillo
            Color.parseColor("#ADE3DF"),//Azul
            Color.parseColor("#F1A6BB"),//Rosa
            Color.parseColor("#FBCB8E"),//Naranja
            Color.parseColor("#B4C6FD"),//Azul
            Color.parseColor("#FDB4FD"),//Rosa
            Color.parseColor("#B4FDDE")//Verde
    };


    xDominio x = new xDominio();
    User user = new User();
    Variables variables = new Variables();



    /**
     * Binds views, picks the route to query, limits editing by user level, starts the request and
     * wires the card and button clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_indicadores);

        VentaZona = findViewById(R.id.VentaZona);
        Comparativo = findViewById(R.id.Comparativo);

        cardViewVentaZona = findViewById(R.id.CardVentaZona);
        cardViewComparativo = findViewById(R.id.CardComparativo);

        txtAlcance = findViewById(R.id.alcance_meta);
        txtAlcanceAnterior = findViewById(R.id.alcance_anterior);
        txtPromedio = findViewById(R.id.prom_diario);
        txtCierre = findViewById(R.id.cierre);
        txtDiaHabil = findViewById(R.id.txtdia_habil);
        txtVentaAcumulada = findViewById(R.id.venta_acumulada);
        txtMeta = findViewById(R.id.meta);
        txtG1 = findViewById(R.id.txtG1);
        Ruta = findViewById(R.id.editRuta);
        Ruta.setTextColor(Color.parseColor("#4F4F4F"));
        btnMostrar = findViewById(R.id.btnMostrar);

        rq = Volley.newRequestQueue(this);



        // An empty stored route means a first open, so the logged-in user's own id becomes the
        // route and is stored for later recreations.
        if(variables.getIndicadorPorRuta().contentEquals("")){
            Ruta.setText(user.getUser());
            variables.setIndicadorPorRuta(user.getUser());
        }else{
            Ruta.setText(variables.getIndicadorPorRuta());
        }

        // Levels above 2 cannot query another route, so the field and button are locked and the
        // button hidden.
        if(Integer.parseInt(user.getNivel())>2){
            Ruta.setEnabled(false);
            btnMostrar.setEnabled(false);
            btnMostrar.setVisibility(View.INVISIBLE);
        }


        // Level "2" gets the route title, "3" the product-family title, and any other level, such
        // as "1" or "4", the zone title.
        if (user.getNivel().contentEquals("2")){
            txtG1.setText("Venta por ruta");
        }else if(user.getNivel().contentEquals("3")){
            txtG1.setText("Venta por familia de producto");
        }else{
            txtG1.setText("Venta por zona");
        }
        // Ruta and the stored route hold the same text at this point, so getInfo's empty check
        // matches the value it sends.
        getInfo();

        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before recreate() because the new instance reads it in onCreate to fill
                // Ruta and build the URL; onBackPressed clears it again.
                variables.setIndicadorPorRuta(Ruta.getText().toString());
                recreate();
            }
        });


        cardViewVentaZona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to enlarge until the response has drawn the pie.
                if (zonas == null) return;
                AlertDialog.Builder builderPie = new AlertDialog.Builder(MainActivityIndicadores.this);
                View viewPie = getLayoutInflater().inflate(R.layout.graficas_pastel, null);
                builderPie.setView(viewPie).setCancelable(false);
                final AlertDialog alertDialog = builderPie.create();

                // Repointing the field makes crearGraficasPastel draw into the dialog's chart; the
                // field keeps this reference after the dialog closes.
                VentaZona = viewPie.findViewById(R.id.G);
                cerrar = viewPie.findViewById(R.id.salir);
                txtTitulo = viewPie.findViewById(R.id.txtNombre);
                txtTitulo.setText(txtG1.getText().toString());

                // Set before drawing so getData leaves the value labels on for the enlarged chart.
                inicio = false;
                alertDialog.show();
                crearGraficasPastel();

                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inicio = true;
                        alertDialog.dismiss();
                    }
                });
            }
        });

        cardViewComparativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to enlarge until the response has filled the bars.
                if (comp == null) return;
                AlertDialog.Builder builderPie = new AlertDialog.Builder(MainActivityIndicadores.this);
                View viewPie = getLayoutInflater().inflate(R.layout.graficas, null);
                builderPie.setView(viewPie).setCancelable(false);
                final AlertDialog alertDialog = builderPie.create();

                // Same repointing as the pie dialog, so crearGraficasBarra draws into this
                // dialog's bar chart.
                Comparativo = viewPie.findViewById(R.id.G);
                cerrar = viewPie.findViewById(R.id.salir);

                inicio = false;
                alertDialog.show();
                crearGraficasBarra();

                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inicio = true;
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }


    /**
     * Only checks that Ruta is not empty; the query itself uses the stored route, and Uri.encode
     * percent-encodes it so spaces or symbols cannot break the query string.
     */
    public void getInfo(){

        if(Ruta.getText().toString().isEmpty()){
            Toast.makeText(this,"Ruta inválida", Toast.LENGTH_SHORT).show();
        }else{
            // The response goes to onResponse and any failure to onErrorResponse, both on this
            // activity.
            String url = x.getDominio()+"/riosotoapp/php/indicadores.php?user="+Uri.encode(variables.getIndicadorPorRuta());
            jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
            rq.add(jrq);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this,"Acceso denegado",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        // The first element of "datos" carries the summary totals, and every element, the first
        // included, carries one Ventas/Zona pair.
        JSONArray json = response.optJSONArray("datos");

        try{

            // Two fixed decimals with grouping, e.g. 1234567.5 becomes "1,234,567.50" in a locale
            // using those separators.
            DecimalFormat f = new DecimalFormat("###,###,###.00");

            // getDouble throws JSONException on a missing or non-numeric key; it is logged below,
            // and any views set before the failure keep their new values.
            String alcanceMeta = f.format(json.getJSONObject(0).getDouble("AlcanceMeta"));
            String alcanceAnterior = f.format(json.getJSONObject(0).getDouble("AlcanceAnterior"));
            String promedio = f.format(json.getJSONObject(0).getDouble("PromedioDiario"));
            String cierre = f.format(json.getJSONObject(0).getDouble("TotalVentas"));
            String meta = f.format(json.getJSONObject(0).getDouble("Proyeccion"));
            ventaAcumulada = f.format(json.getJSONObject(0).getDouble("VentaAcumulada"));
            String diaHabil = json.getJSONObject(0).getString("DiaHabil");

            txtDiaHabil.setText("Día hábil ("+diaHabil+")");
            txtVentaAcumulada.setText(variables.getSimbolo()+ventaAcumulada);
            txtAlcance.setText(alcanceMeta+"%");
            txtAlcanceAnterior.setText(alcanceAnterior+"%");
            txtPromedio.setText(variables.getSimbolo()+promedio);
            txtCierre.setText(variables.getSimbolo()+cierre);
            txtMeta.setText(variables.getSimbolo()+meta);

            // Bar order comes from this assignment: VentaAnterior at x = 0, TotalVentas at x = 1,
            // Proyeccion at x = 2.
            comp = new Double[3];
            comp[0] = Double.parseDouble(json.getJSONObject(0).getString("VentaAnterior"));
            comp[1] = Double.parseDouble(json.getJSONObject(0).getString("TotalVentas"));
            comp[2] = Double.parseDouble(json.getJSONObject(0).getString("Proyeccion"));

            for (int i=0;i<json.length();i++){
                JSONObject datos = json.getJSONObject(i);
                // Zones with zero sales are dropped so they get no pie slice and no legend entry;
                // three rows with sales 500, 0 and 300 give two slices.
                if(Double.parseDouble(datos.getString("Ventas")) != 0){
                    ListVentas.add(Double.parseDouble(datos.getString("Ventas")));
                    ListZonas.add(datos.getString("Zona"));
                }
            }

            // Runs after ventaAcumulada is set, which the pie description needs.
            Valores();


        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the stored route makes the next opening fall back to the user's own id in
        // onCreate.
        variables.setIndicadorPorRuta("");
    }

    /**
     * Copies the parallel lists into the arrays the entry and legend builders index, then draws
     * both charts.
     */
    private void Valores(){
        DecimalFormat f = new DecimalFormat("0.00");

        zonas = new String[ListZonas.size()];
        venta = new Double[ListVentas.size()];

        for(int i=0;i<ListVentas.size();i++){
            zonas[i] = ListZonas.get(i);
            venta[i] = ListVentas.get(i);
        }

        crearGraficasPastel();
        crearGraficasBarra();
    }


    /**
     * Used for the bar chart: hides the description and sets background and Y animation in
     * milliseconds; textColor is not read.
     */
    private Chart getSameChart(Chart chart, int textColor, int background, int animateY){
        chart.getDescription().setEnabled(false);

        chart.setBackgroundColor(background);
        chart.animateY(animateY);
        legend(chart);

        return chart;
    }

    /**
     * Builds a three-entry custom legend from CompVentas with colors[0..2], the same colors the
     * bars get in order.
     */
    private void legend(Chart chart){
        Legend legend = chart.getLegend();
        legend.setTextSize(12);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        ArrayList<LegendEntry> entry = new ArrayList<>();

        for ( int i = 0; i< CompVentas.length; i++){
            LegendEntry en = new LegendEntry();
            en.formColor = colors[i];
            en.label = CompVentas[i];

            entry.add(en);
        }

        legend.setCustom(entry);
    }

    /**
     * The pie's description shows the currency symbol and the accumulated sales from the last
     * response instead of the description argument.
     */
    private Chart getSamePieChart(Chart chart, String description, int textColor, int background, int animateY){
        chart.getDescription().setEnabled(true);
        chart.getDescription().setTextSize(14);
        chart.getDescription().setText(variables.getSimbolo()+ventaAcumulada);
        chart.setBackgroundColor(background);
        chart.animateY(animateY);
        legendPie(chart);

        return chart;
    }

    /**
     * One custom legend row per zone, because the pie entries carry no labels of their own.
     */
    private void legendPie(Chart chart){
        Legend legend = chart.getLegend();
        legend.setTextSize(12f);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        ArrayList<LegendEntry> entry = new ArrayList<>();

        for ( int i = 0; i< zonas.length; i++){
            LegendEntry en = new LegendEntry();
            // Colors repeat like the data set's slice colors do
            en.formColor = colors[i % colors.length];
            en.label = zonas[i];

            entry.add(en);
        }

        legend.setCustom(entry);
    }
    
    /**
     * Converts through toString, e.g. 1500.25 gives "1500.25" and 1500.25f; exponent forms such as
     * "1.0E7" also parse.
     */
    private ArrayList<BarEntry> getBarEntries(){
        DecimalFormat f = new DecimalFormat("0.00");
        ArrayList<BarEntry> entries = new ArrayList<>();

        for(int i=0; i<comp.length; i++){
            entries.add(new BarEntry(i, Float.parseFloat(comp[i].toString())));
        }

        return entries;
    }

    /**
     * Rounds each sale to two decimals through the formatter before storing it as a float, e.g.
     * 1234.567 becomes 1234.57.
     */
    private ArrayList<PieEntry> getPieEntries(){
        DecimalFormat f = new DecimalFormat("0.00");
        ArrayList<PieEntry> entries = new ArrayList<>();

        for(int i=0; i<venta.length; i++){
            entries.add(new PieEntry(Float.parseFloat(f.format(venta[i]))));
        }

        return entries;
    }

    private ArrayList<Entry> getLineEntries(){
        DecimalFormat f = new DecimalFormat("0.00");
        ArrayList<Entry> entries = new ArrayList<>();


        return entries;
    }

    /**
     * IndexAxisValueFormatter maps x = 0, 1, 2 to the CompVentas labels, and granularity keeps one
     * label per integer step when zoomed.
     */
    private void axisX(XAxis axis){
        axis.setGranularityEnabled(true);
        axis.setPosition(XAxis.XAxisPosition.BOTTOM);
        axis.setValueFormatter(new IndexAxisValueFormatter(CompVentas));
        axis.setDrawGridLines(false);
    }

    /**
     * Bars start at zero, so heights compare in proportion to their values.
     */
    private void axisLeft(YAxis axis){
        axis.setAxisMinimum(0);
        axis.setDrawGridLines(false);
    }

    private void axisRight(YAxis axis){
        axis.setEnabled(false);
    }


    /**
     * Draws whichever chart Comparativo points to, the card's or a dialog's, from comp.
     */
    public void crearGraficasBarra(){
        Comparativo = (BarChart) getSameChart(Comparativo, Color.GRAY, Color.TRANSPARENT,3000);
        Comparativo.setData(getBarData());

        Comparativo.invalidate();

        // The custom legend set in getSameChart is hidden here; bars are identified by the x-axis
        // labels instead.
        Comparativo.getLegend().setEnabled(false);

        axisX(Comparativo.getXAxis());
        axisLeft(Comparativo.getAxisLeft());
        axisRight(Comparativo.getAxisRight());
    }

    /**
     * Draws whichever chart VentaZona points to from venta and zonas, so Valores must have run
     * first.
     */
    public void crearGraficasPastel(){
        VentaZona = (PieChart) getSamePieChart(VentaZona, "info", Color.GRAY, Color.TRANSPARENT,3000);
        VentaZona.setHoleRadius(12f);
        VentaZona.setTransparentCircleRadius(50f);
        VentaZona.setDrawHoleEnabled(false);
        VentaZona.setData(getPieDta());
        VentaZona.setEntryLabelTextSize(20f);

        VentaZona.invalidate();
    }


    /**
     * setColors(colors) assigns colors by entry index, cycling through all ten.
     */
    private DataSet getData(DataSet dataSet){
        if(inicio){
            dataSet.setDrawValues(false);
        }
        dataSet.setColors(colors);
        dataSet.setValueTextSize(12);
        dataSet.setValueTextColor(Color.BLACK);

        return dataSet;
    }

    private BarData getBarData() {
        BarDataSet barDataSet = (BarDataSet) getData(new BarDataSet(getBarEntries(), ""));
        barDataSet.setBarShadowColor(Color.GRAY);

        BarData barData = new BarData(barDataSet);
        // Width is in x units, so with bars one unit apart each bar covers 0.45 of its slot.
        barData.setBarWidth(0.45f);
        barData.setValueFormatter(new MyValueFormatter());
        return barData;
    }

    private PieData getPieDta(){
        PieDataSet pieDataSet = (PieDataSet) getData(new PieDataSet(getPieEntries(),""));
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueFormatter(new MyValueFormatter());
        return new PieData(pieDataSet);
    }

    private Chart getSameLineChart(Chart chart, String description, int textColor, int background, int animateY){
        return chart;
    }

    private void legendLine(Chart chart){

    }

    /**
     * An inner class, so each format call reads the activity's variables for the currency symbol.
     */
    public class MyValueFormatter extends ValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter(){
            mFormat = new DecimalFormat("###,###,###.00");
        }

        /**
         * Every pattern digit before the point is optional, so 0.5 formats as ".50" after the
         * symbol, and 1500 as "1,500.00" in a locale using those separators.
         */
        @Override
        public String getFormattedValue(float value) {
            return variables.getSimbolo()+ mFormat.format(value);
        }
    }

}
