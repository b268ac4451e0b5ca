/*
 * Shows each Uri in the given list as an image that Glide loads, one row per entry, reading the
 * caller's list by reference.
 */
package cos.easyrecovery.in.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cos.easyrecovery.in.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    Context context;
    /**
     * Held by reference: items added by the caller appear once the adapter is notified.
     */
    ArrayList<Uri> list;

    public GalleryAdapter(Context context, ArrayList<Uri> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Glide takes the Uri directly and decodes the image off the main thread.
        Glide.with(context).load(list.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.gallery_image);
        }
    }
}
