/*
 * Screen for requesting stock items against a work order: it loads the order's header and the
 * items already requested, lets the user pick an item by typed code or from a searchable list of
 * all items, and queues it locally once the server confirms enough stock. onCreate wires the
 * handlers and starts LlamarRepuestos and CargarInfo. Both lookup paths end in MostrarNombre,
 * which fills the fields that the save button checks before VerificarOnHand appends the item to
 * four index-aligned pending lists. MostrarLista shows those pending entries in a dialog whose
 * send button runs EnviarDatos, one request per item. Each successful send moves the item from the
 * pending lists to the saved list.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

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
 * The activity is itself the listener and error listener only for the header request built in
 * CargarInfo; every other request uses its own anonymous listeners.
 */
public class MainActivityOTRepuestos extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener{

    /**
     * The first eight views show the header from the info response. Repuesto and Disponible hold
     * the name and stock of the item currently chosen.
     */
    TextView Num,Fecha,Maquina,Proyecto,Tipo,Departamento,Solicitante,Cargo,Detalle,Repuesto,Disponible;
    ImageView Buscar;
    EditText CodigoRepuesto,Cantidad;
    Button btnGuardar,btnMostrar;
    ListView listado;
    ArrayAdapter<String> adapter;
    /**
     * Search result lines of the form " code\n name", shown and filtered by the search dialog's
     * adapter.
     */
    ArrayList<String> ListaRepuestos = new ArrayList<>();

    /**
     * ListaRepuestosCode, ListaRepuestosName, ListaRepuestosCant and the display lines in
     * ListaRepuestosAgregados form the pending entries and must stay aligned by index. Every add
     * appends to all four and every removal takes the same index from all four, so a change to one
     * alone would send one item's quantity with another item's code.
     */
    ArrayList<String> ListaRepuestosCode = new ArrayList<>();
    ArrayList<String> ListaRepuestosName = new ArrayList<>();
    ArrayList<String> ListaRepuestosCant = new ArrayList<>();
    ArrayList<String> ListaRepuestosAgregados = new ArrayList<>();
    /**
     * Display lines of items already sent, whether loaded at start or sent from this screen;
     * CargarRepuestos binds this list to the Repuestos view.
     */
    ArrayList<String> ListaRepuestosGuardados = new ArrayList<>();
    ArrayList<String> ListaRepuestosCodeGuardados = new ArrayList<>();
    ListView Repuestos;

    xDominio x = new xDominio();
    User user = new User();
    Variables v = new Variables();
    /**
     * Stock of the item last picked. BuscarRepuesto and the search item click set it before
     * MostrarNombre displays it.
     */
    Double OnHand = 0.0;
    int cont = 0;
    /**
     * Code of the last item confirmed by a lookup. The save button compares it with the code
     * field, so a code edited after the lookup is refused.
     */
    String CodigoGuardado = "";

    /**
     * One queue serves the lookups and loads. jrq is reassigned by each builder and holds only the
     * request built last.
     */
    RequestQueue rq;
    JsonRequest jrq;

