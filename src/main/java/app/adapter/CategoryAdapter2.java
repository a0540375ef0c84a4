/*
 * Shows a vertical list of titled sections, one row per key of a title-to-items map, and each row
 * holds its own nested RecyclerView. The nested adapter and layout for a row depend on the section
 * title, on the grid flag and on the hosting MainActivity's requestedFragment value. In grid mode
 * a row shows a two-column MediaAdapter grid, capped at six items in poll mode, with a
 * ShowMoreListener that widens the visible slice. Otherwise the title picks a PlayerAdapter, a
 * PollCardAdapter or a horizontal MediaAdapter. Item taps leave through CategoryItemListener, and
 * "more" taps start MainActivity with a req_frag extra. Poll answers become a JSON array that
 * ApiFetchTask posts, with PollSubmitTask handling the reply.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.ContentModel;
import app.model.MediaItem;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import app.net.EdgeSpacingDecoration;
import app.state.AppState;

import com.google.common.collect.Lists;
import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Every nested adapter built in onBindViewHolder forwards its item taps here, and only when
     * the listener is non-null.
     */
    public interface CategoryItemListener {
        void onItemClick(MediaItem item);
    }

    public final CategoryItemListener itemListener;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Maps a section title to that section's items; rows look up their list here by the title
     * taken from titles.
     */
    public HashMap<String, List<MediaItem>> sections;
    /**
     * Built once from the map's key set in the constructor, so the row order follows the map's own
     * key iteration order and getItemCount reads its size.
     */
    public ArrayList titles;
    public final boolean gridMode;
    /**
     * Becomes true during any bind while requestedFragment is 9, and nothing in this adapter sets
     * it back, so later grid binds also take the poll branch.
     */
    public boolean pollMode = false;

    public CategoryAdapter2(MainActivity context, HashMap sections, boolean gridMode, CategoryItemListener itemListener) {
        this.context = context;
        this.sections = sections;
        this.itemListener = itemListener;
        this.gridMode = gridMode;
        inflater = LayoutInflater.from(context);
        // The list is a copy of the keys at construction time, so keys added to sections
        // afterwards get no row.
        titles = Lists.newArrayList(sections.keySet());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same card, so the adapter uses a single view type.
        View view = inflater.inflate(R.layout.cardview_home_main, parent, false);
        return new CategoryViewHolder(view);
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView title, moreText, episodeCount, pollMoreText;
        public final RecyclerView recycler;
        public final RelativeLayout parentLayout;
        public final ImageView moreButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            recycler = itemView.findViewById(R.id.category_recycler);
            parentLayout = itemView.findViewById(R.id.rl_parent);
            moreButton = itemView.findViewById(R.id.img_more);
            moreText = itemView.findViewById(R.id.tv_more);
            episodeCount = itemView.findViewById(R.id.category_episode_count);
            pollMoreText = itemView.findViewById(R.id.tv_more_poll);

            // Anti-aliasing is applied once, when the holder is created, not on each bind.
            AppUtils.applyAntiAlias(title);
            AppUtils.applyAntiAlias(moreText);
            AppUtils.applyAntiAlias(episodeCount);
            AppUtils.applyAntiAlias(pollMoreText);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String.valueOf(sections.size());
        int debugLevel = Constants.LOG_LEVEL;
        String.valueOf(titles.size());

        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            // The row title doubles as the key into sections, so titles and sections must hold the
            // same strings.
            final String title = String.valueOf(titles.get(position));
            final List items = sections.get(title);

            categoryHolder.title.setText(title);
            // Fragment 2 only tints the row background, while fragment 9 switches to poll mode,
            // hiding the more button and showing the result count.
            if (context instanceof MainActivity) {
                if (((MainActivity) context).requestedFragment == 2) {
                    categoryHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white_opacity_ten));
                }
                if (((MainActivity) context).requestedFragment == 9) {
                    pollMode = true;
                    categoryHolder.moreButton.setVisibility(View.GONE);
                    categoryHolder.episodeCount.setVisibility(View.VISIBLE);
                }
            }

            String.valueOf(items.size());
            if (gridMode) {
                if (pollMode) {
                    categoryHolder.title.setTextColor(context.getResources().getColor(R.color.white));
                    // The count uses the full list size even when fewer items are shown; with 8
                    // items the text is "8 " followed by the result-found string.
                    categoryHolder.episodeCount.setText(String.format("%s " + context.getString(R.string.str_result_found), items.size()));
                    // A list of 10 items shows items 0 to 5 and reveals moreText, while a list of
                    // 6 or fewer is shown whole with moreText hidden.
                    if (items.size() > 6) {
                        // subList returns a view backed by items, so changes to the full list show
                        // through this slice.
                        visibleItems = items.subList(0, 6);
                        categoryHolder.moreText.setVisibility(View.VISIBLE);
                    } else {
                        categoryHolder.moreText.setVisibility(View.GONE);
                        visibleItems = items;
                    }
                } else {
                    visibleItems = items;
                    categoryHolder.title.setTextColor(context.getResources().getColor(R.color.common_selected_color));
                }
                categoryHolder.pollMoreText.setVisibility(View.GONE);
                categoryHolder.moreButton.setVisibility(View.GONE);
                // Grid rows always use two columns with a vertical gap from EdgeSpacingDecoration.
                categoryHolder.recycler.setLayoutManager(new GridLayoutManager(context, 2));
                // Decorations from an earlier bind are cleared first, so a recycled holder keeps
                // a single EdgeSpacingDecoration.
                while (categoryHolder.recycler.getItemDecorationCount() > 0) categoryHolder.recycler.removeItemDecorationAt(0);
                categoryHolder.recycler.addItemDecoration(new EdgeSpacingDecoration(0, 30));
                // loadSubItems leaves the nested recycler unchanged when the slice is null or
                // empty.
                loadSubItems(categoryHolder, visibleItems, position);
                // ShowMoreListener reads visibleItems in its constructor, so it has to be built
                // after visibleItems is assigned above.
                categoryHolder.moreText.setOnClickListener(new ShowMoreListener(position, categoryHolder, this, items));
            } else {
                // In list mode the title is compared against localized strings in this order:
                // stars or clubs, active poll, latest news, then every other title.
                if (title.equals(context.getString(R.string.menu_stars)) || title.equals(context.getString(R.string.menu_clubs))) {
                    categoryHolder.moreButton.setVisibility(View.VISIBLE);
                    categoryHolder.pollMoreText.setVisibility(View.GONE);
                    // Star and club rows scroll players horizontally, and their taps reach
                    // itemListener like media taps.
                    RecyclerView.Adapter playerAdapter = new PlayerAdapter(context, items, true, (holder1, position1, item) -> {
                        if (itemListener != null) {
                            itemListener.onItemClick(item);
                        }
                    });
                    categoryHolder.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    categoryHolder.recycler.setAdapter(playerAdapter);
                } else if (title.equals(context.getString(R.string.active_poll))) {
                    categoryHolder.moreButton.setVisibility(View.GONE);
                    categoryHolder.pollMoreText.setVisibility(View.VISIBLE);
                    categoryHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.brown));
                    if (items.size() > 0) {
                        // The poll card needs the first item to be a ContentModel; its children
                        // become the question list of the PollCardAdapter.
                        ContentModel contentModel = (ContentModel) items.get(0);
                        // The callback receives a map from question id to chosen answer id; a null
                        // or empty map means nothing was chosen.
                        pollAdapter = new PollCardAdapter(context, contentModel.children, contentModel, (PollCardAdapter.PollCardHolder holder1, ContentModel.ContentGroup question, LinkedHashMap answerIds) -> {
                            // The pollAdapter field is read when the callback runs, so it is the
                            // poll adapter created by the most recent bind.
                            PollCardAdapter pAdapter = pollAdapter;
                            Context ctx = context;
                            if (answerIds != null && answerIds.size() > 0) {
                                String submitData = "";
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    // With answers {q1: a3, q2: a7} the loop produces
                                    // [{"question_id":"q1","answer_id":"a3"},{"question_id":"q2","answer_id":"a7"}],
                                    // in the map's insertion order.
                                    ArrayList questionIdList = Lists.newArrayList(answerIds.keySet());
                                    for (int k = 0; k < questionIdList.size(); k++) {
                                        String questionId = (String) questionIdList.get(k);
                                        String answerId = (String) answerIds.get(questionId);
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("question_id", questionId);
                                        jsonObject.put("answer_id", answerId);
                                        jsonArray.put(jsonObject);
                                    }
                                    submitData = String.valueOf(jsonArray);
                                    int level = Constants.LOG_LEVEL;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // If building the JSON threw, submitData stays empty and no
                                // request is sent.
                                if (!TextUtils.isEmpty(submitData)) {
                                    int level = Constants.LOG_LEVEL;
                                    // PollSubmitTask supplies the multipart body and updates the
                                    // card's progress bar, submit button and submitted-poll record
                                    // from the reply.
                                    ApiFetchTask submitTask = new ApiFetchTask(ctx, 11111,
                                            "https://api.example/analytics/index.php/endpoint/poll/poll_submittion?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=164",
                                            new PollSubmitTask(this, holder1, question, pAdapter, submitData));
                                    submitTask.execute();
                                }
                            } else {
                                // Pressing submit with no answers selected only shows a toast.
                                Toast.makeText(ctx, ctx.getString(R.string.please_select_answer), Toast.LENGTH_LONG).show();
                            }
                        });

                        categoryHolder.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        categoryHolder.recycler.setAdapter(pollAdapter);
                    }
                    // The poll row's "more" label opens MainActivity on fragment 21.
                    categoryHolder.pollMoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("req_frag", 21);
                            context.startActivity(intent);
                        }
                    });
                } else if (title.equals(context.getString(R.string.latest_news))) {
                    categoryHolder.moreButton.setVisibility(View.VISIBLE);
                    categoryHolder.pollMoreText.setVisibility(View.GONE);
                    categoryHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.brown));
                    // Latest-news rows use the brown background and a horizontal media strip.
                    RecyclerView.Adapter mediaAdapter = new MediaAdapter(context, items, gridMode, (holder1, position1, item) -> {
                        if (itemListener != null) {
                            itemListener.onItemClick(item);
                        }
                    });
                    categoryHolder.moreButton.setVisibility(View.VISIBLE);
                    categoryHolder.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    // The latest-news branch adds a horizontal edge gap. Like the grid case, older
                    // decorations are cleared first.
                    while (categoryHolder.recycler.getItemDecorationCount() > 0) categoryHolder.recycler.removeItemDecorationAt(0);
                    categoryHolder.recycler.addItemDecoration(new EdgeSpacingDecoration(20, 0));
                    categoryHolder.recycler.setAdapter(mediaAdapter);
                } else {
                    // Related and various video rows hide the more button, and every other
                    // fallback title shows it.
                    if (title.equals(context.getString(R.string.related_videos)) || title.equals(context.getString(R.string.various_videos))) {
                        categoryHolder.moreButton.setVisibility(View.GONE);
                    } else {
                        categoryHolder.moreButton.setVisibility(View.VISIBLE);
                    }
                    categoryHolder.pollMoreText.setVisibility(View.GONE);
                    categoryHolder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    RecyclerView.Adapter mediaAdapter = new MediaAdapter(context, items, gridMode, (holder1, position1, item) -> {
                        if (itemListener != null) {
                            itemListener.onItemClick(item);
                        }
                    });
                    categoryHolder.recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    while (categoryHolder.recycler.getItemDecorationCount() > 0) categoryHolder.recycler.removeItemDecorationAt(0);
                    categoryHolder.recycler.addItemDecoration(new EdgeSpacingDecoration(20, 0));
                    categoryHolder.recycler.setAdapter(mediaAdapter);
                }
            }

            // Stars, clubs and tournament titles open fixed fragments 14, 15 and 1. Any other
            // title opens fragment 36 with the title as media_id when requestedFragment is 6, or
            // fragment 20 otherwise, and both of these carry data_type 6.
            categoryHolder.moreButton.setOnClickListener((v) -> {
                Intent intent;
                if (title.equals(context.getString(R.string.menu_stars))) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 14);
                } else if (title.equals(context.getString(R.string.menu_clubs))) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 15);
                } else if (title.equals(context.getString(R.string.home_header_tournament))) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 1);
                } else {
                    if (context instanceof MainActivity && ((MainActivity) context).requestedFragment == 6) {
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("media_id", title);
                        intent.putExtra("req_frag", 36);
                    } else {
                        (AppState.allItemsData = new LinkedHashMap<>()).put(title, items);
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 20);
                    }
                    intent.putExtra("data_type", 6);
                }
                context.startActivity(intent);
            });
        }
    }

    /**
     * One slice shared by all grid rows: each grid bind overwrites it, and ShowMoreListener
     * replaces it when it widens a row.
     */
    public List<MediaItem> visibleItems;
    /**
     * A non-empty list gets a fresh MediaAdapter in grid layout, and its visibility is forced on.
     * A null or empty list leaves the recycler's adapter and visibility as they were.
     */
    public final void loadSubItems(CategoryViewHolder categoryHolder, List<MediaItem> items, int position) {
        if (items != null) {
            if (items.size() > 0) {
                categoryHolder.recycler.setVisibility(View.VISIBLE);
                MediaAdapter subListAdapter = new MediaAdapter(context, items, true, (holder, position1, item) -> {
                    if (itemListener != null) {
                        itemListener.onItemClick(item);
                    }
                });
                categoryHolder.recycler.setAdapter(subListAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Holds the last PollCardAdapter built; the submit callback reads it and hands it to
     * PollSubmitTask so the cards can refresh after a successful submit.
     */
    public PollCardAdapter pollAdapter = null;
}
