/*
 * Binds a list of TrackItem to rows inflated from item_track. Each row's TextView shows the item's
 * name and shows its selected flag twice over: through the view's selected state and through a
 * bold or normal typeface. A tap first reports the row's position to the TrackSelectListener and
 * then rebinds every row, so the redraw shows whatever selected flags the listener left in the
 * shared list.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import handlers.TrackSelectListener;

import java.util.List;

import models.TrackItem;

/**
 * Rows of the quality popup: each track's name, the selected one in bold; a tap picks it.
 */
public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackHolder> {
    private final Context context;
    /**
     * Kept by reference, so changes the listener makes to these items appear at the next bind.
     */
    private final List<TrackItem> items;
    private final TrackSelectListener listener;

    public TrackAdapter(Context context, List<TrackItem> items, TrackSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TrackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(context).inflate(R.layout.item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackHolder holder, int position) {
        TrackItem item = items.get(position);
        holder.name.setText(item.name);
        holder.name.setSelected(item.selected);
        // A null typeface means the default font in the chosen style, so selected and unselected
        // rows use the same family.
        holder.name.setTypeface(null, item.selected ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(view -> {
            // The listener runs before the rebind, so its change to the selected flags is what
            // gets drawn.
            listener.onTrackSelected(position);
            // Rebinds all rows, not just the old and new selection, because this adapter does not
            // track which row was selected before.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TrackHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TrackHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_track_name);
        }
    }
}
