/*
 * Binds a caller-supplied list of MenuGaleria items to image rows. Each bind loads the item's
 * thumbnail with Glide and sets a click listener that passes that item to the OnclickRecycler
 * given in the constructor. The adapter keeps the list it is given and reads its size and items on
 * every call, so changes to the list show only after the usual notify calls.
 */
package app.garmera.riosotoapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Thumbnails of the gallery: each item shows its thumbnail (the second URL), and a tap hands the item
 * to the listener, which shows its large image.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    /**
     * Implemented by the screen that owns the gallery, which decides what a tap on a thumbnail
     * does.
     */
    public interface OnclickRecycler {
        void OnclickItemRecycler(MenuGaleria ListItem);
    }

    ArrayList<MenuGaleria> listaMenu;
    OnclickRecycler listener;

    public RecyclerAdapter(ArrayList<MenuGaleria> listaMenu, OnclickRecycler listener) {
        this.listaMenu = listaMenu;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is captured per bind, so a recycled row always reports the item it currently
        // shows, because each bind replaces the previous click listener.
        final MenuGaleria item = listaMenu.get(position);
        // Glide.with(context) ties the load to that context's lifecycle and cancels or replaces
        // any earlier load into the same ImageView.
        Glide.with(holder.imagen.getContext()).load(item.getMiniatura()).into(holder.imagen);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnclickItemRecycler(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaMenu.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagen;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds reuse the view instead of searching row_item
            // again.
            imagen = (ImageView) itemView.findViewById(R.id.imagen);
        }
    }
}
