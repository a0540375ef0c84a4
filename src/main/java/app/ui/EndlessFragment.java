/*
 * Shows every category in AppState.allItemsData as a vertical list built by CategoryAdapter2, and
 * highlights a bottom-bar tab chosen by the "data_type" argument. onCreate must run first, since
 * it stores the host activity and dataType that onCreateView reads. onCreateView sets the view
 * fields that onResume and onPause use afterwards. A tapped item goes through
 * CarouselItemListener, which reads this fragment's activity and calls AppUtils.openTarget. Each
 * resume restarts the bottom bar's news feed and logs a screen view named after the title row.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter2;
import app.content.Constants;
import app.state.AppState;
import app.model.MediaItem;

import com.google.common.collect.Lists;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import java.util.HashMap;
import java.util.List;

public class EndlessFragment extends Fragment {

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public PageTopView pageTopView;
    public PageBottomView pageBottomView;
    public LinearLayout contentLayout;
    /**
     * Host activity, set in onCreate; CarouselItemListener reads it to open a clicked item.
     */
    public MainActivity activity;
    public TextView rowNameView;

    /**
     * Picks the highlighted tab: 1 championship, 2 video, 3 news, 4 more, 6 home; any other value,
     * including the default 0 when no arguments exist, leaves the selection untouched.
     */
    public int dataType;

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with loadNewsFeed in onResume, so the bottom bar's tasks stop and restart with the
        // fragment's lifecycle.
        pageBottomView.cancelTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageBottomView.loadNewsFeed();

        // Holds the first category key set in onCreateView, or the layout's own text when no data
        // was loaded.
        String categoryName = rowNameView.getText().toString();

        // For a category named "Sports" the logged screen name is "Acme TV - carousel - Sports".
        Constants.logScreenView( FirebaseAnalytics.getInstance(activity),this.getClass().getSimpleName(), "Acme TV - "+"carousel"+" - "+categoryName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored here because onCreateView builds the adapter with it and onResume passes it to
        // FirebaseAnalytics.
        activity = (MainActivity) getActivity();

        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            dataType = getArguments().getInt("data_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_endless, container, false);

        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recycler_main);
        pageTopView = rootView.findViewById(R.id.page_top_view);
        pageBottomView = rootView.findViewById(R.id.page_bottom_view);
        contentLayout = rootView.findViewById(R.id.ll_parent);
        FrameLayout frameLayoutPagingProgress = rootView.findViewById(R.id.fl_paging_progress);
        ErrorView errorView = rootView.findViewById(R.id.error_view);
        rowNameView = rootView.findViewById(R.id.text_row_name);

        if (dataType == 4 ){
            pageBottomView.setSelected(pageBottomView.moreButton);
        }else if (dataType == 2){
            pageBottomView.setSelected(pageBottomView.videoButton);
        }else if (dataType == 1){
            pageBottomView.setSelected(pageBottomView.championshipButton);
        }else if (dataType == 3){
            pageBottomView.setSelected(pageBottomView.newsButton);
        }else if (dataType == 6){
            pageBottomView.setSelected(pageBottomView.homeButton);
        }

        pageTopView.showBackButton();

        // Each view reads AppState.allItemsData directly; when it is null the progress bar stays
        // visible and no list is shown.
        HashMap<String, List<MediaItem>> categoryList = AppState.allItemsData;

        if (categoryList != null) {

            // get and show carousel
            List<String> sortedCategoryList =
                    Lists.newArrayList(categoryList.keySet());

            // The size check avoids get(0) on an empty map; HashMap keys have no defined order, so
            // the title is whichever key iteration yields first.
            if (sortedCategoryList.size() > 0) {
                String firstCategory = sortedCategoryList.get(0);
                rowNameView.setText(firstCategory);
            }

            HashMap<String, List<MediaItem>> singleList = AppState.allItemsData;

            // The spinner is hidden whenever the map exists, even an empty one, but the content
            // layout appears only when it has entries.
            progressBar.setVisibility(View.GONE);

            if (singleList != null && singleList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);

                // The adapter gets the whole map rather than one category, and every click is
                // routed through CarouselItemListener with this fragment as its source.
                final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                        new CategoryAdapter2(this.activity, singleList, true, new CarouselItemListener(this));

                // A vertical, non-reversed layout stacks the categories top to bottom inside the
                // nested scroll view.
                final RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

                this.recyclerView.setLayoutManager(lm);
                this.recyclerView.setAdapter(adapter);
            }
        }

        return rootView;
    }
}
