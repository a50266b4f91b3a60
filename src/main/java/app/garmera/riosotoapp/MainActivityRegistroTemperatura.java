/*
 * Records temperature readings for equipment identified by scanning a QR code, and sends them as
 * GET requests to a PHP endpoint on the server address from xDominio. EnviarInfo checks the form.
 * With the offline box clear, each reading goes out at once through EnviarDatos. With it ticked,
 * the reading is kept in the parallel lists of Variables and later sent together by EnviarTodaInfo
 * from a review dialog. Nomenclature names and codes are loaded into the spinner at start, and the
 * chosen position, kept in CodeNom, picks the matching code.
 */
package app.garmera.riosotoapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own Volley listener and error listener only for the nomenclature request;
 * readings are answered by anonymous listeners built in EnviarDatos.
 */
public class MainActivityRegistroTemperatura extends AppCompatActivity implements com.android.volley.Response.Listener<JSONObject>, com.android.volley.Response.ErrorListener {

    Button btnEscala;
    TextView txtTotalDocumento;
    /**
     * CodeNom is the spinner position last selected and is used directly as an index into the
     * nomenclature code list; pendientes counts batch requests whose answer has not yet arrived.
     */
    int CodeNom = 0, pendientes = 0;
    /**
     * Rows shown in the review dialog, rebuilt from the stored records each time it opens.
     */
    ArrayList<String> Lista = new ArrayList<>();
    JsonRequest jrq;
    /**
     * Queue used for the nomenclature request only; EnviarDatos creates its own queue for each
     * reading.
     */
    RequestQueue rq;
    CheckBox checkOffLine;

    ImageView CodigoQR;
    EditText CodigoEquipo, Temperatura, Comentario, Accion;
    Spinner Nomenclatura;
    CircularProgressButton btnEnviar, btnEnviarTodo, circularProgressButton;

    /**
     * Gives the server base address that every URL here is built on.
     */
    xDominio x = new xDominio();
    User user = new User();
    /**
     * Read here as parallel record lists, where index i of each list belongs to the same reading,
     * plus the nomenclature name and code lists.
     */
    Variables variables = new Variables();

