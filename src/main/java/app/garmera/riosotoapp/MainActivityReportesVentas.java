/*
 * Drives a screen that lists the report types offered to the current user, adapts up to three
 * date, three text, three number and three option inputs to the chosen type, and asks the server
 * to build that report as a PDF. Choosing a type also reloads the client list that the first text
 * field is checked against. Submitting sends every parameter in one GET request, and its success
 * starts polling the server for the PDF's state. Once the state reads "C", the file is fetched
 * with DownloadManager, after a storage permission prompt where one is needed. A Handler then
 * checks every 500 ms for the file and opens the print screen when it appears, while the parallel
 * lists and the index item tie the spinner choice to every later step.
 */
package app.garmera.riosotoapp;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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

import java.io.File;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Volley listener interfaces with empty methods below, but each request built here
 * passes its own anonymous listeners instead.
 */
public class MainActivityReportesVentas extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Holds the most recently built JSON request; CargarTipos, BuscarPDF and CargarResultados each
     * overwrite it just before adding it to rq.
     */
    JsonRequest jrq;
    Spinner listaReportes;
    /**
     * txt1 to txt3 carry the pt1 to pt3 text parameters and txtN1 to txtN3 the pn1 to pn3 numbers;
     * fecha1 to fecha3 only display the picked dates as dd/MM/yyyy, while date1 to date3 hold what
     * is actually sent.
     */
    EditText txt1,txt2,txt3,txtN1,txtN2,txtN3,
            fecha1,fecha2,fecha3;
    CheckBox checkBox1,checkBox2,checkBox3;
    CircularProgressButton btnGenerarReporte;
    ImageView Calendar1,Calendar2,Calendar3,imgBuscarCliente;

    /**
     * Parallel lists filled by CargarTipos, one entry per report at the index of its spinner row:
     * CodigosReportes holds each report's code, and the PF, PT, PN and PC lists hold the label of
     * each date, text, number and checkbox parameter, or "N/A" when the report does not use it.
     * Reportes holds the spinner labels.
     */
    ArrayList<String> Reportes = new ArrayList<String>(),
            CodigosReportes = new ArrayList<String>(),
            PF1 = new ArrayList<String>(),
            PF2 = new ArrayList<String>(),
            PF3 = new ArrayList<String>(),
            PT1 = new ArrayList<String>(),
            PT2 = new ArrayList<String>(),
            PT3 = new ArrayList<String>(),
            PN1 = new ArrayList<String>(),
            PN2 = new ArrayList<String>(),
            PN3 = new ArrayList<String>(),
            PC1 = new ArrayList<String>(),
            PC2 = new ArrayList<String>(),
            PC3 = new ArrayList<String>();
    /**
     * ListaClientes holds one " code\n name" row per client, in the same order as buscarCliente's
     * lists, which the row-click lookup depends on; ListaClientes2 holds the rows that match the
     * current search text.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    ArrayList<String> ListaClientes2 = new ArrayList<>();

    /**
     * date1 to date3 keep their value until a report without that date parameter is chosen. num
     * and check are reset to "0" and "N" on every submit. dateShow is shared by whichever date
     * dialog is open. PDFName is the random name of the current report file, and Estado the last
     * state the server reported for it.
     */
    String date1 = "",
            date2 = "",
            date3 = "",
            num1 = "0",
            num2 = "0",
            num3 = "0",
            check1 = "N",
            check2 = "N",
            check3 = "N",
            dateShow = "",
            codigo = "",
            PDFName = "",
            Estado = "";
    /**
     * Spinner position of the chosen report; it indexes CodigosReportes and every parameter list.
     */
    int item = 0;

    RequestQueue rq;

    User user = new User();

    xDominio x = new xDominio();

    Cliente nomCliente = new Cliente();

    BuscarCliente buscarCliente = new BuscarCliente();

    Variables variables = new Variables();

    File archivo;

    ArrayAdapter<String> adapter;

    ListView listado;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_STORAGE_CODE = 1000;

    /**
     * Created on the main thread, so Imprimir's delayed re-checks run there; onDestroy empties its
     * queue.
     */
    Handler espera = new Handler();

    /**
     * Id returned by DownloadManager.enqueue in DescargarPDF; Imprimir queries the download's
     * status by it.
     */
    long descarga;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_reportes_ventas);

        listaReportes = (Spinner) findViewById(R.id.tipoReporte);
        fecha1 = (EditText) findViewById(R.id.fecha1);
        fecha2 = (EditText) findViewById(R.id.fecha2);
        fecha3 = (EditText) findViewById(R.id.fecha3);
        txt1 = (EditText) findViewById(R.id.txt1);
        txt2 = (EditText) findViewById(R.id.txt2);
        txt3 = (EditText) findViewById(R.id.txt3);
        txtN1 = (EditText) findViewById(R.id.txtN1);
        txtN2 = (EditText) findViewById(R.id.txtN2);
        txtN3 = (EditText) findViewById(R.id.txtN3);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        Calendar1 = (ImageView) findViewById(R.id.imgCalendar);
        Calendar2 = (ImageView) findViewById(R.id.imgCalendar2);
        Calendar3 = (ImageView) findViewById(R.id.imgCalendar3);
        imgBuscarCliente = (ImageView) findViewById(R.id.BuscarCliente);
        btnGenerarReporte = (CircularProgressButton) findViewById(R.id.btnGenerarReporte);

        // Shared queue for the report list, client list and PDF state requests.
        rq = Volley.newRequestQueue(this);

        //Cargar Spinner
        CargarTipos();

        // Each of the three calendar icons opens the same date dialog layout; a tapped day is
        // stored in that icon's own date variable, and the dialog button copies dateShow into the
        // matching field.
        Calendar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final android.support.v7.app.AlertDialog.Builder MiVentanaAlerta = new android.support.v7.app.AlertDialog.Builder(MainActivityReportesVentas.this);
                LayoutInflater inflater = getLayoutInflater();

                View vista = inflater.inflate(R.layout.fecha, null);

                MiVentanaAlerta.setView(vista);

                final android.support.v7.app.AlertDialog dialog = MiVentanaAlerta.create();
                dialog.show();
                // Cleared on open so a day tapped in an earlier dialog is not carried into this
                // field.
                dateShow = "";

                // The listener fires only when a day is tapped. If the dialog button is pressed
                // without a tap, fecha1 is left empty, so the report asks for the date again.
                CalendarView calendarioF = vista.findViewById(R.id.calendario);

                calendarioF.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                        // CalendarView passes a zero-based month: month 2 and day 5 show as 05/03/
                        // followed by the year, while date1 adds one to the month without padding
                        // and so sends the year followed by -3-5.
                        Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        date1 = year + "-" + (month + 1) + "-" + dayOfMonth;
                        dateShow = dateFormat.format(calendar.getTime());

                    }
                });

                Button btndate = vista.findViewById(R.id.btnDate);
                btndate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fecha1.setText(dateShow);
                        dialog.dismiss();

                    }
                });

            }
        });

        Calendar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final android.support.v7.app.AlertDialog.Builder MiVentanaAlerta = new android.support.v7.app.AlertDialog.Builder(MainActivityReportesVentas.this);
                LayoutInflater inflater = getLayoutInflater();

                View vista = inflater.inflate(R.layout.fecha, null);

                MiVentanaAlerta.setView(vista);

                final android.support.v7.app.AlertDialog dialog = MiVentanaAlerta.create();
                dialog.show();
                dateShow = "";

                CalendarView calendarioF = vista.findViewById(R.id.calendario);

                calendarioF.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                        Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                        DecimalFormat df = new DecimalFormat("00");
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        // Here month and day are padded by the "00" pattern, so month 2 and day 5
                        // are sent as the year followed by -03-05.
                        date2 = year + "-" + df.format(month + 1) + "-" + df.format(dayOfMonth);
                        dateShow = dateFormat.format(calendar.getTime());

                    }
                });

                Button btndate = vista.findViewById(R.id.btnDate);
                btndate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fecha2.setText(dateShow);
                        dialog.dismiss();

                    }
                });
            }
        });

        Calendar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final android.support.v7.app.AlertDialog.Builder MiVentanaAlerta = new android.support.v7.app.AlertDialog.Builder(MainActivityReportesVentas.this);
                LayoutInflater inflater = getLayoutInflater();

                View vista = inflater.inflate(R.layout.fecha, null);

                MiVentanaAlerta.setView(vista);

                final android.support.v7.app.AlertDialog dialog = MiVentanaAlerta.create();
                dialog.show();
                dateShow = "";

                CalendarView calendarioF = vista.findViewById(R.id.calendario);

                calendarioF.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                        Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        DecimalFormat df = new DecimalFormat("00");

                        // Same two-digit form as date2.
                        date3 = year + "-" + df.format(month + 1) + "-" + df.format(dayOfMonth);
                        dateShow = dateFormat.format(calendar.getTime());

                    }
                });

                Button btndate = vista.findViewById(R.id.btnDate);
                btndate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fecha3.setText(dateShow);
                        dialog.dismiss();

                    }
                });

            }
        });

        imgBuscarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A disabled view does not deliver clicks, so a second tap cannot open another
                // dialog; closing the dialog or choosing a client re-enables the icon.
                imgBuscarCliente.setEnabled(false);
                // Shows whatever clients the last CargarResultados reply stored; CargarResultados
                // clears the lists when it starts, so the dialog is empty until that reply
                // arrives.
                MostrarResultados(buscarCliente.getCodigosCliente(),buscarCliente.getNombresCliente());
            }
        });

        btnGenerarReporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A field counts as required only while it is enabled, which onItemSelected
                // decides from the chosen report's "N/A" labels, so disabled fields may stay
                // empty. After that check, an enabled txt1 must exactly match one of the client
                // codes loaded for this report, which is the form MostrarNombre writes.
                if ((fecha1.isEnabled() && fecha1.getText().toString().isEmpty())
                        || (fecha2.isEnabled() && fecha2.getText().toString().isEmpty())
                        || (fecha3.isEnabled() && fecha3.getText().toString().isEmpty())
                        || (txt1.isEnabled() && txt1.getText().toString().isEmpty())
                        || (txt2.isEnabled() && txt2.getText().toString().isEmpty())
                        || (txt3.isEnabled() && txt3.getText().toString().isEmpty())
                        || (txtN1.isEnabled() && txtN1.getText().toString().isEmpty())
                        || (txtN2.isEnabled() && txtN2.getText().toString().isEmpty())
                        || (txtN3.isEnabled() && txtN3.getText().toString().isEmpty())) {

                    Toast.makeText(MainActivityReportesVentas.this, "Complete los campos requeridos", Toast.LENGTH_SHORT).show();

                } else if (txt1.isEnabled() && !buscarCliente.getCodigosCliente().contains(txt1.getText().toString())) {

                    Toast.makeText(MainActivityReportesVentas.this, "Código no válido", Toast.LENGTH_SHORT).show();

                } else {

                    // The button keeps spinning until Imprimir opens the PDF or one of the error
                    // paths reverts it.
                    btnGenerarReporte.startAnimation();

                    // Twenty characters from a 62-symbol alphabet name both the server file and
                    // the local download, so each submit gets a file of its own.
                    PDFName = cadenaAleatoria(20);
                    // The URL always carries all twelve parameters, so an unused number goes as 0
                    // and an unchecked or disabled option as N.
                    num1 = "0";
                    num2 = "0";
                    num3 = "0";
                    check1 = "N";
                    check2 = "N";
                    check3 = "N";

                    if (txtN1.isEnabled()) {
                        num1 = txtN1.getText().toString();
                    }

                    if (txtN2.isEnabled()) {
                        num2 = txtN2.getText().toString();
                    }

                    if (txtN3.isEnabled()) {
                        num3 = txtN3.getText().toString();
                    }

                    if (checkBox1.isChecked()) {
                        check1 = "Y";
                    }

                    if (checkBox2.isChecked()) {
                        check2 = "Y";
                    }

                    if (checkBox3.isChecked()) {
                        check3 = "Y";
                    }

                    // codigoCompra keeps the server-side path of the PDF under /rpt/, which
                    // DescargarPDF appends to its download URL.
                    variables.setCodigoCompra("/rpt/" + PDFName);
                    variables.setNamePDF(PDFName);
                    // The file DescargarPDF has DownloadManager write into the public Downloads
                    // folder; Imprimir polls this path and PDFPrint shows it.
                    variables.setPathPDF(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), PDFName + ".pdf").getPath());

                    // Text and number fields go through Uri.encode; the dates hold only digits and
                    // dashes, and PDFName only letters and digits, so they are appended as they
                    // are. The report code comes from the current spinner position.
                    String path = x.getDominio() + "/riosotoapp/php/solicitudrpt.php?rpt=" + CodigosReportes.get(item) + "&user=" +
                            user.getUser() + "&pf1=" + date1 + "&pf2=" + date2 + "&pf3=" + date3 + "&pt1=" + Uri.encode(txt1.getText().toString()) + "&pt2=" +
                            Uri.encode(txt2.getText().toString()) + "&pt3=" + Uri.encode(txt3.getText().toString()) + "&pn1=" + Uri.encode(num1) + "&pn2=" + Uri.encode(num2) + "&pn3=" + Uri.encode(num3) + "&pc1=" +
                            check1 + "&pc2=" + check2 + "&pc3=" + check3 + "&pdf=" + PDFName;

                    // Only the success of this request starts the PDF polling; the reply's body is
                    // not read.
                    EnviarDatos(path);
                }
            }
        });
    }

    /**
     * Fetches the reports this user may run and fills the parallel lists; the spinner gets its
     * adapter only after every row parses, so a malformed row leaves the spinner with no adapter.
     */
    public void CargarTipos() {


        String url = x.getDominio() + "/riosotoapp/php/listadoreportes.php?user=" + user.getUser();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray json = response.optJSONArray("reportes");

                PF1.clear();
                PF2.clear();
                PF3.clear();
                PT1.clear();
                PT2.clear();
                PT3.clear();
                PN1.clear();
                PN2.clear();
                PN3.clear();
                PC1.clear();
                PC2.clear();
                PC3.clear();

                try {

                    // Row i of the reply becomes spinner row i and index i of every parallel list.
                    String[] tipo = new String[json.length()];

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject jsonObject = null;

                        jsonObject = json.getJSONObject(i);

                        tipo[i] = jsonObject.getString("Descripcion");
                        CodigosReportes.add(jsonObject.getString("RPT"));
                        PF1.add(jsonObject.getString("PF1"));
                        PF2.add(jsonObject.getString("PF2"));
                        PF3.add(jsonObject.getString("PF3"));
                        PT1.add(jsonObject.getString("PT1"));
                        PT2.add(jsonObject.getString("PT2"));
                        PT3.add(jsonObject.getString("PT3"));
                        PN1.add(jsonObject.getString("PN1"));
                        PN2.add(jsonObject.getString("PN2"));
                        PN3.add(jsonObject.getString("PN3"));
                        PC1.add(jsonObject.getString("PC1"));
                        PC2.add(jsonObject.getString("PC2"));
                        PC3.add(jsonObject.getString("PC3"));
                    }

                    MostrarTipo(tipo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rq.add(jrq);
    }

    @Override
    public void onResponse(JSONObject response) {

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * Appends the labels to Reportes and binds them to the spinner; the spinner then reports its
     * first selection, row 0, to the listener set below, which lays out that report's fields and
     * loads its clients.
     */
    public void MostrarTipo(String[] tipo) {

        for (int i = 0; i < tipo.length; i++) {

            Reportes.add(tipo[i]);
        }

        ArrayAdapter adp;
        // Only the size bits of screenLayout are kept; large and extra-large screens, both at or
        // above SCREENLAYOUT_SIZE_LARGE, get the app's spinner_items layout, and smaller ones the
        // platform layout.
        int diseño = getApplicationContext().getResources().getConfiguration().screenLayout;
        diseño &= Configuration.SCREENLAYOUT_SIZE_MASK;

        if (diseño >= Configuration.SCREENLAYOUT_SIZE_LARGE) {

            adp = new ArrayAdapter(this, R.layout.spinner_items, Reportes);
        } else {
            adp = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Reportes);

        }

        listaReportes.setAdapter(adp);

        listaReportes.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Every input is cleared and given back its placeholder first, so nothing typed
                // for the previous report is submitted with this one.
                fecha1.setHint("n/a");
                fecha1.setText("");
                fecha2.setHint("n/a");
                fecha2.setText("");
                fecha3.setHint("n/a");
                fecha3.setText("");
                txt1.setText("");
                txt1.setHint("n/a");
                txt2.setText("");
                txt2.setHint("n/a");
                txt3.setText("");
                txt3.setHint("n/a");
                txtN1.setText("");
                txtN1.setHint("n/a");
                txtN2.setText("");
                txtN2.setHint("n/a");
                txtN3.setText("");
                txtN3.setHint("n/a");

                checkBox1.setText("Opción 1");
                checkBox2.setText("Opción 2");
                checkBox3.setText("Opción 3");
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);

                // Kept disabled unless PT1 shows that this report takes a client code, in which
                // case it is enabled again below.
                imgBuscarCliente.setEnabled(false);

                item = position;

                // A label of exactly "N/A" disables the parameter and any other label becomes the
                // field's hint; for dates the stored value is also emptied, so the URL sends that
                // date blank.
                if (PF1.get(position).contentEquals("N/A")) {

                    fecha1.setEnabled(false);
                    Calendar1.setEnabled(false);
                    date1 = "";

                } else {

                    fecha1.setEnabled(true);
                    fecha1.setHint(PF1.get(position));
                    Calendar1.setEnabled(true);
                }

                if (PF2.get(position).contentEquals("N/A")) {

                    fecha2.setEnabled(false);
                    Calendar2.setEnabled(false);
                    date2 = "";

                } else {

                    fecha2.setEnabled(true);
                    fecha2.setHint(PF2.get(position));
                    Calendar2.setEnabled(true);

                }

                if (PF3.get(position).contentEquals("N/A")) {

                    fecha3.setEnabled(false);
                    Calendar3.setEnabled(false);
                    date3 = "";

                } else {

                    fecha3.setEnabled(true);
                    fecha3.setHint(PF3.get(position));
                    Calendar3.setEnabled(true);

                }

                // Only the first text parameter has the client search icon, and only its value is
                // checked against the loaded client codes on submit.
                if (PT1.get(position).contentEquals("N/A")) {

                    txt1.setEnabled(false);
                    imgBuscarCliente.setEnabled(false);

                } else {

                    txt1.setEnabled(true);
                    txt1.setHint(PT1.get(position));
                    imgBuscarCliente.setEnabled(true);
                }

                if (PT2.get(position).contentEquals("N/A")) {

                    txt2.setEnabled(false);

                } else {

                    txt2.setEnabled(true);
                    txt2.setHint(PT2.get(position));

                }

                if (PT3.get(position).contentEquals("N/A")) {

                    txt3.setEnabled(false);

                } else {

                    txt3.setEnabled(true);
                    txt3.setHint(PT3.get(position));

                }

                if (PN1.get(position).contentEquals("N/A")) {

                    txtN1.setEnabled(false);

                } else {

                    txtN1.setEnabled(true);
                    txtN1.setHint(PN1.get(position));

                }

                if (PN2.get(position).contentEquals("N/A")) {

                    txtN2.setEnabled(false);

                } else {

                    txtN2.setEnabled(true);
                    txtN2.setHint(PN2.get(position));

                }

                if (PN3.get(position).contentEquals("N/A")) {

                    txtN3.setEnabled(false);

                } else {

                    txtN3.setEnabled(true);
                    txtN3.setHint(PN3.get(position));

                }

                // Checkbox labels replace the "Opción" defaults; a disabled box stays unchecked,
                // because every box was unchecked above.
                if (PC1.get(position).contentEquals("N/A")) {

                    checkBox1.setEnabled(false);

                } else {

                    checkBox1.setEnabled(true);
                    checkBox1.setText(PC1.get(position));

                }

                if (PC2.get(position).contentEquals("N/A")) {

                    checkBox2.setEnabled(false);

                } else {

                    checkBox2.setEnabled(true);
                    checkBox2.setText(PC2.get(position));

                }

                if (PC3.get(position).contentEquals("N/A")) {

                    checkBox3.setEnabled(false);

                } else {

                    checkBox3.setEnabled(true);
                    checkBox3.setText(PC3.get(position));

                }

                // Reloads the client list for this report's code each time a report is chosen.
                CargarResultados();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Builds the string one character at a time from SecureRandom indexes into 26 lower-case
     * letters, 26 upper-case letters and 10 digits; a length of 20 gives 62^20 possible names, and
     * a length of zero or less returns an empty string.
     */
    public String cadenaAleatoria(int longitud) {

        String aleatorio = "";
        String letter = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        Random rnd = new SecureRandom();
        int letterIndice = 0;

        for (int i = 0; i < longitud; i++) {
            letterIndice = rnd.nextInt(letter.length());
            aleatorio += letter.charAt(letterIndice);
        }

        return aleatorio;
    }

    /**
     * Sends the report request on a queue created for this call; success starts BuscarPDF, and
     * failure shows the Volley error in a toast.
     */
    private void EnviarDatos(String URL) {

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                BuscarPDF();
                Toast.makeText(MainActivityReportesVentas.this, "Generando reporte...", Toast.LENGTH_SHORT).show();

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), "Error al generar reporte\n" + error, Toast.LENGTH_SHORT).show();
            }
        };


        StringRequest request = new StringRequest(Request.Method.GET, URL, listener, errorListener);

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);

    }


    /**
     * Asks the server for the state of the PDF named PDFName and hands it to Verificar; a network
     * error stops the button and reports the failure.
     */
    public void BuscarPDF() {

        String url = x.getDominio() + "/riosotoapp/php/buscarpdf.php?pdf=" + PDFName;
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Reset first so an empty estado array leaves Estado blank, which Verificar treats
                // as an error; when several rows arrive, the last one wins.
                Estado = "";
                JSONArray json = response.optJSONArray("estado");

                try {

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject jsonObject = null;
                        jsonObject = json.getJSONObject(i);
                        Estado = jsonObject.getString("Estado");
                    }

                    // Reached only when every row parsed.
                    Verificar();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                btnGenerarReporte.stopAnimation();
                btnGenerarReporte.revertAnimation();
                Toast.makeText(MainActivityReportesVentas.this, "Error al generar el reporte", Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    /**
     * Acts on the last state: "A" polls again at once with no delay, each new request starting
     * when the previous reply arrives; "C" moves on to the download; anything else, blank
     * included, ends the attempt with an error toast.
     */
    public void Verificar() {

        if (Estado.contentEquals("A")) {

            BuscarPDF();

        } else if (Estado.contentEquals("C")) {

            PermisosDescarga();

        } else {

            btnGenerarReporte.stopAnimation();
            btnGenerarReporte.revertAnimation();
            Toast.makeText(MainActivityReportesVentas.this, "Error al generar el reporte", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Records the chosen client and writes its code, not its name, into txt1, which is the form
     * the submit check compares with the code list.
     */
    public void MostrarNombre(String Nombre, String Codigo) {

        nomCliente.setClientes(Nombre);
        nomCliente.setCodigo(Codigo);

        txt1.setText(nomCliente.getCodigo());
    }

    /**
     * Clears the client lists at once, so until the reply arrives both the search dialog and the
     * submit check see no clients for this report; each returned row is then handed to
     * buscarCliente as a CardCode and CardName pair.
     */
    public void CargarResultados() {

        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();

        String url = x.getDominio() + "/riosotoapp/php/buscarclientesyrutas.php?user=" + user.getUser()+"&rpt="+CodigosReportes.get(item);

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray json = response.optJSONArray("nombres");

                try {

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject jsonObject = null;
                        jsonObject = json.getJSONObject(i);

                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rq.add(jrq);
    }

    /**
     * Joins codes and names index by index into the rows the search dialog shows; it reads one
     * name per code, so the name list must be at least as long as the code list.
     */
    public void MostrarResultados(ArrayList<String> codigosCliente, ArrayList<String> nombresCliente) {

        ListaClientes.clear();

        for (int i=0; i<codigosCliente.size(); i++){

            // For code X1 and name Y the row reads " X1\n Y", so both code and name can be found
            // by the search box.
            ListaClientes.add(i," "+codigosCliente.get(i)+"\n "+nombresCliente.get(i));
        }

        CargarListaClientes();
    }

    /**
     * Builds the client search dialog over ListaClientes; typing filters the rows into
     * ListaClientes2, and both the close icon and a chosen row re-enable the search icon.
     */
    public void CargarListaClientes() {

        android.support.v7.app.AlertDialog.Builder MiVentanaAlerta = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View vista = inflater.inflate(R.layout.buscar_clientes, null);

        MiVentanaAlerta.setView(vista);

        final android.support.v7.app.AlertDialog dialog = MiVentanaAlerta.create();

        listado = (ListView) vista.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);

        final EditText Caja;
        Caja = (EditText) vista.findViewById(R.id.txtBuscarCodigo);

        ImageView botonCerrar;
        botonCerrar = (ImageView) vista.findViewById(R.id.cerrarBuscador);

        dialog.show();

        Caja.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // With no clients loaded, the filter only shows a toast, once per keystroke.
                if (buscarCliente.getCodigosCliente().isEmpty()){

                    Toast.makeText(getApplicationContext(),"No se encontraron clientes",Toast.LENGTH_SHORT).show();
                }else{

                    ListaClientes2.clear();

                    for(int i=0;i<ListaClientes.size();i++){

                        // Matching is case-sensitive against two forms of the query: typing "ab"
                        // or "AB" finds rows containing "ab" or "AB", and typing "Ab" finds those
                        // same rows but not a row whose only match is "Ab".
                        if(ListaClientes.get(i).contains(cs.toString().toLowerCase()) || ListaClientes.get(i).contains(cs.toString().toUpperCase())){

                            ListaClientes2.add(ListaClientes.get(i));
                        }
                    }

                    // A new adapter replaces the old one, so positions clicked afterwards refer to
                    // ListaClientes2.
                    adapter = new ArrayAdapter<String>(MainActivityReportesVentas.this, android.R.layout.simple_list_item_1, ListaClientes2);
                    listado.setAdapter(adapter);
                }



            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBuscarCliente.setEnabled(true);
                dialog.dismiss();
            }
        });

        // The clicked text, which may come from the filtered list, is looked up in ListaClientes
        // to find its index in buscarCliente's lists; every row containing it is applied in turn,
        // so the last such row ends up in txt1.
        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selection = listado.getItemAtPosition(position).toString();


                for (int i =0; i < ListaClientes.size(); i++) {

                    if (ListaClientes.get(i).contains(selection)) {

                        MostrarNombre(buscarCliente.getNombresCliente().get(i),buscarCliente.getCodigosCliente().get(i));
                        imgBuscarCliente.setEnabled(true);
                        dialog.dismiss();

                    }
                }

            }
        });



    }

    /**
     * On API 23 and later, writing to storage needs a runtime grant; when it is missing, the
     * prompt is shown and the download waits for onRequestPermissionsResult, while older versions
     * download at once.
     */
    public void PermisosDescarga() {

        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){

            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){

                String [] permisos = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permisos,PERMISSION_STORAGE_CODE);

            }else{

                DescargarPDF();
            }

        }else{

            DescargarPDF();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode){

            case PERMISSION_STORAGE_CODE:{

                // An empty result array counts as a denial, just like an explicit refusal.
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                    DescargarPDF();

                }else{

                    Toast.makeText(MainActivityReportesVentas.this, "Permiso denegado...", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Queues the PDF for download and then starts polling for the file.
     */
    public void DescargarPDF(){

        // The URL joins the domain, /doc/compras/, the /rpt/ path stored at submit and .pdf.
        String url = x.getDominio()+"/doc/compras/"+variables.getCodigoCompra()+".pdf";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
        }

        // Same Downloads directory and file name as the path stored at submit, so Imprimir's file
        // check finds this download.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,PDFName+".pdf");
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        request.setMimeType("application/pdf");
        request.allowScanningByMediaScanner();
        // Wi-Fi and mobile data are both allowed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        descarga = dm.enqueue(request);

        Toast.makeText(MainActivityReportesVentas.this, "Procesando...", Toast.LENGTH_SHORT).show();

        Imprimir();

    }

    /**
     * Polls every 500 ms on the main thread until the file DownloadManager writes appears, the
     * download fails or ends without it, or the screen is destroyed. It polls the path set at submit, which names DescargarPDF's destination in the
     * public Downloads folder. Once the file exists, the print screen is started and
     * recreate() rebuilds this activity, which resets every field and reloads the report list.
     */
    public void Imprimir(){

        // Re-reads the stored path on each poll; at submit it was set to this report's file name
        // in Downloads.
        File file = new File(variables.getPathPDF());
        Cursor estado = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(descarga));
        // An empty cursor yields status 0, which is neither failed nor successful, so polling goes
        // on.
        int status = estado.moveToFirst() ? estado.getInt(estado.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
        // A download that failed, or that ended without the file at its path (saved under another
        // name), is not waited for.
        boolean fallida = status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL;
        estado.close();
        if(file.exists()){

            btnGenerarReporte.stopAnimation();
            btnGenerarReporte.revertAnimation();
            startActivity(new Intent(MainActivityReportesVentas.this, MainActivityPDFPrint.class));
            // The print screen is started first; recreating this activity then tears it down, and
            // onDestroy drops any poll still pending.
            recreate();


        }else if(fallida){

            btnGenerarReporte.stopAnimation();
            btnGenerarReporte.revertAnimation();
            Toast.makeText(MainActivityReportesVentas.this, "Error al generar el reporte", Toast.LENGTH_SHORT).show();

        }else{

            //La descarga aún no termina: se vuelve a comprobar más tarde
            espera.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Imprimir();
                }
            }, 500);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, pending Imprimir runs would keep querying DownloadManager and touching
        // this activity's views after it is gone; the null token removes every queued callback and
        // message.
        espera.removeCallbacksAndMessages(null);
    }

}
