/*
 * Loads one client of the user's route into a form and sends the edited form back to the server.
 * Startup requests fill the client-type and department spinners, and choosing a department
 * requests its municipalities. The search icon either looks up a typed code or opens a filterable
 * picker of the route's clients. A match fills the name and code, and a second request fills the
 * other fields, spinners and day boxes. Listeners keep the selection strings and day flags
 * current, and the save button reads them to build one GET request carrying every value.
 */
package app.garmera.riosotoapp;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityModificarClientes extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Queue for every lookup request in this screen; EnviarDatos builds its own queue instead.
     */
    RequestQueue rq;
    /**
     * Each request method overwrites this before queuing, so it refers only to the request built
     * last.
     */
    JsonRequest jrq;
    ImageView btnBuscar;
    xDominio x = new xDominio();
    CircularProgressButton circularProgressButton;
    EditText Cliente, Negocio, DUI, NIT, Registro, Telefono, Email, Direccion, Ruta, txtcod;
    Spinner Depto, Municipio, tiposCliente;
    CheckBox Lunes, Martes, Miercoles, Jueves, Viernes, Sabado;
    /**
     * Departamentos and DepartamentosCode are parallel: the name at index i belongs to the code at
     * index i, and CargarMun reads the code at the spinner's position.
     */
    ArrayList<String> Departamentos = new ArrayList<String>();
    ArrayList<String> DepartamentosCode = new ArrayList<String>();
    ArrayList<String> Municipios = new ArrayList<String>();
    ArrayList<String> TiposClientes = new ArrayList<String>();
    /**
     * ListaClientes holds one " CODE\n NAME" row per client, in the same order as the code list of
     * buscarCliente; ListaClientes2 holds the rows that match the picker's filter text.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    ArrayList<String> ListaClientes2 = new ArrayList<>();
    User user = new User();
    ArrayAdapter<String> adapter;
    ListView listado;
    /**
     * depto, tipo and municipio hold spinner display texts set by the selection listeners, and the
     * save URL sends them. They stay empty until a selection event sets them.
     */
    String codigo = "", depto = "", municipio = "", tipo = "", nombre = "", negocio = "", dir = "";
    BuscarCliente buscarCliente = new BuscarCliente();
    /**
     * Day flags are "Y" or "N" and go into the save URL unencoded; they start at "N", so a day
     * never checked sends "N".
     */
    String lun = "N", mar = "N", mier = "N", jue = "N", vie = "N", sa = "N";

    /**
     * Binds the views and wires the listeners. CargarTiposClientes and CargarDeptos are only
     * queued here, so their spinners stay empty until the answers arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_modificar_clientes);

        rq = Volley.newRequestQueue(this);
        Cliente = (EditText) findViewById(R.id.txtNombreCliente);
        Negocio = (EditText) findViewById(R.id.txtNombreNegocio);
        DUI = (EditText) findViewById(R.id.txtDUI);
        NIT = (EditText) findViewById(R.id.txtNIT);
        Registro = (EditText) findViewById(R.id.txtRegistro);
        Telefono = (EditText) findViewById(R.id.txtTel);
        Email = (EditText) findViewById(R.id.txtMail);
        txtcod = (EditText) findViewById(R.id.txtC);
        Depto = (Spinner) findViewById(R.id.Depto);
        Municipio = (Spinner) findViewById(R.id.Mun);
        Direccion = (EditText) findViewById(R.id.txtDireccion);
        tiposCliente = (Spinner) findViewById(R.id.tipoCliente);
        Ruta = (EditText) findViewById(R.id.txtRuta);
        circularProgressButton = (CircularProgressButton) findViewById(R.id.btnEnviarLoad);
        Lunes = (CheckBox) findViewById(R.id.checkLunes);
        Martes = (CheckBox) findViewById(R.id.checkMartes);
        Miercoles = (CheckBox) findViewById(R.id.checkMiercoles);
        Jueves = (CheckBox) findViewById(R.id.checkJueves);
        Viernes = (CheckBox) findViewById(R.id.checkViernes);
        Sabado = (CheckBox) findViewById(R.id.checkSabado);
        btnBuscar = (ImageView) findViewById(R.id.imgBCliente);
        // The name field can't be typed into; only MostrarNombre fills it, from a lookup result.
        Cliente.setEnabled(false);
        // These lists are shared by every screen, so they are emptied at start to keep earlier
        // results out.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();

        CargarTiposClientes();
        CargarDeptos();

        // An empty code opens the picker with every client of the route, and a typed code goes
        // straight to a lookup of that code.
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codigo = txtcod.getText().toString();
                if (codigo.isEmpty()) {
                    CargarResultados();
                } else {
                    BuscarCliente(codigo);
                }

            }
        });

        // The route field starts with the user name and is sent upper-cased as the user parameter
        // on save.
        Ruta.setText(user.getUser());

        // A level above 2 locks the route field, so level "3" disables it and "2" leaves it
        // editable. A level that isn't a number makes parseInt throw here.
        if (Integer.parseInt(user.getNivel()) > 2) {
            Ruta.setEnabled(false);
        }

        // Each day listener copies its box's state into its flag. MostrarNombre's setChecked calls
        // also trigger these listeners when they change a box, so flags follow the loaded client.
        Lunes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Lunes.isChecked()) {
                    lun = "Y";
                } else {
                    lun = "N";
                }
            }
        });
        Martes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Martes.isChecked()) {
                    mar = "Y";
                } else {
                    mar = "N";
                }
            }
        });
        Miercoles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Miercoles.isChecked()) {
                    mier = "Y";
                } else {
                    mier = "N";
                }
            }
        });
        Jueves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Jueves.isChecked()) {
                    jue = "Y";
                } else {
                    jue = "N";
                }
            }
        });
        Viernes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Viernes.isChecked()) {
                    vie = "Y";
                } else {
                    vie = "N";
                }
            }
        });
        Sabado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Sabado.isChecked()) {
                    sa = "Y";
                } else {
                    sa = "N";
                }
            }
        });

        circularProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All ten text fields must be non-empty before saving. The spinner values and day
                // flags are not checked, so tipo, depto or municipio can still be empty strings.
                if (!txtcod.getText().toString().isEmpty() && !Cliente.getText().toString().isEmpty() && !Negocio.getText().toString().isEmpty() && !DUI.getText().toString().isEmpty() && !NIT.getText().toString().isEmpty() && !Registro.getText().toString().isEmpty() && !Telefono.getText().toString().isEmpty() && !Email.getText().toString().isEmpty() && !Direccion.getText().toString().isEmpty() && !Ruta.getText().toString().isEmpty()) {

                    // The button animation starts before the request. The error listener reverts
                    // it; a successful answer closes the screen instead.
                    circularProgressButton.startAnimation();

                    // Free-text values are URI-encoded. In the address, dots become "dot" and '#'
                    // becomes "numeralsig" before encoding, so "Col. Centro #5" is sent as
                    // "Coldot%20Centro%20numeralsig5". The date comes from ObtenerFecha, and the
                    // route is upper-cased.
                    EnviarDatos(x.getDominio() + "/riosotoapp/php/clienteupdate.php?codigo=" + Uri.encode(txtcod.getText().toString()) + "&nombre=" + Uri.encode(Cliente.getText().toString()) + "&negocio=" + Uri.encode(Negocio.getText().toString()) + "&tipo=" + Uri.encode(tipo) + "&dui=" + Uri.encode(DUI.getText().toString()) + "&nit=" + Uri.encode(NIT.getText().toString()) + "&registro=" + Uri.encode(Registro.getText().toString()) + "&tel=" + Uri.encode(Telefono.getText().toString()) + "&mail=" + Uri.encode(Email.getText().toString()) + "&dpto=" + Uri.encode(depto) + "&mun=" + Uri.encode(municipio) + "&dir=" + Uri.encode(Direccion.getText().toString().replace(".", "dot").replace("#", "numeralsig")) + "&fecha=" + Uri.encode(ObtenerFecha()) + "&user=" + Uri.encode(Ruta.getText().toString().toUpperCase()) + "&lun=" + lun + "&mar=" + mar + "&mier=" + mier + "&jue=" + jue + "&vie=" + vie + "&sa=" + sa);

                } else {
                    Toast.makeText(MainActivityModificarClientes.this, "Complete todos los campos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up the upper-cased code among the user's clients, with the user name appended
     * unencoded. A network or HTTP error, a missing "nombres" array or an empty one all end in
     * CodigoIncorrecto. A match goes to MostrarNombre, which starts the detail request.
     */
    public void BuscarCliente(String cod) {
        String url = x.getDominio() + "/riosotoapp/php/cliente.php?user=" + user.getUser() + "&cod=" + Uri.encode(cod.toUpperCase());
        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray arrayCliente = response.optJSONArray("nombres");
                // optJSONArray gives null when the key is absent or isn't an array, so that case
                // is handled like an empty result.
                if (arrayCliente == null || arrayCliente.length() == 0) {
                    CodigoIncorrecto();
                    return;
                }

                try {
                    // Only the first match is used; any further entries are ignored.
                    JSONObject jsonObject = arrayCliente.getJSONObject(0);
                    String Nombre = jsonObject.getString("CardName");
                    String Codigo = jsonObject.getString("CardCode");

                    MostrarNombre(Nombre, Codigo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CodigoIncorrecto();
            }
        });
        rq.add(jrq);
    }

    /**
     * The code matches no client of the route (an error answer, or no clients in it). Only the
     * text fields are cleared. The code, spinners and day checkboxes keep their values.
     */
    private void CodigoIncorrecto() {
        Toast.makeText(MainActivityModificarClientes.this, "Código incorrecto", Toast.LENGTH_SHORT).show();

        //Vaciar campos
        Cliente.setText("");
        Negocio.setText("");
        DUI.setText("");
        NIT.setText("");
        Registro.setText("");
        Telefono.setText("");
        Email.setText("");
        Direccion.setText("");
    }

    /**
     * Requests every client of the route for the picker. The error listener is empty, so a failed
     * request shows no picker and no message.
     */
    public void CargarResultados() {
        String url = x.getDominio() + "/riosotoapp/php/buscador.php?user=" + user.getUser();

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray arrayCliente = response.optJSONArray("nombres");

                try {
                    // The lists are refilled: a picker closed without a pick leaves them full.
                    // Codes and names are appended in pairs. Both lists must keep the same length
                    // and order, because MostrarResultados pairs them by index.
                    buscarCliente.getCodigosCliente().clear();
                    buscarCliente.getNombresCliente().clear();
                    int i = 0;
                    while (i < arrayCliente.length()) {
                        JSONObject jsonObject = arrayCliente.getJSONObject(i);
                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
                        i++;
                    }
                    // The lists themselves are passed, not copies, so the click handler later
                    // reads the same code list by index.
                    MostrarResultados(buscarCliente.getCodigosCliente(), buscarCliente.getNombresCliente());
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
     * Turns each code and name pair into one row; code "C001" with name "Ana" becomes " C001\n
     * Ana". Row i stays at index i, matching code i. The names list must be at least as long as
     * the codes list.
     */
    public void MostrarResultados(ArrayList<String> codigos, ArrayList<String> nombres) {
        ListaClientes.clear();

        for (int i = 0; i < codigos.size(); i++) {

            ListaClientes.add(i, " " + codigos.get(i) + "\n " + nombres.get(i));
        }
        CargarListaClientes();
    }

    /**
     * Builds a new dialog, list and adapter on each call. The first adapter shows ListaClientes
     * directly.
     */
    public void CargarListaClientes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityModificarClientes.this);
        View vista = getLayoutInflater().inflate(R.layout.buscar_clientes, null);
        builder.setView(vista);
        final AlertDialog dialog = builder.create();
        listado = (ListView) vista.findViewById(R.id.ListaClientes);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);

        EditText buscador = (EditText) vista.findViewById(R.id.txtBuscarCodigo);
        ImageView Cerrar = (ImageView) vista.findViewById(R.id.cerrarBuscador);

        dialog.show();

        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code list is empty when the server returned no clients, and then typing only
                // shows a message.
                if (buscarCliente.getCodigosCliente().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                } else {
                    ListaClientes2.clear();
                    for (int i = 0; i < ListaClientes.size(); i++) {
                        // A row matches when it contains the typed text in all lower case or all
                        // upper case. Typing "Ana" tests "ana" and "ANA", so a row holding "Ana"
                        // does not match.
                        if (ListaClientes.get(i).contains(s.toString().toLowerCase()) || ListaClientes.get(i).contains(s.toString().toUpperCase())) {

                            ListaClientes2.add(ListaClientes.get(i));
                        }
                    }
                    // The list now shows ListaClientes2, so positions in the view no longer match
                    // indexes in ListaClientes; the click handler finds the index by text.
                    adapter = new ArrayAdapter<String>(MainActivityModificarClientes.this, android.R.layout.simple_list_item_1, ListaClientes2);
                    listado.setAdapter(adapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The text comes from whichever adapter is currently shown, full or filtered.
                String itemvalue = listado.getItemAtPosition(position).toString();
                String codigoSeleccionado = "";
                for (int j = 0; j < ListaClientes.size(); j++) {
                    // The clicked row's text locates its index in ListaClientes, and that index
                    // picks the code from the parallel code list. After the lookup starts, both
                    // lists are cleared and the dialog closes.
                    if (ListaClientes.get(j).contains(itemvalue)) {

                        codigoSeleccionado = buscarCliente.getCodigosCliente().get(j);

                        // The pick goes through BuscarCliente, so the name and details come from
                        // the server rather than from the row text.
                        BuscarCliente(codigoSeleccionado);

                        buscarCliente.getCodigosCliente().clear();
                        buscarCliente.getNombresCliente().clear();
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows the name and code, then requests the rest of the client's data by code. The values
     * pass through a Cliente object before reaching the fields.
     */
    public void MostrarNombre(String Nombre, String Codigo) {
        Cliente cliente = new Cliente();
        cliente.setClientes(Nombre);
        cliente.setCodigo(Codigo);

        Cliente.setText(cliente.getClientes());
        txtcod.setText(cliente.getCodigo());

        //AGREGAR LA DATA
        String url = x.getDominio() + "/riosotoapp/php/clinfo.php?codigo=" + Uri.encode(cliente.getCodigo());

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int i = 0;

                // Each entry of "info" overwrites the same fields, so with several entries the
                // last one wins.
                JSONArray arrayInfo = response.optJSONArray("info");

                try {
                    for (i = 0; i < arrayInfo.length(); i++) {
                        JSONObject jsonObject = arrayInfo.getJSONObject(i); // Posición en donde estás parado

                        Negocio.setText(jsonObject.getString("NombreNegocio"));
                        DUI.setText(jsonObject.getString("DUI"));
                        NIT.setText(jsonObject.getString("NIT"));
                        Registro.setText(jsonObject.getString("No_Registro"));
                        Telefono.setText(jsonObject.getString("Telefono"));
                        Email.setText(jsonObject.getString("Email"));

                        // Selecting a different department fires the department listener, which
                        // loads its municipalities; MostrarMun then reselects the municipality
                        // stored below.
                        String DeptoCliente = jsonObject.getString("Departamento");
                        String MunCliente = jsonObject.getString("Municipio");

                        // Spinners are selected by display text. The department and municipality
                        // names must equal entries already loaded, or indexOf yields -1.
                        Depto.setSelection(Departamentos.indexOf(DeptoCliente));
                        Municipio.setSelection(Municipios.indexOf(MunCliente));
                        // Kept for MostrarMun, which reloads the list when the department changes.
                        municipio = MunCliente;

                        Direccion.setText(jsonObject.getString("Direccion"));

                        String TipoCliente = jsonObject.getString("TipoCliente");

                        // A changed selection fires the type listener, which updates tipo for the
                        // save URL.
                        tiposCliente.setSelection(TiposClientes.indexOf(TipoCliente));

                        // All six boxes are cleared first, so a day not marked in the answer ends
                        // unchecked, and its listener sets the flag to "N".
                        Lunes.setChecked(false);
                        Martes.setChecked(false);
                        Miercoles.setChecked(false);
                        Jueves.setChecked(false);
                        Viernes.setChecked(false);
                        Sabado.setChecked(false);
                        // Only an exact "Y" checks a box; "y", "N" or any other text leaves it
                        // unchecked.
                        if (jsonObject.getString("Lun").contentEquals("Y")) {
                            Lunes.setChecked(true);
                        }
                        if (jsonObject.getString("Mar").contentEquals("Y")) {
                            Martes.setChecked(true);
                        }
                        if (jsonObject.getString("Mie").contentEquals("Y")) {
                            Miercoles.setChecked(true);
                        }
                        if (jsonObject.getString("Jue").contentEquals("Y")) {
                            Jueves.setChecked(true);
                        }
                        if (jsonObject.getString("Vie").contentEquals("Y")) {
                            Viernes.setChecked(true);
                        }
                        if (jsonObject.getString("Sab").contentEquals("Y")) {
                            Sabado.setChecked(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error al cargar información", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);

    }

    /**
     * This request is the only one that uses the activity itself as listener, so the activity's
     * onResponse and onErrorResponse handle only the client-type answer.
     */
    public void CargarTiposClientes() {
        String url = x.getDominio() + "/riosotoapp/php/tiposclientes.php";

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    /**
     * Replaces the type entries with the given descriptions, in order, and binds a new adapter to
     * the spinner. The listener stores the selected text in tipo.
     */
    public void MostrarTiposClientes(String descripcion[]) {
        TiposClientes.clear();

        for (int i = 0; i < descripcion.length; i++) {
            TiposClientes.add(descripcion[i]);
        }

        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TiposClientes);

        tiposCliente.setAdapter(adaptador);

        tiposCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tipo = tiposCliente.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Reads "Descripcion" from each item of "tipos" in order. A missing "tipos" array leaves
     * tiposC null.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONArray tiposC = response.optJSONArray("tipos");

        try {
            String tipos[] = new String[tiposC.length()];

            for (int i = 0; i < tiposC.length(); i++) {
                JSONObject jsonObject = tiposC.getJSONObject(i);
                tipos[i] = jsonObject.getString("Descripcion");
            }
            MostrarTiposClientes(tipos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed client-type request; the type spinner stays as it was.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(this, "Error al cargar tipos de clientes", Toast.LENGTH_SHORT).show();
    }


    /**
     * Reads each department's name and code in one pass, so both arrays share the same index for
     * the same department.
     */
    public void CargarDeptos() {
        String url = x.getDominio() + "/riosotoapp/php/deptos.php";

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray deptos = response.optJSONArray("deptos");

                try {
                    String[] nombres = new String[deptos.length()];
                    String[] codigos = new String[deptos.length()];

                    for (int i = 0; i < deptos.length(); i++) {
                        JSONObject jsonObject = deptos.getJSONObject(i);
                        nombres[i] = jsonObject.getString("Descripcion");
                        codigos[i] = jsonObject.getString("Codigo");
                    }

                    MostrarDeptos(nombres, codigos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityModificarClientes.this, "Error al cargar tipos de departamentos", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);

    }

    /**
     * Rebuilds both parallel lists and the spinner. depto keeps the display name that the save URL
     * sends as dpto. The code is used only for the municipality request.
     */
    public void MostrarDeptos(String[] descripciones, String[] codigos) {
        Departamentos.clear();
        DepartamentosCode.clear();

        for (int i = 0; i < descripciones.length; i++) {
            Departamentos.add(descripciones[i]);
            DepartamentosCode.add(codigos[i]);
        }

        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Departamentos);

        Depto.setAdapter(adaptador);

        Depto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                depto = Depto.getSelectedItem().toString();
                CargarMun();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Takes the code at the department spinner's current position, so position 2 sends
     * DepartamentosCode.get(2). The code is appended unencoded.
     */
    public void CargarMun() {
        String codigo = DepartamentosCode.get(Depto.getSelectedItemPosition());

        String url = x.getDominio() + "/riosotoapp/php/mun.php?code=" + codigo;

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only "Descripcion" is read from each municipality; no codes are kept.
                JSONArray array = response.optJSONArray("mun");

                try {
                    String[] nombres = new String[array.length()];

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        nombres[i] = jsonObject.getString("Descripcion");
                    }
                    MostrarMun(nombres);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityModificarClientes.this, "Error al cargar municipios", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);

    }

    /**
     * Replaces the municipality entries each time a department is chosen. The municipality chosen
     * last stays selected when the new list holds it.
     */
    public void MostrarMun(String descripcion[]) {
        Municipios.clear();

        for (int i = 0; i < descripcion.length; i++) {
            Municipios.add(descripcion[i]);
        }

        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Municipios);

        Municipio.setAdapter(adaptador);
        // The contains check keeps setSelection from getting -1. A municipality not in the new
        // list leaves the adapter's default selection.
        if (Municipios.contains(municipio)) {
            Municipio.setSelection(Municipios.indexOf(municipio));
        }

        Municipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                municipio = Municipio.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds a local timestamp as year-month-day-hour:minute:second with no zero padding. Time
     * counts months from 0, so 1 is added. Month field 2, day 5 and time 9:07:03 give
     * "...-3-5-9:7:3".
     */
    public String ObtenerFecha() {
        String fecha = "";
        Time tiempo = new Time(Time.getCurrentTimezone());
        tiempo.setToNow();
        int day = tiempo.monthDay;
        int mes = tiempo.month;
        int año = tiempo.year;
        int hora = tiempo.hour;
        int minute = tiempo.minute;
        int second = tiempo.second;

        mes = mes + 1;

        fecha = "" + año + "-" + mes + "-" + day + "-" + hora + ":" + minute + ":" + second;
        return fecha;
    }

    /**
     * Sends the save URL as a GET. The response body is not read, so any successful HTTP answer
     * counts as saved.
     */
    private void EnviarDatos(String URL) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The task returns "Enviado", and onPostExecute runs on the main thread, where the
                // message is shown and finish() closes the screen.
                new AsyncTask<String, String, String>() {
                    @Override
                    @SuppressLint("WrongThread")
                    protected String doInBackground(String... params) {

                        return "Enviado";
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        if (s.equals("Enviado")) {
                            Toast.makeText(getApplicationContext(), "Datos guardados", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            circularProgressButton.stopAnimation();
                            circularProgressButton.revertAnimation();
                        }
                    }
                }.execute();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The form keeps its values, and reverting the button lets the user send
                        // again.
                        Toast.makeText(getApplicationContext(), "Error al enviar datos", Toast.LENGTH_SHORT).show();
                        circularProgressButton.revertAnimation();
                    }
                });

        // This local queue hides the field rq, so the save request does not go through the lookup
        // queue.
        RequestQueue rq = Volley.newRequestQueue(MainActivityModificarClientes.this);
        rq.add(stringRequest);
    }
}