    /**
     * Leaving asks for confirmation; confirming empties all six record lists together, keeping
     * them the same length, before finishing.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Si sale, perderá toda la información almacenada \n\n¿Está seguro que desea salir?");
        builder.setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                variables.getListaCodigoEquipo().clear();
                variables.getListaFecha().clear();
                variables.getListaTemperatura().clear();
                variables.getListaComentario().clear();
                variables.getListaNomSeleccionadas().clear();
                variables.getListaAccion().clear();

                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_registro_temperatura);
        //ID
        CodigoQR = (ImageView) findViewById(R.id.imgCodeQR);

        CodigoEquipo = (EditText) findViewById(R.id.CodigoEquipo);
        // The code field is disabled, so a scan handled in onActivityResult is the only way it
        // gets filled.
        CodigoEquipo.setEnabled(false);
        Temperatura = (EditText) findViewById(R.id.Temperatura);
        Comentario = (EditText) findViewById(R.id.Comentario);
        Accion = (EditText) findViewById(R.id.Accion);
        Nomenclatura = (Spinner) findViewById(R.id.Nomenclatura);

        //LOAD
        btnEnviar = (CircularProgressButton) findViewById(R.id.btnEnviar);
        btnEnviar.setBackgroundResource(R.drawable.button);
        btnEnviarTodo = (CircularProgressButton) findViewById(R.id.btnEnviarTodo);
        btnEnviarTodo.setBackgroundResource(R.drawable.button);
        // The batch button starts hidden and only appears while the offline box is ticked.
        btnEnviarTodo.setEnabled(false);
        btnEnviarTodo.setVisibility(View.INVISIBLE);

        checkOffLine = (CheckBox) findViewById(R.id.checkOffLine);

        rq = Volley.newRequestQueue(this);

        // Picks the spinner source from the box's initial state: ticked shows the names already
        // held, clear asks the server.
        if (checkOffLine.isChecked()) {
            MostrarNom();
        } else {
            CargarNomenclaturas();
        }


        // Unticking while readings are stored asks first, because it discards them; answering No
        // ticks the box again, which runs this listener once more through the ticked branch and
        // shows the batch button again.
        checkOffLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkOffLine.isChecked()) {
                    btnEnviarTodo.setEnabled(true);
                    btnEnviarTodo.setVisibility(View.VISIBLE);
                } else {
                    if (variables.getListaCodigoEquipo().isEmpty()) {
                        btnEnviarTodo.setEnabled(false);
                        btnEnviarTodo.setVisibility(View.INVISIBLE);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRegistroTemperatura.this);
                        builder.setMessage("Si quita el checkeo, perderá los datos guardados \n\n ¿Está seguro que desea quitarlo?");
                        builder.setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                btnEnviarTodo.setEnabled(false);
                                btnEnviarTodo.setVisibility(View.INVISIBLE);

                                variables.getListaCodigoEquipo().clear();
                                variables.getListaFecha().clear();
                                variables.getListaTemperatura().clear();
                                variables.getListaComentario().clear();
                                variables.getListaNomSeleccionadas().clear();
                                variables.getListaAccion().clear();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkOffLine.setChecked(true);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });


        CodigoQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the ZXing scanner for any barcode format on camera 0; its result comes
                // back through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(MainActivityRegistroTemperatura.this);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setPrompt("Lector QR");
                integrator.setCameraId(0);
                integrator.setBeepEnabled(true);
                integrator.setBarcodeImageEnabled(true);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
            }
        });

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until EnviarInfo or a request callback enables it
                // again, which blocks a second send of the same reading.
                btnEnviar.setEnabled(false);
                btnEnviar.startAnimation();
                EnviarInfo();
            }
        });


        btnEnviarTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (variables.getListaCodigoEquipo().isEmpty()) {//si la lista está vacía
                    Toast.makeText(MainActivityRegistroTemperatura.this, "Lista vacía", Toast.LENGTH_SHORT).show();
                } else {//si tiene algo la lista

                    // Cleared first so that reopening the dialog does not append the same rows
                    // twice.
                    Lista.clear();

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityRegistroTemperatura.this);
                    // The dialog uses the lista_compras layout, so its total label, total value
                    // and scale button are hidden and its title is replaced.
                    View dialogo = getLayoutInflater().inflate(R.layout.lista_compras, null);
                    builder.setView(dialogo).setCancelable(false);
                    final AlertDialog dialog = builder.create();

                    final ListView listView = (ListView) dialogo.findViewById(R.id.listcompras);
                    ImageView btnsalir = (ImageView) dialogo.findViewById(R.id.imgSalir);

                    final TextView txtTotalName = (TextView) dialogo.findViewById(R.id.txtTotalName);
                    final TextView txtNameDocumento = (TextView) dialogo.findViewById(R.id.textView18);

                    //load
                    circularProgressButton = (CircularProgressButton) dialogo.findViewById(R.id.btnEnviarLoad);
                    circularProgressButton.setText("Enviar todo");

                    txtTotalDocumento = (TextView) dialogo.findViewById(R.id.txtTotalDocumento);
                    btnEscala = (Button) dialogo.findViewById(R.id.btnEscala);
                    btnEscala.setVisibility(View.INVISIBLE);
                    btnEscala.setEnabled(false);

                    txtTotalName.setVisibility(View.INVISIBLE);
                    txtTotalDocumento.setVisibility(View.INVISIBLE);
                    txtNameDocumento.setText("Lista de temperaturas registradas");

                    dialog.show();

                    // Pairs code i with temperature i, which relies on the record lists being kept
                    // the same length.
                    for (int i = 0; i < variables.getListaCodigoEquipo().size(); i++) {
                        Lista.add("Código: " + variables.getListaCodigoEquipo().get(i) + "     Temperatura: " + variables.getListaTemperatura().get(i));
                    }

                    ArrayAdapter adapter = new ArrayAdapter(MainActivityRegistroTemperatura.this, android.R.layout.simple_list_item_1, Lista);
                    listView.setAdapter(adapter);

                    btnsalir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    circularProgressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a batch that leaves records behind reverts this animation; a
                            // batch that empties the lists finishes the activity instead.
                            circularProgressButton.startAnimation();
                            circularProgressButton.setEnabled(false);
                            EnviarTodaInfo();
                        }
                    });

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that are not from the scanner, and those just
        // pass on to super; null contents mean the user left the scan without reading a code.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Lectura cancelada", Toast.LENGTH_SHORT).show();
            } else {
                CodigoEquipo.setText(result.getContents());
                Temperatura.requestFocus();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the reading's timestamp as year-month-day-hour:minute:second in the device time zone.
     * Time.month counts from 0, hence the +1. No field is zero padded, so minute 5 and second 7
     * give ':5:7' rather than ':05:07'.
     */
    public String ObtenerFecha() {

        String fecha = "";
        Time time = new Time(Time.getCurrentTimezone());
        time.setToNow();

        int dia = time.monthDay;
        int mes = time.month;
        int ano = time.year;
        int hora = time.hour;
        int minuto = time.minute;
        int segundo = time.second;

        fecha = ano + "-" + (mes + 1) + "-" + dia + "-" + hora + ":" + minuto + ":" + segundo;
        return fecha;
    }

