/*
 * Shared base of the asset pickers: a subclass names an assets folder and its file names and
 * implements onPick. Each bind decodes its picture from assets at full size on the calling thread,
 * and each tap reports the cell's current position.
 */
package com.brasaria.bigcamerapro.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.bigcamerapro.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A grid of the pictures in one assets folder. A tap on a cell calls onPick with its position.
 */
public abstract class AssetGridAdapter extends RecyclerView.Adapter<AssetGridAdapter.ViewHolder> {
    private final Context context;
    private final String folder;
    private final String[] names;

    /**
     * Package-private, so only subclasses in this package can be made.
     */
    AssetGridAdapter(Context context, String folder, String[] names) {
        this.context = context;
        this.folder = folder;
        this.names = names;
    }

    /**
     * Gets the adapter position at tap time, an index into names.
     */
    abstract void onPick(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The path is folder + "/" + name; a file that fails to open is only logged.
        try (InputStream in = context.getAssets().open(folder + "/" + names[position])) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reads the position at tap time instead of the bound one, so
                // it stays right after items move; it is NO_POSITION (-1) once the item has been
                // removed.
                onPick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            // The cell layout grid_item must contain an ImageView with id imgItem.
            image = itemView.findViewById(R.id.imgItem);
        }
    }
}
