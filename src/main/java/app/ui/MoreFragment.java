/*
 * Builds the More screen, a menu of app sections, info links and social buttons, all handled by
 * one click method. onCreate caches the host MainActivity. onCreateView then binds every view,
 * labels the menu rows from string resources and registers the fragment as each view's listener,
 * so mainActivity must be set before the view is built. onClick maps the tapped view to a numeric
 * section code and an optional URL, then starts MainActivity with them as extras; the social
 * buttons instead open their URL directly. onResume and onPause call loadNewsFeed and cancelTasks
 * on the bottom bar, so both rely on bottomBar having been bound in onCreateView.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.net.AppUtils;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.MenuItemView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, cast in onCreate and used for strings, resources and launching intents; the
     * cast throws if the fragment is attached to any other activity type.
     */
    public MainActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }
    /**
     * Bound in onCreateView and dereferenced in onResume and onPause, so those callbacks depend on
     * the view having been created.
     */
    public PageBottomView bottomBar;
    /**
     * Menu rows whose view ids select a section code and page label in onClick.
     */
    public MenuItemView menuCatchUp, menuSchedule, menuPrograms, menuChampionship, menuSports, menuStars, menuClubs, menuStatistics, menuPolls, menuNews;

    public TextView advWithUsText, privacyPolicyText, termsText;
    /**
     * Social buttons; onClick opens their URLs itself and never starts MainActivity for them.
     */
    public ImageView linkedInButton, youtubeButton, twitterButton, facebookButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        PageTopView pageTopView = view.findViewById(R.id.page_top_view);
        bottomBar = view.findViewById(R.id.page_bottom_view);
        menuCatchUp = view.findViewById(R.id.menu_item_catchup);
        menuSchedule = view.findViewById(R.id.menu_item_schedule);
        menuPrograms = view.findViewById(R.id.menu_item_program);
        menuChampionship = view.findViewById(R.id.menu_item_championship);
        menuSports = view.findViewById(R.id.menu_item_sports);
        menuStars = view.findViewById(R.id.menu_item_stars);
        menuClubs = view.findViewById(R.id.menu_item_clubs);
        menuStatistics = view.findViewById(R.id.menu_item_statistic);
        menuPolls = view.findViewById(R.id.menu_item_polls);
        menuNews = view.findViewById(R.id.menu_item_news);
        advWithUsText = view.findViewById(R.id.tv_adv_with_us);
        privacyPolicyText = view.findViewById(R.id.tv_privacy_policy);
        termsText = view.findViewById(R.id.tv_terms_condition);
        linkedInButton = view.findViewById(R.id.btn_linkdin);
        youtubeButton = view.findViewById(R.id.btn_youtube);
        twitterButton = view.findViewById(R.id.btn_twitter);
        facebookButton = view.findViewById(R.id.btn_facebook);
        // Labels come from mainActivity, which onCreate set; onClick reads the same strings again
        // to build the page name given to AppUtils.forwardSession.
        menuCatchUp.setTextAndSize(mainActivity.getString(R.string.menu_catch_up));
        menuSchedule.setTextAndSize(mainActivity.getString(R.string.menu_schedule));
        menuPrograms.setTextAndSize(mainActivity.getString(R.string.menu_programs));
        menuChampionship.setTextAndSize(mainActivity.getString(R.string.menu_championship));
        menuSports.setTextAndSize(mainActivity.getString(R.string.menu_sports));
        menuStars.setTextAndSize(mainActivity.getString(R.string.menu_stars));
        menuClubs.setTextAndSize(mainActivity.getString(R.string.menu_clubs));
        menuStatistics.setTextAndSize(mainActivity.getString(R.string.menu_statistics));
        menuPolls.setTextAndSize(mainActivity.getString(R.string.menu_polls));
        menuNews.setTextAndSize(mainActivity.getString(R.string.bottom_bar_news));
        // One listener serves all seventeen clickable views, and onClick tells them apart by view
        // id.
        menuCatchUp.setOnClickListener(this);
        menuSchedule.setOnClickListener(this);
        menuPrograms.setOnClickListener(this);
        menuChampionship.setOnClickListener(this);
        menuSports.setOnClickListener(this);
        menuStars.setOnClickListener(this);
        menuClubs.setOnClickListener(this);
        menuStatistics.setOnClickListener(this);
        menuPolls.setOnClickListener(this);
        menuNews.setOnClickListener(this);
        advWithUsText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        linkedInButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        // Marks the More button as selected in the bottom bar and tints the bar's layout with the
        // selected colour.
        bottomBar.setSelected(bottomBar.moreButton);
        bottomBar.bottomLayout.setBackgroundColor(mainActivity.getResources().getColor(R.color.common_selected_color));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays empty for the info links and social buttons, so no page name is forwarded for
        // them.
        String menuName = "";
        // Stays null for the menu rows, so the media_id extra is put as null for them.
        String url = null;
        // fragment code passed to MainActivity as "req_frag"; -1 opens nothing
        int requestFragment = -1;
        switch (v.getId()) {
            case R.id.menu_item_catchup:
                menuName = mainActivity.getString(R.string.menu_catch_up);
                // Each menu case pairs its label with a section code; for example, tapping
                // Schedule sets menuName from R.string.menu_schedule and the code to 10, which the
                // tail of this method sends as req_frag.
                requestFragment = 8;
                break;
            case R.id.menu_item_schedule:
                menuName = mainActivity.getString(R.string.menu_schedule);
                requestFragment = 10;
                break;
            case R.id.menu_item_program:
                menuName = mainActivity.getString(R.string.menu_programs);
                requestFragment = 5;
                break;
            case R.id.menu_item_championship:
                menuName = mainActivity.getString(R.string.menu_championship);
                requestFragment = 1;
                break;
            case R.id.menu_item_sports:
                menuName = mainActivity.getString(R.string.menu_sports);
                requestFragment = 7;
                break;
            case R.id.menu_item_stars:
                menuName = mainActivity.getString(R.string.menu_stars);
                requestFragment = 14;
                break;
            case R.id.menu_item_clubs:
                menuName = mainActivity.getString(R.string.menu_clubs);
                requestFragment = 15;
                break;
            case R.id.menu_item_statistic:
                menuName = mainActivity.getString(R.string.menu_statistics);
                requestFragment = 22;
                break;
            case R.id.menu_item_polls:
                menuName = mainActivity.getString(R.string.menu_polls);
                requestFragment = 21;
                break;
            case R.id.menu_item_news:
                menuName = mainActivity.getString(R.string.bottom_bar_news);
                requestFragment = 3;
                break;
            // Opens section 11 with no page name and no URL.
            case R.id.tv_adv_with_us:
                requestFragment = 11;
                break;
            // Privacy and terms both use code 17 and differ only in the URL passed as media_id.
            case R.id.tv_privacy_policy:
                url = "https://media.example/privacy-policy";
                requestFragment = 17;
                break;
            case R.id.tv_terms_condition:
                url = "https://media.example/terms-and-conditions";
                requestFragment = 17;
                break;
            // Tries the installed app first through AppUtils.openUrlInApp with a package name;
            // when that returns false, the URL goes to a generic ACTION_VIEW intent and the system
            // picks a handler.
            case R.id.btn_linkdin:
                url = "https://www.instagram.com/examplechannel";
                if (!AppUtils.openUrlInApp(mainActivity, "com.instagram.android", url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                break;
            // Unlike the other social buttons, this case makes no in-app attempt and always goes
            // straight to ACTION_VIEW.
            case R.id.btn_youtube:
                url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case R.id.btn_twitter:
                url = "https://twitter.com/ExampleChannel";
                // Same app-first pattern as above, with this service's own package name.
                if (!AppUtils.openUrlInApp(mainActivity, "com.twitter.android", url)) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(url));
                    startActivity(intent1);
                }
                break;
            case R.id.btn_facebook:
                url = "https://www.facebook.com/ExampleChannel";
                // Same app-first pattern again, falling back to ACTION_VIEW when openUrlInApp
                // returns false.
                if (!AppUtils.openUrlInApp(mainActivity, "com.facebook.katana", url)) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setData(Uri.parse(url));
                    startActivity(intent2);
                }
                break;
        }
        // Social buttons leave the code at -1, so they skip this block and do not launch
        // MainActivity.
        if (requestFragment != -1) {
            if (!TextUtils.isEmpty(menuName)) {
                // The page name is the prefix plus the menu label, for example the Schedule label
                // appended to "EXAMPLE-Page-".
                AppUtils.forwardSession("EXAMPLE-Page-" + menuName);
            }
            // The section code and URL travel as intent extras; this fragment does not replace
            // itself or any other fragment here.
            Intent intent = new Intent(mainActivity, MainActivity.class);
            intent.putExtra("req_frag", requestFragment);
            intent.putExtra("media_id", url);
            mainActivity.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the bottom bar's news feed each time the fragment resumes; onPause cancels the
        // bar's tasks so they do not keep running while the fragment is paused.
        bottomBar.loadNewsFeed();
    }

    @Override
    public void onPause() {
        super.onPause();
        bottomBar.cancelTasks();
    }
}
