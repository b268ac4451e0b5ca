/*
 * Shows pending vehicle records in a RecyclerView, one item_pending row per GetPendingPojo, and
 * opens SearchDetail for the tapped record. onCreateViewHolder inflates the row, and Holder looks
 * up its four text views once. onBindViewHolder fills those views and attaches a click listener.
 * The listener saves the record's client data detail id under the "clientid" preference and also
 * passes it as the "clientDataDetailId" extra.
 */
package cos.easyrecovery.in.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Activity.SearchDetail;
import cos.easyrecovery.in.Model.GetPendingPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Prefs;

import java.util.List;

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.Holder> {
    /**
     * Held by reference rather than copied, so a caller that changes it must notify the adapter;
     * getItemCount reads its size directly.
     */
    List<GetPendingPojo> list;
    Context context;

    public PendingAdapter(List<GetPendingPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final GetPendingPojo item = list.get(position);
        holder.number.setText(item.getRegistrationNumber());
        holder.name.setText(item.getCustomerName());
        holder.make.setText(item.getMake());
        holder.bank.setText(item.getBank());
        // Setting a listener on each bind replaces the one from the row's previous item, so a
        // recycled row opens the record it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = item.getClientDataDetailId();
                Prefs.putKey(context, "clientid", id);
                Intent intent = new Intent(context, SearchDetail.class);
                intent.putExtra("clientDataDetailId", id);
                // Starting an activity from a non-Activity context, such as the application
                // context, requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in the
                // current task.
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView number, name, make, bank;

        Holder(View v) {
            super(v);
            number = v.findViewById(R.id.pending_number);
            name = v.findViewById(R.id.pending_name);
            make = v.findViewById(R.id.pending_make);
            bank = v.findViewById(R.id.pending_bank);
        }
    }
}
