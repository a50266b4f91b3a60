/*
 * Collects a new client's data and submits it to clientenuevo.php as GET query parameters. Client
 * types and departments come either from local SQLite tables, when Variables reports offline mode,
 * or from the server. Choosing a department fetches its municipalities from the server using that
 * department's code. Spinner choices and the weekday checkboxes are copied into string fields
 * (tipo, depto, municipio, lun…sa), which the submit handler reads. Submitting validates the form,
 * animates the button and sends the data; success finishes the activity, and failure reverts the
 * button.
 */
package app.garmera.riosotoapp;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

public class MainActivityClienteNuevo extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener  {
    xDominio x = new xDominio();
    User user = new User();
    Variables variables = new Variables();
    EditText Cliente,Negocio,DUI,NIT,Registro,Telefono,Email,Direccion,Ruta;
    Spinner Depto,Municipio,tiposCliente;
    RequestQueue rq;
    JsonRequest jrq;
    CircularProgressButton circularProgressButton;
    CheckBox Lunes,Martes,Miercoles,Jueves,Viernes,Sabado;
    /**
     * Departamentos and DepartamentosCode are parallel lists: the name and code of one department
     * share an index.
     */
    ArrayList<String> Departamentos = new ArrayList<>();
    ArrayList<String> DepartamentosCode = new ArrayList<>();
    /**
     * Cleared by the department listener rather than by MostrarMun, so each department's list
     * replaces the previous one.
     */
    ArrayList<String> Municipios = new ArrayList<>();
    ArrayList<String> TiposClientes = new ArrayList<>();
    /**
     * Mirrors of the spinner selections and checkboxes. The day flags are "Y" or "N" and start at
     * "N", matching unchecked boxes.
     */
    String depto="",municipio="",tipo="",nombre ="",negocio ="",dir="",lun="N",mar="N",mier="N",jue="N",vie="N",sa="N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cliente_nuevo);
        rq = Volley.newRequestQueue(this);
        Cliente = (EditText)findViewById(R.id.txtNombreCliente);
        Negocio = (EditText)findViewById(R.id.txtNombreNegocio);
        DUI = (EditText)findViewById(R.id.txtDUI);
        NIT = (EditText)findViewById(R.id.txtNIT);
        Registro = (EditText)findViewById(R.id.txtRegistro);
        Telefono = (EditText)findViewById(R.id.txtTel);
        Email = (EditText)findViewById(R.id.txtMail);
        Depto = (Spinner)findViewById(R.id.Depto);
        Municipio = (Spinner)findViewById(R.id.Mun);
        Direccion = (EditText)findViewById(R.id.txtDireccion);
        tiposCliente = (Spinner)findViewById(R.id.tipoCliente);
        Ruta = (EditText)findViewById(R.id.txtRuta);
        circularProgressButton = (CircularProgressButton)findViewById(R.id.btnEnviarLoad);
        Lunes = (CheckBox)findViewById(R.id.checkLunes);
        Martes = (CheckBox)findViewById(R.id.checkMartes);
        Miercoles = (CheckBox)findViewById(R.id.checkMiercoles);
        Jueves = (CheckBox)findViewById(R.id.checkJueves);
        Viernes = (CheckBox)findViewById(R.id.checkViernes);
        Sabado = (CheckBox)findViewById(R.id.checkSabado);

        // Only the types and departments switch source; municipalities always come from the
        // network through CargarMun, even offline.
        if(variables.isOffLine()){
            CargarTiposClientesOffLine();
            CargarDeptosOffLine();
        }else{
            CargarTiposClientes();
            CargarDeptos();
        }



        // getNivel must be a numeric string, since parseInt throws otherwise.
        int nvl = Integer.parseInt(user.getNivel());
        // Above level 2 the route is locked to the user's own name, so a level-3 user cannot
        // submit for another route; levels up to 2 may type any route.
        if(nvl>2){
            Ruta.setEnabled(false);
            Ruta.setText(user.getUser());
        }

