/*
 * Shows the products of one type for the current client, lets the user pick one by flavor, enter a
 * quantity and add it to the cart held in cantProducto. getInfo, called from onCreate, sends a GET
 * request whose JSON reply onResponse parses into arrays, and CargarSabores copies them into
 * eleven parallel lists indexed by spinner position. Selecting an item writes stock and unit price
 * to the labels, and text watchers on the quantity and price recompute the line total and enable
 * the add button. When invoicing, the add handler also tracks per-type quantities, bonus units and
 * discounts before appending the line and updating the running total. onBackPressed passes that
 * total to MainActivityProducts.
 */
package app.garmera.riosotoapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the success and the error listener for the product request built in getInfo, so
 * onResponse and onErrorResponse below are its callbacks.
 */
public class MainActivityPedidos extends AppCompatActivity implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Quantity typed by the user; the watchers and the add handler read it with Integer.parseInt.
     */
    EditText cant;
    /**
     * Its selected position is the index used in every parallel list below.
     */
    Spinner opciones;
    RequestQueue rq;
    JsonRequest jrq;
    ImageView imageView;
    TextView sabores, txtprecio, txtDiponible, txtTotal;
    Button agregar;
    /**
     * Number of complete bonus batches in the last line added outside types 27 and 52: the
     * quantity divided by the item's BonoUnd, rounded down.
     */
    int Bono;
    /**
     * Running order value: reloaded from cantProducto's total before each add and passed on when
     * leaving the screen.
     */
    double Valor =0;
    /**
     * Document code sent as tipoDoc in the request; set in getInfo.
     */
    String tipo="";

    /**
     * Cart quantities and bonus counts for types 27 and 52, refreshed from cantProducto on each
     * add.
     */
    int Tarro18=0,Tarro20=0,BonoTarro18=0,BonoTarro20=0;

    /**
     * Overall discount after adding the current line's bonus, before it is stored back in
     * cantProducto.
     */
    Double DescuentoMasBono = 0.0;


    /**
     * Invoicing flag, document type, own-route flag, bonus flag and price-change permission are
     * read from this object, and added lines are written to it.
     */
    CantProducto cantProducto = new CantProducto();
    Variables variables = new Variables();
    ClaseUrlProductos claseUrlProductos = new ClaseUrlProductos();
    EscalaPreciosProductos escala = new EscalaPreciosProductos();

    /**
     * Parallel lists filled together in CargarSabores; index i in each list belongs to spinner
     * position i. listaOpciones holds the flavor labels the spinner shows.
     */
    ArrayList<String> listaOpciones = new ArrayList<>();
    ArrayList<String> listaCodigos = new ArrayList<>();
    ArrayList<String> listaNames = new ArrayList<>();
    ArrayList<Double> listaPrecios = new ArrayList<>();
    /**
     * Stock per product, compared against the entered quantity before adding.
     */
    ArrayList<Double> disponible = new ArrayList<>();
    /**
     * Packing unit per product; an added quantity must be a multiple of it.
     */
    ArrayList<Integer> listaEmbalaje = new ArrayList<>();

    /**
     * listaBono holds free units per batch and listaUnidades the units per batch; both stay 0 when
     * not invoicing.
     */
    ArrayList<Integer> listaBono = new ArrayList<>();
    ArrayList<Integer> listaUnidades = new ArrayList<>();

    /**
     * Volume threshold and wholesale price, read only when rutaPropia is not 0; otherwise they
     * hold 0 and null.
     */
    ArrayList<Integer> listaVolumen = new ArrayList<>();
    ArrayList<Double> listaPrecioMayoreo = new ArrayList<>();

    /**
     * Lowest unit price that a manual price change may set.
     */
    ArrayList<Double> listaPrecioRuta = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pedidos);

        agregar = (Button)findViewById(R.id.btnAgregar);
        opciones = (Spinner)findViewById(R.id.sabores);
        sabores = (TextView)findViewById(R.id.txtsabores);
        imageView  = (ImageView)findViewById(R.id.imgProducto);
        cant = (EditText)findViewById(R.id.txtcant);
        txtprecio = (TextView)findViewById(R.id.txtPrecio);
        txtTotal = (TextView)findViewById(R.id.txtPrecio2);
        txtDiponible = (TextView)findViewById(R.id.txtDisponible);
        // Stays disabled until the price label's watcher enables it, which first happens when a
        // product's price is written to the label after the data loads.
        agregar.setEnabled(false);

        // The price label works as a price-change button only when invoicing with cambioPrecio
        // equal to 1; for document type Q it is disabled again and the add button shows a status
        // text instead.
        if(cantProducto.getFacturacion() && cantProducto.getCambioPrecio()==1){
            txtprecio.setEnabled(true);
            txtprecio.setClickable(true);
            if(cantProducto.getTipoDoc().contentEquals("Q")){
                agregar.setText("Consultando precios");
                txtprecio.setEnabled(false);
            }
        }else{
            txtprecio.setEnabled(false);
            txtprecio.setClickable(false);
        }

        // The queue must exist before getInfo adds its request to it.
        rq = Volley.newRequestQueue(this);

        getInfo();


        // Loads the product image from the URL held in claseUrlProductos, independently of the
        // product request.
        Glide.with(this)
                .load(claseUrlProductos.getImg())
                .into(imageView);



        // Repeats the onCreate condition, so a click does nothing unless price changes are
        // allowed.
        txtprecio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Two decimals for amounts shown in the dialog and its messages; the label itself
                // uses four.
                DecimalFormat df = new DecimalFormat( "###,###,##0.00" );

                if(cantProducto.getFacturacion() && cantProducto.getCambioPrecio()==1){


                    AlertDialog.Builder builder  = new AlertDialog.Builder(MainActivityPedidos.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.cambio_precio, null);
                    // Not cancelable, so the dialog closes only through its two buttons.
                    builder.setView(dialogView).setCancelable(false);

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView txtProduct = (TextView)dialogView.findViewById(R.id.producto);
                    TextView txtPrecioActual = (TextView)dialogView.findViewById(R.id.precioactual);
                    final EditText NuevoPrecio = (EditText)dialogView.findViewById(R.id.nuevoprecio);
                    Button btnCancelar = (Button)dialogView.findViewById(R.id.cancelar);
                    Button btnGuardar = (Button)dialogView.findViewById(R.id.guardar);


                    // Shows the selected product's name and its current list price, which may
                    // already be a manually changed one.
                    txtProduct.setText(listaNames.get(opciones.getSelectedItemPosition()));
                    txtPrecioActual.setText("$"+df.format(listaPrecios.get(opciones.getSelectedItemPosition())));



                    btnCancelar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });


                    btnGuardar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Empty input only shows a message and keeps the dialog open.
                            if(NuevoPrecio.getText().toString().isEmpty()){
                                Toast.makeText(MainActivityPedidos.this, "Ingrese el nuevo precio", Toast.LENGTH_SHORT).show();
                            }else{

                                Double Precio = Double.parseDouble(NuevoPrecio.getText().toString());


                                // The route price is the floor: with PrecioRuta 10.00, entering
                                // 9.50 is refused and 10.00 is accepted.
                                if(Precio < listaPrecioRuta.get(opciones.getSelectedItemPosition())){
                                    Toast.makeText(MainActivityPedidos.this, "El nuevo precio debe ser mayor a $"+df.format(listaPrecioRuta.get(opciones.getSelectedItemPosition())), Toast.LENGTH_SHORT).show();
                                }else{

                                    DecimalFormat df1 = new DecimalFormat( "###,###,##0.0000" );
                                    // Overwrites the list price in place, so later totals and the
                                    // cart line for this product use the new price.
                                    listaPrecios.set(opciones.getSelectedItemPosition(),Precio);
                                    // Setting the label fires the price watcher, which recomputes
                                    // the total and may enable the add button.
                                    txtprecio.setText(variables.getSimbolo()+df1.format(Precio));
                                    dialog.dismiss();

                                }


                            }

                        }
                    });


                }


            }
        });


        // Placeholder listener; CargarSabores replaces it with the one that fills stock and price.
        opciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cant.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Clears the total before each edit; the two handlers below write it again.
                txtTotal.setText(variables.getSimbolo()+"0.00");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A stock label of "0" or a zero price label forces a zero total.
                if(txtDiponible.getText().toString().contentEquals("0") || txtprecio.getText().toString().contentEquals("$0.00")){
                    txtTotal.setText(variables.getSimbolo()+"0.00");
                }else{
                    if(cant.getText().toString().isEmpty()){
                        txtTotal.setText(variables.getSimbolo()+"0.00");
                    }else{
                        if(txtTotal.getText().toString().isEmpty()){
                            txtTotal.setText("");
                        }else{

                            Double total = 0.0;
                            DecimalFormat df = new DecimalFormat( "###,###,##0.00" );
                            DecimalFormat df1 = new DecimalFormat( "###,###,##0.0000" );

                            // Unit price choice: when invoicing with rutaPropia not 0, a quantity
                            // at or above the product's Volumen uses PrecioMayoreo, otherwise the
                            // list price. With list 12.50, wholesale 11.00 and Volumen 10,
                            // quantity 9 gives 112.50 and quantity 10 gives 110.00.
                            if(cantProducto.getFacturacion()==true){
                                if(cantProducto.getRutaPropia() ==0){
                                    // Writing the price label triggers the price watcher, which
                                    // recomputes the same total and enables the add button.
                                    txtprecio.setText(variables.getSimbolo()+df1.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                                    total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                    txtTotal.setText(variables.getSimbolo()+df.format(total));
                                }else{
                                    if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                        total = listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                        txtTotal.setText(variables.getSimbolo()+df.format(total));
                                        txtprecio.setText(variables.getSimbolo()+df1.format(listaPrecioMayoreo.get(opciones.getSelectedItemPosition())));
                                    }else{
                                        txtprecio.setText(variables.getSimbolo()+df1.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                                        total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                        txtTotal.setText(variables.getSimbolo()+df.format(total));
                                    }

                                }

                            }else{
                                // Without invoicing only the total changes; the price label keeps
                                // what the spinner set.
                                total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                txtTotal.setText(variables.getSimbolo()+df.format(total));
                            }



                        }
                    }

                }

            }

            // Repeats the onTextChanged calculation once the edit is applied, with the same rules.
            @Override
            public void afterTextChanged(Editable s) {


                if(txtDiponible.getText().toString().contentEquals("0") || txtprecio.getText().toString().contentEquals("$0.00")){
                    txtTotal.setText(variables.getSimbolo()+"0.00");
                }else{
                    if(cant.getText().toString().isEmpty()){
                        txtTotal.setText(variables.getSimbolo()+"0.00");
                    }else{
                        if(txtTotal.getText().toString().isEmpty()){
                            txtTotal.setText("");
                        }else{

                            Double total = 0.0;
                            DecimalFormat df = new DecimalFormat( "###,###,##0.00" );
                            DecimalFormat df1 = new DecimalFormat( "###,###,##0.0000" );

                            if(cantProducto.getFacturacion()==true){
                                if(cantProducto.getRutaPropia() ==0){
                                    txtprecio.setText(variables.getSimbolo()+df1.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                                    total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                    txtTotal.setText(variables.getSimbolo()+df.format(total));
                                }else{
                                    if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                        total = listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                        txtTotal.setText(variables.getSimbolo()+df.format(total));
                                        txtprecio.setText(variables.getSimbolo()+df1.format(listaPrecioMayoreo.get(opciones.getSelectedItemPosition())));
                                    }else{
                                        txtprecio.setText(variables.getSimbolo()+df1.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                                        total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                        txtTotal.setText(variables.getSimbolo()+df.format(total));
                                    }

                                }

                            }else{
                                total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                txtTotal.setText(variables.getSimbolo()+df.format(total));
                            }



                        }
                    }

                }

            }
        });

        // Recomputes the total whenever the price label changes, taking the price from the lists
        // rather than the label text.
        txtprecio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {



                // An empty quantity gives a zero total; the stock and zero-price checks of the
                // quantity watcher are not repeated here.
                if(cant.getText().toString().isEmpty()){
                    txtTotal.setText(variables.getSimbolo()+"0.00");
                }else{

                    Double total = 0.0;
                    DecimalFormat df = new DecimalFormat( "###,###,##0.00" );

                    if(cantProducto.getFacturacion()==true){
                        if(cantProducto.getRutaPropia() ==0){
                            total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                            txtTotal.setText(variables.getSimbolo()+df.format(total));
                        }else{
                            if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                total = listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                txtTotal.setText(variables.getSimbolo()+df.format(total));
                            }else{
                                total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                txtTotal.setText(variables.getSimbolo()+df.format(total));
                            }

                        }

                    }else{
                        total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                        txtTotal.setText(variables.getSimbolo()+df.format(total));
                    }

                }

            }

            // Recomputes the total as onTextChanged does, then decides whether adding is allowed.
            @Override
            public void afterTextChanged(Editable s) {

                if(cant.getText().toString().isEmpty()){
                    txtTotal.setText(variables.getSimbolo()+"0.00");
                }else{

                    Double total = 0.0;
                    DecimalFormat df = new DecimalFormat( "###,###,##0.00" );

                    if(cantProducto.getFacturacion()==true){
                        if(cantProducto.getRutaPropia() ==0){
                            total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                            txtTotal.setText(variables.getSimbolo()+df.format(total));
                        }else{
                            if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                total = listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                txtTotal.setText(variables.getSimbolo()+df.format(total));
                            }else{
                                total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                                txtTotal.setText(variables.getSimbolo()+df.format(total));
                            }

                        }

                    }else{
                        total = listaPrecios.get(opciones.getSelectedItemPosition()) * Integer.parseInt(cant.getText().toString());
                        txtTotal.setText(variables.getSimbolo()+df.format(total));
                    }

                }

                // The first price written to the label enables adding, except for invoicing with
                // document type Q, which keeps the button disabled.
                if(cantProducto.getFacturacion()){

                    if(cantProducto.getTipoDoc().contentEquals("Q")){
                        agregar.setEnabled(false);
                    }else{
                        agregar.setEnabled(true);
                    }


                }else{
                    agregar.setEnabled(true);
                }

            }
        });

        // Validates the entry, then appends one cart line to cantProducto. Checks run in order:
        // quantity present and not "0", product not yet in the cart, quantity within stock,
        // quantity a multiple of the packing unit.
        agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(cant.getText().toString().isEmpty() || cant.getText().toString().contentEquals("0")){
                    Toast.makeText(MainActivityPedidos.this, "Cantidad no válida", Toast.LENGTH_SHORT).show();
                }else{

                    // Counts cart lines whose code contains the selected code as a substring.
                    int coincidencias = 0;

                    // Valor restarts from the stored cart total, or from 0 for an empty cart, so
                    // it always continues the running sum.
                    if(cantProducto.getCantidades().isEmpty()){
                        Valor = 0;
                    }else{
                        for(int i=0; i < cantProducto.getCantidades().size();i++){
                            if(cantProducto.getCodigosProductos().get(i).contains(listaCodigos.get(opciones.getSelectedItemPosition()))){
                                coincidencias++;
                            }
                        }
                        Valor = cantProducto.getTotal();
                    }


                    if(coincidencias > 0){
                        Toast.makeText(MainActivityPedidos.this, "Este producto ya fue agregado al carrito", Toast.LENGTH_SHORT).show();
                    }else{
                        // Compares against the Disponible value from the reply.
                        if(Integer.parseInt(cant.getText().toString()) > disponible.get(opciones.getSelectedItemPosition())){
                            Toast.makeText(MainActivityPedidos.this, "Cantidad no disponible", Toast.LENGTH_SHORT).show();
                        }else{

                            //EJEMPLO CANTIDAD 12 % EMBALAJE 2 = 0
                            // RESIDUO = 0
                            // 0 es igual a 0, siguiente se guarda el embalaje en el objeto cantProducto

                            /* 9%2= 1
                             * RESIDUO = 1
                             * 1 es mayor que 0 se muestra mensaje y no entra a guardar el producto en la lista
                             * */

                            if( (Integer.parseInt(cant.getText().toString()) % listaEmbalaje.get(opciones.getSelectedItemPosition()) ) > 0){
                                Toast.makeText(MainActivityPedidos.this, "Pida este producto en múltiplo de "+listaEmbalaje.get(opciones.getSelectedItemPosition()), Toast.LENGTH_SHORT).show();
                            }else{

                                // escala keeps one running quantity per product type across the
                                // cart: a type not seen before is registered with this quantity,
                                // and a known one has the quantity added.
                                if(cantProducto.getFacturacion()){
                                    if(escala.getTipoProductos().isEmpty()){
                                        escala.setTipo(claseUrlProductos.getTipo2());
                                        escala.setCantidad(Integer.parseInt(cant.getText().toString()));
                                    }else{
                                        Boolean Encontrado = false;
                                        // Every matching type entry is increased; Encontrado only
                                        // decides whether a new entry is needed.
                                        for(int i = 0; i< escala.getTipoProductos().size();i++){
                                            if(escala.getTipoProductos().get(i).contentEquals(claseUrlProductos.getTipo2())){
                                                int cantidadSuma = escala.getCantidadTipo().get(i);
                                                escala.getCantidadTipo().set(i, cantidadSuma+Integer.parseInt(cant.getText().toString()));
                                                Encontrado = true;
                                            }
                                        }

                                        if(Encontrado == false){
                                            escala.setTipo(claseUrlProductos.getTipo2());
                                            escala.setCantidad(Integer.parseInt(cant.getText().toString()));
                                        }

                                    }
                                }



                                // Types 27 and 52 base their bonus on the type's cumulative cart
                                // quantity; every other type bases it on this line alone.
                                if(cantProducto.getFacturacion()){

                                    if(claseUrlProductos.getTipo2().contentEquals("27")){


                                        // Running quantity of type 27 before and after this line,
                                        // and the discount the type had earned before it.
                                        Tarro18 = cantProducto.getTarro18();
                                        Double Anterior = cantProducto.getDescuento18();
                                        cantProducto.setTarro18(Tarro18+Integer.parseInt(cant.getText().toString()));
                                        if(cantProducto.getFacBono()){
                                            // One bonus unit per 13 units of this type across the
                                            // cart, by integer division: 20 earlier plus 6 now
                                            // gives 26 / 13 = 2.
                                            BonoTarro18 = cantProducto.getTarro18()/13;
                                        }else{
                                            BonoTarro18 = 0;
                                        }


                                        // The bonus is valued at the unit price this line uses;
                                        // the wholesale check compares only this line's quantity
                                        // with Volumen, not the type's running total.
                                        if(cantProducto.getRutaPropia() !=0){
                                            if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                                DescuentoMasBono = cantProducto.getDescuento()+ (listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * BonoTarro18);
                                                cantProducto.setDescuento18(listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * BonoTarro18);
                                            }else{
                                                DescuentoMasBono = cantProducto.getDescuento()+ (listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro18);
                                                cantProducto.setDescuento18(listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro18);
                                            }
                                        }else{
                                            DescuentoMasBono = cantProducto.getDescuento()+ (listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro18);
                                            cantProducto.setDescuento18(listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro18);
                                        }


                                        // The stored quantity excludes bonus units; the bonus
                                        // reaches the cart only as discount.
                                        cantProducto.setCant(Integer.parseInt(cant.getText().toString()));

                                        // Type 27 lines carry no per-line bonus discount. Example:
                                        // unit price 10, one earlier bonus (Anterior 10) in an
                                        // overall discount of 10, and two bonuses now:
                                        // DescuentoMasBono is 10 + 20 = 30, and the stored
                                        // discount is 30 - 10 = 20.
                                        cantProducto.setDescuentobono(0.0);
                                        // The overall discount keeps the other bonuses: this
                                        // type's earlier discount is replaced by its new one.
                                        cantProducto.setDescuento(DescuentoMasBono - Anterior);

                                    }else if(claseUrlProductos.getTipo2().contentEquals("52")){


                                        // Same steps as type 27, using the type 52 counters and
                                        // discount.
                                        Tarro20 = cantProducto.getTarro20();
                                        Double Anterior = cantProducto.getDescuento20();
                                        cantProducto.setTarro20(Tarro20+Integer.parseInt(cant.getText().toString()));
                                        if(cantProducto.getFacBono()){
                                            BonoTarro20 = cantProducto.getTarro20()/13;
                                        }else{
                                            BonoTarro20 = 0;
                                        }


                                        if(cantProducto.getRutaPropia() !=0){
                                            if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                                DescuentoMasBono = cantProducto.getDescuento()+ (listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * BonoTarro20);
                                                cantProducto.setDescuento20(listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * BonoTarro20);
                                            }else{
                                                DescuentoMasBono = cantProducto.getDescuento()+ (listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro20);
                                                cantProducto.setDescuento20(listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro20);
                                            }
                                        }else{
                                            DescuentoMasBono = cantProducto.getDescuento()+ (listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro20);
                                            cantProducto.setDescuento20(listaPrecios.get(opciones.getSelectedItemPosition()) * BonoTarro20);
                                        }


                                        cantProducto.setCant(Integer.parseInt(cant.getText().toString()));

                                        cantProducto.setDescuentobono(0.0);
                                        cantProducto.setDescuento(DescuentoMasBono - Anterior);

                                    }else{

                                        // Bono counts complete batches in this line: quantity 24
                                        // with BonoUnd 12 gives 2, and quantity 23 gives 1.
                                        if(cantProducto.getFacBono()){
                                            Bono = Integer.parseInt(cant.getText().toString())/listaUnidades.get(opciones.getSelectedItemPosition());
                                        }else{
                                            Bono = 0;
                                        }


                                        // Discount = unit price × free units per batch × batches,
                                        // added to the cart's overall discount.
                                        if(cantProducto.getRutaPropia() !=0){
                                            if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                                DescuentoMasBono = (listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * listaBono.get(opciones.getSelectedItemPosition())*Bono) + cantProducto.getDescuento();
                                                cantProducto.setDescuentobono( listaPrecioMayoreo.get(opciones.getSelectedItemPosition()) * listaBono.get(opciones.getSelectedItemPosition())*Bono);
                                            }else{
                                                DescuentoMasBono = (listaPrecios.get(opciones.getSelectedItemPosition()) * listaBono.get(opciones.getSelectedItemPosition())*Bono)+ cantProducto.getDescuento();
                                                cantProducto.setDescuentobono( listaPrecios.get(opciones.getSelectedItemPosition()) * listaBono.get(opciones.getSelectedItemPosition())*Bono);
                                            }
                                        }else{
                                            DescuentoMasBono = (listaPrecios.get(opciones.getSelectedItemPosition()) * listaBono.get(opciones.getSelectedItemPosition())*Bono) + cantProducto.getDescuento();
                                            cantProducto.setDescuentobono( listaPrecios.get(opciones.getSelectedItemPosition()) * listaBono.get(opciones.getSelectedItemPosition())*Bono);
                                        }


                                        // The free units are counted in the line quantity, so the
                                        // line value below includes them while the matching amount
                                        // is held as discount. For example, 24 units with 1 free
                                        // unit per batch of 12 stores 26.
                                        cantProducto.setCant(Integer.parseInt(cant.getText().toString())+(listaBono.get(opciones.getSelectedItemPosition())*Bono));
                                        cantProducto.setDescuento(DescuentoMasBono);

                                    }


                                    // The stored unit price follows the same wholesale rule as the
                                    // displayed total.
                                    if(cantProducto.getRutaPropia() !=0){
                                        if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                            cantProducto.setPrecios(listaPrecioMayoreo.get(opciones.getSelectedItemPosition()));
                                        }else{
                                            cantProducto.setPrecios(listaPrecios.get(opciones.getSelectedItemPosition()));
                                        }
                                    }else{
                                        cantProducto.setPrecios(listaPrecios.get(opciones.getSelectedItemPosition()));
                                    }


                                }else{
                                    // Without invoicing, no bonus, discount or per-type tracking
                                    // applies.
                                    cantProducto.setCant(Integer.parseInt(cant.getText().toString()));
                                    cantProducto.setPrecios(listaPrecios.get(opciones.getSelectedItemPosition()));
                                }
                                // setCod must run before the index below is computed, since that
                                // index is the code list size minus one; the price and quantity
                                // lists are read at that same index as the new line.
                                cantProducto.setTipo(claseUrlProductos.getTipo2());
                                cantProducto.setCod(listaCodigos.get(opciones.getSelectedItemPosition()));
                                cantProducto.setName(listaNames.get(opciones.getSelectedItemPosition()));
                                cantProducto.setEmbalaje(listaEmbalaje.get(opciones.getSelectedItemPosition()));
                                // Adds the new line's price × quantity; for example, Valor 100.00
                                // plus 26 units at 11.00 gives 386.00.
                                Valor = Valor + (cantProducto.getPreciosProductos().get(cantProducto.getCodigosProductos().size()-1)*cantProducto.getCantidades().get(cantProducto.getCodigosProductos().size()-1));
                                cantProducto.setTotal(Valor);
                                Toast.makeText(MainActivityPedidos.this, "Producto agregado", Toast.LENGTH_SHORT).show();
                            }



                        }
                    }

                }

            }


        });

    }

    /**
     * Chooses the tipoDoc code, then sends the GET request for products of type getTipo2 for the
     * current client and user; the reply arrives in onResponse or onErrorResponse.
     */
    public void getInfo(){


        if(cantProducto.getFacturacion()){

            // Document code C is sent as R and any other invoicing code as N; when not invoicing,
            // P is sent.
            if(cantProducto.getTipoDoc().contentEquals("F")){
                tipo = "F";
            }else if(cantProducto.getTipoDoc().contentEquals("D")){
                tipo = "D";
            }else if(cantProducto.getTipoDoc().contentEquals("C")){
                tipo = "R";
            }else if(cantProducto.getTipoDoc().contentEquals("Q")){
                tipo = "Q";
            }else{
                tipo = "N";
            }


        }else{
            tipo = "P";
        }

        User user = new User();
        Cliente cliente = new Cliente();

        xDominio x = new xDominio();

        // Parameter values are appended to the URL as they are.
        String url = x.getDominio()+"/riosotoapp/php/pedido.php?tipoPro="+claseUrlProductos.getTipo2()+"&cliente="+cliente.getCodigo()+"&user="+user.getUser()+"&tipoDoc="+tipo;
        jrq = new JsonObjectRequest(Request.Method.GET,url,null,this,this);
        rq.add(jrq);

    }

    /**
     * On a failed request the quantity field is disabled, so no quantity can be entered.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        cant.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // The steps after super.onBackPressed still run and open the product list with the running
        // total.
        super.onBackPressed();

        if(cantProducto.getCantidades().isEmpty()){
            Valor = 0;
        }else{
            Valor = cantProducto.getTotal();
        }
        // Sets cantProducto's iniciado flag to true before the product list opens.
        cantProducto.setIniciado(true);
        Intent intent = new Intent(MainActivityPedidos.this, MainActivityProducts.class);
        // ValorTotal is a double extra holding the cart total, or 0 for an empty cart.
        intent.putExtra("ValorTotal",Valor);
        startActivity(intent);

    }

    /**
     * Parses the productos_clientes array into one array per field, then passes them to
     * CargarSabores.
     */
    @Override
    public void onResponse(JSONObject response) {

        JSONArray json = response.optJSONArray("productos_clientes");

        try {


            // The local sabores and disponible arrays shadow the fields of the same names; the
            // fields are filled only in CargarSabores.
            String[] codigos = new String[json.length()];
            String[] sabores = new String[json.length()];
            String[] names = new String[json.length()];
            Double[] precios = new Double[json.length()];
            Double[] disponible = new Double[json.length()];
            Double[] preciosMayoreo = new Double[json.length()];
            Double[] preciosRuta = new Double[json.length()];
            int[] volumen = new int[json.length()];
            int[] embalajes = new int[json.length()];
            int[] bono = new int[json.length()];
            int[] bonoUnd = new int[json.length()];




            // Each field is read with a getter that throws JSONException when the field is absent,
            // which ends parsing before CargarSabores is reached.
            for(int i = 0; i <json.length();i++){
                JSONObject jsonObject = json.getJSONObject(i);
                codigos[i] = jsonObject.getString("ItemCode");
                sabores[i] = jsonObject.getString("Sabor");
                names[i] = jsonObject.getString("ItemName");
                precios[i] = jsonObject.getDouble("Precio");
                embalajes[i] = jsonObject.getInt("Embalaje");
                disponible[i] = jsonObject.getDouble("Disponible");
                // Bono and BonoUnd are read only when invoicing. Volumen and PrecioMayoreo are
                // read only when rutaPropia is not 0; PrecioRuta, which a price change is checked
                // against, in both cases. Unread int slots stay 0 and unread Double slots stay
                // null, and the lists receive them as is.
                if(cantProducto.getFacturacion()==true){
                    bono[i] = jsonObject.getInt("Bono");
                    bonoUnd[i] = jsonObject.getInt("BonoUnd");
                    if(cantProducto.getRutaPropia() !=0){
                        volumen[i] = jsonObject.getInt("Volumen");
                        preciosMayoreo[i] = jsonObject.getDouble("PrecioMayoreo");
                        preciosRuta[i] = jsonObject.getDouble("PrecioRuta");
                    }else{
                        preciosRuta[i] = jsonObject.getDouble("PrecioRuta");
                    }
                }

            }

            CargarSabores(codigos ,sabores,names,precios,embalajes,disponible,bono,bonoUnd,volumen,preciosMayoreo,preciosRuta);


        } catch (JSONException e) {
            // On a parse error nothing is loaded into the lists, so the spinner gets no items from
            // this reply.
            e.printStackTrace();
        }

    }

    /**
     * Appends each product to the eleven lists at the same index, binds the flavor labels to the
     * spinner, and installs the selection listener that shows stock and price.
     */
    public void CargarSabores(String[] codigos, String[] saboresProducto, String[] names, Double[] precios,int[] embalajes, Double[] disponibles, int[] bonos, int[] bonosUnd,int[] volumenes, Double[] preciosMayoreo, Double[] preciosRuta){

        for(int i=0; i< codigos.length;i++){
            listaOpciones.add(saboresProducto[i]);
            listaCodigos.add(codigos[i]);
            listaNames.add(names[i]);
            listaPrecios.add(precios[i]);
            listaEmbalaje.add(embalajes[i]);
            disponible.add(disponibles[i]);
            listaBono.add(bonos[i]);
            listaUnidades.add(bonosUnd[i]);
            // Fields that were not read arrive as 0 or null and are stored as they are.
            listaVolumen.add(volumenes[i]);
            listaPrecioMayoreo.add(preciosMayoreo[i]);
            listaPrecioRuta.add(preciosRuta[i]);

        }

        // Spinner position i shows saboresProducto[i], matching index i in every list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,listaOpciones);
        opciones.setAdapter(adapter);

        // Replaces the empty listener set in onCreate.
        opciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DecimalFormat df = new DecimalFormat( "###,###,##0.00" );
                DecimalFormat df1 = new DecimalFormat( "###,###,##0" );
                DecimalFormat df2 = new DecimalFormat( "###,###,##0.0000" );
                // Stock is shown without decimals, so zero reads "0", which the quantity watcher
                // checks for.
                txtDiponible.setText(df1.format(disponible.get(opciones.getSelectedItemPosition())));

                // Same price rule as the totals: wholesale only when invoicing, rutaPropia is not
                // 0 and a typed quantity reaches Volumen; with no quantity yet, the list price
                // shows.
                if(cantProducto.getFacturacion()){
                    if(cantProducto.getRutaPropia() !=0){
                        if(cant.getText().toString().isEmpty()){
                            txtprecio.setText(variables.getSimbolo()+df2.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                        }else{
                            if(Integer.parseInt(cant.getText().toString()) >= listaVolumen.get(opciones.getSelectedItemPosition())){
                                txtprecio.setText(variables.getSimbolo()+df2.format(listaPrecioMayoreo.get(opciones.getSelectedItemPosition())));
                            }else{
                                txtprecio.setText(variables.getSimbolo()+df2.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                            }
                        }
                    }else{
                        txtprecio.setText(variables.getSimbolo()+df2.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                    }
                }else{
                    txtprecio.setText(variables.getSimbolo()+df2.format(listaPrecios.get(opciones.getSelectedItemPosition())));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }




}