    /**
     * Checks the form, then either stores the reading (offline box ticked) or sends it. Any
     * positive temperature first needs confirmation in a dialog, while zero or below takes the
     * same path without one. The button is enabled again on each path that ends here, and
     * otherwise by the request callbacks.
     */
    public void EnviarInfo() {
        // Position 0 of the spinner is the "Seleccionar" placeholder, so passing this check means
        // CodeNom points at a real code. A temperature that is no number, such as "-" alone, counts
        // as not filled.
        if (!CodigoEquipo.getText().toString().isEmpty() && Temperatura.getText().toString().trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)") && !Comentario.getText().toString().isEmpty() && !(Nomenclatura.getSelectedItem().toString().contentEquals("Seleccionar"))) {
            // For example, 3.5 opens the confirmation dialog, while 0 or -18 is stored or sent
            // directly.
            if (Double.parseDouble(Temperatura.getText().toString()) > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("La temperatura " + Temperatura.getText().toString() + "° es muy alta\n¿Está seguro que desea registrarla?");
                builder.setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkOffLine.isChecked()) {
                            variables.setCodigoEquipo(CodigoEquipo.getText().toString());
                            variables.setFecha(ObtenerFecha());
                            variables.setTemperatura(Temperatura.getText().toString());
                            // Comment and action are stored already URL-encoded, which is why
                            // EnviarTodaInfo appends them without encoding again; code,
                            // temperature and nomenclature are stored raw and encoded at send
                            // time.
                            variables.setComentario(codificar(Comentario.getText().toString()));
                            // Stores the code found at the selected position rather than the
                            // position, so the record keeps its code if the lists are reloaded.
                            variables.setNomenclatura(variables.getCodeNomenclatura().get(CodeNom));
                            variables.setAccion(codificar(Accion.getText().toString()));

                            Toast.makeText(MainActivityRegistroTemperatura.this, "Datos almacenados", Toast.LENGTH_SHORT).show();

                            btnEnviar.stopAnimation();
                            btnEnviar.revertAnimation();
                            btnEnviar.setEnabled(true);

                            LimpiarCampos();
                        } else {
                            // Online, the reading goes out with every value URL-encoded and a null
                            // date, which tells the callback that this is a single send.
                            EnviarDatos(null, x.getDominio() + "/riosotoapp/php/cuartoscheck.php?code=" + codificar(CodigoEquipo.getText().toString()) + "&fecha=" + codificar(ObtenerFecha()) + "&user=" + codificar(user.getUser()) + "&temperatura=" + codificar(Temperatura.getText().toString()) + "&comentario=" + codificar(Comentario.getText().toString()) + "&nom=" + codificar(variables.getCodeNomenclatura().get(CodeNom)) + "&accion=" + codificar(Accion.getText().toString()));
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        btnEnviar.revertAnimation();
                        btnEnviar.setEnabled(true);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                // Same store-or-send choice as in the confirmed branch, without the dialog.
                if (checkOffLine.isChecked()) {
                    variables.setCodigoEquipo(CodigoEquipo.getText().toString());
                    variables.setFecha(ObtenerFecha());
                    variables.setTemperatura(Temperatura.getText().toString());
                    variables.setComentario(codificar(Comentario.getText().toString()));
                    variables.setNomenclatura(variables.getCodeNomenclatura().get(CodeNom));
                    variables.setAccion(codificar(Accion.getText().toString()));

                    Toast.makeText(MainActivityRegistroTemperatura.this, "Datos almacenados", Toast.LENGTH_SHORT).show();

                    btnEnviar.stopAnimation();
                    btnEnviar.revertAnimation();
                    btnEnviar.setEnabled(true);

                    LimpiarCampos();
                } else {
                    EnviarDatos(null, x.getDominio() + "/riosotoapp/php/cuartoscheck.php?code=" + codificar(CodigoEquipo.getText().toString()) + "&fecha=" + codificar(ObtenerFecha()) + "&user=" + codificar(user.getUser()) + "&temperatura=" + codificar(Temperatura.getText().toString()) + "&comentario=" + codificar(Comentario.getText().toString()) + "&nom=" + codificar(variables.getCodeNomenclatura().get(CodeNom)) + "&accion=" + codificar(Accion.getText().toString()));
                }
            }
        } else {
            // A failed check resets the button so the form can be corrected and sent again.
            Toast.makeText(this, "Llene todos los campos y seleccione una nomenclatura", Toast.LENGTH_SHORT).show();
            btnEnviar.revertAnimation();
            btnEnviar.setEnabled(true);
        }
    }

    /**
     * Sends one GET per stored record. Each record is taken off the lists in its response
     * callback, not here.
     */
    public void EnviarTodaInfo() {
        if (variables.getListaCodigoEquipo().isEmpty()) {
            Toast.makeText(getApplicationContext(), "No hay registros para enviar", Toast.LENGTH_SHORT).show();
        } else {
            // Volley delivers answers on the main thread after this loop has returned, so every
            // callback sees the full count before it counts down.
            for (int i = 0; i < variables.getListaCodigoEquipo().size(); i++) {
                // After the loop pendientes is the number of records; each answer in EnviarDatos
                // counts it down, and the record's date object tells which record was sent.
                pendientes = i + 1;
                // Comment and action are appended as stored, because they were encoded when saved;
                // the other fields are encoded here.
                EnviarDatos(variables.getListaFecha().get(i), x.getDominio() + "/riosotoapp/php/cuartoscheck.php?code=" + codificar(variables.getListaCodigoEquipo().get(i)) + "&fecha=" + codificar(variables.getListaFecha().get(i)) + "&user=" + codificar(user.getUser()) + "&temperatura=" + codificar(variables.getListaTemperatura().get(i)) + "&comentario=" + variables.getListaComentario().get(i) + "&nom=" + codificar(variables.getListaNomSeleccionadas().get(i)) + "&accion=" + variables.getListaAccion().get(i));
            }

            // Runs right after the requests are queued, before any answer arrives, and acts on the
            // main-form batch button, not the dialog's button.
            btnEnviarTodo.stopAnimation();
            btnEnviarTodo.revertAnimation();

            LimpiarCampos();
        }
    }

    /**
     * URL-encodes any value as UTF-8 through its string form, so null becomes the text 'null'.
     * URLEncoder writes spaces as '+', which the replace turns into %20. A literal '+' is already
     * %2B and is left alone, so 'a b+c' becomes 'a%20b%2Bc'. UTF-8 is a required charset, so the
     * exception branch is not expected to run.
     */
    private String codificar(Object valor) {
        try {
            return URLEncoder.encode(String.valueOf(valor), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each response is handled according to the checkbox at the time it arrives, not when the
     * request was sent. fecha is the stored record's date in a batch send, and null otherwise.
     */
    private void EnviarDatos(final String fecha, String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A single send that succeeds resets the button and empties the form for the next
                // reading.
                if (!checkOffLine.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Temperatura registrada", Toast.LENGTH_SHORT).show();

                    btnEnviar.stopAnimation();
                    btnEnviar.revertAnimation();
                    btnEnviar.setEnabled(true);
                    LimpiarCampos();
                } else {
                    // In batch mode the record sent is taken off the stored lists; once every answer
                    // is in, the screen closes when none is left, else the failure is reported.
                    // The record is found by its own date object, as records stored in the same
                    // second have equal dates.
                    pendientes--;
                    int k = 0;
                    while (k < variables.getListaFecha().size() && variables.getListaFecha().get(k) != fecha) k++;
                    if (k < variables.getListaFecha().size()) {
                        variables.getListaCodigoEquipo().remove(k);
                        variables.getListaFecha().remove(k);
                        variables.getListaTemperatura().remove(k);
                        variables.getListaComentario().remove(k);
                        variables.getListaNomSeleccionadas().remove(k);
                        variables.getListaAccion().remove(k);
                    }
                    // Example: three records are sent; two are answered with success and one with
                    // an error. Whichever callback arrives last brings pendientes to 0. One record
                    // is still stored, so the failure toast shows and that record stays for
                    // another try.
                    if (pendientes == 0 && variables.getListaCodigoEquipo().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Temperaturas registradas", Toast.LENGTH_SHORT).show();

                        variables.getListaCodigoEquipo().clear();
                        variables.getListaFecha().clear();
                        variables.getListaTemperatura().clear();
                        variables.getListaComentario().clear();
                        variables.getListaNomSeleccionadas().clear();
                        variables.getListaAccion().clear();

                        finish();
                    } else if (pendientes == 0) {
                        Toast.makeText(getApplicationContext(), "Error al resgitrar la temperatura, verifique la conexión a internet", Toast.LENGTH_SHORT).show();

                        circularProgressButton.revertAnimation();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!checkOffLine.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Error al resgitrar la temperatura, verifique la conexión a internet", Toast.LENGTH_SHORT).show();

                    btnEnviar.revertAnimation();
                    btnEnviar.setEnabled(true);
                } else {
                    // A failed batch request only counts down and leaves its record stored;
                    // whichever callback comes last reports the failure.
                    if (--pendientes == 0) {
                        Toast.makeText(getApplicationContext(), "Error al resgitrar la temperatura, verifique la conexión a internet", Toast.LENGTH_SHORT).show();

                        circularProgressButton.revertAnimation();
                    }
                }
            }
        });

        // A new request queue is created for each call, so readings do not go through rq.
        Volley.newRequestQueue(this).add(stringRequest);

    }

    /**
     * With the box ticked, the names already held are shown without a request; otherwise the
     * answer arrives in this activity's onResponse or onErrorResponse.
     */
    public void CargarNomenclaturas() {
        if (checkOffLine.isChecked()) {
            MostrarNom();
        } else {
            String URL = x.getDominio() + "/riosotoapp/php/nomenclaturas.php";
            jrq = new JsonObjectRequest(Request.Method.GET, URL, null, this, this);
            rq.add(jrq);
        }
    }

    /**
     * When the list cannot be fetched, the spinner shows whatever names the nomenclature list
     * already holds.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        MostrarNom();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Expects an object whose 'nom' array holds items with 'Codigo' and 'Descripcion' strings.
        JSONArray json = response.optJSONArray("nom");

        try {
            variables.getNameNomenclatura().clear();
            variables.getCodeNomenclatura().clear();

            // The placeholder pair goes in before the server entries, so names and codes share
            // positions and spinner position i picks code i.
            variables.setCodeNom("Codigo");
            variables.setNameNom("Seleccionar");

            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject;
                jsonObject = json.getJSONObject(i);

                variables.setCodeNom(jsonObject.getString("Codigo"));
                variables.setNameNom(jsonObject.getString("Descripcion"));
            }
            MostrarNom();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void MostrarNom() {
        // The adapter wraps the name list itself, and each chosen position reaches the code list
        // through CodeNom.
        ArrayAdapter<String> comboAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, variables.getNameNomenclatura());
        Nomenclatura.setAdapter(comboAdapter);
        Nomenclatura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CodeNom = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void LimpiarCampos() {
        CodigoEquipo.setText("");
        Temperatura.setText("");
        Comentario.setText("");
        Accion.setText("");
        // CodeNom is reset together with the spinner so that both point at the placeholder.
        Nomenclatura.setSelection(0);
        CodeNom = 0;
    }
}
