/*
 * Feeds a list view from a List of Equipos, drawing each row with the three column strings and a
 * checkable item. The checked state lives in the Equipos objects: getView copies it into the view,
 * and the click listener flips both the view and the model. Callers therefore read selections back
 * from the list they passed in.
 */
package app.garmera.riosotoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EquiposAdapter extends BaseAdapter {

    Context contexto;
    List<Equipos> ListaObjetos;
    ArrayList<String> selectedItems = new ArrayList<>();

    public EquiposAdapter(Context contexto, List<Equipos> ListaObjetos) {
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        final View vista;
        LayoutInflater inflater = LayoutInflater.from(contexto);
        // A new row is inflated on every call and the recycled view is ignored, which is why the
        // checked state must be restored from the model each time.
        vista = inflater.inflate(R.layout.list_equipos, null);

        final TextView codigo = (TextView) vista.findViewById(R.id.codigo);
        final TextView contrato = (TextView) vista.findViewById(R.id.contrato);
        TextView fecha = (TextView) vista.findViewById(R.id.fecha);
        final CheckedTextView checkBox = (CheckedTextView) vista.findViewById(R.id.checkedTextView);

        codigo.setText(ListaObjetos.get(i).getCol1());
        contrato.setText(ListaObjetos.get(i).getCol2());
        fecha.setText(ListaObjetos.get(i).getCol3());
        checkBox.setChecked(ListaObjetos.get(i).isCheck());

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is done by hand. Example: clicking a checked row unchecks the view
                // and calls setCheck(false) on ListaObjetos.get(i), so the next getView for i
                // draws it unchecked.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    ListaObjetos.get(i).setCheck(false);
                } else {
                    checkBox.setChecked(true);
                    ListaObjetos.get(i).setCheck(true);
                }
            }
        });
        return vista;
    }
}
