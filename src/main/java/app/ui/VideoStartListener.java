/*
 * Runs when the player reports it is prepared. It logs a video_start event through the host, then
 * shows a watermark when the video's quality field holds something other than an empty value or
 * the text null. The image is loaded with Glide, and the language field decides where the
 * watermark sits.
 */
package app.ui;

import ae.admedia.ADMCSport.R;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.content.Constants;

import com.bumptech.glide.Glide;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;

public final class VideoStartListener implements CustomExoPlayer.PreparedListener {
        public final VideoPlayerFragment host;

        public VideoStartListener(VideoPlayerFragment host) {
            this.host = host;
        }

        @Override
        public void onPrepared() {
            host.trackShareEvent("video_start");

            // Any other quality value hides the watermark layout and returns before any image is
            // loaded or placed.
            if (!TextUtils.isEmpty(host.video.quality) && !host.video.quality.equals("null")) {
                host.player.watermarkLayout.setVisibility(View.VISIBLE);
            } else {
                host.player.watermarkLayout.setVisibility(View.GONE);
                return;
            }

            String watermarkUrl = host.video.quality;
            // A relative path gets the CDN base prefixed, so logo.png becomes the base followed by
            // logo.png; any value containing http is loaded as it is.
            if (watermarkUrl != null && !watermarkUrl.contains("http")) {
                String baseImageUrl = "https://cdn.videohost.example/analytics/";
                watermarkUrl = baseImageUrl + watermarkUrl;
            }
            String finalUrl = watermarkUrl;
            Glide.with(host.activity)
                    .load(finalUrl)
                    .apply(Constants.defaultOptions())
                    .into(host.player.watermarkImage);

            if (!TextUtils.isEmpty(host.video.language) && !host.video.language.equals("null")) {
                // The layout gets fixed dimensions from resources; the position string then sets
                // the gravity as mapped below, and an unrecognized string leaves the gravity of
                // the new params unset.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) host.activity.getResources().getDimension(R.dimen.watermark_width), (int) host.activity.getResources().getDimension(R.dimen.watermark_height));

                if (host.video.language.equals("top-right")) {
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                } else if (host.video.language.equals("top-left")) {
                    layoutParams.gravity = Gravity.END | Gravity.TOP;
                } else if (host.video.language.equals("bottom-right")) {
                    layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                } else if (host.video.language.equals("bottom-left")) {
                    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                } else if (host.video.language.equals("middle")) {
                    layoutParams.gravity = Gravity.CENTER;
                }

                host.player.watermarkLayout.setLayoutParams(layoutParams);
            }
        }
    }
