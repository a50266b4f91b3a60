/*
 * Binds each ClaseUrlProductos to a row_item view by having Glide load its getImg1() value into
 * the imagen ImageView. The list is kept by reference, and getItemId returns each item's getId(),
 * so a click handler receives that id instead of the position.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Productos extends BaseAdapter {
    /* Adaptador que muestra la imagen de cada producto de la lista
     */

    Context contexto;
    List<ClaseUrlProductos> ListaProductos;

    public Productos(Context contexto, List<ClaseUrlProductos> ListaProductos) {
        this.contexto = contexto;
        this.ListaProductos = ListaProductos;
    }



    @Override
    public int getCount() {
        return ListaProductos.size();
    }

    @Override
    public Object getItem(int position) {
        return ListaProductos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ListaProductos.get(position).getId();
    }

    /**
     * A new row is inflated on every call, and Glide fills its image asynchronously.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(contexto).inflate(R.layout.row_item ,null );
        ImageView imageView = (ImageView)convertView.findViewById(R.id.imagen);
        Glide.with(imageView.getContext()).load(ListaProductos.get(position).getImg1()).into(imageView);
        return convertView;
    }
}
