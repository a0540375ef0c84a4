/*
 * Drives a home screen: a top pager or a live-channel strip above a vertical list of titled rows,
 * with an embedded live player. loadHomepage starts a chain of ApiFetchTask requests. Each
 * callback parses its response, may add a row to the shared sections map, redraws through
 * refreshSections, and then starts the next request whether its own request succeeded or failed.
 * The order is homepage, shows, category, matches, full matches, popular, poll, an optional poll
 * list, latest videos and news, all through the one currentTask slot. playLiveItem starts a stream
 * plus a 90-second beacon loop on handler, which onPause stops.
 */
package app.ui;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.common.collect.Lists;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import ae.admedia.ADMCSport.R;
import app.adapter.CategoryAdapter2;
import app.adapter.LiveAdapter;
import app.adapter.TabPagerAdapter;
import app.content.Constants;
import app.content.ContentJsonParser;
import app.model.ArticleModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.ShowItem;
import app.model.VideoModel;
import app.net.ApiFetchTask;
import app.net.ApiFetchTask.FetchCallback;
import app.net.AppUtils;
import app.net.DialogHelper;
import app.util.RecyclerUtils;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Static, so the value is shared by every instance of this class; onCreateView reloads it from
     * saved preferences under "saved_country_code", with an empty string when nothing was saved.
     */
    public static String countryCode = "";
    /**
     * Set by playLiveItem from AppUtils.isRestricted for the chosen stream; true makes the player
     * visible and starts playback, false hides the player and shows the not-allowed dialog
     * instead.
     */
    public boolean allowedInCountry;
    public LinearLayout contentLayout;
    public FrameLayout fullScreenContainer, smallScreenContainer;
    public ErrorView errorView;
    public PageBottomView bottomView;
    public CustomExoPlayer player;
    public RecyclerView mainRecycler;
    public CategoryAdapter2 mainAdapter;
    public MainActivity activity;
    /**
     * Regenerated by playLiveItem each time a stream starts, and read as the sessionid form field
     * by onlineCallback.getRequestBody at the moment the beacon form is built.
     */
    public String sessionId = "";
    /**
     * Runs heartbeatRunnable; onPause and playLiveItem remove its pending posts before anything
     * else touches it, so that a second beacon loop is not stacked on the first.
     */
    public final Handler handler = new Handler();
    public ProgressBar progressBar;
    /**
     * Single slot for the homepage request chain: every link cancels it if it is still running
     * before storing the next ApiFetchTask, so a reload replaces the older request. Beacon
     * requests are started without being stored here.
     */
    public AsyncTask<Void, Void, Integer> currentTask;
    /**
     * streamUrl holds the raw url of the selected live item. mode starts as "live" and is set by
     * homepageCallback to "show", "video" or "live" from the keys of the parsed homepage data.
     */
    public String streamUrl, mode = "live";
    public RecyclerView liveRecycler;
    public LiveAdapter liveAdapter;
    public LinearLayout liveSection, homeVideos;
    public ViewPager mainPager;
    public TabLayout mainTabs;
    public TextView titleText;
    /**
     * Filled by showCallback and read later by categoryCallback and popularCallback, which copy
     * chosen entries into sections; it stays null if the show response was never parsed.
     */
    public HashMap<String, List<MediaItem>> showsByCategory;
    /**
     * Pager position of the caption currently shown, set by setupVideoPager to the last index
     * after the list is reversed.
     */
    public int selectedIndex = 0;
    public LinearLayout showDetail, videoDetail;
    public TextView showNameText, videoShowNameText, videoNameText;
    /**
     * Items in the top pager in show or video mode; setupVideoPager reverses this same list object
     * in place.
     */
    public List<MediaItem> displayedList = null;
    public FrameLayout pagerSmallParent;
    public MatchDetailModel currentStream;
    /**
     * Adapter position of the live row last passed to playLiveItem past its digital-rights check.
     */
    public int selectedLiveIndex;
    /**
     * Copied from the selected stream's weather field and passed to the player with every new
     * video source and read by playLiveItem.
     */
    public String streamToken = "";
    public ViewPager liveGamesPager;
    public TabLayout liveGamesTabs;
    public boolean autoPlay = true;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Live items shown in liveRecycler; playLiveItem indexes it with an adapter position, so it
     * must stay the same list the LiveAdapter was built from.
     */
    public List<MediaItem> currentList;
    /**
     * Insertion-ordered, so rows appear in the order the chained callbacks put them; putting a
     * title that is already present replaces its items but keeps its original row position.
     */
    public LinkedHashMap<String, List<MediaItem>> sections; // section title -> items
    /**
     * Smaller loading indicator shown while later rows load; showPagingProgress shows it and
     * refreshSections hides it.
     */
    public FrameLayout pagingProgress;

    public HomeFragment() {
        // A clubs-section callback is built here but never handed to a fetch task
        new FetchCallback() {
            @Override
            public final void onResponseData(String response) {
                ArrayList<MediaItem> clubsList = ContentJsonParser.parseClubs(response);
                if (clubsList.size() > 0)
                    sections.put(activity.getString(R.string.menu_clubs), clubsList);
            }

            @Override
            public final void onFailure(String message) {
                contentLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorView.messageText.setText(message);
                errorView.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        loadHomepage();
                    }
                });
            }

            @Override
            public final void onSuccess() {
                refreshSections(HomeFragment.this);
                if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    currentTask.cancel(true);
                }
                currentTask = new ApiFetchTask(activity, 11011,
                        "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=1&limit=20",
                        newsCallback).execute();
            }

            @Override
            public final void onStart() {
                showPagingProgress(HomeFragment.this);
            }

            @Override
            public final void onClearCache() {

            }

            @Override
            public final RequestBody getRequestBody() {
                return null;
            }
        };
    }

    /**
     * Caches the host activity as MainActivity for all later view and request setup; the cast
     * throws ClassCastException if the fragment is attached to any other activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Binds every view field, sizes the top pager, attaches listeners and prepares the player, and
     * only then calls loadHomepage, because the homepage callbacks write to these fields as soon
     * as they run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        mainRecycler = view.findViewById(R.id.recycler_main);
        liveRecycler = view.findViewById(R.id.recycler_live);
        PageTopView topView = view.findViewById(R.id.page_top_view);
        bottomView = view.findViewById(R.id.page_bottom_view);
        player = view.findViewById(R.id.exoPlayer);
        contentLayout = view.findViewById(R.id.ll_parent);
        errorView = view.findViewById(R.id.error_view);
        liveSection = view.findViewById(R.id.ll_live_section);
        homeVideos = view.findViewById(R.id.ll_home_videos);
        mainPager = view.findViewById(R.id.viewPager);
        mainTabs = view.findViewById(R.id.tabLayout);
        fullScreenContainer = view.findViewById(R.id.fl_full_screen_video);
        smallScreenContainer = view.findViewById(R.id.fl_small_screen_video);
        showDetail = view.findViewById(R.id.ll_detail_show);
        videoDetail = view.findViewById(R.id.ll_detail_video);
        showNameText = view.findViewById(R.id.text_show_name);
        videoShowNameText = view.findViewById(R.id.text_video_show_name);
        videoNameText = view.findViewById(R.id.text_video_name);
        pagerSmallParent = view.findViewById(R.id.fl_parent_pager_small);
        FrameLayout frameLiveGames = view.findViewById(R.id.frame_live_games);
        liveGamesPager = view.findViewById(R.id.viewPager_live_games);
        liveGamesTabs = view.findViewById(R.id.tabLayout_live_games);
        titleText = view.findViewById(R.id.text_title);

        // Each TabLayout mirrors the pages of its ViewPager; false means the tabs are not
        // refreshed automatically when the pager adapter changes.
        liveGamesTabs.setupWithViewPager(liveGamesPager, false);
        mainTabs.setupWithViewPager(mainPager, false);
        pagingProgress = view.findViewById(R.id.fl_paging_progress);
        // The pager spans the screen width less 20 dp with a 566:331 width to height ratio; for a
        // width of 1040 px the height is 1040 * 331 / 566 = 608 px after integer division.
        // homepageCallback may later switch videos to 800:533.
        int width = Constants.getScreenWidth(activity) - Constants.dpToPx(20);
        mainPager.getLayoutParams().width = width;
        mainPager.getLayoutParams().height = width * 331 / 566;
        mainPager.addOnPageChangeListener(new HomePageChangeListener(HomeFragment.this));
        showDetail.setOnClickListener(new ItemOpenClickListener(HomeFragment.this));
        // Marks the home button as the selected entry in the bottom bar.
        bottomView.setSelected(bottomView.homeButton);
        // Prepares the player before its controls are hidden and its listeners attached below.
        player.setupPlayer();
        countryCode = MyApplication.getInstance().getPrefsHelper().preferences.getString("saved_country_code", "");
        if (player != null) {
            // Seek bar, fast-forward and rewind are hidden, leaving only the gesture and
            // play-pause handling wired below.
            player.seekbarLayout.setVisibility(View.GONE);
            player.fastForwardButton.setVisibility(View.GONE);
            player.rewindButton.setVisibility(View.GONE);
            player.setOnPlayerGestureListener(new PlayerControlListener(HomeFragment.this));
            player.setOnPlayPauseListener(new PlaybackFlagListener(HomeFragment.this));
        }
        // Runs last so that every view field used by the callbacks is already bound.
        loadHomepage();
        return view;
    }

    /**
     * Starts, or restarts from the error view's retry button, the homepage sequence with a fresh
     * empty sections map and a new adapter bound to it, so rows from an earlier attempt do not
     * carry over.
     */
    public void loadHomepage() {
        progressBar.setVisibility(View.VISIBLE);
        sections = new LinkedHashMap<>();
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // The adapter receives this new sections map; later refreshSections calls reassign it from
        // the fragment field.
        mainAdapter = new CategoryAdapter2(activity, sections, false, new ExtraItemPlayListener(HomeFragment.this));
        mainRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Gives each row a 30 px bottom margin.
        RecyclerUtils.setScrollOffset(0, 30, mainRecycler);
        mainRecycler.setAdapter(mainAdapter);
        // Content stays hidden until homepageCallback makes it visible once the first request
        // ends.
        contentLayout.setVisibility(View.GONE);
        // A still-running task from an earlier chain is cancelled before the new chain takes over
        // the slot.
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            currentTask.cancel(true);
        }
        // First link of the chain; homepageCallback receives this response and then starts the
        // show request.
        currentTask = new ApiFetchTask(activity, 11011,
                "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&scope=admc&action=mobile_app_homepage&app_id=YOUR_APP_ID&need_geo=yes",
                homepageCallback).execute();
    }

    /**
     * Fills the caption for the selected pager item: a show sets showNameText from its title, a
     * video sets videoNameText from titleAr and videoShowNameText from streamToken, and any other
     * item type changes nothing.
     */
    public void updateTitles(MediaItem selectedItem) {
        if (selectedItem instanceof ShowItem) {
            ShowItem selectedShow = (ShowItem) selectedItem;
            showNameText.setText(selectedShow.title);
        } else if (selectedItem instanceof VideoModel) {
            VideoModel selectedVideo = (VideoModel) selectedItem;
            videoNameText.setText(selectedVideo.titleAr);
            videoShowNameText.setText(selectedVideo.streamToken);
        }
    }

    /**
     * Posts one beacon request only while the player reports playback; nothing is sent when the
     * player is null or paused. onlineCallback is the callback whose getRequestBody builds the
     * beacon form.
     */
    public void sendBeaconIfPlaying() {
        if (player != null) {
            if (player.isPlaying()) {
                new ApiFetchTask(activity, 11111,
                        "https://beacon.streaming.example/analytics/index.php/crosssitestats/UpdateOnline?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID",
                        onlineCallback).execute();
            }
        }
    }

    /**
     * The beacon is sent before pausing because sendBeaconIfPlaying checks isPlaying, which would
     * be false after pausePlayback. Removing heartbeatRunnable ends the 90-second loop, and the
     * bottom view's tasks are cancelled while the fragment is in the background.
     */
    @Override
    public void onPause() {
        sendBeaconIfPlaying();
        handler.removeCallbacks(heartbeatRunnable);
        if (player != null) {
            player.pausePlayback();
        }
        bottomView.cancelTasks();
        super.onPause();
    }

    /**
     * Reloads the bottom view's news feed each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        bottomView.loadNewsFeed();
        super.onResume();
    }

    /**
     * Builds one StoryFragment page per show or video item, and items of any other type get no
     * page. A null or empty list leaves the pager, its captions and selectedIndex untouched.
     */
    public void setupVideoPager(List<MediaItem> sectionItems) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        if (sectionItems != null && sectionItems.size() > 0) {
            // Reverses the caller's list in place, so displayedList and the parsed homepage data
            // see the new order too; items [A, B, C] become pages C, B, A.
            Collections.reverse(sectionItems);
            for (int i = 0; i < sectionItems.size(); i++) {
                MediaItem mediaItem = sectionItems.get(i);
                StoryFragment fragment;
                if (mediaItem instanceof ShowItem) {
                    ShowItem showItem = (ShowItem) mediaItem;
                    String image = showItem.image;
                    // A show page gets the "image" kind, with the show's image passed as both the
                    // second and the third argument.
                    fragment = StoryFragment.newInstance("image", image, image, showItem);
                } else if (mediaItem instanceof VideoModel) {
                    VideoModel videoItem = (VideoModel) mediaItem;
                    // A video page gets the "video" kind with its playback url and endTime.
                    fragment = StoryFragment.newInstance("video", videoItem.playbackUrl, videoItem.endTime, videoItem);
                } else {
                    continue;
                }
                tabPagerAdapter.addFragment(fragment);
            }
            mainPager.setAdapter(tabPagerAdapter);
            // Selecting the last index shows the originally first item, and the captions and
            // selectedIndex are set to match; for [A, B, C] that is index 2, item A.
            mainPager.setCurrentItem(sectionItems.size() - 1);
            updateTitles(sectionItems.get(sectionItems.size() - 1));
            selectedIndex = sectionItems.size() - 1;
        }
    }

    /**
     * Binds live items to a horizontal list whose click listener receives the same list, then
     * after 500 ms runs PlayerSeekRunnable on a new Handler tied to the calling thread's looper.
     * Null or empty input leaves the list and the player unchanged.
     */
    public static void setupLiveList(HomeFragment fragment, List<MediaItem> sectionItems) {
        if (sectionItems != null && sectionItems.size() > 0) {
            fragment.liveAdapter = new LiveAdapter(fragment.activity, sectionItems, new ChannelItemListener(fragment, sectionItems));
            fragment.liveRecycler.setLayoutManager(new LinearLayoutManager(fragment.activity, RecyclerView.HORIZONTAL, false));
            fragment.liveRecycler.setAdapter(fragment.liveAdapter);
            new Handler().postDelayed(new PlayerSeekRunnable(fragment), 500);
        }
    }

    /**
     * Called from each chained callback's onStart: swaps the full progress bar for the smaller
     * paging indicator while later rows load.
     */
    public static void showPagingProgress(HomeFragment fragment) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.pagingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Points the adapter at the fragment's current sections map and rebuilds its title list from
     * the map keys in insertion order before redrawing; with a null adapter only the paging
     * indicator is hidden. The adapter holds the same map object, so rows put later appear on the
     * next call.
     */
    public static void refreshSections(HomeFragment fragment) {
        fragment.pagingProgress.setVisibility(View.GONE);
        CategoryAdapter2 mainAdapter = fragment.mainAdapter;
        if (mainAdapter != null) {
            mainAdapter.sections = fragment.sections;
            mainAdapter.titles = Lists.newArrayList(mainAdapter.sections.keySet());
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches playback to the live item at position. The beacon for the old stream goes out
     * first, while the player still plays it. Nothing else happens if the row's view holder is not
     * laid out, because findViewHolderForAdapterPosition then returns null.
     */
    public static void playLiveItem(HomeFragment fragment, int position) {
        fragment.sendBeaconIfPlaying();
        LiveAdapter.LiveViewHolder childAt = (LiveAdapter.LiveViewHolder) fragment.liveRecycler.findViewHolderForAdapterPosition(position);
        if (childAt != null) {
            LiveAdapter liveAdapter = fragment.liveAdapter;
            // Restores the number icon on the previously selected row before the live icon moves
            // to the new one.
            if (liveAdapter.selectedHolder != null) {
                liveAdapter.selectedHolder.numberIcon.setVisibility(View.VISIBLE);
                liveAdapter.selectedHolder.liveIcon.setVisibility(View.GONE);
            }
            liveAdapter.selectedHolder = childAt;
            childAt.liveIcon.setVisibility(View.VISIBLE);
            childAt.numberIcon.setVisibility(View.GONE);
            // currentList must hold a MatchDetailModel at this position, or the cast throws
            // ClassCastException.
            MatchDetailModel streamModel = (MatchDetailModel) fragment.currentList.get(position);
            fragment.streamUrl = streamModel.referee;
            // A first event whose type is the string "0" stops here with the digital-rights
            // dialog; the row highlight has already moved, but the player, currentStream and
            // selectedLiveIndex keep their earlier values.
            if (streamModel.events != null && streamModel.events.size() > 0) {
                String isDigitalRights = streamModel.events.get(0).type;
                if (isDigitalRights != null && isDigitalRights.equals("0")) {
                    MainActivity activity = fragment.activity;
                    DialogHelper.showNotAllowedDialog(activity, activity.getString(R.string.str_digital_rights));
                    return;
                }
            }
            fragment.currentStream = streamModel;
            fragment.streamToken = streamModel.weather;
            // The result decides playback: true shows and plays the stream, false hides the player
            // and shows the country dialog. The old player is released in both cases, so the
            // previous stream stops either way.
            fragment.allowedInCountry = AppUtils.isRestricted(streamModel);
            fragment.player.releasePlayer();
            if (fragment.allowedInCountry) {
                fragment.player.setVisibility(View.VISIBLE);
                String url = fragment.streamUrl;
                if (url != null) {
                    // Only the local copy is upgraded to https; the stored url stays as received
                    if (!url.contains("https") && url.contains("http")) {
                        url = url.replace("http", "https");
                    }
                    // Reset to true for every newly started stream.
                    fragment.autoPlay = true;
                    MatchDetailModel currentStream = fragment.currentStream;
                    // stadium is passed to the player only when it is non-empty and not the
                    // literal text "null"; otherwise an empty string goes in its place.
                    if (!TextUtils.isEmpty(currentStream.stadium) && !currentStream.stadium.equalsIgnoreCase("null")) {
                        fragment.player.setVideoSource(Uri.parse(url), currentStream.stadium, fragment.streamToken);
                    } else {
                        fragment.player.setVideoSource(Uri.parse(url), "", fragment.streamToken);
                    }
                    // Each stream gets a fresh session id. The heartbeat is reposted with zero
                    // delay, so its first beacon goes out at once and then every 90 seconds;
                    // removing the pending post first stops two loops from running side by side.
                    fragment.sessionId = AppUtils.generateRandomId();
                    fragment.handler.removeCallbacks(fragment.heartbeatRunnable);
                    fragment.handler.postDelayed(fragment.heartbeatRunnable, 0);
                }
            } else {
                fragment.player.setVisibility(View.GONE);
                MainActivity activity = fragment.activity;
                DialogHelper.showNotAllowedDialog(activity, activity.getString(R.string.str_no_allow_in_your_country));
            }
            // Recorded even when the country check fails, since only the digital-rights case
            // returns early.
            fragment.selectedLiveIndex = position;
            String streamName = "ARENATV-Live-" + fragment.currentStream.title;
            // The stream name is the prefix followed by the current stream's title.
            AppUtils.forwardSession(streamName);
            String logName = "Arena TV - البث المباشر - " + streamModel.title;
            Bundle bundle = new Bundle();
            bundle.putString("item_category", "screen");
            bundle.putString("item_name", logName);
            // Logs a screen view under this class's simple name with logName.
            Constants.logScreenView(FirebaseAnalytics.getInstance(fragment.activity), fragment.getClass().getSimpleName(), logName);
        }
    }

    /**
     * In landscape, the view in use moves into the full-screen container; in portrait it moves
     * back to its small container. While the video detail is visible that view is the top pager,
     * otherwise it is the player. Window flags switch between full-screen and forced
     * non-full-screen on each change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoDetail.getVisibility() == View.VISIBLE) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenContainer.setVisibility(View.VISIBLE);
                ((ViewGroup) mainPager.getParent()).removeView(mainPager);
                // The pager is detached from its current parent first because a View can have only
                // one parent, and addView throws IllegalStateException otherwise.
                fullScreenContainer.addView(mainPager);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((ViewGroup) mainPager.getParent()).removeView(mainPager);
                // In portrait the pager returns to its small parent and the full-screen container
                // is hidden again.
                pagerSmallParent.addView(mainPager);
                fullScreenContainer.setVisibility(View.GONE);
            }
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenContainer.setVisibility(View.VISIBLE);
                ((ViewGroup) player.getParent()).removeView(player);
                // Same detach-then-add order as for the pager, here for the player.
                fullScreenContainer.addView(player);
                // The expand button shows the shrink icon and the back button appears while the
                // player fills the screen; both revert in portrait.
                player.compressExpandButton.setImageResource(R.drawable.ic_shrink_svg);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                player.backButton.setVisibility(View.VISIBLE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((ViewGroup) player.getParent()).removeView(player);
                smallScreenContainer.addView(player);
                fullScreenContainer.setVisibility(View.GONE);
                player.compressExpandButton.setImageResource(R.drawable.ic_expand_svg);
                player.backButton.setVisibility(View.GONE);
            }
        }
    }

    //region callbacks
    public final FetchCallback homepageCallback = new FetchCallback() {
        // Parsed homepage content, set in onResponseData and read in both onSuccess and onFailure
        // by the keys "show", "video" and "live".
        LinkedHashMap<String, List<MediaItem>> data;

        // Hides content and errors behind the full progress bar while the first request runs.
        @Override
        public final void onStart() {
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public final void onResponseData(String response) {
            data = ContentJsonParser.parseResponse(response);
        }

        @Override
        public final void onSuccess() {
            contentLayout.setVisibility(View.VISIBLE);
            if (data.size() > 0) {
                List<MediaItem> selectedList;
                // Keys are checked in the order show, video, live: data holding both "show" and
                // "live" selects show mode, and its live list is not shown.
                if (data.containsKey("show")) {
                    int width = Constants.getScreenWidth(activity) - Constants.dpToPx(20);
                    mainPager.getLayoutParams().width = width;
                    // Shows keep the 566:331 pager ratio set in onCreateView.
                    mainPager.getLayoutParams().height = width * 331 / 566;
                    titleText.setText(activity.getString(R.string.home_show));
                    mode = "show";
                    homeVideos.setVisibility(View.VISIBLE);
                    showDetail.setVisibility(View.VISIBLE);
                    videoDetail.setVisibility(View.GONE);
                    liveSection.setVisibility(View.GONE);
                    selectedList = data.get(mode);
                    displayedList = selectedList;
                    setupVideoPager(displayedList);
                } else if (data.containsKey("video")) {
                    int width = Constants.getScreenWidth(activity) - Constants.dpToPx(20);
                    mainPager.getLayoutParams().width = width;
                    // Videos use an 800:533 ratio instead; for a 1040 px width, 1040 * 533 / 800 =
                    // 692 px.
                    mainPager.getLayoutParams().height = width * 533 / 800;
                    titleText.setText(activity.getString(R.string.home_show));
                    mode = "video";
                    homeVideos.setVisibility(View.VISIBLE);
                    showDetail.setVisibility(View.GONE);
                    videoDetail.setVisibility(View.VISIBLE);
                    liveSection.setVisibility(View.GONE);
                    selectedList = data.get(mode);
                    displayedList = selectedList;
                    setupVideoPager(displayedList);
                } else {
                    // Without a show or a video key the live list is used, and it may be null, in
                    // which case setupLiveList does nothing.
                    mode = "live";
                    homeVideos.setVisibility(View.GONE);
                    liveSection.setVisibility(View.VISIBLE);
                    videoDetail.setVisibility(View.GONE);
                    titleText.setText(activity.getString(R.string.bottom_bar_live));
                    selectedList = data.get(mode);
                    currentList = selectedList;
                    setupLiveList(HomeFragment.this, currentList);
                }
            }
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // The show request is next in the chain.
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&scope=admc&action=ad_sports_home&limit_latest_videos=20&limit_shows=20&app_id=YOUR_APP_ID",
                    showCallback).execute();
        }

        // Renders whatever data was parsed and continues the chain exactly as onSuccess does, so a
        // failed homepage request still leads on to the row requests.
        @Override
        public final void onFailure(String message) {
            contentLayout.setVisibility(View.VISIBLE);
            if (data.size() > 0) {
                List<MediaItem> selectedList;
                if (data.containsKey("show")) {
                    int width = Constants.getScreenWidth(activity) - Constants.dpToPx(20);
                    mainPager.getLayoutParams().width = width;
                    mainPager.getLayoutParams().height = width * 331 / 566;
                    titleText.setText(activity.getString(R.string.home_show));
                    mode = "show";
                    homeVideos.setVisibility(View.VISIBLE);
                    showDetail.setVisibility(View.VISIBLE);
                    videoDetail.setVisibility(View.GONE);
                    liveSection.setVisibility(View.GONE);
                    selectedList = data.get(mode);
                    displayedList = selectedList;
                    setupVideoPager(displayedList);
                } else if (data.containsKey("video")) {
                    int width = Constants.getScreenWidth(activity) - Constants.dpToPx(20);
                    mainPager.getLayoutParams().width = width;
                    mainPager.getLayoutParams().height = width * 533 / 800;
                    titleText.setText(activity.getString(R.string.home_show));
                    mode = "video";
                    homeVideos.setVisibility(View.VISIBLE);
                    showDetail.setVisibility(View.GONE);
                    videoDetail.setVisibility(View.VISIBLE);
                    liveSection.setVisibility(View.GONE);
                    selectedList = data.get(mode);
                    displayedList = selectedList;
                    setupVideoPager(displayedList);
                } else {
                    mode = "live";
                    homeVideos.setVisibility(View.GONE);
                    liveSection.setVisibility(View.VISIBLE);
                    videoDetail.setVisibility(View.GONE);
                    titleText.setText(activity.getString(R.string.bottom_bar_live));
                    selectedList = data.get(mode);
                    currentList = selectedList;
                    setupLiveList(HomeFragment.this, currentList);
                }
            }
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&scope=admc&action=ad_sports_home&limit_latest_videos=20&limit_shows=20&app_id=YOUR_APP_ID",
                    showCallback).execute();
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback showCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            // Only stores the per-category lists; nothing goes into sections here, and later
            // callbacks copy chosen entries.
            showsByCategory = ContentJsonParser.parseSections(activity, response);
        }

        @Override
        public final void onSuccess() {
            // Redraws and then starts the category request, which fills its rows from this data.
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/plus/show?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&app_id=YOUR_APP_ID&show_id=213065",
                    categoryCallback).execute();
        }

        // Failure also advances the chain, so a failed request here does not stop the remaining
        // rows from loading.
        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/plus/show?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&app_id=YOUR_APP_ID&show_id=213065",
                    categoryCallback).execute();
        }

        @Override
        public final void onStart() {
            // Shows the paging indicator for this request; each later link does the same in its
            // onStart.
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback categoryCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            ArticleModel categoryModel;
            categoryModel = ContentJsonParser.parseContent(response);
            // The three puts run in this order, which fixes the row order: various shows, the
            // videos-by-show blocks, then latest videos. Both showsByCategory rows depend only on
            // that map having been parsed.
            if (showsByCategory != null)
                sections.put(activity.getString(R.string.various_shows), showsByCategory.get(activity.getString(R.string.various_shows)));
            // The blocks row is added only when the parsed model holds at least one block.
            if (categoryModel.blocks != null && categoryModel.blocks.size() > 0)
                sections.put(activity.getString(R.string.home_header_video_by_show_2), categoryModel.blocks);
            if (showsByCategory != null)
                sections.put(activity.getString(R.string.latest_videos), showsByCategory.get(activity.getString(R.string.latest_videos)));
        }

        @Override
        public final void onSuccess() {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // The matches request is next in the chain.
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/plus/category?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&o=category&t=featured&id=213071&p=1&limit=15&need_parent=&need_count=&featured=&keyword_groups=&app_id=YOUR_APP_ID&show_id=213067",
                    matchesCallback).execute();
        }

        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/plus/category?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&o=category&t=featured&id=213071&p=1&limit=15&need_parent=&need_count=&featured=&keyword_groups=&app_id=YOUR_APP_ID&show_id=213067",
                    matchesCallback).execute();
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback matchesCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            ArrayList<MediaItem> categoryList = ContentJsonParser.parseMediaItems(response);
            // The tournament row is added only for a non-empty list.
            if (categoryList.size() > 0)
                sections.put(activity.getString(R.string.home_header_tournament), categoryList);
        }

        @Override
        public final void onSuccess() {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // The full-matches request is next in the chain.
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=1&limit=20&action=ad_sports_full_matches&scope=admc&app_id=YOUR_APP_ID&show_id=213067",
                    strMatchesCallback).execute();
        }

        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=1&limit=20&action=ad_sports_full_matches&scope=admc&app_id=YOUR_APP_ID&show_id=213067",
                    strMatchesCallback).execute();
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback strMatchesCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            ArrayList<MediaItem> categoryList = ContentJsonParser.parseShows(response);
            // The full-matches row is added only for a non-empty list.
            if (categoryList.size() > 0)
                sections.put(activity.getString(R.string.home_header_str_matches), categoryList);
        }

        @Override
        public final void onSuccess() {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // The popular request is next in the chain.
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand/mostInPastDuration?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=1&limit=20&app_id=YOUR_APP_ID",
                    popularCallback).execute();
        }

        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand/mostInPastDuration?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&page=1&limit=20&app_id=YOUR_APP_ID",
                    popularCallback).execute();
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback popularCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            ArrayList<MediaItem> mostPopularList;
            mostPopularList = ContentJsonParser.parseRelatedItems(response);
            // The popular row is added only when non-empty; the various-videos row depends only on
            // showsByCategory having been parsed, and follows it in row order.
            if (mostPopularList.size() > 0)
                sections.put(activity.getString(R.string.home_header_popular), mostPopularList);
            if (showsByCategory != null)
                sections.put(activity.getString(R.string.various_videos), showsByCategory.get(activity.getString(R.string.various_videos)));
        }

        @Override
        public final void onSuccess() {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // The home poll request is next in the chain.
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/endpoint/poll/poll_modal?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=home",
                    pollCallback).execute();
        }

        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/endpoint/poll/poll_modal?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=home",
                    pollCallback).execute();
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback pollCallback = new FetchCallback() {
        // Set by onResponseData and read by the following onSuccess or onFailure to pick the next
        // request.
        private ArrayList<MediaItem> poll;

        @Override
        public final void onResponseData(String response) {
            poll = ContentJsonParser.parsePoll(response);
        }

        @Override
        public final void onSuccess() {
            // An active poll becomes a row and the chain skips straight to latest videos;
            // otherwise the full poll list is requested first.
            if (poll != null && poll.size() > 0) {
                sections.put(activity.getString(R.string.active_poll), poll);
                refreshSections(HomeFragment.this);
                if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    currentTask.cancel(true);
                }
                currentTask = new ApiFetchTask(activity, 11011,
                        "https://mapi.streaming.example/analytics/index.php/nand/latestVideos?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&channel_id=144&page=1&limit=10&cat_id=212286&app_id=YOUR_APP_ID",
                        latestVideosCallback).execute();
            } else {
                // No active home poll, fall back to the poll list
                if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    currentTask.cancel(true);
                }
                currentTask = new ApiFetchTask(activity, 11011,
                        "https://mapi.streaming.example/analytics/index.php/endpoint/poll/poll_modal_all?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=home",
                        latestPollCallback).execute();
            }
        }

        @Override
        public final void onFailure(String message) {
            // Failure follows the same two branches as success, using whatever poll list was
            // parsed.
            if (poll != null && poll.size() > 0) {
                sections.put(activity.getString(R.string.active_poll), poll);
                refreshSections(HomeFragment.this);
                if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    currentTask.cancel(true);
                }
                currentTask = new ApiFetchTask(activity, 11011,
                        "https://mapi.streaming.example/analytics/index.php/nand/latestVideos?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&channel_id=144&page=1&limit=10&cat_id=212286&app_id=YOUR_APP_ID",
                        latestVideosCallback).execute();
            } else {
                if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                    currentTask.cancel(true);
                }
                currentTask = new ApiFetchTask(activity, 11011,
                        "https://mapi.streaming.example/analytics/index.php/endpoint/poll/poll_modal_all?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&type=home",
                        latestPollCallback).execute();
            }
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback latestPollCallback = new FetchCallback() {
        private ArrayList<MediaItem> poll;

        @Override
        public final void onResponseData(String response) {
            poll = ContentJsonParser.parsePoll(response);
        }

        @Override
        public final void onSuccess() {
            // The poll row is added only when the full list has items, but the chain moves on to
            // latest videos in either case.
            if (poll != null && poll.size() > 0) {
                sections.put(activity.getString(R.string.active_poll), poll);
                refreshSections(HomeFragment.this);
            }
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand/latestVideos?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&channel_id=144&page=1&limit=10&cat_id=212286&app_id=YOUR_APP_ID",
                    latestVideosCallback).execute();
        }

        @Override
        public final void onFailure(String message) {
            if (poll != null && poll.size() > 0) {
                sections.put(activity.getString(R.string.active_poll), poll);
                refreshSections(HomeFragment.this);
            }
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand/latestVideos?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&p=1&limit=20&channel_id=144&page=1&limit=10&cat_id=212286&app_id=YOUR_APP_ID",
                    latestVideosCallback).execute();
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback latestVideosCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            ArrayList<MediaItem> categoryList = ContentJsonParser.parseShows(response);
            // The latest-videos row is added only for a non-empty list.
            if (categoryList.size() > 0)
                sections.put(activity.getString(R.string.home_header_latest_video), categoryList);
        }

        @Override
        public final void onSuccess() {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            // The news request is the last link of the chain.
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=1&limit=20",
                    newsCallback).execute();
        }

        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
            if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
                currentTask.cancel(true);
            }
            currentTask = new ApiFetchTask(activity, 11011,
                    "https://mapi.streaming.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=1&limit=20",
                    newsCallback).execute();
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };

    public final FetchCallback newsCallback = new FetchCallback() {
        @Override
        public final void onResponseData(String response) {
            ArrayList<MediaItem> newsList;
            newsList = ContentJsonParser.parsePosts(response);
            // The news row is added only for a non-empty list.
            if (newsList.size() > 0)
                sections.put(activity.getString(R.string.latest_news), newsList);
        }

        // Last link: no further request starts, so the paging indicator that refreshSections hides
        // stays hidden.
        @Override
        public final void onSuccess() {
            refreshSections(HomeFragment.this);
        }

        @Override
        public final void onFailure(String message) {
            refreshSections(HomeFragment.this);
        }

        @Override
        public final void onStart() {
            showPagingProgress(HomeFragment.this);
        }

        @Override
        public final void onClearCache() {

        }

        @Override
        public final RequestBody getRequestBody() {
            return null;
        }
    };
    //endregion

    // Reports the live session to the beacon every 90 seconds
    public final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public final void run() {
            // Each run sends one beacon and reposts itself, so the loop continues until
            // handler.removeCallbacks drops the pending post.
            new ApiFetchTask(activity, 11111,
                    "https://beacon.streaming.example/analytics/index.php/crosssitestats/UpdateOnline",
                    onlineCallback).execute();
            handler.postDelayed(heartbeatRunnable, 90 * 1000);
        }
    };

    /**
     * Callback for beacon requests: response, success and failure are ignored, onStart gathers the
     * stream values and getRequestBody turns them into a multipart form.
     */
    public final FetchCallback onlineCallback = new FetchCallback() {
        // Hold the values gathered by the last onStart; they stay empty until a stream has been
        // selected.
        private String userId = "";
        private String channelId = "";
        private String videoId = "";

        @Override
        public final void onResponseData(String response) {
        }

        @Override
        public final void onSuccess() {

        }

        @Override
        public final void onFailure(String message) {

        }

        @Override
        public final void onStart() {
            // The channel id is the Base64 text of the current stream's id; without a current
            // stream the earlier values are kept.
            if (currentStream != null) {
                userId = AppUtils.encodeBase64("YOUR_USER_ID");
                channelId = AppUtils.encodeBase64(currentStream.id);
                videoId = "";
                String sessionId = HomeFragment.this.sessionId;
            }
        }

        @Override
        public final void onClearCache() {
        }

        @Override
        public final RequestBody getRequestBody() {
            // Builds the form from the values gathered in onStart plus sessionId, which is read
            // from the fragment at call time so a newly started stream is reflected. The other
            // fields are fixed values.
            MultipartBody.Builder formBody = new MultipartBody.Builder();
            formBody.setType(MultipartBody.FORM);
            formBody.addFormDataPart("userid", userId);
            formBody.addFormDataPart("browserOS", "Android");
            formBody.addFormDataPart("videoid", videoId);
            formBody.addFormDataPart("channelid", channelId);
            formBody.addFormDataPart("sessionid", sessionId);
            formBody.addFormDataPart("domain", "");
            formBody.addFormDataPart("device", "3");
            formBody.addFormDataPart("app_id", "YOUR_APP_ID");
            return formBody.build();
        }
    };
}