    //Variables dialog
    AlertDialog dialogf;
    ArrayList<ListaCompras> Lista;
    ListaComprasAdapter adaptador = null;
    CircularProgressButton circularProgressButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_otrepuestos);
        // The queue must exist before LlamarRepuestos and CargarInfo run at the end of onCreate.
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
        Repuesto = (TextView) findViewById(R.id.txtRepuesto);
        Disponible = (TextView) findViewById(R.id.txtDisponible);
        CodigoRepuesto = (EditText) findViewById(R.id.txtCodeR);
        Cantidad = (EditText) findViewById(R.id.txtCantidad);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        btnMostrar = (Button) findViewById(R.id.btnMostrar);
        Buscar = (ImageView) findViewById(R.id.imgBuscar);
        Repuestos = (ListView) findViewById(R.id.Lista);

        ListaRepuestos.clear();
        ListaRepuestosName.clear();
        ListaRepuestosCode.clear();
        ListaRepuestosCant.clear();
        ListaRepuestosGuardados.clear();
        ListaRepuestosCodeGuardados.clear();
        ListaRepuestosAgregados.clear();

        Buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon is disabled while a lookup is pending. MostrarNombre, the error
                // listeners, a JSON failure in BuscarRepuesto and closing the search dialog
                // re-enable it.
                Buscar.setClickable(false);
                // An empty code field opens the full list for browsing; otherwise the typed code
                // is looked up directly.
                if(CodigoRepuesto.getText().toString().isEmpty()){
                    Buscador();
                }else{
                    BuscarRepuesto();
                }
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A quantity that is no number, such as "1,5", counts as not filled.
                if (!Num.getText().toString().isEmpty() &&
                        !CodigoRepuesto.getText().toString().isEmpty() &&
                        !Repuesto.getText().toString().isEmpty() &&
                        Cantidad.getText().toString().trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)")) {
                    // Name and stock shown belong to CodigoGuardado, so an edited code is refused.
                    // For example, after looking up "A1" and then typing "A2", the toast appears
                    // and nothing is added.
                    if(CodigoGuardado.contentEquals(CodigoRepuesto.getText().toString())){
                        // The stock is fetched again from the server instead of trusting the value
                        // shown, so the check uses current stock.
                        VerificarOnHand();
                    }else{
                        Toast.makeText(MainActivityOTRepuestos.this, "El código del repuesto no coincide con el nombre", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivityOTRepuestos.this, "Completar todos los campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnMostrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ListaRepuestosAgregados.isEmpty()){
                    Toast.makeText(MainActivityOTRepuestos.this, "No hay repuestos solicitados", Toast.LENGTH_SHORT).show();
                }else {
                    MostrarLista();
                }
            }
        });

        CodigoRepuesto.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers the search, so one press does not search
                // twice. Returning false leaves the key to the EditText as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        Buscar.callOnClick();
                    }
                }
                return false;
            }
        });
        // Both requests are queued at once and may answer in either order. They write to different
        // views and lists.
        LlamarRepuestos();
        CargarInfo();
    }

    private void BuscarRepuesto() {
        // The code is URL-encoded so spaces or '&' in it do not break the query.
        String url = x.getDominio() + "/riosotoapp/php/nombrerepuesto.php?cod=" + Uri.encode(CodigoRepuesto.getText().toString());
        jrq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("nombre");
                JSONObject jsonObject = null;

                try {
                    // No "nombre" array counts as no rows: the code was not found.
                    if (jsonArray == null) jsonArray = new JSONArray();
                    // For an empty array this throws JSONException. The catch below then
                    // re-enables the search icon and leaves the fields unchanged.
                    jsonObject = jsonArray.getJSONObject(0);
                    String name = jsonObject.getString("ItemName");
                    String code = jsonObject.getString("ItemCode");
                    // Stored in the field before MostrarNombre, which displays the field's value.
                    OnHand = jsonObject.getDouble("OnHand");

                    MostrarNombre(name,code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Buscar.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Buscar.setClickable(true);
            }
        });
        rq.add(jrq);
    }

    @Override
    public void onBackPressed() {
        // Only "Si" clears the pending lists and closes the screen, so unsent items are dropped.
        // Items already sent stay on the server.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Al salir se prederá toda la información almacenada. \n\n¿Desea salir de todos modos?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ListaRepuestosName.clear();
                ListaRepuestosCode.clear();
                ListaRepuestosCant.clear();
                ListaRepuestosAgregados.clear();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void Buscador(){
        // The whole item list is fetched without a filter; narrowing happens locally in the search
        // dialog.
        String url = x.getDominio()+"/riosotoapp/php/repuestos.php";
        jrq= new JsonObjectRequest(com.android.volley.Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray= response.optJSONArray("repuestos");
                JSONObject jsonObject;

                try{
                    jsonObject=null;
                    // Each element is pushed into v through its setters. The lists v returns must
                    // stay aligned by index with each other, since MostrarResultados and the item
                    // click read them by position.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject= jsonArray.getJSONObject(i);
                        v.setCodigoR(jsonObject.getString("ItemCode"));
                        v.setNombreR(jsonObject.getString("ItemName"));
                        v.setOnHand(jsonObject.getDouble("OnHand"));
                    }
                    // Only codes and names go to the display list. The stock list is read later by
                    // the item click at the same index.
                    MostrarResultados(v.getCodigosRepuestos(), v.getNombresRepuestos());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Buscar.setClickable(true);
            }
        });
        rq.add(jrq);
    }

    public void CargarInfo(){
        // The order number is shown here, and the save button requires Num to be non-empty.
        Num.setText(v.getNumOT());
        String url = x.getDominio()+"/riosotoapp/php/infoot.php?num="+Uri.encode(String.valueOf(v.getNumOT()));
        jrq= new JsonObjectRequest(com.android.volley.Request.Method.GET,url,null,this,this);
        rq.add(jrq);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the header request reaches this handler.
        Toast.makeText(this, "Error al cargar", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray jsonArray= response.optJSONArray("info");
        JSONObject jsonObject;

        try{
            // Only the first element of "info" is read, since one OT number gives one header. No
            // "info" array counts as no rows.
            if (jsonArray == null) jsonArray = new JSONArray();
            // An empty or missing array throws here, so the header views keep their layout values.
            jsonObject=jsonArray.getJSONObject(0);
            Fecha.setText(jsonObject.getString("DocDate"));
            Maquina.setText(""+jsonObject.getString("Maquina"));
            Proyecto.setText(""+jsonObject.getString("Proyecto"));
            Tipo.setText(""+jsonObject.getString("Tipo"));
            Departamento.setText(""+jsonObject.getString("Departamento"));
            Solicitante.setText(""+jsonObject.getString("Solicitante"));
            Cargo.setText(""+jsonObject.getString("Cargo"));
            Detalle.setText(jsonObject.getString("Detalle"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public void MostrarLista() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityOTRepuestos.this);
        // The dialog is not cancelable, so only the exit icon closes it.
        View view = getLayoutInflater().inflate(R.layout.lista_compras, null);
        builder.setView(view);
        builder.setCancelable(false);

        dialogf = builder.create();

        ListView productos = (ListView) view.findViewById(R.id.listcompras);
        TextView txtTotalName = (TextView) view.findViewById(R.id.txtTotalName);
        circularProgressButton = (CircularProgressButton) view.findViewById(R.id.btnEnviarLoad);
        TextView Total = (TextView) view.findViewById(R.id.txtTotalDocumento);
        circularProgressButton.setText("Enviar");
        txtTotalName.setText("");
        Total.setText("");
        Button btnEscala = (Button) view.findViewById(R.id.btnEscala);
        // The shared layout's scale button is hidden and disabled on this screen.
        btnEscala.setVisibility(View.INVISIBLE);
        btnEscala.setEnabled(false);

        dialogf.show();

        // Lista is rebuilt from the display lines on every opening, with each id set to the index
        // at that time. It must stay aligned with the four pending lists, because the removals in
        // EnviarDatos and in the row delete handler take the same index from all of them.
        Lista = new ArrayList<>();

        for (int i = 0; i < ListaRepuestosAgregados.size(); i++) {
            Lista.add(new ListaCompras(i, ListaRepuestosAgregados.get(i)));
        }
        adaptador = new ListaComprasAdapter(this, Lista);
        productos.setAdapter(adaptador);

        ImageView salir = (ImageView) view.findViewById(R.id.imgSalir);

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogf.dismiss();
            }
        });

        circularProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnviarDatos();
            }
        });
    }

    public void EnviarDatos(){
        // cont counts the requests queued by this loop and each answer counts it down. A part
        // sent is taken off the pending lists and added to the saved list, so a failed one stays
        // pending; the screen closes once every answer is in and nothing is pending.
        cont = 0;
        for (int i = 0; i < ListaRepuestosCode.size(); i++){
            cont++;
            // The code is captured so the answer can find its current index by code rather than by
            // i. Earlier answers may already have shifted positions: with three items, if the
            // second is answered first, the third moves from index 2 to index 1.
            final String code = ListaRepuestosCode.get(i);
            // Built now, in the same "quantity - code - name" format as the lines LlamarRepuestos
            // loads, so sent and preloaded items look alike.
            final String guardado = ListaRepuestosCant.get(i)+" - "+ ListaRepuestosCode.get(i) +" - "+ ListaRepuestosName.get(i);
            // Each item is sent as its own GET carrying the order number, user, code and quantity,
            // each URL-encoded.
            String url =  x.getDominio()+"/riosotoapp/php/solicitarepuestos.php?num="+Uri.encode(String.valueOf(v.getNumOT()))
                    +"&user="+Uri.encode(String.valueOf(user.getUser()))+"&code="+Uri.encode(ListaRepuestosCode.get(i)) +"&cant="+Uri.encode(ListaRepuestosCant.get(i))+"&estado=A";

            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    cont--;
                    ListaRepuestosGuardados.add(guardado);
                    // indexOf takes the first match. VerificarOnHand refuses a code already
                    // pending, so each code appears at most once.
                    int k = ListaRepuestosCode.indexOf(code);
                    if (k >= 0) {
                        ListaRepuestosName.remove(k);
                        ListaRepuestosCode.remove(k);
                        ListaRepuestosCant.remove(k);
                        ListaRepuestosAgregados.remove(k);
                        Lista.remove(k);
                        adaptador.notifyDataSetChanged();
                    }
                    // The saved list view is rebuilt after every success, so it grows as answers
                    // arrive.
                    CargarRepuestos();
                    // The screen closes only when no answer is outstanding and nothing is pending.
                    // After any failure it stays open with the failed items still listed.
                    if (cont == 0 && ListaRepuestosCode.isEmpty()){
                        Toast.makeText(getApplicationContext(), "Solicitud de repuestos enviada", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the send button returns from its loading state so the user can
                    // try again. The part stays pending.
                    cont--;
                    circularProgressButton.revertAnimation();
                    Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                }
            });
            Volley.newRequestQueue(this).add(stringRequest);
        }
    }

    public void LlamarRepuestos(){
        // Loads the items already requested for this order into the saved lists before the user
        // adds new ones.
        String url= x.getDominio()+"/riosotoapp/php/llamarepuestos.php?num="+Uri.encode(String.valueOf(v.getNumOT()));
        jrq= new JsonObjectRequest(com.android.volley.Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray= response.optJSONArray("repuestos");
                JSONObject jsonObject;

                try{
                    jsonObject=null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject= jsonArray.getJSONObject(i);

                        ListaRepuestosCodeGuardados.add(jsonObject.getString("ItemCode"));
                        ListaRepuestosGuardados.add(jsonObject.getString("Cantidad") +" - "+ jsonObject.getString("ItemCode") +" - "+ jsonObject.getString("ItemName"));
                    }
                    // The saved list view shows nothing until this first binding.
                    CargarRepuestos();
                }catch (JSONException e){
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

    public void VerificarOnHand() {
        String url = x.getDominio() + "/riosotoapp/php/nombrerepuesto.php?cod=" + Uri.encode(CodigoRepuesto.getText().toString());
        jrq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("nombre");
                JSONObject jsonObject = null;

                try {
                    // Same lookup as BuscarRepuesto, but here only the stock is used.
                    jsonObject = jsonArray.getJSONObject(0);
                    // This local variable hides the field, so neither the field nor Disponible is
                    // updated by this check.
                    double OnHand = jsonObject.getDouble("OnHand");

                    // Stock below the requested quantity is refused, and an equal quantity is
                    // accepted. With stock 3.0, "5" gives the toast and "3" is added.
                    if (OnHand < Double.parseDouble(Cantidad.getText().toString())) {
                        Toast.makeText(MainActivityOTRepuestos.this, "Cantidad no disponible", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both branches add the same way. The non-empty branch first counts
                        // pending entries with the typed code and refuses any match: with pending
                        // [A1, B2], typing B2 gives a count of 1 and the item is refused.
                        if(ListaRepuestosCode.isEmpty()){
                            ListaRepuestosCode.add(CodigoRepuesto.getText().toString());
                            ListaRepuestosName.add(Repuesto.getText().toString());
                            ListaRepuestosCant.add(Cantidad.getText().toString());
                            ListaRepuestosAgregados.add(Cantidad.getText().toString() + " - " + CodigoRepuesto.getText().toString() + " - " + Repuesto.getText().toString());
                            Toast.makeText(MainActivityOTRepuestos.this, "Repuesto agregado", Toast.LENGTH_SHORT).show();
                            // Clearing the name makes the save button refuse until a new lookup
                            // fills it, even though CodigoGuardado keeps the old code.
                            CodigoRepuesto.setText("");
                            Repuesto.setText("");
                            Disponible.setText("");
                            Cantidad.setText("");
                        }else{
                            int cantidad = 0;
                            for (int i = 0; i < ListaRepuestosCode.size(); i++){
                                if (ListaRepuestosCode.get(i).contentEquals(CodigoRepuesto.getText().toString())){
                                    cantidad = cantidad + 1;
                                }
                            }
                            if (cantidad > 0){
                                Toast.makeText(MainActivityOTRepuestos.this, "Este respuesto ya fue agregado", Toast.LENGTH_SHORT).show();
                            }else{
                                ListaRepuestosCode.add(CodigoRepuesto.getText().toString());
                                ListaRepuestosName.add(Repuesto.getText().toString());
                                ListaRepuestosCant.add(Cantidad.getText().toString());
                                ListaRepuestosAgregados.add(Cantidad.getText().toString() + " - " + CodigoRepuesto.getText().toString() + " - " + Repuesto.getText().toString());
                                Toast.makeText(MainActivityOTRepuestos.this, "Repuesto agregado", Toast.LENGTH_SHORT).show();
                                CodigoRepuesto.setText("");
                                Repuesto.setText("");
                                Disponible.setText("");
                                Cantidad.setText("");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityOTRepuestos.this, "Error al agregar", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);
    }

    public void CargarRepuestos(){
        // A new adapter over the same list is bound on every call, which makes the view show the
        // list's current contents.
        ArrayAdapter<String>  adaptadorGuardados= new ArrayAdapter<String>(MainActivityOTRepuestos.this, android.R.layout.simple_list_item_1, ListaRepuestosGuardados);
        Repuestos.setAdapter(adaptadorGuardados);
    }

    public void MostrarResultados(ArrayList<String> cod,ArrayList<String> name){
        ListaRepuestos.clear();
        // Inserting at i into the cleared list appends, so entry i lines up with index i of the
        // lists returned by v.
        for(int i=0;i<cod.size();i++){
            ListaRepuestos.add(i," "+cod.get(i)+"\n "+name.get(i));
        }
        CargarListaRepuestos();
    }

    public void CargarListaRepuestos(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityOTRepuestos.this);
        // The dialog reuses the buscar_clientes layout for item search.
        View vw = getLayoutInflater().inflate(R.layout.buscar_clientes,null);
        builder.setView(vw);
        final AlertDialog dialog = builder.create();

        final EditText codcliente = (EditText) vw.findViewById(R.id.txtBuscarCodigo);
        final ImageView cerrar = (ImageView) vw.findViewById(R.id.cerrarBuscador);
        listado = (ListView) vw.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<>(MainActivityOTRepuestos.this, android.R.layout.simple_list_item_1, ListaRepuestos);
        listado.setAdapter(adapter);

        dialog.show();

        codcliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the result lists are empty, typing only shows a toast and nothing is
                // filtered.
                if(v.getCodigosRepuestos().isEmpty()){
                    Toast.makeText(getApplicationContext(), "No se encontraron repuestos", Toast.LENGTH_SHORT).show();
                }else{
                    // Filtering changes which lines show and at which positions, which is why the
                    // item click maps the text back to ListaRepuestos.
                    adapter.getFilter().filter(s);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the three lists read from v, the same ones the item click reads by index,
                // and re-enables the search icon before closing.
                v.getCodigosRepuestos().clear();
                v.getNombresRepuestos().clear();
                v.getOnHandRepuestos().clear();
                Buscar.setClickable(true);
                dialog.dismiss();
            }
        });

        // Back or a tap outside closes the results as the close icon does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Back or a tap outside closes the results as the close icon does.
            @Override
            public void onCancel(DialogInterface d) {
                cerrar.callOnClick();
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is within the filtered view, so the line's text is matched against
                // ListaRepuestos to find the index into v's lists. With filter "B" leaving only
                // the B2 line at position 0 while it sits at index 1 in the full list, the loop
                // finds i = 1 and reads stock, name and code from index 1.
                String selectedFromList = (listado.getItemAtPosition(position).toString());
                for(int i=0;i<ListaRepuestos.size();i++){
                    if(ListaRepuestos.get(i).contains(selectedFromList)){
                        OnHand = v.getOnHandRepuestos().get(i);
                        MostrarNombre(v.getNombresRepuestos().get(i),v.getCodigosRepuestos().get(i));
                        v.getCodigosRepuestos().clear();
                        v.getNombresRepuestos().clear();
                        v.getOnHandRepuestos().clear();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Common end of both lookup paths. It re-enables the search icon, records CodigoGuardado for
     * the save check and shows the OnHand field, so callers must set OnHand first.
     */
    public void MostrarNombre(String name,String code){
        Buscar.setClickable(true);
        CodigoRepuesto.setText(code);
        Repuesto.setText(name);
        CodigoGuardado = code;
        Disponible.setText(""+OnHand);
    }

    /**
     * Adapter for the pending-items dialog. Each row shows an entry's display text and a delete
     * icon that removes that entry from every pending list.
     */
    public class ListaComprasAdapter extends BaseAdapter {

        Context contexto;
        List<ListaCompras> Lista;

        public ListaComprasAdapter(Context contexto, List<ListaCompras> lista) {
            this.contexto = contexto;
            this.Lista = lista;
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
            // The id is the index the entry had when the dialog was opened.
            return Lista.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater vi = LayoutInflater.from(contexto);
            // A new row is inflated on every call; convertView is not reused.
            View v = vi.inflate(R.layout.item_list_compras, null);


            TextView producto = (TextView) v.findViewById(R.id.txtInfo);
            ImageView delete = (ImageView) v.findViewById(R.id.eliminar);

            producto.setText(Lista.get(position).getProducto());

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row's position is removed from the four pending lists and from Lista
                    // together, keeping them aligned. notifyDataSetChanged then rebuilds the rows,
                    // so the remaining rows capture their new positions.
                    ListaRepuestosCant.remove(position);
                    ListaRepuestosCode.remove(position);
                    ListaRepuestosName.remove(position);
                    ListaRepuestosAgregados.remove(position);
                    Lista.remove(position);

                    adaptador.notifyDataSetChanged();

                    // Removing the last entry closes the dialog, since there is nothing left to
                    // send.
                    if (ListaRepuestosCode.isEmpty()) {
                        dialogf.dismiss();
                        Toast.makeText(contexto, "Lista vacía", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return v;
        }
    }
}
