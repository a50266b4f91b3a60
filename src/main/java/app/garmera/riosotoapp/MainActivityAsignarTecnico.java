/*
 * Lets a user pick technicians for one work order, numbered by Variables, and send them to the
 * server with an estimated time. On start it fetches the order's details and the technician list
 * over Volley, and the spinner indexes two parallel lists of codes and names. Adding copies the
 * selected pair into a second pair of parallel lists, which the save button shows in a dialog
 * where rows can be deleted. Sending issues one GET per added technician and removes each one from
 * the lists as its answer arrives. Once the lists are empty and aux is back at 0, the screen
 * closes.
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

/**
 * The activity is itself a JSONObject listener and error listener, but the requests shown here use
 * their own anonymous listeners.
 */
public class MainActivityAsignarTecnico extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    TextView Num, Fecha, Maquina, Proyecto, Tipo, Departamento, Solicitante, Cargo, Detalle;
    EditText Tiempo;
    Button VerTecnicos, btnAgregar, btnGuardar;
    Spinner Tecnicos;
    /**
     * ListaTecnicos and ListaCodigosTecnicos are filled together from the same server row, so a
     * spinner position picks the name and the code at the same index.
     */
    ArrayList<String> ListaTecnicos = new ArrayList<String>();
    ArrayList<String> ListaCodigosTecnicos = new ArrayList<String>();
    ArrayList<String> ListaEstados = new ArrayList<String>();
    ArrayList<String> ListaPrioridades = new ArrayList<String>();
    /**
     * Codes and names of the chosen technicians, kept index-aligned: every add, delete and sent
     * answer touches both lists at the same index.
     */
    ArrayList<String> ListaTecnicosAgregadosC = new ArrayList<String>();
    ArrayList<String> ListaTecnicosAgregadosN = new ArrayList<String>();
    RequestQueue rq;
    JsonRequest jrq;
    xDominio x = new xDominio();
    User user = new User();
    Variables v = new Variables();
    /**
     * aux has two roles: a found-flag in VerificarTecnicosAgregados, and in EnviarDatos a count of
     * requests still unanswered, back at 0 once all have answered.
     */
    int aux = 0;
    /**
     * Rows of the dialog list, built from the added names in MostrarLista and trimmed at the same
     * index as the two added lists.
     */
    ArrayList<ListaCompras> Lista;
    ListaComprasAdapter adaptador = null;
    CircularProgressButton circularProgressButton;
    /**
     * The dialog currently open; the adapter's delete handler also dismisses it once the last
     * technician is removed.
     */
    AlertDialog dialogf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_asignar_tecnico);

        rq = Volley.newRequestQueue(this);
        Num = (TextView) findViewById(R.id.txtNumero);
        Fecha = (TextView) findViewById(R.id.txtFecha);
        Maquina = (TextView) findViewById(R.id.txtMaquina);
        Proyecto = (TextView) findViewById(R.id.txtProyecto);
        Tipo = (TextView) findViewById(R.id.txtTipo);
        Departamento = (TextView) findViewById(R.id.txtDepartamento);
        Solicitante = (TextView) findViewById(R.id.txtSolicitante);
        Cargo = (TextView) findViewById(R.id.txtCargo);
        Detalle = (TextView) findViewById(R.id.txtDetalle);
        Tecnicos = (Spinner) findViewById(R.id.spTecnicos);
        Tiempo = (EditText) findViewById(R.id.txtTiempo);
        btnAgregar = (Button)findViewById(R.id.btnAgregar);
        btnGuardar = (Button)findViewById(R.id.btnGuardar);
        ListaPrioridades.clear();
        ListaEstados.clear();
        ListaTecnicos.clear();
        ListaCodigosTecnicos.clear();
        ListaTecnicosAgregadosC.clear();

        btnAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VerificarTecnicosAgregados();
            }
        });
        // Saving only opens the review dialog; nothing is sent until its Enviar button is pressed.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ListaTecnicosAgregadosC.isEmpty()){
                    Toast.makeText(MainActivityAsignarTecnico.this, "No hay técnicos agregados", Toast.LENGTH_SHORT).show();
                }else {
                    MostrarLista();
                }
            }
        });

        // Num shows the same work order number that CargarInfo and EnviarDatos put in their URLs.
        Num.setText(v.getNumOT());

        // Both loads are asynchronous, so the spinner and the detail fields fill in whenever their
        // answers arrive. Pressing add before the technicians load hits the empty-selection guard.
        CargarTecnicos();
        CargarInfo();
    }

    public void CargarTecnicos() {
        String url = x.getDominio() + "/riosotoapp/php/tecnicos.php";
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each element is read for WhsCode and WhsName, and the two values are appended as
                // a pair so that list positions stay matched.
                JSONArray json = response.optJSONArray("tecnicos");

                try {
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonO = json.getJSONObject(i);
                        ListaCodigosTecnicos.add(jsonO.getString("WhsCode"));
                        ListaTecnicos.add(jsonO.getString("WhsName"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is set even after a JSONException, over whatever pairs were read
                // before it was thrown.
                ArrayAdapter<String> spinerTecnicos = new ArrayAdapter<String>(MainActivityAsignarTecnico.this, android.R.layout.simple_spinner_item, ListaTecnicos);
                Tecnicos.setAdapter(spinerTecnicos);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error the spinner gets no adapter, so adding stays a
                // no-op.
                Toast.makeText(MainActivityAsignarTecnico.this, "Error al cargar", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);

    }

    public void CargarInfo() {
        String url = x.getDominio() + "/riosotoapp/php/infoot.php?num=" + v.getNumOT();
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray json = response.optJSONArray("info");

                try {

                    // No "info" array counts as no rows. Only the first element of "info" is read.
                    if (json == null) json = new JSONArray();
                    JSONObject jsonO = json.getJSONObject(0);
                    // Fields are set in order, so a missing key stops at that field and leaves the
                    // earlier ones set. An empty array makes getJSONObject(0) throw, which leaves
                    // every field unchanged.
                    Fecha.setText(jsonO.getString("DocDate"));
                    Maquina.setText(jsonO.getString("Maquina"));
                    Proyecto.setText(jsonO.getString("Proyecto"));
                    Tipo.setText(jsonO.getString("Tipo"));
                    Departamento.setText(jsonO.getString("Departamento"));
                    Solicitante.setText(jsonO.getString("Solicitante"));
                    Cargo.setText(jsonO.getString("Cargo"));
                    Detalle.setText(jsonO.getString("Detalle"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityAsignarTecnico.this, "Error al cargar", Toast.LENGTH_SHORT).show();

            }
        });
        rq.add(jrq);

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirmation. Only the Si button finishes the
        // activity, which drops the added technicians.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityAsignarTecnico.this);

        builder.setMessage("Al salir se prederá toda la información almacenada. \n" +
                "\n" +
                "¿Desea salir de todos modos?");

        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // No keeps the activity and the added list as they were.
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    public void EnviarDatos(){

        // Volley delivers responses on the main thread after this loop returns, and each answer
        // counts aux down. A technician sent is taken off the lists, so a failed one stays there to
        // be sent again, and the screen reports and closes once all are sent.
        aux=0;
        for(int i=0; i<ListaTecnicosAgregadosC.size(); i++){
            aux++;
            final String code = ListaTecnicosAgregadosC.get(i);
            // Only spaces are escaped: a name "A B" and a time "2 h" go out as name=A%20B and
            // tiempo=2%20h. The code and the other characters are put in as they stand.
            String url = x.getDominio()+"/riosotoapp/php/agregartecnicos.php?num="+v.getNumOT()+"&code="+ListaTecnicosAgregadosC.get(i)+
                    "&name="+ ListaTecnicosAgregadosN.get(i).replace(" ", "%20")+"&tiempo="+Tiempo.getText().toString().replace(" ", "%20");
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Counts down the request that was added to aux in the loop above.
                    aux--;
                    // The technician is looked up by code rather than by i, because earlier
                    // answers or deletes may already have shifted the indexes.
                    int k = ListaTecnicosAgregadosC.indexOf(code);
                    if (k >= 0) {
                        ListaTecnicosAgregadosC.remove(k);
                        ListaTecnicosAgregadosN.remove(k);
                        Lista.remove(k);
                        adaptador.notifyDataSetChanged();
                    }

                    // With three technicians the loop leaves aux at 3. After the third success aux
                    // is 0 and the lists are empty, so the screen reports and closes.
                    if (aux == 0 && ListaTecnicosAgregadosC.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Datos enviados", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure counts down too but keeps the technician listed. With one failure
                    // out of three, aux returns to 0 with one entry left, and the screen stays
                    // open so it can be sent again.
                    aux--;
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                }
            });
            // Each request goes through a queue created for it here, not through rq.
            Volley.newRequestQueue(this).add(stringRequest);
        }

    }

    /**
     * Adds the spinner's selected technician to the pair of added lists unless it is judged
     * already present. With nothing selected (no technician loaded) it does nothing.
     */
    public void VerificarTecnicosAgregados(){
        if (Tecnicos.getSelectedItemPosition() == Spinner.INVALID_POSITION) return;
        // An empty added list skips the search and adds the selection directly.
        if (ListaTecnicosAgregadosC.size()>0){
            for (int i=0; i < ListaTecnicosAgregadosC.size(); i++){
                // aux serves as the found flag here and must be 0 on entry. The else branch below
                // resets it after a hit.
                if (ListaTecnicosAgregadosC.get(i) == ListaCodigosTecnicos.get(Tecnicos.getSelectedItemPosition())){
                    aux = 1;
                }
            }
            // Code and name are added at the same time, so both added lists grow to the same
            // length.
            if (aux ==0){
                ListaTecnicosAgregadosC.add(ListaCodigosTecnicos.get(Tecnicos.getSelectedItemPosition()));
                ListaTecnicosAgregadosN.add(ListaTecnicos.get(Tecnicos.getSelectedItemPosition()));
                Toast.makeText(this, "Agregado a la lista", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "Este técnico ya fue agregado", Toast.LENGTH_SHORT).show();
                aux=0;
            }
        }else{
            ListaTecnicosAgregadosC.add(ListaCodigosTecnicos.get(Tecnicos.getSelectedItemPosition()));
            ListaTecnicosAgregadosN.add(ListaTecnicos.get(Tecnicos.getSelectedItemPosition()));
            Toast.makeText(this, "Agregado a la lista", Toast.LENGTH_SHORT).show();
        }

    }

    public void MostrarLista(){
        // Builds a dialog that cannot be closed by back or an outside tap, only through imgSalir,
        // sending, or deleting the last row.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityAsignarTecnico.this);
        View vista = getLayoutInflater().inflate(R.layout.lista_compras,null);
        builder.setView(vista);
        builder.setCancelable(false);

        dialogf = builder.create();
        final ListView lc = (ListView)vista.findViewById(R.id.listcompras);
        final TextView TituloDoc, TotalDoc;
        TituloDoc = (TextView) vista.findViewById(R.id.txtTotalName);
        circularProgressButton = (CircularProgressButton) vista.findViewById(R.id.btnEnviarLoad);
        TotalDoc = (TextView) vista.findViewById(R.id.txtTotalDocumento);
        circularProgressButton.setText("Enviar");
        TituloDoc.setText("");
        TotalDoc.setText("");
        // The btnEscala button in the shared layout is hidden and disabled, and both total labels
        // are blanked.
        Button bescala = (Button) vista.findViewById(R.id.btnEscala);
        bescala.setVisibility(View.INVISIBLE);
        bescala.setEnabled(false);

        dialogf.show();

        // Lista is rebuilt from the names on every opening, with ids 0 to n-1 matching the
        // positions at that moment.
        Lista = new ArrayList<>();
        for (int i=0; i< ListaTecnicosAgregadosN.size(); i++){

            Lista.add( new ListaCompras(i, ListaTecnicosAgregadosN.get(i)));
        }

        adaptador = new ListaComprasAdapter(MainActivityAsignarTecnico.this, Lista);
        lc.setAdapter(adaptador);

        ImageView imgcancelar = (ImageView) vista.findViewById(R.id.imgSalir);
        imgcancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing keeps the added lists, so reopening the dialog shows the same
                // technicians.
                dialogf.dismiss();

            }
        });


        circularProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Num or Tiempo is empty, the dialog closes so the time can be typed. Otherwise
                // every listed technician is sent.
                if (Num.getText().toString().isEmpty() || Tiempo.getText().toString().isEmpty()) {
                    Toast.makeText(MainActivityAsignarTecnico.this, "Digitar el tiempo estimado de obra", Toast.LENGTH_SHORT).show();
                    dialogf.dismiss();
                }else{
                    EnviarDatos();
                }
            }
        });

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Error al guardar", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResponse(JSONObject response) {
        // Reports saved only when aux equals the number of loaded technician codes.
        if (aux== ListaCodigosTecnicos.size()) {
            Toast.makeText(this, "Datos guardados", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the ListaCompras rows in the dialog and lets each one be deleted. As an inner class it
     * edits the activity's added lists, adaptador and dialogf directly.
     */
    public class ListaComprasAdapter extends BaseAdapter {


        Context contexto;
        List<ListaCompras> Lista;

        public ListaComprasAdapter(Context contexto, List<ListaCompras> lista) {
            this.contexto = contexto;
            Lista = lista;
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

            // Returns the id stored when the row was built, which no longer equals the position
            // after a deletion or a sent answer.
            return Lista.get(position).getId();
        }




        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View v = LayoutInflater.from(contexto).inflate(R.layout.item_list_compras,null);

            final TextView infoProducto = (TextView) v.findViewById(R.id.txtInfo);
            final ImageView eliminar = (ImageView) v.findViewById(R.id.eliminar);
            infoProducto.setText(Lista.get(position).getProducto());


            eliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes the same index from all three lists to keep them aligned. The
                    // position was captured when this view was built, and notifyDataSetChanged
                    // rebuilds the views so the next delete sees fresh positions.
                    ListaTecnicosAgregadosC.remove(position);
                    ListaTecnicosAgregadosN.remove(position);
                    Lista.remove( position );
                    adaptador.notifyDataSetChanged();

                    // Deleting the last row closes the dialog, so an empty list is never offered
                    // for sending.
                    if (ListaTecnicosAgregadosC.isEmpty() ){
                        dialogf.dismiss();
                        Toast.makeText(contexto, "Lista vacía", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            return v;
        }


    }
}