        // Each day listener copies its box's state into a one-letter flag, so the URL always
        // carries the current state of all six boxes.
        Lunes.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Lunes.isChecked()){
                    lun="Y";
                }else{
                    lun="N";
                }
            }
        });

        Martes.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Martes.isChecked()){
                    mar="Y";
                }else{
                    mar="N";
                }
            }
        });

        Miercoles.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Miercoles.isChecked()){
                    mier="Y";
                }else{
                    mier="N";
                }
            }
        });

        Jueves.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Jueves.isChecked()){
                    jue="Y";
                }else{
                    jue="N";
                }
            }
        });

        Viernes.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Viernes.isChecked()){
                    vie="Y";
                }else{
                    vie="N";
                }
            }
        });

        Sabado.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(Sabado.isChecked()){
                    sa="Y";
                }else{
                    sa="N";
                }
            }
        });
        circularProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All text fields must be non-empty. Municipio and Depto must hold a selected
                // item; while a list has not loaded there is none. tipo is not checked and stays
                // "" until a client type has been selected.
                if(!Cliente.getText().toString().isEmpty() && !Negocio.getText().toString().isEmpty() && !DUI.getText().toString().isEmpty()
                        && !NIT.getText().toString().isEmpty() && !Registro.getText().toString().isEmpty()
                        && !Telefono.getText().toString().isEmpty() && !Email.getText().toString().isEmpty()
                        && !Direccion.getText().toString().isEmpty() && !Ruta.getText().toString().isEmpty() && Municipio.getSelectedItem() != null && !Municipio.getSelectedItem().toString().isEmpty() && Depto.getSelectedItem() != null && !Depto.getSelectedItem().toString().isEmpty()){
                    // The spinner keeps running until EnviarDatos either finishes the activity or
                    // reverts the button.
                    circularProgressButton.startAnimation();
                    // Each text value is Uri.encode'd. In the address, "." and "#" are first
                    // replaced by words, so "Calle 5 #3." becomes "Calle 5 numeralsig3dot" before
                    // encoding. The route is upper-cased, while fecha and the day flags are
                    // appended as they are.
                    String url = x.getDominio()+"/riosotoapp/php/clientenuevo.php?nombre="+
                            Uri.encode(Cliente.getText().toString())+"&negocio="+Uri.encode(Negocio.getText().toString())+"&tipo="+Uri.encode(tipo)+"&dui="+
                            Uri.encode(DUI.getText().toString())+"&nit="+Uri.encode(NIT.getText().toString())+"&registro="+Uri.encode(Registro.getText().toString())+"&tel="+Uri.encode(Telefono.getText().toString())+"&mail="+
                            Uri.encode(Email.getText().toString())+"&dpto="+Uri.encode(depto)+"&mun="+Uri.encode(municipio)+
                            "&dir="+Uri.encode(Direccion.getText().toString().replace(".","dot").replace("#","numeralsig"))+"&fecha="+ObtenerFecha()+"&user="+Uri.encode(Ruta.getText().toString().toUpperCase())+"&lun="+lun+"&mar="+mar+
                            "&mier="+mier+"&jue="+jue+"&vie="+vie+"&sa="+sa;
                    EnviarDatos(url);
                }else{
                    Toast.makeText(MainActivityClienteNuevo.this,"Complete todos los campos", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    public void CargarTiposClientes(){
        String ruta = x.getDominio()+"/riosotoapp/php/tiposclientes.php";
        // The activity is the listener here, so its onResponse and onErrorResponse serve only this
        // request; the other loads use their own anonymous listeners.
        jrq = new JsonObjectRequest(Request.Method.GET,ruta,null,this,this);
        rq.add(jrq);
    }
    /**
     * Replaces the list and installs a new adapter. The selection listener copies the chosen
     * description into tipo, which is sent as the client type.
     */
    public void MostrarTiposClientes(String[] descripciones){
        TiposClientes.clear();
        for(String descripcion:descripciones){
            TiposClientes.add(descripcion);
        }
        ArrayAdapter adp= new ArrayAdapter(this,android.R.layout.simple_spinner_item,TiposClientes);
        tiposCliente.setAdapter(adp);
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

    @Override
    public void onResponse(JSONObject response) {
        // Expects a "tipos" array whose objects each carry "Descripcion", kept in server order.
        // The spinner is filled only after the whole loop succeeds, so a missing key leaves it
        // unchanged.
        JSONArray jsonL=response.optJSONArray("tipos");
        JSONObject jsonObject=null;
        try{
            String[] dict = new String[jsonL.length()];
            for (int i=0;i<jsonL.length();i++){
                jsonObject=jsonL.getJSONObject(i);
                String des = jsonObject.getString("Descripcion");
                dict[i]=des;
            }
            MostrarTiposClientes(dict);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "Error al cargar tipos de clientes", Toast.LENGTH_SHORT).show();
    }


    public void CargarDeptos(){
        String ruta = x.getDominio()+"/riosotoapp/php/deptos.php";
        // Each department object needs both "Descripcion" and "Codigo", collected at the same
        // index so MostrarDeptos can pair them.
        jrq = new JsonObjectRequest(Request.Method.GET,ruta,null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonL=response.optJSONArray("deptos");
                JSONObject jsonObject=null;
                try{
                    String[] dict = new String[jsonL.length()];
                    String[] code = new String[jsonL.length()];
                    for (int i=0;i<jsonL.length();i++){
                        jsonObject=jsonL.getJSONObject(i);
                        String des = jsonObject.getString("Descripcion");
                        String cod = jsonObject.getString("Codigo");
                        dict[i]=des;
                        code[i]=cod;
                    }
                    MostrarDeptos(dict,code);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivityClienteNuevo.this, "Error al cargar tipos de departamentos", Toast.LENGTH_SHORT).show();
            }
        });
        rq.add(jrq);
    }
    /**
     * codigos must have at least as many entries as descripciones. Names and codes are kept at the
     * same index, so a spinner position maps straight to its code in CargarMun.
     */
    public void MostrarDeptos(String[] descripciones,String[] codigos){
        Departamentos.clear();
        DepartamentosCode.clear();
        int cont=0;
        for(String descripcion:descripciones){
            Departamentos.add(descripcion);
            DepartamentosCode.add(codigos[cont]);
            cont++;
        }
        ArrayAdapter adp= new ArrayAdapter(this,android.R.layout.simple_spinner_item,Departamentos);
        Depto.setAdapter(adp);
        Depto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first matters because MostrarMun appends. depto keeps the department's
                // name; its code is used only to query municipalities.
                Municipios.clear();
                // The spinner reports its initial selection through this listener, so the first
                // department's municipalities load without a tap.
                depto = Depto.getSelectedItem().toString();
                CargarMun();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    public void CargarMun(){
        // The code is looked up by spinner position in the parallel list, so position 2 sends the
        // third code received.
        String ruta = x.getDominio()+"/riosotoapp/php/mun.php?code="+DepartamentosCode.get(Depto.getSelectedItemPosition());
        jrq = new JsonObjectRequest(Request.Method.GET,ruta,null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonL=response.optJSONArray("mun");
                JSONObject jsonObject=null;
                try{
                    String[] dict = new String[jsonL.length()];
                    for (int i=0;i<jsonL.length();i++){
                        jsonObject=jsonL.getJSONObject(i);
                        String des = jsonObject.getString("Descripcion");
                        dict[i]=des;
                    }
                    MostrarMun(dict);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a single empty entry is shown. The submit check rejects an empty
                // municipality, so the form cannot be sent until a load succeeds.
                String[] dict = new String[1];
                dict[0]="";
                Toast.makeText(MainActivityClienteNuevo.this, "Error al cargar municipios", Toast.LENGTH_SHORT).show();
                MostrarMun(dict);
            }
        });
        rq.add(jrq);
    }
    public void MostrarMun(String[] descripciones){
        // Appends to whatever Municipios holds; the department listener clears it beforehand.
        for(String descripcion:descripciones){
            Municipios.add(descripcion);
        }
        ArrayAdapter adp= new ArrayAdapter(this,android.R.layout.simple_spinner_item,Municipios);
        Municipio.setAdapter(adp);
        Municipio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the municipality's name, which is what the submit URL sends as mun.
                municipio = Municipio.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same format as in the close-order screen: no zero padding and a 1-based month, e.g. month
     * index 11 becomes "12".
     */
    public String ObtenerFecha(){
        Time tyme = new Time(Time.getCurrentTimezone());
        tyme.setToNow();
        int day= tyme.monthDay;
        int month = tyme.month;
        int year= tyme.year;
        int hora = tyme.hour;
        int min = tyme.minute;
        int seg = tyme.second;
        String mes = month+1+"";
        String h = hora+"";
        String m = min+"";
        String s = seg+"";
        return  year+"-"+mes+"-"+day+"-"+h+":"+m+":"+s;
    }
    private void EnviarDatos(String url){
        StringRequest recurso = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is not inspected; any successful reply reaches
                        // onPostExecute on the main thread, which shows the toast and closes the
                        // screen.
                        new AsyncTask<String, String, String>() {
                            @Override
                            @SuppressLint("WrongThread")
                            protected String doInBackground(String... strings) {
                                return "Enviado";
                            }
                            @Override
                            protected void onPostExecute(String s) {
                                if(s.equals("Enviado")){
                                    Toast.makeText(getApplicationContext(),"Datos guardados",Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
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
                        Toast.makeText(getApplicationContext(), "Error al enviar datos", Toast.LENGTH_SHORT).show();
                        // Restores the button from its spinner so the user can submit again.
                        circularProgressButton.revertAnimation();
                    }
                });
        // Each submission creates its own queue instead of reusing rq.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(recurso);

    }
    public void CargarTiposClientesOffLine(){
        // The arrays are sized from getCount, and moveToNext walks every row once, so each slot is
        // filled in cursor order; an empty table gives an empty spinner.
        SQLiteDatabase db = new xSQLite(this).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT descripcion FROM tiposclientes", null);
        String[] dict = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++){
            dict[i] = c.getString(0);
        }
        c.close();
        MostrarTiposClientes(dict);
    }
    public void CargarDeptosOffLine(){
        SQLiteDatabase db = new xSQLite(this).getWritableDatabase();
        // Column order matters: index 0 is read as the description and index 1 as the code,
        // keeping the pairs aligned for MostrarDeptos.
        Cursor c = db.rawQuery("SELECT descripcion, codigo FROM departamentos", null);
        String[] dict = new String[c.getCount()];
        String[] code = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++){
            dict[i] = c.getString(0);
            code[i] = c.getString(1);
        }
        c.close();
        MostrarDeptos(dict, code);
    }
}
