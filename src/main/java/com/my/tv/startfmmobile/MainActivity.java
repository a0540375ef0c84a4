/*
 * Hosts one fragment screen and picks it from the launching intent. onCreate either takes back the
 * restored fragment or, after the notification permission check on Android 13 and later, calls
 * loadFragment. loadFragment reads the req_frag code and its extras, builds the matching fragment
 * with an arguments bundle and adds it to the container. For sections with a name, it also posts a
 * delayed analytics screen event. The chosen fragment and the fromNotification flag stay in fields
 * that onBackPressed later reads to decide how back is handled.
 */
package com.my.tv.startfmmobile;

import ae.admedia.ADMCSport.R;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.AdvertiseFragment;
import app.ui.CatchupFragment;
import app.ui.CastListFragment;
import app.ui.ChampionshipDetailFragment;
import app.ui.ChampionshipFragment;
import app.ui.EndlessFragment;
import app.ui.HomeFragment;
import app.ui.LiveFragment;
import app.ui.LiveTvFragment;
import app.ui.MatchResultFragment;
import app.ui.MoreFragment;
import app.ui.NewsDetailFragment;
import app.ui.NewsFragment;
import app.ui.PlayerDetailFragment;
import app.ui.PollFragment;
import app.ui.ProgramDetailFragment;
import app.ui.ProgramFragment;
import app.ui.ScheduleFragment;
import app.ui.SearchFragment;
import app.ui.SingleCategoryFragment;
import app.ui.StandingsFragment;
import app.ui.StatisticFragment;
import app.ui.TeamPlayerFragment;
import app.ui.VideoFragment;
import app.ui.VideoPlayerFragment;
import app.ui.WebViewFragment;

import base.BaseActivity;

public class MainActivity extends BaseActivity
{
    public static final int DEFAULT_FRAGMENT = 0;

    /**
     * Set from the from_notification extra, either in onCreate on recreation or in loadFragment;
     * onBackPressed uses it to reopen the home screen instead of closing.
     */
    public boolean fromNotification;
    /**
     * The fragment in the container: built by loadFragment or found again after recreation; it
     * stays null on a fresh start when the code matches no case.
     */
    public Fragment currentFragment;
    /**
     * Self reference set at the start of onCreate, so it is null for anything that runs before
     * that.
     */
    public MainActivity activity;
    /**
     * Set only for codes 6 and 35; every other code leaves its current value, which starts empty.
     */
    public String sectionTitle = "";

    /**
     * The req_frag code from the intent, 6 when the extra is absent.
     */
    public int requestedFragment;

