/*
 * Binds a list of match events to cards that show the event time, a headline and a detail line.
 * onCreateViewHolder inflates one card layout and builds a holder that looks up its three text
 * views once. onBindViewHolder then chooses the headline and detail text by the event's type and
 * hides either view when its text is empty. The list passed to the constructor is kept by
 * reference, so the count and each bind follow whatever that list holds at that moment.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MatchData;
import app.net.AppUtils;

import com.my.tv.startfmmobile.MainActivity;

import java.util.List;

/**
 * Lists match events, each shown as time, a headline (the kind of event, such as the card or goal
 * type) and a detail line (team, players, reason).
 */
public final class MatchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Object> unusedItems;
    public final LayoutInflater inflater;
    public final List<MatchData.MatchEvent> items;

    public MatchResultAdapter(MainActivity activity, List<?> items) {
        // The raw list is cast without a check, so an element that is not a MatchEvent only fails
        // later, with a ClassCastException at items.get in onBindViewHolder.
        this.items = (List<MatchData.MatchEvent>) items;
        this.unusedItems = (List<Object>) items;
        this.inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself; parent is passed
        // only so the layout's params resolve against it.
        View view = inflater.inflate(R.layout.cardview_match_result, parent, false);
        return new MatchResultHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchResultHolder) {
            MatchResultHolder h = (MatchResultHolder) holder;
            MatchData.MatchEvent event = items.get(position);

            // Both texts start empty, so a null type leaves both views hidden below.
            String typeText = "";
            String descText = "";

            String typeEvent = event.type;
            // Switching on a null String throws NullPointerException, so the null check has to
            // come before the switch.
            if (typeEvent != null) {
                switch (typeEvent) {
                    case "match_period":
                        // Period events carry their headline in text and have no detail line.
                        typeText = event.text;
                        descText = "";
                        break;

                    case "card":
                        typeText = event.cardType;
                        // String concatenation turns a null field into the word "null", so this
                        // detail line is never empty and stays visible; e.g. team "A", player
                        // null, reason "R" gives "A , null , R".
                        descText = "" + event.team + " , " + event.player + " , " + event.reason;
                        break;

                    case "goal":
                        typeText = event.goalType;
                        descText = "" + event.team + " , " + event.scorer;
                        break;

                    case "substitute":
                        typeText = event.substituteType;
                        // Substitutions join the player going off and the one coming on with a
                        // fixed separator string instead of a comma.
                        descText = "" + event.team + " , " + event.playerOff + "  \u0628  " + event.playerOn;
                        break;

                    case "var":
                        typeText = event.varType;
                        descText = "" + event.team + " , " + event.player + " , " + event.varIssue;
                        break;

                    case "missedPenalty":
                        typeText = event.missedPenType;
                        descText = "" + event.team + "  \u0628 " + event.player;
                        break;

                    case "penaltyShot":
                        typeText = event.penaltyShotType;
                        descText = "" + event.team + "  \u0628 " + event.player;
                        break;

                    default:
                        // Unknown types show the raw type string as the headline and have no
                        // detail line.
                        typeText = event.type;
                        descText = "";
                        break;
                }
            } else {
                descText = "";
            }

            h.timeText.setText(event.time);

            // Emptiness is checked before trimming, so whitespace-only text still makes the view
            // visible but shows it blank.
            if (!TextUtils.isEmpty(typeText)) {
                h.typeText.setVisibility(View.VISIBLE);
                h.typeText.setText(typeText.trim());
            } else {
                h.typeText.setVisibility(View.GONE);
            }

            // The detail line follows the same visible-or-gone rule as the headline, so a holder
            // reused for another row never keeps a stale line.
            if (!TextUtils.isEmpty(descText)) {
                h.descriptionText.setVisibility(View.VISIBLE);
                h.descriptionText.setText(descText.trim());
            } else {
                h.descriptionText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it follows the slot and not the event.
        return position;
    }

    // --- ViewHolder ---
    public final class MatchResultHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final TextView typeText;
        public final TextView descriptionText;

        @SuppressLint("WrongViewCast")
        public MatchResultHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.text_time);
            typeText = view.findViewById(R.id.text_type);
            descriptionText = view.findViewById(R.id.text_description);

            AppUtils.applyAntiAlias(timeText);
            AppUtils.applyAntiAlias(typeText);
            AppUtils.applyAntiAlias(descriptionText);
        }
    }
}
