/*
 * A frameless dialog that shows an image gallery fetched from the server. onCreateView inflates
 * the layout, creates a Volley queue and sends a GET for a JSON object. onResponse reads its
 * "ruta" array into parallel arrays of UrlImagen1 and UrlImagen2 strings and passes them to
 * CargarLista. CargarLista shows the first UrlImagen1 in the large image view and fills a
 * horizontal RecyclerView; tapping an item loads that item's getIdImagen value into the large
 * view. onDestroy cancels the pending request.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Galeria extends DialogFragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    ImageView imagen;
    View view;

    RequestQueue rq;
    JsonRequest jrq;

    ArrayList<MenuGaleria> listaMenu;
    RecyclerView recyclerViewGaleria;
    RecyclerAdapter adapter;

    public Galeria() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is made, so that it applies to this dialog.
        setStyle(STYLE_NO_FRAME, R.style.transparente);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_galeria, container, false);
        // The queue is built from the fragment's context each time the view is created.
        rq = Volley.newRequestQueue(getContext());

        // The request is asynchronous, and view is already assigned at this point, so CargarLista
        // can find its child views when the response arrives.
        cargarImagenes();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering onResponse or onErrorResponse to a fragment that
        // is already destroyed.
        if (jrq != null) jrq.cancel();
    }

    /**
     * imagenes and miniaturas must have the same length, because each index pairs their entries into
     * one MenuGaleria. primeraImagen is the first image shown.
     */
    public void CargarLista(String []imagenes, String primeraImagen, String [] miniaturas){
        ArrayList<MenuGaleria> listaMenu = new ArrayList<>();

        // The loop is bounded by imagenes, so extra miniaturas are ignored. If miniaturas is
        // shorter, the out-of-range index throws, is caught here, and that entry is skipped.
        for (int i = 0; i < imagenes.length; i++) {
            try {
                listaMenu.add(new MenuGaleria(imagenes[i], miniaturas[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        imagen = (ImageView) view.findViewById(R.id.imagen);
        recyclerViewGaleria = (RecyclerView) view.findViewById(R.id.galeria);
        // Glide.with(this) ties the load to the fragment's lifecycle, so it stops when the
        // fragment does.
        Glide.with(this).load(primeraImagen).into(imagen);
        recyclerViewGaleria.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each tap replaces the large image with the tapped item's getIdImagen value; the list
        // itself does not change.
        adapter = new RecyclerAdapter(listaMenu, new RecyclerAdapter.OnclickRecycler() {
            @Override
            public void OnclickItemRecycler(MenuGaleria ListItem) {
                Glide.with(Galeria.this).load(ListItem.getIdImagen()).into(imagen);
            }
        });

        recyclerViewGaleria.setAdapter(adapter);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or parse failure from Volley ends here as a short toast, and no gallery is
        // built.
        Toast.makeText(getContext(), "Error "+error.toString(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray json = response.optJSONArray("ruta");
        // No images (or no array): nothing to show.
        if (json == null || json.length() == 0) return;
        try {
            String [] imagenes = new String[json.length()];
            String [] miniaturas = new String[json.length()];
            for (int i=0; i < json.length(); i++){
                // getJSONObject and getString throw JSONException if an entry or key is missing,
                // which drops the whole batch, so nothing is shown.
                JSONObject jsonObject = json.getJSONObject(i);
                imagenes[i] = jsonObject.getString("UrlImagen1");
                miniaturas[i] = jsonObject.getString("UrlImagen2");
            }
            // Example: three entries give arrays of length 3, and imagenes[0] is shown first.
            // Index 0 always exists because empty arrays returned earlier.
            CargarLista(imagenes, imagenes[0], miniaturas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void cargarImagenes() {
        xDominio dev = new xDominio();
        // The images script path is appended to the domain that xDominio returns.
        String URL_imagenes = dev.getDominio()+"/riosotoapp/php/imagenes.php";
        jrq = new JsonObjectRequest(Request.Method.GET, URL_imagenes, null, this, this);
        rq.add(jrq);
    }
}
