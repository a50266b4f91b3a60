/*
 * Fetches image URLs from imagenes.php and shows them as swipeable pages in a ViewPager, one image
 * per page, loaded by Glide. onCreate queues the request before looking up the ViewPager. This
 * works because Volley delivers the response on the main thread, after onCreate has returned. The
 * activity is its own listener: onResponse fills Imagenes and then attaches an ImageAdapter that
 * reads that list.
 */
package app.garmera.riosotoapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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

public class MainActivityCatalogo extends AppCompatActivity implements  Response.ErrorListener, Response.Listener<JSONObject>{

    ViewPager viewPager;
    JsonRequest jrq;
    RequestQueue rq;
    ArrayList<String> Imagenes = new ArrayList<>();
    xDominio x = new xDominio();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_catalogo);

        rq = Volley.newRequestQueue(this);
        cargarImagenes();
        viewPager = (ViewPager) findViewById(R.id.slider);
    }

    private void cargarImagenes() {
        String url = x.getDominio()+"/riosotoapp/php/imagenes.php";

        jrq = new JsonObjectRequest(Request.Method.GET, url, null, this, this);
        rq.add(jrq);
    }

    @Override
    public void onResponse(JSONObject response) {

        JSONArray json = response.optJSONArray("ruta");
        // A missing ruta array counts as empty, so the pager still gets an adapter, with zero
        // pages.
        if (json == null) json = new JSONArray();
        JSONObject jsonObject=null;
        try {
            for (int i=0; i<json.length(); i++){
                jsonObject = json.getJSONObject(i);
                Imagenes.add(jsonObject.getString("UrlImagen1"));
            }
            // The adapter is set inside the try block, so after a JSONException no pages are
            // shown, even for URLs already read.
            ImageAdapter adapter = new ImageAdapter();
            viewPager.setAdapter(adapter);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, "No se pudo cargar el catálogo", Toast.LENGTH_SHORT).show();
    }


    public class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is the number of URLs collected in onResponse.
            return Imagenes.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(MainActivityCatalogo.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(imageView.getContext()).load(Imagenes.get(position)).into(imageView);
            // instantiateItem returns the ImageView itself as the page key. That is why
            // isViewFromObject can compare by identity and destroyItem can cast the key back to
            // ImageView to remove it.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

    }

}
