/*
 * Feeds a list view from a List of Datos: getView builds each row from the item's option text and
 * loads its image string with Glide. getItemId returns the Datos id, not the position, so ids stay
 * tied to the data and not to where a row sits.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Adaptador extends BaseAdapter {

    Context contexto;
    List<Datos> ListaObjetos;

    public Adaptador(Context contexto, List<Datos> ListaObjetos) {
        this.contexto = contexto;
        this.ListaObjetos = ListaObjetos;
    }

    @Override
    public int getCount() {
        return ListaObjetos.size();
    }

    @Override
    public Object getItem(int i) {
        return ListaObjetos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ListaObjetos.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View vista;
        LayoutInflater inflater = LayoutInflater.from(contexto);
        // A fresh row is inflated on every call and the recycled view passed in is not used. With
        // a null parent, the root layout's own layout parameters are not applied.
        vista = inflater.inflate(R.layout.itemlistview, null);

        ImageView imagen = (ImageView) vista.findViewById(R.id.img);
        TextView txtOpcion = (TextView) vista.findViewById(R.id.txtItem);

        txtOpcion.setText(ListaObjetos.get(i).getOpcion());
        Glide.with(imagen.getContext())
                .load(ListaObjetos.get(i).getImagen())
                .into(imagen);
        return vista;
    }
}
