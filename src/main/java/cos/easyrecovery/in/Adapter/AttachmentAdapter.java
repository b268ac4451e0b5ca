/*
 * Shows each attachment as an image that Glide loads from its getImageAddress value, one row per
 * list entry. The list is read by reference, so changes made by the owner appear once the adapter
 * is notified.
 */
package cos.easyrecovery.in.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cos.easyrecovery.in.Activity.SearchDetail;
import cos.easyrecovery.in.Model.AttchmentsPojo;
import cos.easyrecovery.in.R;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    /**
     * The caller's own list; getItemCount and onBindViewHolder read its current contents.
     */
    List<AttchmentsPojo> list;
    Context context;
    SearchDetail searchDetail;

    public AttachmentAdapter(List<AttchmentsPojo> list, Context context, SearchDetail searchDetail) {
        this.list = list;
        this.context = context;
        this.searchDetail = searchDetail;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Glide loads in the background and drops the earlier request on a recycled ImageView, so
        // a reused row does not keep a previous image.
        Glide.with(context).load(list.get(position).getImageAddress()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.attachment_image);
        }
    }
}
