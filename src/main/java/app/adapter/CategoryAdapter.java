/*
 * Lists each Season's year in a row built from cardview_popup_layout. The row at selectedIndex
 * gets the selected state and the selected colour, and every other row is white. A tap moves
 * selectedIndex to the tapped row, rebinds every row to repaint, and then sends that season's
 * groups to the fragment held by the listener. The listener must be a StandingsCategoryListener,
 * or the cast there throws ClassCastException.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Season;
import app.ui.StandingsCategoryListener;

import java.util.ArrayList;

/**
 * Horizontal list of the standings seasons. A tap marks the season and shows its groups on the
 * standings page that the listener holds.
 */
public final class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.SeasonViewHolder> {
    public final Context context;
    public final ArrayList<Season> seasons;
    public final Listener listener;
    /**
     * Starts at 0, so the first season shows as selected before any tap; in an empty list no row
     * matches.
     */
    public int selectedIndex = 0;

    /** Holds the page that shows a season's groups (see StandingsCategoryListener). */
    public interface Listener {
    }

    public CategoryAdapter(Context context, ArrayList<Season> seasons, Listener listener) {
        this.context = context;
        this.seasons = seasons;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    @Override
    public SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeasonViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_popup_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SeasonViewHolder holder, int position) {
        Season season = seasons.get(position);
        holder.titleView.setText(season.year);
        holder.itemView.setSelected(position == selectedIndex);
        holder.titleView.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.common_selected_color : R.color.white));
        holder.itemView.setOnClickListener(view -> {
            // Reads the holder's current adapter position rather than the one captured at bind
            // time.
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
            ((StandingsCategoryListener) listener).fragment.showGroups(season.groups);
        });
    }

    public static final class SeasonViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public SeasonViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_popup_item);
        }
    }
}
