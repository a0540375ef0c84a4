/*
 * Shows one story page that is either an image or a video, using arguments packed by newInstance
 * and read back in onCreate. bindMedia draws the page once the fragment is visible, either during
 * view creation or from setUserVisibleHint. An image story shows a picture that opens its item on
 * tap. A video story shows a poster and starts the player on tap. Pausing, or no longer being
 * visible, releases a video player and shows the poster and replay icon again.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;

import app.content.Constants;
import app.model.ShowItem;
import app.model.VideoModel;
import app.net.AppUtils;

import com.bumptech.glide.Glide;

public class StoryFragment extends Fragment {

    public String showType, url, imageUrl;
    public Parcelable item;

    public ImageView mainImage, replayImage;
    public CustomExoPlayer player;
    public ProgressBar loadingBar;
    /**
     * True while the bound story is a video; only then do pausing and hiding release the player.
     */
    public boolean videoMode = false;
    public MainActivity activity;
    public View rootView;

    public StoryFragment() {
        // Required empty public constructor
    }

    /**
     * The values are stored under param1 to param4. param2 is the picture for an image story or
     * the stream for a video story, param3 the poster of a video story, and param4 the item that
     * is opened or played.
     */
    public static StoryFragment newInstance(String showType, String param2, String param3, Parcelable param4) {
        StoryFragment prodFragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putString("param1", showType);
        args.putString("param2", param2);
        args.putString("param3", param3);
        args.putParcelable("param4", param4);
        prodFragment.setArguments(args);
        return prodFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the player is released on pause, a resumed video needs a new tap on the poster.
        if (player != null && videoMode) {
            player.releasePlayer();
            mainImage.setVisibility(View.VISIBLE);
            replayImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean pendingStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            showType = getArguments().getString("param1");
            url = getArguments().getString("param2");
            imageUrl = getArguments().getString("param3");
            item = getArguments().getParcelable("param4");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Binding needs the view, so a visibility change that arrives before onCreateView is
        // handled by the visibility check there.
        if (isVisibleToUser && rootView != null) {
            pendingStart = true;
            bindMedia();
        } else {
            // When the story is hidden, or has no view yet, a video player is released and the
            // poster and replay icon come back.
            if (player != null && videoMode) {
                player.releasePlayer();
                mainImage.setVisibility(View.VISIBLE);
                replayImage.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stories, container, false);
        mainImage = rootView.findViewById(R.id.sub_image1);
        replayImage = rootView.findViewById(R.id.image_replay);
        player = rootView.findViewById(R.id.video_view);
        loadingBar = rootView.findViewById(R.id.progressBar);

        // Player setup and control visibility happen once per view, before any source is set.
        player.setupPlayer();
        player.seekbarLayout.setVisibility(View.VISIBLE);
        player.fastForwardButton.setVisibility(View.VISIBLE);
        player.rewindButton.setVisibility(View.VISIBLE);
        player.playPauseButton.setVisibility(View.VISIBLE);
        player.compressExpandButton.setVisibility(View.VISIBLE);

        // Binds straight away when the fragment is already visible at creation.
        if (getUserVisibleHint()) {
            bindMedia();
        }
        rootView.setOnTouchListener(new NoOpTouchListener());

        return rootView;
    }

    public final void bindMedia() {
        replayImage.setVisibility(View.GONE);
        // All four arguments must be present and the item type must match showType. Otherwise,
        // only the replay icon is hidden.
        if (item != null && showType != null && url != null && imageUrl != null) {
            if (showType.equals("image") && item instanceof ShowItem) {
                videoMode = false;
                final ShowItem show = (ShowItem) (item);
                player.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                replayImage.setVisibility(View.GONE);

                // The address is normalized: a value without "http" gets the CDN base in front,
                // and one with "http" but no "https" has http replaced by https, so a plain http
                // address becomes https.
                String imge = url;
                if (imge != null && !imge.contains("http"))
                    imge = "https://cdn.media-host.example/analytics/" + imge;
                if (imge != null && !imge.contains("https") && imge.contains("http"))
                    imge = imge.replace("http", "https");
                Glide.with(activity)
                        .load(imge)
                        .placeholder(Constants.placeholderRes())
                        .into(mainImage);
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openTarget(activity, show, activity.requestedFragment);
                    }
                });
            } else if (showType.equals("video") && item instanceof VideoModel) {
                videoMode = true;
                player.setVisibility(View.VISIBLE);
                // The poster stays visible, with the replay icon over it, until the user taps to
                // play.
                mainImage.setVisibility(View.VISIBLE);
                replayImage.setVisibility(View.VISIBLE);

                String imge = imageUrl;
                if (imge != null && !imge.contains("http"))
                    imge = "https://cdn.media-host.example/analytics/" + imge;
                if (imge != null && !imge.contains("https") && imge.contains("http"))
                    imge = imge.replace("http", "https");
                Glide.with(activity)
                        .load(imge)
                        .placeholder(Constants.placeholderRes())
                        .into(mainImage);
                // A tap shows the loading bar and sets the source. PlayerPreparedListener later
                // hides the poster, replay icon and bar, and completion is reported to
                // PlayerControlsListener.
                mainImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replayImage.setVisibility(View.GONE);
                        String url2 = url;
                        if (url2 != null) {
                            loadingBar.setVisibility(View.VISIBLE);
                            player.setVideoSource(Uri.parse(url2), "", "");
                            mainImage.setVisibility(View.VISIBLE);

                            player.setOnPreparedListener(new PlayerPreparedListener(StoryFragment.this));
                            player.setonCompleteListener(new PlayerControlsListener(StoryFragment.this));
                        }
                    }
                });
            }
        }
    }
}
