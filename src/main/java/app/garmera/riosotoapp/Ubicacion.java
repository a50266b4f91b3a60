/*
 * Holds the Context given to its constructor, together with its own Variables and xDominio
 * instances and Volley request fields.
 */
package app.garmera.riosotoapp;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonRequest;

public class Ubicacion {
    Context context;
    JsonRequest jsonRequest;
    RequestQueue requestQueue;
    Variables variables = new Variables();
    xDominio x = new xDominio();
    public Ubicacion(Context context)
    {
        this.context = context;
    }
}
