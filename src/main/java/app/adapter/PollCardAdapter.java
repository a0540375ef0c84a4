/*
 * Shows the questions of one poll as cards, each with its options in a nested list, and collects
 * the options picked into one answer map shared by all cards. Binding a card builds a fresh
 * PollOptionsAdapter whose selection handler points back at this adapter, so a choice on any card
 * lands in answers. The first card also shows the poll image, with a play button when the poll has
 * a video. The last card shows the submit button until the preferences list the poll's question
 * group title as submitted. Pressing submit passes the holder, that card's group and the whole
 * answer map to the listener.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.ContentModel;
import app.model.MediaItem;
import app.net.AppUtils;

import com.bumptech.glide.Glide;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class PollCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public final List<MediaItem> polls;
    /**
     * Raw map that PollOptionsAdapter fills with option title to option id; insertion order is
     * kept, a second pick under the same key replaces the first, and nothing here clears it.
     */
    public final LinkedHashMap answers;
    /**
     * The parent poll: its subtitle holds the expiry day count and its video decides whether the
     * image shows a play button and opens a player.
     */
    public final ContentModel poll;
    public final PollSubmitListener listener;

    // Custom listener interface
    public interface PollSubmitListener {
        /**
         * Receives the map shared by every card, not only the answers from the card whose button
         * was pressed.
         */
        void onSubmit(PollCardHolder holder, ContentModel.ContentGroup pollItem, LinkedHashMap answers);
    }

    public PollCardAdapter(Context context, ArrayList<MediaItem> polls,
                            ContentModel poll, PollSubmitListener listener) {
        this.context = context;
        this.polls = polls;
        this.listener = listener;
        this.poll = poll;
        this.inflater = LayoutInflater.from(context);
        this.answers = new LinkedHashMap<>();

        int constants = polls.size();
        int atomic = Constants.LOG_LEVEL;
        String logMsg = String.valueOf(constants);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_poll, parent, false);
        return new PollCardHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PollCardHolder) {
            PollCardHolder h = (PollCardHolder) holder;
            // Each element must be a ContentGroup, or this cast throws ClassCastException.
            ContentModel.ContentGroup pollItem = (ContentModel.ContentGroup) polls.get(position);

            h.questionText.setText(pollItem.subtitle);

            // A null items list counts as zero options here.
            int constants = pollItem.items != null ? pollItem.items.size() : 0;
            int constBool = Constants.LOG_LEVEL;
            String logNum = String.valueOf(constants);

            // With null items no adapter is set, so a recycled holder keeps the options list of
            // the card it showed before.
            if (pollItem.items != null) {
                // A new options adapter is made on every bind, so a radio highlight does not
                // survive rebinding, while picks already stored stay in answers.
                PollOptionsAdapter optionsAdapter = new PollOptionsAdapter(
                        context, pollItem.items, new OptionSelectionHandler());

                LinearLayoutManager layoutManager = new LinearLayoutManager(h.optionsRecycler.getContext(), LinearLayoutManager.VERTICAL, false);
                h.optionsRecycler.setLayoutManager(layoutManager);
                h.optionsRecycler.setAdapter(optionsAdapter);
            }

            String pollStr = String.valueOf(poll);

            // When poll is null the expiry view keeps whatever visibility the recycled holder had.
            if (poll != null) {
                String pollCaption = poll.subtitle;
                // isDigitsOnly rejects signs and spaces, so "7" shows the message ending in 7
                // while "-1" or " 7" hide it; a digit string too long for int, such as eleven
                // nines, still throws NumberFormatException from parseInt.
                if (!TextUtils.isEmpty(pollCaption) && !pollCaption.equals("null") && TextUtils.isDigitsOnly(pollCaption)) {
                    h.expiryText.setVisibility(View.VISIBLE);
                    int expiryDays = Integer.parseInt(pollCaption);

                    StringBuilder msgBuilder;
                    if (expiryDays < 3 || expiryDays > 10) {
                        msgBuilder = new StringBuilder("\u0639\u062f\u062f \u0627\u0644\u0623\u064a\u0627\u0645 \u0644\u0627\u0646\u062a\u0647\u0627\u0621 \u0627\u0644\u0627\u0633\u062a\u0637\u0644\u0627\u0639:  ");
                    } else {
                        msgBuilder = new StringBuilder("\u0639\u062f\u062f \u0627\u0644\u0623\u064a\u0627\u0645 \u0644\u0627\u0646\u062a\u0647\u0627\u0621 \u0627\u0644\u0627\u0633\u062a\u0637\u0644\u0627\u0639:  ");
                    }

                    msgBuilder.append(expiryDays);
                    h.expiryText.setText(msgBuilder.toString());
                } else {
                    h.expiryText.setVisibility(View.GONE);
                }
            }

            // Only the first card carries the poll image and play button; every other card hides
            // that frame.
            if (position == 0) {
                h.imageLayout.setVisibility(View.VISIBLE);

                String rawImageUrl = "";
                // A null url leaves the address empty, and a relative one such as "img/p.png" gets
                // the fixed https base in front of it.
                if (pollItem.url != null) {
                    rawImageUrl = pollItem.url.contains("http")
                            ? pollItem.url
                            : "https://cdn.media-host.example/analytics/" + pollItem.url;
                }

                String cleanImageUrl;
                if (rawImageUrl.contains("https") || !rawImageUrl.contains("http")) {
                    cleanImageUrl = rawImageUrl;
                } else {
                    cleanImageUrl = rawImageUrl.replace("http", "https");
                }

                Glide.with(context)
                        .load(cleanImageUrl)
                        .apply(Constants.defaultOptions())
                        .into(h.pollImage);

                if (poll.video != null) {
                    h.playButton.setVisibility(View.VISIBLE);
                } else {
                    h.playButton.setVisibility(View.GONE);
                }

            } else {
                h.imageLayout.setVisibility(View.GONE);
            }

            // Only the last card can submit, and the check uses the group's title as the poll key
            // that PollSubmitCallback later stores.
            if (position == polls.size() - 1) {
                String pollId = pollItem.title;
                Set<String> submittedPolls = MyApplication.getInstance().getPreferences().getSubmittedPolls();

                String logSet = String.valueOf(submittedPolls);

                if (!submittedPolls.contains(pollId)) {
                    h.submitContainer.setVisibility(View.VISIBLE);
                    h.submitButton.setVisibility(View.VISIBLE);
                } else {
                    // For an already submitted poll only the button is hidden; the container keeps
                    // the visibility it had.
                    h.submitButton.setVisibility(View.GONE);
                }
            } else {
                h.submitContainer.setVisibility(View.GONE);
                h.submitButton.setVisibility(View.GONE);
            }

            // Set on every bind so the lambda captures this bind's holder and question group.
            h.submitButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onSubmit(h, pollItem, answers);
                }
            });

            h.pollImage.setOnClickListener(view -> {
                if (poll.video != null) {
                    // Opens MainActivity with the video id and fixed codes for the requested
                    // screen and data type; with no video a tap does nothing.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("media_id", poll.video.id);
                    intent.putExtra("req_frag", 19);
                    intent.putExtra("data_type", 1001);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return polls.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // --- Nested Classes ---

    // Handed to the options adapter so a chosen option lands in this adapter's answer map
    public final class OptionSelectionHandler implements PollOptionsAdapter.OptionSelectionListener {
        /**
         * Ties the handler to the outer adapter instance that created it, which is the one whose
         * answers the options adapter fills.
         */
        public final PollCardAdapter owner = PollCardAdapter.this;
    }

    public final class PollCardHolder extends RecyclerView.ViewHolder {
        public final TextView questionText;
        public final RecyclerView optionsRecycler;
        public final TextView submitButton;
        public final ProgressBar progressBar;
        public final ImageView pollImage;
        public final FrameLayout submitContainer;
        public final ImageView playButton;
        public final FrameLayout imageLayout;
        public final TextView expiryText;

        public PollCardHolder(View view) {
            // Views are looked up once per inflated card and then reused across binds.
            super(view);
            questionText = view.findViewById(R.id.text_questions);
            optionsRecycler = view.findViewById(R.id.recycler_options);
            submitButton = view.findViewById(R.id.btn_submit_poll);
            progressBar = view.findViewById(R.id.progressBar);
            pollImage = view.findViewById(R.id.poll_image);
            submitContainer = view.findViewById(R.id.fl_submit_poll);
            playButton = view.findViewById(R.id.btn_video_play);
            imageLayout = view.findViewById(R.id.frame_top_img_layout);
            expiryText = view.findViewById(R.id.text_expiry_msg);

            AppUtils.applyAntiAlias(questionText);
            AppUtils.applyAntiAlias(submitButton);
            AppUtils.applyAntiAlias(submitButton);
        }
    }
}
