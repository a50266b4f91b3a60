/*
 * Edits an existing client: the user finds a client by code, or picks one from a searchable list,
 * and the form is filled from the server and later sent back as one GET update request. On create,
 * Volley requests for client types and departments start at once. Choosing a department chains a
 * municipality request, and a code search runs BuscarCliente, then MostrarNombre, whose second
 * request fills the fields, spinners and day boxes. Spinner choices are mirrored into depto,
 * municipio and tipo, and checkboxes into the day flags, so the submit handler reads these strings
 * rather than the widgets. The shared buscarCliente code and name lists back the picker.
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

/**
 * The activity itself serves as listener only for the client type request made in
 * CargarTiposClientes; every other request uses its own anonymous listeners.
 */
public class MainActivityEditarCliente extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener
{
    /**
     * txtcod holds the client code typed or filled in by a lookup; Cliente shows the name and
     * accepts no typing, so it changes only through MostrarNombre or CodigoIncorrecto.
     */
    EditText Cliente, Negocio, DUI, NIT, Registro, Telefono, Email, Direccion, txtcod, Ruta;
    Spinner Depto, Municipio, tiposCliente;
    CircularProgressButton circularProgressButton;
    ImageView btnBuscar;
    CheckBox Lunes, Martes, Miercoles, Jueves, Viernes, Sabado;

    /**
     * x.getDominio() is the prefix of every request path built in this activity.
     */
    xDominio x = new xDominio();
    User user = new User();
    /**
     * Holds the code and name lists filled by CargarResultados; its two lists are read by index
     * together, so they must stay the same length and order.
     */
    BuscarCliente buscarCliente = new BuscarCliente();

    /**
     * rq serves every request except the update, which EnviarDatos sends on a queue of its own;
     * jrq is overwritten by each new request and so only refers to the last one built.
     */
    RequestQueue rq;
    JsonRequest jrq;

    /**
     * Departamentos and DepartamentosCode are filled together in MostrarDeptos, so position i of
     * the department spinner maps to DepartamentosCode.get(i).
     */
    ArrayList<String> Departamentos = new ArrayList<>();
    ArrayList<String> DepartamentosCode= new ArrayList<>();
    ArrayList<String> Municipios = new ArrayList<>();
    ArrayList<String> TiposClientes= new ArrayList<>();
    /**
     * ListaClientes holds one display entry per client in the same order as the buscarCliente code
     * list; ListaClientes2 is the filtered subset shown while typing in the picker.
     */
    ArrayList<String> ListaClientes = new ArrayList<>();
    ArrayList<String> ListaClientes2 = new ArrayList<>();

    ListView listado;
    ArrayAdapter<String> adapter;

    String codigo ="";
    /**
     * depto, municipio and tipo hold the display text of the current spinner choices, and that
     * text is what the update request sends.
     */
    String depto = "";
    String municipio="";
    String tipo="";
    String nombre ="";
    String negocio ="";
    String dir ="";

