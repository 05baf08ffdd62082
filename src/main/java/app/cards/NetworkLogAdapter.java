/*
 * Shows a list of network log entries in a RecyclerView. Every row is inflated from one layout,
 * and the row's holder fills four text views from the entry at its position. The network-info and
 * additional-info rows are hidden when those values are null. The adapter keeps the list by
 * reference, so a new list must go through setItems to be drawn. Because the holder is an inner
 * class, every bind reads the adapter's current list.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.R;
import com.calldorado.ui.debug_dialog_items.model.NetworkModelList;

public final class NetworkLogAdapter extends RecyclerView.Adapter {
    private Context context;

    private NetworkModelList items;

    public NetworkModelList getItems() {
        return items;
    }

    public NetworkLogAdapter(Context context, NetworkModelList items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(NetworkModelList items) {
        this.items = items;
        // Redraws every row because no per-item difference is worked out; passing null is allowed
        // and shows an empty list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to parent itself; the
        // inflater uses the adapter's stored context, not the parent's.
        return new NetworkViewHolder(LayoutInflater.from(context).inflate(R.layout.cdo_item_debug_network, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NetworkViewHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or setItems, gives zero rows instead of a
        // NullPointerException.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public class NetworkViewHolder extends RecyclerView.ViewHolder {

        private TextView callbackText;

        private TextView networkText;

        private TextView additionalText;

        private TextView timestampText;

        public NetworkViewHolder(View itemView) {
            super(itemView);

            callbackText = itemView.findViewById(R.id.item_debug_network_callback_tv);
            networkText = itemView.findViewById(R.id.item_debug_network_info_tv);
            additionalText = itemView.findViewById(R.id.item_debug_network_additional_tv);
            timestampText = itemView.findViewById(R.id.item_debug_network_timestamp_tv);
        }

        public void bind(int position) {
            // position comes from onBindViewHolder and is below getItemCount, so
            // items.get(position) is in range; the entry is looked up again for each field.
            callbackText.setText("Callback: " + items.get(position).getCallback());

            if (items.get(position).getNetworkInfo() != null) {
                setVisible(networkText, true);
                networkText.setText("Network info: " + items.get(position).getNetworkInfo());
            } else {
                setVisible(networkText, false);
            }

            if (items.get(position).getAdditionalInfo() != null) {
                setVisible(additionalText, true);
                additionalText.setText("Additional info: " + items.get(position).getAdditionalInfo());
            } else {
                setVisible(additionalText, false);
            }

            timestampText.setText("Time: " + items.get(position).getTimestamp());
        }

        /**
         * A null view, for example when the layout lacks the id, is ignored; GONE rather than
         * INVISIBLE so a hidden line takes up no space in the row.
         */
        public static void setVisible(View v, boolean show) {
            if (v == null) {
                return;
            }
            if (show) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }
}
