/*
 * Adapter that shows each string of a list as one txt_items row, rendered as HTML in the Info
 * TextView; item ids are list positions.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SaldosClass extends BaseAdapter {
    Context contexto;
    List<String> ListaObjetos;

    public SaldosClass(Context contexto, List<String> ListaObjetos) {
        this.contexto = contexto;
        this.ListaObjetos = ListaObjetos;
    }

    @Override
    public int getCount() {
        return ListaObjetos.size();
    }

    @Override
    public Object getItem(int position) {
        return ListaObjetos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Html.fromHtml turns markup into styled text, so a value such as "<b>10</b>" shows a bold 10
     * rather than the tags; a new row is inflated on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(contexto).inflate(R.layout.txt_items ,null );
        TextView info = (TextView) convertView.findViewById(R.id.Info);
        info.setText(Html.fromHtml(ListaObjetos.get(position)));
        return convertView;
    }
}