    /**
     * setContentView runs before loadFragment can be reached, so R.id.fragment_container exists
     * when the transaction is committed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        activity = this;

        // The returned instance is not stored; the call only obtains the shared analytics instance
        // as the activity starts.
        FirebaseAnalytics.getInstance(this);

        // On recreation the fragment manager restores the fragment, so only its reference and the
        // intent's values are taken back. From Android 13 on, the fragment is only loaded once the
        // notification request is answered
        if (savedInstanceState != null) {
            // getIntent still returns the launching intent after recreation, so these values match
            // what loadFragment read the first time.
            requestedFragment = getIntent().getIntExtra("req_frag", 6);
            fromNotification = getIntent().getBooleanExtra("from_notification", false);
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Already granted: no dialog is shown and the fragment loads at once.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                loadFragment();
            } else {
                // The launcher's result callback loads the fragment, so onCreate returns with the
                // container still empty until the user answers.
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            loadFragment();
        }
    }



    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires. The fragment is loaded whether or not
     * the user grants the permission.
     */
    public final ActivityResultLauncher<String> permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), b -> {
        loadFragment();
    });

    /**
     * Must run once per fresh start: it uses add rather than replace, so a second call would put
     * another fragment into the container. Example: an intent with no extras gives code 6 and
     * media_id "", so a HomeFragment gets param1 "" and param2 null, and a Home screen event is
     * posted.
     */
    public final void loadFragment()
    {
        // Read here rather than reused from onCreate, since this also runs from the permission
        // callback.
        this.requestedFragment = getIntent().getIntExtra("req_frag", 6);
        String mediaId = getIntent().getStringExtra("media_id");
        int dataType = getIntent().getIntExtra("data_type", -1);
        String isRadio = getIntent().getStringExtra("is_radio");
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        // A null media_id becomes empty, so the equals checks for code 17 cannot throw and no
        // fragment gets a null id. is_radio is passed on as it is and may be null.
        if(null == mediaId) mediaId = "";
        String sectionName = "";

        Bundle bundle = new Bundle();
        // The requested code picks the fragment; sections with a name are reported as screen events
        switch (requestedFragment) {
            case 4:
                currentFragment = new MoreFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                break;
            case 6:
                currentFragment = new HomeFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionTitle = "Home";
                sectionName = "الرئيسية";
                break;
            case 5:
                currentFragment = new ProgramFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "برامج";
                break;

            case 10:
                currentFragment = new ScheduleFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                break;
            case 35:
                currentFragment = new LiveFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionTitle = "Live";
                break;
            case 3:
                currentFragment = new NewsFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "الأخبار";
                break;
            case 2:
                currentFragment = new VideoFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "فيديوهات";
                break;

            case 7:
                currentFragment = new ProgramFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "الرياضات";
                break;
            case 12:
                // Detail screens take media_id under their own key, id here, instead of param1.
                currentFragment = new NewsDetailFragment();
                bundle.putString("id", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                break;

            case 14:
                currentFragment = new CastListFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "النجوم";
                break;
            case 15:
                currentFragment = new CastListFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "الأندية";
                break;
            case 1:
                currentFragment = new ChampionshipFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "البطولات";
                break;
            case 18:
                currentFragment = new ChampionshipDetailFragment();
                bundle.putString("show_id", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                break;
            case 13:
                currentFragment = new ProgramDetailFragment();
                bundle.putString("show_id", mediaId);
                bundle.putString("param2", isRadio);
                // data_type is -1 when the intent lacks it, and that value is passed through
                // unchanged.
                bundle.putInt("data_type", dataType);
                currentFragment.setArguments(bundle);
                break;
            case 16:
                currentFragment = new PlayerDetailFragment();
                bundle.putString("id", mediaId);
                bundle.putString("param2", isRadio);
                bundle.putInt("data_type", dataType);
                currentFragment.setArguments(bundle);
                break;
            case 19:
                currentFragment = new VideoPlayerFragment();
                bundle.putString("id", mediaId);
                bundle.putInt("data_type", dataType);
                currentFragment.setArguments(bundle);
                break;
            case 20:
                currentFragment = new EndlessFragment();
                bundle.putString("param1", mediaId);
                bundle.putInt("data_type", dataType);
                currentFragment.setArguments(bundle);
                break;
            case 21:
                currentFragment = new PollFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "الاستطلاعات";
                break;
            case 22:
                currentFragment = new StatisticFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "الإحصائيات";
                break;
            case 23:
                currentFragment = new MatchResultFragment();
                bundle.putString("match_id", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                break;
            case 24:
                currentFragment = new StandingsFragment();
                bundle.putString("team_id", mediaId);
                // For codes 24 and 25 the is_radio extra is what fills team_name.
                bundle.putString("team_name", isRadio);
                currentFragment.setArguments(bundle);
                break;
            case 25:
                currentFragment = new TeamPlayerFragment();
                bundle.putString("team_id", mediaId);
                bundle.putString("team_name", isRadio);
                currentFragment.setArguments(bundle);
                break;


            case 9:
                currentFragment = new SearchFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "بحث";
                break;


            case 36:
                currentFragment = new SingleCategoryFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                bundle.putInt("param3", dataType);
                // param4 is stored as an explicit null, so the key exists in the bundle without a
                // value.
                bundle.putParcelable("param4", null);
                currentFragment.setArguments(bundle);
                break;
            case 37:
                currentFragment = new LiveTvFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                break;
            case 17:
                currentFragment = new WebViewFragment();
                bundle.putString("req_url", mediaId);
                currentFragment.setArguments(bundle);
                // Only these two exact strings get a section name; any other URL leaves it empty,
                // so no screen event is posted.
                if (mediaId.equals("https://portal.example/terms-and-conditions")) {
                    sectionName = " الشروط والاحكام";
                } else if (mediaId.equals("https://portal.example/privacy-policy")) {
                    sectionName = "سياسة الخصوصية";
                }
                break;
            case 11:
                currentFragment = new AdvertiseFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "إتصل بنا";
                break;

            case 8:
                currentFragment = new CatchupFragment();
                bundle.putString("param1", mediaId);
                bundle.putString("param2", isRadio);
                currentFragment.setArguments(bundle);
                sectionName = "Catchup";
                break;

        }

        // A code matching no case leaves currentFragment as it was, null on a fresh start, so
        // nothing is shown and no event is posted.
        if(null != currentFragment) {
            if (!TextUtils.isEmpty(sectionName)) {
                // Example: code 3 reports the fixed prefix followed by that section's name.
                final String finalSectionName = "Example Channel - " + sectionName;
                // Handler() binds to the current thread's looper, the main thread here. The event
                // fires 2000 ms later, independently of the transaction below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firebaseScreenEvent(finalSectionName);
                    }
                }, 2000);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Tagged with the fragment's class name so it can be looked up by tag later.
            ft.add(R.id.fragment_container, currentFragment, currentFragment.getClass().getName());
            // commit only schedules the transaction; the fragment is attached afterwards on the
            // main thread, not before this method returns.
            ft.commit();
        }
    }
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onBackPressed()
    {
        // Back is handled at most once, checked in this order: video player, then orientation,
        // then notification, then the default.
        boolean proceed = true;
        if(currentFragment instanceof VideoPlayerFragment) {
            VideoPlayerFragment vpf = (VideoPlayerFragment) currentFragment;
            // A true result means the player took care of back itself, so nothing else happens.
            if (vpf.backPressed()) {
                proceed = false;
            }
        }
        if(proceed) {
            // In landscape the first back only forces portrait and keeps the activity open; a
            // further back reaches the next branch.
            if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if(fromNotification) {
                // Opened from a notification: go back to the home screen instead of leaving the app
                Intent intent = new Intent(activity, MainActivity.class);
                // The new intent carries no from_notification extra, so the reopened activity
                // treats its next back as a normal exit.
                intent.putExtra("req_frag", 6);
                activity.startActivity(intent);
                // finish closes this instance so it does not stay in the back stack behind the new
                // home screen.
                finish();
            } else
                super.onBackPressed();
        }
    }
}
