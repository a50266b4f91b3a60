/*
 * Shows one work order, chosen by v.getNumOT(), and sends an authorization for each technician the
 * user picks, carrying the chosen state, priority and estimated time. onCreate binds the views and
 * calls Valores, which fills the fixed state and priority lists and queues two Volley GETs: one
 * fills the technician code and name lists and then attaches the spinner adapters, the other fills
 * the order's detail fields. The Add button appends the selected technician to two index-aligned
 * lists, and Save opens a dialog that lists them and whose send button calls EnviarDatos. The
 * dialog's Lista shares indexes with those two lists, so every removal takes the same index from
 * all three.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityAutorizacionOT extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    TextView Num, Fecha, Maquina,Proyecto, Tipo, Departamento, Solicitante, Cargo, Detalle;
    Spinner Estado, Tecnicos, Prioridad;
    Button btnAgregar, btnGuardar, VerTecnicos;
    EditText Tiempo;

    /**
     * ListaTecnicos holds names and ListaCodigosTecnicos holds codes, appended in the same order,
     * so spinner position i gives name i and code i.
     */
    ArrayList<String> ListaTecnicos = new ArrayList<>();
    ArrayList<String> ListaCodigosTecnicos = new ArrayList<>();
    ArrayList<String> ListaEstados = new ArrayList<>();
    ArrayList<String> ListaPrioridades = new ArrayList<>();
    /**
     * Codes and names of the picked technicians, kept at the same index in both lists; EnviarDatos
     * reads them pairwise by that index.
     */
    ArrayList<String> ListaTecnicosAgregadosC = new ArrayList<>();
    ArrayList<String> ListaTecnicosAgregadosN = new ArrayList<>();

    xDominio x = new xDominio();
    User user = new User();
    Variables v = new Variables();
    /**
     * aux has two roles. It is a found flag in VerificarTecnicosAgregados and, in EnviarDatos, the
     * count of requests still unanswered, which is back at 0 once all have answered.
     */
    int aux =0;

    CircularProgressButton circularProgressButton;
    AlertDialog dialogf;

    /**
     * Rebuilt each time MostrarLista runs, with one row per picked technician at the same index.
     */
    ArrayList<ListaCompras> Lista;
    ListaComprasAdapter adaptador = null;

    RequestQueue rq;
    JsonRequest jrq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_autorizacion_ot);

        rq = Volley.newRequestQueue(this);

        Num = findViewById(R.id.txtNumero);
        Fecha = findViewById(R.id.txtFecha);
        Maquina = findViewById(R.id.txtMaquina);
        Proyecto = findViewById(R.id.txtProyecto);
        Tipo = findViewById(R.id.txtTipo);
        Departamento = findViewById(R.id.txtDepartamento);
        Solicitante = findViewById(R.id.txtSolicitante);
        Cargo = findViewById(R.id.txtCargo);
        Detalle = findViewById(R.id.txtDetalle);
        Tiempo = findViewById(R.id.txtTiempo);

        Estado = findViewById(R.id.spEstado);
        Prioridad = findViewById(R.id.spPrioridad);
        Tecnicos = findViewById(R.id.spTecnicos);

        btnAgregar = findViewById(R.id.btnAgregar);
        btnGuardar = findViewById(R.id.btnGuardar);

        ListaPrioridades.clear();
        ListaEstados.clear();
        ListaTecnicos.clear();
        ListaCodigosTecnicos.clear();
        ListaTecnicosAgregadosC.clear();

        btnAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerificarTecnicosAgregados();
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when at least one technician has been added.
                if (ListaTecnicosAgregadosC.isEmpty())
                {
                    Toast.makeText(MainActivityAutorizacionOT.this, "No hay técnicos agregados", Toast.LENGTH_SHORT).show();
                }else
                {
                    MostrarLista();
                }
            }
        });

        Valores();
    }

    public void Valores()
    {
        // The same order number is also sent as num by CargarInfo and EnviarDatos.
        Num.setText(v.getNumOT());

        //LLENADO DE COMBOBOX
        //Estados
        ListaEstados.add("AUTORIZADA");
        // Add order is display order, and a spinner starts on position 0, so AUTORIZADA and MUY
        // BAJA are the defaults until the user changes them.
        ListaEstados.add("RECHAZADA");
        ListaEstados.add("NO APLICA");
        ListaEstados.add("ANULADA");

        //Prioridades
        ListaPrioridades.add("MUY BAJA");
        ListaPrioridades.add("BAJA");
        ListaPrioridades.add("NORMAL");
        ListaPrioridades.add("ALTA");
        ListaPrioridades.add("MUY ALTA");
        ListaPrioridades.add("URGENTE");

        //MÉTODOS DE CARGA
        CargarTecnicos();
        // Both requests go on the same queue and run independently, so either may answer first;
        // neither handler reads the other's results.
        CargarInfo();
    }

    //Antes de cargar valores a llenado de combobox se llama este método
    public void CargarTecnicos() {

        String url = x.getDominio()+"/riosotoapp/php/tecnicos.php";

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinners get their adapters only here, after the technician response. On a
                // network error the error listener only shows a message and no spinner gets an
                // adapter.
                JSONArray json = response.optJSONArray("tecnicos");
                JSONObject jsonObject = null;

                try
                {
                    // WhsCode and WhsName are read from the same element and appended together,
                    // which keeps the two lists aligned; a JSONException stops the loop with only
                    // the elements read so far.
                    for (int i=0;i<json.length();i++)
                    {
                        jsonObject=json.getJSONObject(i);
                        ListaCodigosTecnicos.add(jsonObject.getString("WhsCode"));
                        ListaTecnicos.add(jsonObject.getString("WhsName"));
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Called after the catch, so the spinners get adapters even when parsing stopped
                // partway through.
                CargarCombos();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityAutorizacionOT.this, "Error al cargar", Toast.LENGTH_SHORT).show();
            }

        });
        rq.add(jrq);
    }

    public void CargarCombos()
    {
        // Each adapter wraps the field list itself, so the spinner shows whatever that list holds.
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ListaEstados);
        Estado.setAdapter(arrayAdapter);

        ArrayAdapter arrayAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ListaPrioridades);
        Prioridad.setAdapter(arrayAdapter2);

        ArrayAdapter arrayAdapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ListaTecnicos);
        Tecnicos.setAdapter(arrayAdapter3);
    }

    //Carga los datos de la OT actual
    public void CargarInfo()
    {
        String url = x.getDominio()+"/riosotoapp/php/infoot.php?num="+v.getNumOT();

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("info");
                JSONObject jsonObject = null;

                try
                {
                    // No "info" array counts as no rows. Only the first element of "info" is shown.
                    if (json == null) json = new JSONArray();
                    // With an empty array this throws JSONException, which is caught below, and no
                    // detail field is changed.
                    jsonObject=json.getJSONObject(0);

                    // Fields are set in order, so if a later key is missing the fields already set
                    // keep their new text and the rest stay as they were.
                    Fecha.setText(jsonObject.getString("DocDate"));
                    Maquina.setText(jsonObject.getString("Maquina"));
                    Proyecto.setText(jsonObject.getString("Proyecto"));
                    Tipo.setText(jsonObject.getString("Tipo"));
                    Departamento.setText(jsonObject.getString("Departamento"));
                    Solicitante.setText(jsonObject.getString("Solicitante"));
                    Cargo.setText(jsonObject.getString("Cargo"));
                    Detalle.setText(jsonObject.getString("Detalle"));

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityAutorizacionOT.this, "Error al cargar", Toast.LENGTH_SHORT).show();
            }

        });

        rq.add(jrq);
    }

    @Override     //Alerta al cerrar pantalla
    public void onBackPressed() {
        // Only the Si button finishes the activity; No and dismissing the dialog keep the screen
        // and its data.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityAutorizacionOT.this); //Toma los parametros en actual
        builder.setMessage("Al salir se prederá toda la información almacenada. \n\n¿Desea salir de todos modos?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    public void EnviarDatos() {

        // All requests are queued in this loop before any callback can run on the main thread.
        // Each answer counts aux down. A technician sent is taken off the lists, so a failed one
        // stays there to be sent again, and the screen reports and finishes once all are sent.
        aux=0;

        // One request per picked technician; each carries the same estado, prioridad and tiempo
        // and differs only in code and name.
        for (int i = 0;i<ListaTecnicosAgregadosC.size();i++)
        {
            aux++;
            // Captured by value so the callback can find its technician by code. Earlier answers
            // may have removed rows and shifted the indexes: with [A, B], if A answers first and
            // is removed, B moves to index 0 and indexOf(B) still finds it.
            final String code = ListaTecnicosAgregadosC.get(i);
            // Only spaces are replaced, with %20, so MUY BAJA is sent as MUY%20BAJA; every other
            // character goes into the URL unchanged.
            String url = x.getDominio()+"/riosotoapp/php/autorizarot.php?"+
                    "num="+v.getNumOT()+
                    "&estado="+Estado.getSelectedItem().toString().replace(" ","%20")+
                    "&prioridad="+Prioridad.getSelectedItem().toString().replace(" ","%20")+
                    "&tiempo="+Tiempo.getText().toString().replace(" ","%20")+
                    "&code="+ListaTecnicosAgregadosC.get(i)+
                    "&name="+ListaTecnicosAgregadosN.get(i).replace(" ","%20");

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    aux--;
                    int k = ListaTecnicosAgregadosC.indexOf(code);
                    // k is -1 when the code is no longer in the list, for example after the user
                    // deleted that row in the dialog, and then nothing is removed.
                    if (k >= 0) {
                        ListaTecnicosAgregadosC.remove(k);
                        ListaTecnicosAgregadosN.remove(k);
                        Lista.remove(k);
                        adaptador.notifyDataSetChanged();
                    }
                    // Example: three sent and one fails. Once all three have answered, aux is 0
                    // but one entry remains, so the screen stays open, and pressing Enviar again
                    // sends only that entry.
                    if (aux == 0 && ListaTecnicosAgregadosC.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(),"Datos enviados",Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // An error shows a message and leaves the technician on the list. Requests
                    // that fail are not retried here.
                    aux--;
                    Toast.makeText(getApplicationContext(),""+e,Toast.LENGTH_SHORT).show();
                }
            });

            // Each request goes on a queue created for it, not on rq.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, ""+error.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {

        if (aux == ListaCodigosTecnicos.size())
        {
            Toast.makeText(this, "Datos guardados", Toast.LENGTH_SHORT).show();
        }
    }


    //Agrega el técnico seleccionado a la lista si aún no fue agregado
    public void VerificarTecnicosAgregados() {
        // With no technician listed (not loaded yet, or the load failed) nothing is selected.
        if (Tecnicos.getSelectedItemPosition() == Spinner.INVALID_POSITION) return;
        if (ListaTecnicosAgregadosC.size() > 0) {
            for (int i=0;i<ListaTecnicosAgregadosC.size();i++) {
                if (ListaTecnicosAgregadosC.get(i)==ListaCodigosTecnicos.get(Tecnicos.getSelectedItemPosition())) {
                    aux=1;
                }
            }
            // When a duplicate is found, aux is reset to 0 in the else branch, so the next check
            // starts from not found.
            if (aux==0)
            {
                // The code and name are appended together, keeping both lists at the same index.
                ListaTecnicosAgregadosC.add(ListaCodigosTecnicos.get(Tecnicos.getSelectedItemPosition()));
                ListaTecnicosAgregadosN.add(ListaTecnicos.get(Tecnicos.getSelectedItemPosition()));
                Toast.makeText(this, "Agregado a la lista", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this, "Este técnico ya fue agregado", Toast.LENGTH_SHORT).show();
                aux=0;
            }
        } else {
            ListaTecnicosAgregadosC.add(ListaCodigosTecnicos.get(Tecnicos.getSelectedItemPosition()));
            ListaTecnicosAgregadosN.add(ListaTecnicos.get(Tecnicos.getSelectedItemPosition()));
            Toast.makeText(this, "Agregado a la lista", Toast.LENGTH_SHORT).show();
        }
    }



    //Dialog con la lista de técnicos agregados para enviar
    public void MostrarLista() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityAutorizacionOT.this);
        // The dialog uses the lista_compras layout; its total fields are blanked and btnEscala is
        // hidden and disabled below.
        View parentView = getLayoutInflater().inflate(R.layout.lista_compras, null);
        builder.setView(parentView);
        // Back and outside taps do not close the dialog; imgSalir, the empty-field check and
        // deleting the last row dismiss it.
        builder.setCancelable(false);
        dialogf = builder.create();
        ListView listViewCompras = (ListView) parentView.findViewById(R.id.listcompras);
        TextView txtTotalName = (TextView) parentView.findViewById(R.id.txtTotalName);
        circularProgressButton = (CircularProgressButton) parentView.findViewById(R.id.btnEnviarLoad);
        TextView txtTotalDocumento = (TextView) parentView.findViewById(R.id.txtTotalDocumento);

        circularProgressButton.setText("Enviar");
        txtTotalName.setText("");
        txtTotalDocumento.setText("");

        Button btnEscala = (Button) parentView.findViewById(R.id.btnEscala);
        btnEscala.setVisibility(View.INVISIBLE);
        btnEscala.setEnabled(false);


        dialogf.show();

        Lista = new ArrayList<>();

        for (int i =0;i<ListaTecnicosAgregadosN.size();i++)
        {
            // Each row's id is its position when the list is built, so after removals ids no
            // longer match positions; getItemId returns that stored id.
            Lista.add(new ListaCompras(i, ListaTecnicosAgregadosN.get(i)));
        }

        adaptador = new ListaComprasAdapter(MainActivityAutorizacionOT.this, Lista);
        listViewCompras.setAdapter(adaptador);

        ImageView imgSalir = (ImageView) parentView.findViewById(R.id.imgSalir);
        imgSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogf.dismiss();
            }
        });

        circularProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty number or time, no request is made and the dialog closes; the
                // picked list is kept, so Save can reopen it.
                if (Num.getText().toString().isEmpty() || Tiempo.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivityAutorizacionOT.this, "Digitar el tiempo estimado de obra", Toast.LENGTH_SHORT).show();
                    dialogf.dismiss();
                }else {
                    EnviarDatos();
                }
            }
        });

    }

    /**
     * Adapter for the dialog's list: it reads the Lista passed in and shows one row per picked
     * technician, each with a delete icon.
     */
    public class ListaComprasAdapter extends BaseAdapter {
        List<ListaCompras> Lista;
        Context contexto;

        public ListaComprasAdapter(Context contexto, List<ListaCompras> Lista) {
            this.contexto = contexto;
            this.Lista = Lista;
        }

        @Override
        public int getCount() {
            return Lista.size();
        }

        @Override
        public Object getItem(int position) {
            return Lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return Lista.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(contexto).inflate(R.layout.item_list_compras, null);
            TextView tvCodigo = (TextView) convertView.findViewById(R.id.txtInfo);
            ImageView imgborrar = (ImageView) convertView.findViewById(R.id.eliminar);

            tvCodigo.setText(Lista.get(position).getProducto());

            // position is the row's index when it was bound. Removing it from all three lists
            // keeps them aligned, and notifyDataSetChanged rebinds the rows, so later rows get
            // their shifted positions.
            imgborrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListaTecnicosAgregadosC.remove(position);
                    ListaTecnicosAgregadosN.remove(position);
                    Lista.remove(position);
                    adaptador.notifyDataSetChanged();

                    // Deleting the last row closes the dialog, since there is nothing left to
                    // send.
                    if (ListaTecnicosAgregadosC.isEmpty()) {
                        dialogf.dismiss();
                        Toast.makeText(contexto, "Lista vacía", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }


}
