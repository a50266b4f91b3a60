/*
 * Voids a document in two chained GET requests. The button first checks that a number was typed,
 * then asks for confirmation. Only "Si" calls Anular, which sends the number, the user, a
 * timestamp and the type letter. EnviarDoc runs only once that first request has answered. The
 * screen closes only when the second request succeeds; any error shows a toast and leaves the
 * screen open, so the user can try again.
 */
package app.garmera.riosotoapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Voids a document by its type and number, with the same requests the invoicing form makes for
 * client 99999999: facnulas.php, then documentos.php.
 */
public class MainActivityAnular extends AppCompatActivity {
    Spinner tipos;
    EditText numDoc;
    Button btnAnular;
    User user = new User();
    xDominio x = new xDominio();
    /**
     * Tipos and TiposDoc are parallel arrays: the spinner position picks the letter, so "Crédito
     * fiscal" at position 1 sends tipodoc=C. Both must keep the same length and order.
     */
    String[] Tipos = {"Factura", "Crédito fiscal", "Nota de crédito"};
    String[] TiposDoc = {"F", "C", "N"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_anular);
        tipos = (Spinner) findViewById(R.id.spinnerTipoDoc);
        numDoc = (EditText) findViewById(R.id.txtNumDoc);
        btnAnular = (Button) findViewById(R.id.btnAnular);
        tipos.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Tipos));

        btnAnular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number is the only input refused here; the spinner always has a
                // selection because its adapter is never empty.
                if (numDoc.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivityAnular.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(MainActivityAnular.this)
                        .setMessage("Esta factura se anulará.\nDeberá esperar 20 segundos para que el proceso haya finalizado\n\n¿Desea continuar?")
                        .setCancelable(false)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Anular only queues the request, so the dialog closes at once and
                                // the answer arrives later on the main thread.
                                Anular();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    public void Anular() {
        // The number is read from the field again when this request is sent, and EnviarDoc reads
        // it once more later, so both requests use whatever the field holds at that moment.
        String consulta = x.getDominio() + "/riosotoapp/php/facnulas.php?doc=" + numDoc.getText().toString() +
                "&user=" + user.getUser() + "&fecha=" + ObtenerFecha() + "&tipodoc=" + TiposDoc[tipos.getSelectedItemPosition()];
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, consulta,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not read: any successful answer moves on to the
                        // second request, while a failure stops the chain here.
                        EnviarDoc();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    //Finalizar solicitud de anulación
    public void EnviarDoc() {
        // Gives this document the estado value A; this is the step whose success closes the
        // screen.
        String url = x.getDominio() + "/riosotoapp/php/documentos.php?tipo=F&unico=" + numDoc.getText().toString() + "&estado=A";
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Toast.makeText(getApplicationContext(), "Solicitud de anulación de factura enviada", Toast.LENGTH_SHORT).show();
                // finish only runs here, so after a failure in either request the form keeps its
                // input for a retry.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Ha ocurrido un error", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    public String ObtenerFecha() {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Time.month is zero-based, hence the +1. No field is zero-padded, so March becomes 3 and
        // minute 7 becomes 7, not 07.
        return now.year + "-" + (now.month + 1) + "-" + now.monthDay + "-" + now.hour + ":" + now.minute + ":" + now.second;
    }
}
