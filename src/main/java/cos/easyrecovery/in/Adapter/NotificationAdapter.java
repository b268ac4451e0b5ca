/*
 * Binds each notification to a row showing its title, its message and a date formatted by
 * Common.Date from its created date. The list belongs to the caller and is read by position, so
 * any change to it must be followed by a notify call on this adapter.
 */
package cos.easyrecovery.in.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cos.easyrecovery.in.Model.GetNotificationsPojo;
import cos.easyrecovery.in.R;
import cos.easyrecovery.in.Utils.Common;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    /**
     * Read by adapter position; its size is the row count.
     */
    List<GetNotificationsPojo> list;
    Context context;

    public NotificationAdapter(List<GetNotificationsPojo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GetNotificationsPojo item = list.get(position);
        holder.title.setText(item.getTitle());
        holder.message.setText(item.getMessage());
        // The raw created date is not shown; the row gets the string that Common.Date returns.
        holder.date.setText(Common.Date(item.getCreatedDate()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title, message, date;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.notification_title);
            message = v.findViewById(R.id.notification_message);
            date = v.findViewById(R.id.notification_date);
        }
    }
}
