/*
 * Lists the options of one poll question, as a radio choice before the poll is submitted and as a
 * percentage and vote count after. A tap marks that option's radio image selected, clears the one
 * tapped before, and writes the option into the owning PollCardAdapter's answer map through the
 * listener. Whether the poll counts as submitted is looked up in the preferences on every bind,
 * keyed by the option's type field.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ContentModel;
import app.net.AppUtils;

import app.content.Constants;

import com.my.tv.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PollOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The last tapped holder, kept so that only one radio is marked at a time within this adapter.
     */
    public OptionsHolder selectedHolder;
    public final LayoutInflater inflater;
    public final List<ContentModel.ContentItem> options;
    public final OptionSelectionListener listener;

    // Listener interface
    public interface OptionSelectionListener {
    }

    public PollOptionsAdapter(Context context, ArrayList<ContentModel.ContentItem> options, OptionSelectionListener listener) {
        this.options = options;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_options, parent, false);
        return new OptionsHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OptionsHolder) {
            OptionsHolder h = (OptionsHolder) holder;
            ContentModel.ContentItem option = options.get(position);

            h.optionText.setText(option.subtitle);
            // The url field is shown as the percentage and duration as the vote count after a
            // fixed label; e.g. url "40" shows "40 %".
            h.percentText.setText(option.url + " %");
            h.selectedCountText.setText("(\u0635\u0648\u062a) " + option.duration);

            String pollId = option.type;
            Set<String> submittedPolls = MyApplication.getInstance().getPreferences().getSubmittedPolls();

            int constants = Constants.LOG_LEVEL;
            String logMsg = String.valueOf(submittedPolls);

            // A submitted poll shows results and hides the radio; otherwise only the radio shows.
            if (submittedPolls.contains(pollId)) {
                h.percentText.setVisibility(View.VISIBLE);
                h.selectedCountText.setVisibility(View.VISIBLE);
                h.radioImage.setVisibility(View.GONE);
            } else {
                h.percentText.setVisibility(View.GONE);
                h.radioImage.setVisibility(View.VISIBLE);
                h.selectedCountText.setVisibility(View.GONE);
            }

            // The selected state lives only on the radio view and in selectedHolder; binding does
            // not reset it.
            h.itemView.setOnClickListener(view -> {
                if (selectedHolder != null) {
                    selectedHolder.radioImage.setSelected(false);
                }

                selectedHolder = h;
                h.radioImage.setSelected(true);

                if (listener != null) {
                    // Record the chosen answer in the owning poll card adapter
                    ((PollCardAdapter.OptionSelectionHandler) listener).owner.answers.put(option.title, option.id);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return options.size();
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, not the option.
        return position;
    }

    // --- Nested ViewHolder ---
    public final class OptionsHolder extends RecyclerView.ViewHolder {
        public final ImageView radioImage;
        public final TextView optionText;
        public final TextView percentText;
        public final TextView selectedCountText;

        public OptionsHolder(View view) {
            // Views are looked up and anti-aliased once per inflated option row.
            super(view);
            optionText = view.findViewById(R.id.text_options);
            radioImage = view.findViewById(R.id.radio_options);
            RelativeLayout llOptions = view.findViewById(R.id.ll_options);
            percentText = view.findViewById(R.id.text_poll_percent);
            selectedCountText = view.findViewById(R.id.text_selected_count);

            AppUtils.applyAntiAlias(optionText);
            AppUtils.applyAntiAlias(percentText);
            AppUtils.applyAntiAlias(selectedCountText);
        }
    }
}