    /**
     * Day flags are "Y" or "N", start as "N", follow the checkboxes through their listeners and
     * are sent as they are in the update request.
     */
    String lun = "N";
    String mar = "N";
    String mier = "N";
    String jue = "N";
    String vie = "N";
    String sa = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_editar_cliente);

        rq= Volley.newRequestQueue(this);

        Cliente = findViewById(R.id.txtNombreCliente);
        Negocio = findViewById(R.id.txtNombreNegocio);
        DUI = findViewById(R.id.txtDUI);
        NIT = findViewById(R.id.txtNIT);
        Registro = findViewById(R.id.txtRegistro);
        Telefono = findViewById(R.id.txtTel);
        Email = findViewById(R.id.txtMail);
        txtcod = findViewById(R.id.txtC);
        Depto = findViewById(R.id.Depto);
        Municipio = findViewById(R.id.Mun);
        Direccion = findViewById(R.id.txtDireccion);
        tiposCliente = findViewById(R.id.tipoCliente);
        Ruta = findViewById(R.id.txtRuta);
        circularProgressButton = findViewById(R.id.btnEnviarLoad);

        Lunes = findViewById(R.id.checkLunes);
        Martes = findViewById(R.id.checkMartes);
        Miercoles = findViewById(R.id.checkMiercoles);
        Jueves = findViewById(R.id.checkJueves);
        Viernes = findViewById(R.id.checkViernes);
        Sabado = findViewById(R.id.checkSabado);

        btnBuscar = findViewById(R.id.imgBCliente);
        // The name cannot be typed, so a client name only appears after the server confirms a
        // code.
        Cliente.setEnabled(false);

        // Start with empty code and name lists, which every screen shares.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();

        // Both requests run in parallel and may answer in any order; the client lookup later
        // depends on both lists being loaded.
        CargarTiposClientes();
        CargarDeptos();

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The code is read on each click, so whatever is in the field at that moment
                // decides the search.
                codigo = txtcod.getText().toString();

                // Without a code, show the full client list to pick from
                if(codigo.isEmpty())
                {
                    CargarResultados();
                }
                else
                {
                    // A typed code goes straight to the per user lookup; the code is uppercased
                    // inside BuscarCliente.
                    BuscarCliente(codigo);
                }
            }
        });

        // For user levels above 2 the route is locked to the user's own name, so such users can
        // only submit updates under their own route.
        if(Integer.parseInt(user.getNivel()) > 2)
        {
            Ruta.setEnabled(false);
            Ruta.setText(user.getUser());
        }

        Lunes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // The state is read back from the checkbox, so the flag follows the box whether
                // the user taps it or MostrarNombre calls setChecked.
                if(Lunes.isChecked())
                {
                    lun="Y";
                }
                else
                {
                    lun="N";
                }
            }
        });

        Martes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(Martes.isChecked())
                {
                    mar="Y";
                }
                else
                {
                    mar="N";
                }
            }
        });

        Miercoles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(Miercoles.isChecked())
                {
                    mier="Y";
                }
                else
                {
                    mier="N";
                }
            }
        });

        Jueves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(Jueves.isChecked())
                {
                    jue="Y";
                }
                else
                {
                    jue="N";
                }
            }
        });

        Viernes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(Viernes.isChecked())
                {
                    vie="Y";
                }
                else
                {
                    vie="N";
                }
            }
        });

        Sabado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if(Sabado.isChecked())
                {
                    sa="Y";
                }
                else
                {
                    sa="N";
                }
            }
        });

        circularProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if((!txtcod.getText().toString().isEmpty())&&(!Cliente.getText().toString().isEmpty())&&(!Negocio.getText().toString().isEmpty())&&(!DUI.getText().toString().isEmpty())&&(!NIT.getText().toString().isEmpty())&&(!Registro.getText().toString().isEmpty())&&(!Telefono.getText().toString().isEmpty())&&(!Email.getText().toString().isEmpty())&&(!Direccion.getText().toString().isEmpty())&&(!Ruta.getText().toString().isEmpty()))
                {
                    // A phone of "00000000" or with fewer than 8 characters is refused, so
                    // "1234567" fails while "22223333" passes; only length and that one value are
                    // tested, not digits.
                    if(Telefono.getText().toString().contentEquals("00000000")||Telefono.getText().length()<8)
                    {
                        Toast.makeText(MainActivityEditarCliente.this, "Número de teléfono no válido", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The button animates until EnviarDatos answers. Every text value is
                        // URI-encoded; the route is uppercased and the date and day flags are
                        // appended as they are. For example an address "Col. Centro #5" becomes
                        // "Coldot Centro numeralsig5" before encoding turns the spaces into %20.
                        circularProgressButton.startAnimation();

                        // The address escapes '.' and '#' with the markers the server expects
                        EnviarDatos(x.getDominio() + "/riosotoapp/php/clienteupdate.php?codigo=" + Uri.encode(txtcod.getText().toString()) + "&nombre=" + Uri.encode(Cliente.getText().toString()) + "&negocio=" + Uri.encode(Negocio.getText().toString()) + "&tipo=" + Uri.encode(tipo) + "&dui=" + Uri.encode(DUI.getText().toString()) + "&nit=" + Uri.encode(NIT.getText().toString()) + "&registro=" + Uri.encode(Registro.getText().toString()) + "&tel=" + Uri.encode(Telefono.getText().toString()) + "&mail=" + Uri.encode(Email.getText().toString()) + "&dpto=" + Uri.encode(depto) + "&mun=" + Uri.encode(municipio) + "&dir=" + Uri.encode(Direccion.getText().toString().replace(".","dot").replace("#","numeralsig")) + "&fecha=" + ObtenerFecha() + "&user=" + Uri.encode(Ruta.getText().toString().toUpperCase()) + "&lun=" + lun + "&mar=" + mar + "&mier=" + mier + "&jue=" + jue + "&vie=" + vie + "&sa=" + sa);
                    }
                }
                else
                {
                    Toast.makeText(MainActivityEditarCliente.this, "Complete todos los campos", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up a client by code for the current user. Only the first element of "nombres" is used.
     * No array, an empty one or an error answer is reported by CodigoIncorrecto.
     */
    public void BuscarCliente(String cod)
    {
        // The code is uppercased before sending, so typing "c001" searches for "C001", and the
        // user name limits the search to that user's clients.
        String path = x.getDominio() + "/riosotoapp/php/cliente.php?user=" + Uri.encode(user.getUser()) + "&cod=" + Uri.encode(cod.toUpperCase());

            jrq = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // optJSONArray gives null when "nombres" is missing or is not an array, which
                    // the next check turns into the "Código incorrecto" message.
                    JSONArray json = response.optJSONArray("nombres");
                    JSONObject jsonObject = null;
                    if(json == null || json.length() == 0)
                    {
                        CodigoIncorrecto();
                        return;
                    }

                    try
                    {
                        // Only the first match is used; the name and code go on to MostrarNombre,
                        // which issues a second request for the full record.
                        jsonObject = json.getJSONObject(0);
                        String nombre = jsonObject.getString("CardName");
                        String codigo = jsonObject.getString("CardCode");
                        MostrarNombre(nombre,codigo);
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
     * Says the code matches no client of the route and empties the text fields of the client shown
     * before, so that an update cannot send them under the code now typed.
     */
    private void CodigoIncorrecto()
    {
        Toast.makeText(MainActivityEditarCliente.this,"Código incorrecto",Toast.LENGTH_SHORT).show();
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
     * Refills buscarCliente with every returned code and name, then opens the picker. Network
     * errors are ignored here, so no picker appears.
     */
    public void CargarResultados()
    {
        // Asks for every client of the current user, with no filter; the picker filters on the
        // device afterwards.
        String path = x.getDominio() + "/riosotoapp/php/buscador.php?user=" + Uri.encode(user.getUser());

        jrq = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                JSONArray json = response.optJSONArray("nombres");
                JSONObject jsonObject;

                try
                {
                    // Clearing first keeps repeated searches from stacking old results onto the
                    // new ones.
                    buscarCliente.getCodigosCliente().clear();
                    buscarCliente.getNombresCliente().clear();
                    for(int i=0; i<json.length(); i++)
                    {
                        jsonObject = json.getJSONObject(i);
                        // setCodigo and setNombre are called in pairs per record, which keeps the
                        // code and name lists index-aligned for MostrarResultados.
                        buscarCliente.setCodigo(jsonObject.getString("CardCode"));
                        buscarCliente.setNombre(jsonObject.getString("CardName"));
                    }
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
     * Builds the picker rows from the two parallel lists, so nombres must be at least as long as
     * codigos.
     */
    public void MostrarResultados(ArrayList<String> codigos, ArrayList<String> nombres)
    {
        ListaClientes.clear();

        for(int i = 0; i<codigos.size(); i++)
        {
            // Each row is " CODE\n NAME", so both the code and the name can be matched by the
            // picker's text filter and by the item click.
            ListaClientes.add(i," "+codigos.get(i)+"\n "+nombres.get(i));
        }

        CargarListaClientes();
    }

    public void CargarListaClientes()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.buscar_clientes,null);
        alertDialogBuilder.setView(mView);

        // The dialog is created before the listeners are set up so they can dismiss it; it is
        // shown before any typing can occur.
        AlertDialog alertDialog = alertDialogBuilder.create();

        listado = mView.findViewById(R.id.ListaClientes);

        // The first adapter shows the full ListaClientes; typing swaps in adapters over
        // ListaClientes2.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ListaClientes);
        listado.setAdapter(adapter);

        final EditText buscar = mView.findViewById(R.id.txtBuscarCodigo);
        final ImageView btnCerrar = mView.findViewById(R.id.cerrarBuscador);

        alertDialog.show();

        // Filtering runs on every text change and rebuilds ListaClientes2 from the full list each
        // time, so deleting characters widens the result again.
        buscar.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // An empty shared code list means nothing was loaded, so a toast is shown and the
                // list is left as it is.
                if (buscarCliente.getCodigosCliente().isEmpty())
                {
                    Toast.makeText(getApplicationContext(), "No se encontraron clientes", Toast.LENGTH_SHORT).show();
                } else
                {
                    ListaClientes2.clear();

                    for (int i = 0; i < ListaClientes.size(); i++)
                    {
                        // A row matches when it contains the query in all lowercase or all
                        // uppercase, so "c0" matches a row holding "C001" through its uppercase
                        // form.
                        if (ListaClientes.get(i).contains(s.toString().toLowerCase()) || ListaClientes.get(i).contains(s.toString().toUpperCase()))
                        {
                            ListaClientes2.add(ListaClientes.get(i));
                        }
                    }

                    // A new adapter is set instead of updating the old one, so the list view
                    // always shows exactly the current ListaClientes2.
                    adapter = new ArrayAdapter<>(MainActivityEditarCliente.this, android.R.layout.simple_list_item_1, ListaClientes2);
                    listado.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
            }
        });

        listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The clicked text comes from whichever adapter is current, either the full list
                // or the filtered one.
                String selected = listado.getItemAtPosition(i).toString();

                // Map the (possibly filtered) selection back to its index in the full list
                for(int j = 0; j<ListaClientes.size(); j++)
                {
                    if(ListaClientes.get(j).contains(selected))
                    {
                        // Index j in ListaClientes is also the client's index in the buscarCliente
                        // code list, since MostrarResultados built both in the same order; the
                        // code is then looked up again through BuscarCliente.
                        BuscarCliente(buscarCliente.getCodigosCliente().get(j));
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    public void MostrarNombre(String nombreCliente, String codigoCliente)
    {
        // Emptying the shared lists here means a later picker must reload them through
        // CargarResultados; the on-screen ListaClientes is not touched.
        buscarCliente.getCodigosCliente().clear();
        buscarCliente.getNombresCliente().clear();
        // The name and code pass through a Cliente object before reaching the fields; the field
        // Cliente and the type Cliente share a name, and Java tells them apart by context.
        Cliente cliente = new Cliente();

        cliente.setClientes(nombreCliente);
        cliente.setCodigo(codigoCliente);

        Cliente.setText(cliente.getClientes());
        txtcod.setText(cliente.getCodigo());

        // The full record is fetched by the confirmed code and not by the text the user typed.
        String path = x.getDominio() + "/riosotoapp/php/clinfo.php?codigo=" + Uri.encode(cliente.getCodigo());

        jrq = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONArray json = response.optJSONArray("info");
                JSONObject jsonObject = null;

                try
                {
                    // Every element is applied in order, so with more than one element the fields
                    // end up holding the last one's values.
                    for(int i=0; i<json.length(); i++)
                    {
                        jsonObject = json.getJSONObject(i);

                        Negocio.setText(jsonObject.getString("NombreNegocio"));
                        DUI.setText(jsonObject.getString("DUI"));
                        NIT.setText(jsonObject.getString("NIT"));
                        Registro.setText(jsonObject.getString("No_Registro"));
                        Telefono.setText(jsonObject.getString("Telefono"));
                        Email.setText(jsonObject.getString("Email"));
                        // Spinners are matched by display text through indexOf. This relies on the
                        // departments, municipalities and client types already being loaded.
                        Depto.setSelection(Departamentos.indexOf(jsonObject.getString("Departamento")));
                        Municipio.setSelection(Municipios.indexOf(jsonObject.getString("Municipio")));
                        // Kept for MostrarMun, which reloads the list when the department changes.
                        municipio = jsonObject.getString("Municipio");
                        // The address is shown exactly as the server sends it; the "dot" and
                        // "numeralsig" markers are only added when sending.
                        Direccion.setText(jsonObject.getString("Direccion"));
                        // tipo itself is updated by the spinner's selection listener, not here.
                        tiposCliente.setSelection(TiposClientes.indexOf(jsonObject.getString("TipoCliente")));

                        // Clearing all six boxes first stops days of a client shown earlier from
                        // staying checked; each setChecked call that changes a box fires its
                        // listener, so the day flags follow the loaded record.
                        Lunes.setChecked(false);
                        Martes.setChecked(false);
                        Miercoles.setChecked(false);
                        Jueves.setChecked(false);
                        Viernes.setChecked(false);
                        Sabado.setChecked(false);
                        if(jsonObject.getString("Lun").contentEquals("Y"))
                        {
                            Lunes.setChecked(true);
                        }

                        if(jsonObject.getString("Mar").contentEquals("Y"))
                        {
                            Martes.setChecked(true);
                        }

                        if(jsonObject.getString("Mie").contentEquals("Y"))
                        {
                            Miercoles.setChecked(true);
                        }

                        if(jsonObject.getString("Jue").contentEquals("Y"))
                        {
                            Jueves.setChecked(true);
                        }

                        if(jsonObject.getString("Vie").contentEquals("Y"))
                        {
                            Viernes.setChecked(true);
                        }

                        if(jsonObject.getString("Sab").contentEquals("Y"))
                        {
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
                Toast.makeText(getApplicationContext(),"Error al cargar información",Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    public void CargarTiposClientes()
    {
        String path = x.getDominio() + "/riosotoapp/php/tiposclientes.php";
        // Passing this routes the answer to the activity's own onResponse and onErrorResponse
        // below.
        jrq = new JsonObjectRequest(Request.Method.GET, path, null, this, this);
        rq.add(jrq);
    }

    /**
     * The list is refilled in place, and the adapter wraps that same list, so indexOf in
     * MostrarNombre looks up the shown entries.
     */
    public void MostrarTiposClientes(String[] tipos)
    {
        TiposClientes.clear();

        for(int i=0; i<tipos.length; i++)
        {
            TiposClientes.add(tipos[i]);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, TiposClientes);
        tiposCliente.setAdapter(adapter);

        tiposCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner selects its first item once the adapter is set, so tipo gets a value
                // even if the user never touches the spinner.
                tipo = tiposCliente.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onResponse(JSONObject response)
    {
        // Reads only the "Descripcion" text of each type; an element missing that key raises
        // JSONException, which is printed and leaves the spinner without entries.
        JSONArray json = response.optJSONArray("tipos");
        JSONObject jsonObject = null;

        try
        {
            String[] tipos = new String[json.length()];

            for(int i=0; i<json.length(); i++)
            {
                jsonObject = json.getJSONObject(i);
                tipos[i] = jsonObject.getString("Descripcion");
            }
            MostrarTiposClientes(tipos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Called only for the client type request, since that is the only request given this
        // activity as its error listener.
        Toast.makeText(MainActivityEditarCliente.this,"Error al cargar tipos de clientes",Toast.LENGTH_SHORT).show();
    }

    public void CargarDeptos()
    {
        String path = x.getDominio() + "/riosotoapp/php/deptos.php";

        jrq = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                // Each department gives a description for display and a code used only to ask for
                // its municipalities.
                JSONArray json = response.optJSONArray("deptos");
                JSONObject jsonObject;

                try
                {
                    String[] deptos = new String[json.length()];
                    String[] codigodeptos = new String[json.length()];

                    for(int i=0; i<json.length(); i++)
                    {
                        jsonObject = json.getJSONObject(i);
                        deptos[i] = jsonObject.getString("Descripcion");
                        codigodeptos[i] = jsonObject.getString("Codigo");
                    }

                    // The two arrays are filled together inside one loop, so position i of each
                    // refers to the same department.
                    MostrarDeptos(deptos, codigodeptos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityEditarCliente.this,"Error al cargar tipos de departamentos",Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    public void MostrarDeptos(String[] deptos, String[] codigos)
    {
        // Both lists are cleared and refilled together so their positions never drift apart.
        Departamentos.clear();
        DepartamentosCode.clear();

        for(int i=0; i<deptos.length; i++)
        {
            Departamentos.add(deptos[i]);
            DepartamentosCode.add(codigos[i]);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Departamentos);
        Depto.setAdapter(adapter);

        Depto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // depto stores the description, not the code, and that description is what the
                // update request sends as dpto.
                depto = Depto.getSelectedItem().toString();
                // Reload the municipalities of the selected department
                CargarMun();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void CargarMun()
    {
        // The code is taken at the spinner's current position from the parallel code list, so
        // position 2 sends DepartamentosCode.get(2).
        String path = x.getDominio() + "/riosotoapp/php/mun.php?code=" + Uri.encode(DepartamentosCode.get(Depto.getSelectedItemPosition()));

        jrq = new JsonObjectRequest(Request.Method.GET, path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                JSONArray json = response.optJSONArray("mun");
                JSONObject jsonObject;

                try
                {
                    String[] muns = new String[json.length()];

                    for(int i=0; i<json.length(); i++)
                    {
                        jsonObject = json.getJSONObject(i);
                        // Only names are kept; municipalities have no code on the client side, and
                        // the update sends the name.
                        muns[i] = jsonObject.getString("Descripcion");
                    }

                    MostrarMun(muns);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityEditarCliente.this,"Error al cargar municipios",Toast.LENGTH_SHORT).show();
            }
        });

        rq.add(jrq);
    }

    /**
     * Replacing the adapter resets the municipality spinner, except that the municipality chosen
     * last stays selected when the new list holds it.
     */
    public void MostrarMun(String[] muns)
    {
        Municipios.clear();

        for(int i=0; i<muns.length; i++)
        {
            Municipios.add(muns[i]);
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Municipios);
        Municipio.setAdapter(adapter);
        // Keeps the municipality set by MostrarNombre when the list of its department arrives
        // later; otherwise the spinner shows the first entry.
        if(Municipios.contains(municipio))
        {
            Municipio.setSelection(Municipios.indexOf(municipio));
        }

        Municipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selections made by the user or by setSelection both update municipio, which then
                // holds the name sent in the update.
                municipio = Municipio.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public String ObtenerFecha()
    {
        // Uses the device's current timezone, so the sent time is local time.
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();

        int dia = now.monthDay;
        int month = now.month;
        int anio = now.year;
        int hora = now.hour;
        int minuto = now.minute;
        int segundo = now.second;

        // Time.month is zero-based
        return "" + anio + "-" + (month +1) + "-" + dia + "-" + hora + ":" + minuto + ":" + segundo;
    }

    private void EnviarDatos(final String path)
    {
        // The update goes out as a GET with every value in the query string; the server's answer
        // text is passed to nobody and only its arrival matters.
        StringRequest sr = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // onPostExecute runs on the main thread with whatever doInBackground returns,
                // which decides between closing the screen and resetting the button.
                new AsyncTask<String, String, String>()
                {
                    @Override
                    protected void onPostExecute(String result)
                    {
                        if(result.equals("Enviado"))
                        {
                            Toast.makeText(getApplicationContext(),"Datos guardados",Toast.LENGTH_SHORT).show();
                            // finish closes the editor after a save, returning to the screen that
                            // opened it.
                            finish();
                        }
                        else
                        {
                            // Stops the spinner and returns the button to its normal form so the
                            // user can submit again.
                            circularProgressButton.stopAnimation();
                            circularProgressButton.revertAnimation();
                        }
                    }

                    @SuppressLint("WrongThread")
                    @Override
                    protected String doInBackground(String... strings)
                    {
                        return "Enviado";
                    }
                }.execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error al enviar datos",Toast.LENGTH_SHORT).show();
                // Resets the button after a network or server error so the same form can be
                // resent.
                circularProgressButton.revertAnimation();
            }
        });

        // This request gets a new queue of its own instead of the shared rq.
        RequestQueue rq = Volley.newRequestQueue(MainActivityEditarCliente.this);
        rq.add(sr);
    }



}
