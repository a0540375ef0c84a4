/*
 * Shows one video with its player, details, a related-and-news list and a paged comment section,
 * and reports viewing to analytics endpoints. loadVideo resets the per-load state and starts the
 * video fetch. videoCallback fills the views and puts related videos into the ordered sections
 * map, then chains the news fetch and the first comment page, and finally gives the player its
 * source and starts a repeating online beacon. Each request is an ApiFetchTask driven by one of
 * the FetchCallback fields, which share fragment fields such as video, sections, comments,
 * commentPage and sessionId. onPause stops the beacon loop, pauses playback and sends a completion
 * beacon.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.ADMCSport.R;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.tv.exoplayermodule.ui.CustomExoPlayer;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.views.ErrorView;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

import app.adapter.CategoryAdapter2;
import app.adapter.CommentAdapter;
import app.content.ContentJsonParser;
import app.content.Constants;
import app.model.GroupModel;
import app.model.MediaItem;
import app.model.UserProfile;
import app.model.VideoModel;
import app.net.ApiFetchTask;
import app.net.AppUtils;
import app.net.DialogHelper;
import app.util.RecyclerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VideoPlayerFragment extends Fragment{

	/**
	 * Host activity, cast in onCreate; the callbacks use it for strings, toasts, dialogs and new
	 * fetch tasks, so nothing here may run before onCreate.
	 */
	public MainActivity activity;
	public String videoId;
	/**
	 * Read from the "data_type" argument; it picks the highlighted bottom tab, and 1001 selects
	 * the landscape-only mode handled in onCreateView and backPressed.
	 */
	public int dataType;
	public LinearLayout contentLayout;
	public ProgressBar loadingBar;
	public ErrorView errorView;
	public FrameLayout moreContainer;
	public TextView titleText;
	public TextView dateText;
	public TextView nameText;
	public TextView descriptionText;
	public ImageView shareButton;
	public TextView moreButton;
	public ProgressBar moreProgress;
	public TextView noCommentText;
	public EditText nameInput;
	public EditText messageInput;
	public TextView sendButton;
	public ProgressBar sendProgress;
	public RecyclerView commentList;
	public RecyclerView relatedList;
	public ProgressBar commentProgress;
	public FrameLayout fullScreenContainer;
	public FrameLayout smallScreenContainer;
	public PageTopView topView;
	public PageBottomView bottomView;
	public CustomExoPlayer player;
	/**
	 * Set by videoCallback.onResponseData and null when parsing yields nothing, which onSuccess
	 * shows as an error; the share, beacon and comment-post callbacks read its fields, so they
	 * expect a loaded video.
	 */
	public VideoModel video;
	/**
	 * Maps a section title to its item list for CategoryAdapter2. Insertion order puts related
	 * videos before latest news, because videoCallback adds its entry before it starts the news
	 * fetch. Each loadVideo replaces the map.
	 */
	public LinkedHashMap sections;
	/**
	 * Holds every comment page fetched so far; page 1 replaces the list and later pages append to
	 * it, and the adapter is built over this same list.
	 */
	public ArrayList<MediaItem> comments;
	public CommentAdapter commentAdapter;
	/**
	 * Handle of the latest video or news fetch; loadVideo, videoCallback and onPause cancel it
	 * while it is still running before they start or abandon work.
	 */
	public AsyncTask<Void, Void, Integer> loadTask;
	/**
	 * A new random id for each loadVideo, so every online beacon sent for one load carries the
	 * same session id.
	 */
	public String sessionId = "";
	/**
	 * When true, the beacon loop skips sending and onPause skips the completion beacon.
	 */
	public boolean videoEnded = false;
	public int commentPage = 1;
	public boolean hasMoreComments;
	/**
	 * Created without a Looper, so it posts to the looper of the thread that constructs the
	 * fragment; it runs beaconRunnable.
	 */
	public final Handler handler = new Handler();
	public boolean relatedLoading = false;
	public boolean commentLoading = false;
	public boolean shareInProgress = false;
	public boolean playerReleased = false;
	public boolean beaconSent = false;
	public boolean adShown = false;
	public boolean rewardShown = false;
	public boolean trackingDone = false;
	public boolean pendingSeek = false;
	public boolean autoPlay = true;
	public final ApiFetchTask.FetchCallback videoCallback = new ApiFetchTask.FetchCallback() {
		@Override
		public void onResponseData(String response) {
			// Parsing only; all view work waits for onSuccess or onFailure.
			video = ContentJsonParser.parseMediaItem(response);
		}

		@Override
		public void onStart() {
			contentLayout.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			loadingBar.setVisibility(View.VISIBLE);
			// Releasing here stops the previous video before the new one arrives, on a retry as
			// well as on a new load.
			if (player != null)
				player.releasePlayer();
		}

		@Override
		public void onSuccess() {
			if (video != null) {
				contentLayout.setVisibility(View.VISIBLE);
				if (video != null) {
					// With an empty title only nameText is hidden; titleText keeps whatever text
					// it already had.
					if (!TextUtils.isEmpty(video.titleAr)) {
						nameText.setVisibility(View.VISIBLE);
						nameText.setText(video.titleAr.trim());
						titleText.setText(video.titleAr.trim());
					} else {
						nameText.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(video.tagline)) {
						// Keeps only the date part of a yyyy-MM-dd HH:mm:ss timestamp.
						dateText.setText(Constants.formatDate(video.tagline, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
					} else {
						dateText.setVisibility(View.GONE);
					}
					// Whitespace-only tags count as empty and hide the description; otherwise the
					// untrimmed tags are shown.
					if (!TextUtils.isEmpty(video.tags.trim())) {
						descriptionText.setVisibility(View.VISIBLE);
						descriptionText.setText(video.tags);
					} else {
						descriptionText.setVisibility(View.GONE);
					}
					if (video.relatedList != null && video.relatedList.size() > 0) {
						sections.put(activity.getString(R.string.related_videos), video.relatedList);
					}
					// The next-video ad settings go to the player only when the viewer's
					// HomeFragment.countryCode is in its country list; otherwise the player keeps
					// the ad fields it already had.
					if (video.nextVideo != null && video.nextVideo.countries != null && video.nextVideo.countries.contains(HomeFragment.countryCode)) {
						player.adTagUrl = video.nextVideo.adsUrl;
						player.adWeight = video.nextVideo.weight;
						player.adPriority = video.nextVideo.priority;
						player.adName = video.nextVideo.name;
					}
					AppUtils.forwardSession("TVCHANNEL-video-" + video.titleAr);

					// Used for the screen-view log; geoCountry is trimmed here, so it must be
					// non-null.
					String contentTitle = "TV Channel - فيديو - " + video.streamToken + " - " + video.geoCountry.trim() + " - " + video.titleAr;
					Bundle bundle = new Bundle();
					bundle.putString("item_category", "screen");
					bundle.putString("item_name", contentTitle);
					Constants.logScreenView(FirebaseAnalytics.getInstance(activity), VideoPlayerFragment.this.getClass().getSimpleName(), contentTitle);

					if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
						loadTask.cancel(true);
					// The news fetch is stored in loadTask so that onPause or the next loadVideo
					// can cancel it; newsCallback then turns sections into the list.
					loadTask = new ApiFetchTask(activity, 11011,
							"https://api.videoplatform.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=1&limit=20",
							newsCallback).execute();
				} else {
					nameText.setVisibility(View.GONE);
					descriptionText.setVisibility(View.GONE);
				}
				// The first comment page is requested whether or not playback is allowed in the
				// viewer's country.
				loadComments(videoId);
				boolean allowed = AppUtils.isRestricted(video);
				// Playback proceeds only when AppUtils.isRestricted returns true; on false the
				// dialog is shown and the player gets no source, while details, lists and comments
				// still load.
				if (allowed) {
					if (video != null) {
						String url = video.playbackUrl;
						if (!url.contains("https") && url.contains("http")) {
							url = url.replace("http", "https");
						}
						Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));

						// Each listener wrapper receives this fragment, and all are attached
						// before setVideoSource is called; gestures get a listener that does
						// nothing.
						player.setOnPreparedListener(new VideoStartListener(VideoPlayerFragment.this));
						player.setOnPlayPauseListener(new PlaybackStateForwarder(VideoPlayerFragment.this));
						player.setonCompleteListener(new PlaybackEndListener(VideoPlayerFragment.this));
						player.setOnPlaybackUpdateListener(new PlayerStateListener2(VideoPlayerFragment.this));
						player.setOnSkipBtnClickListener(new PlayerListenerWrapper(VideoPlayerFragment.this));
						player.setOnPlayerGestureListener(new NoOpPlayerListener());
						autoPlay = true;
						// The parser keeps the intro length (skip_duration) in subtitleUrl.
						player.skipIntroSeconds = video.subtitleUrl;

						// Chooses the second argument of setVideoSource. It is video.duration when
						// that is set; when it is empty or the literal text "null",
						// previousVideo.adsUrl is used if the viewer's country is listed, else an
						// empty string.
						if (TextUtils.isEmpty(video.duration) || video.duration.equalsIgnoreCase("null")) {
							if (video.previousVideo != null && video.previousVideo.countries != null && video.previousVideo.countries.contains(HomeFragment.countryCode)) {
								player.setVideoSource(Uri.parse(url), video.previousVideo.adsUrl, video.captionUrl);
							} else {
								player.setVideoSource(Uri.parse(url), "", video.captionUrl);
							}
						} else {
							player.setVideoSource(Uri.parse(url), video.duration, video.captionUrl);
						}

						// Removing first keeps a reload from starting a second loop; the zero
						// delay sends the first beacon at once, and the runnable then repeats it.
						handler.removeCallbacks(beaconRunnable);
						handler.postDelayed(beaconRunnable, 0);
					}
				} else {
					DialogHelper.showNotAllowedDialog(activity, activity.getString(R.string.str_no_allow_in_your_country));
				}
			} else {
				// A null parse result shows a generic error whose retry reloads the same videoId.
				contentLayout.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
				errorView.messageText.setText(activity.getString(R.string.str_error_unknown));
				errorView.retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadVideo(videoId);
					}
				});
			}
		}

		@Override
		public void onFailure(String message) {
			contentLayout.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);

			// The failure text from the fetch is shown as it is, with the same retry as the
			// null-result case.
			errorView.messageText.setText(message);
			errorView.retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadVideo(videoId);
				}
			});
		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			return null;
		}
	};
	public final ApiFetchTask.FetchCallback newsCallback = new ApiFetchTask.FetchCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onResponseData(String response) {
			// An empty post list adds no section, so no empty "latest news" header appears.
			ArrayList posts = ContentJsonParser.parsePosts(response);
			if (posts.size() > 0) {
				sections.put(activity.getString(R.string.latest_news), posts);
			}
		}

		@Override
		public void onSuccess() {
			LinkedHashMap sec = sections;
			// The loading spinner is hidden here rather than in videoCallback, so it stays up
			// until the news fetch finishes.
			loadingBar.setVisibility(View.GONE);
			// An empty map hides the list; a map holding only related videos still shows them.
			if (sec != null && sec.size() > 0) {
				relatedList.setVisibility(View.VISIBLE);
				CategoryAdapter2 adapter = new CategoryAdapter2(activity, sec, false, new ProgramItemPlayListener(VideoPlayerFragment.this));
				relatedList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
				RecyclerUtils.setScrollOffset(0, 50, relatedList);
				relatedList.setAdapter(adapter);
			} else {
				relatedList.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(String message) {
			// A news failure is handled like a success, so related videos are still listed from
			// what sections already holds.
			onSuccess();
		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			return null;
		}
	};
	/**
	 * Builds a public page URL for the video and posts it to a link-shortening endpoint. A result
	 * is shared only when the response says "yes" and carries a non-empty short link.
	 */
	public final ApiFetchTask.FetchCallback shareCallback = new ApiFetchTask.FetchCallback() {
		ProgressDialog progressDialog;
		private String baseUrl;
		private String showId = "";
		private String fullUrl = "";
		String shareSuccess = "";
		private String shortLink = "";

		@Override
		public void onStart() {
			baseUrl = "https://tvchannel.example";
			showId = video.id;
			String title = video.titleAr;
			if (title != null) {
				// Turns the title into a URL path part: most punctuation becomes a space, a few
				// marks become hyphens, and finally spaces become hyphens. For example "Goal!
				// (Final)" becomes "Goal---Final-".
				title = title.trim().replace('\\', '-').replace('\"', '\'').replace('%', ' ').replace('\'', ' ').replace('/', ' ').replace('!', ' ').replace('(', ' ').replace(')', ' ')
				.replace('.', '-').replace('#', ' ').replace('*', ' ').replace('&', '-').replace('$', ' ').replace('+', '-').replace('=', ' ').replace(';', ' ').replace(':', ' ').replace('?', ' ')
				.replace(',', ' ').replace('<', ' ').replace('>', ' ').replace('»', ' ').replace('«', ' ').replace(' ', '-');
			}
			// A null title is joined in as the text "null", as Java string concatenation does.
			fullUrl = baseUrl + "/video/" + showId + "/" + title;
			progressDialog = new ProgressDialog(activity);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("تحميل");
			progressDialog.show();
		}

		@Override
		public void onResponseData(String response) {
			try {
				// A JSON error is only printed, so shareSuccess and shortLink keep their earlier
				// values.
				JSONObject json = new JSONObject(response);
				if (json.has("success")) {
					shareSuccess = json.getString("success");
				}
				if (json.has("data")) {
					JSONObject data = json.getJSONObject("data");
					if (data.has("full_shorten_link")) {
						shortLink = data.getString("full_shorten_link");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess() {
			if (progressDialog != null)
				progressDialog.dismiss();
			// Both conditions must hold; any other reply shows the generic error toast.
			if (shareSuccess.equals("yes") && !TextUtils.isEmpty(shortLink)) {
				AppUtils.shareText(activity, shortLink);
				// Logs the "share" analytics event, which leaves out the Season parameter.
				trackShareEvent("share");
			} else {
				Toast.makeText(activity, activity.getString(R.string.str_error_unknown), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(String message) {
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("full_url", fullUrl);
			builder.addFormDataPart("show_id", showId);
			builder.addFormDataPart("device", "Android");
			builder.addFormDataPart("platform", "App");
			return builder.build();
		}
	};
	public final Runnable beaconRunnable = new Runnable() {
		@Override
		public void run() {
			// Send beacon if video has not ended
			if (!videoEnded) {
				// No query string is used here; the form body comes from onlineBeaconCallback.
				new ApiFetchTask(activity, 11111,
						"https://beacon.videoplatform.example/analytics/index.php/crosssitestats/UpdateOnline",
						onlineBeaconCallback).execute();
			}

			// The loop reschedules itself every 90000 ms (90 seconds) even after the video ends,
			// until onPause or the next load removes it.
			handler.postDelayed(beaconRunnable, 90000);
		}
	};
	/**
	 * Posts the online beacon for both the repeating loop and onPause; ids are captured in
	 * onStart, and sessionId is read when the body is built.
	 */
	public final ApiFetchTask.FetchCallback onlineBeaconCallback = new ApiFetchTask.FetchCallback() {
		private String videoId;
		private String userId;
		private String channelId;

		@Override
		public void onStart() {
			if (video != null) {
				// User and channel ids are sent Base64-encoded and the video id raw; with no video
				// the fields keep their earlier values, which start as null.
				userId = AppUtils.encodeBase64("YOUR_USER_ID");
				channelId = AppUtils.encodeBase64(video.channelId);
				videoId = video.id;
			}
		}

		@Override
		public void onResponseData(String response) {

		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onFailure(String message) {

		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("userid", userId);
			builder.addFormDataPart("browserOS", "Android");
			builder.addFormDataPart("videoid", videoId);
			builder.addFormDataPart("channelid", channelId);
			builder.addFormDataPart("sessionid", sessionId);
			builder.addFormDataPart("domain", "");
			builder.addFormDataPart("device", "3");
			builder.addFormDataPart("app_id", "YOUR_APP_ID");
			return builder.build();
		}
	};
	/**
	 * Posts one completion-rate record built from the player's duration and position, both in
	 * milliseconds, as read in onStart.
	 */
	public final ApiFetchTask.FetchCallback completionCallback = new ApiFetchTask.FetchCallback() {
		private String duration = "0";
		private String pausedTime = "0";
		private String videoId = "";
		private String isCompleted = "no";
		private String channelId = "";
		String country = "";
		String ip = "";
		String watchTime = "";

		@Override
		public void onStart() {
			if (video != null) {
				// Integer division gives whole seconds. For example, a duration of 600000 ms and a
				// position of 597000 ms give 600 and 597; the remainder of 3 is under 5, so the
				// view counts as completed and paused becomes 600.
				long _duration = player.duration / 1000;
				long _current = player.position / 1000;
				duration = String.valueOf(_duration);
				pausedTime = String.valueOf(_current);
				long remaining = _duration - _current;
				if (remaining < 5) {
					isCompleted = "yes";
					pausedTime = duration;
				}
				if (video.id != null) {
					videoId = video.id;
				}
				if (video.channelId != null) {
					channelId = video.channelId;
				}
				if (video.countryName != null) {
					country = video.countryName;
				}
				if (video.ipAddress != null) {
					ip = video.ipAddress;
				}
				// Device time formatted with Locale.US, so the digits stay ASCII whatever the
				// device language.
				long dateTime = System.currentTimeMillis();
				if (dateTime != -1) {
					Date date = new Date(dateTime);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					String text = format.format(date);
					watchTime = text;
				} else {
					watchTime = null;
				}
			}
		}

		@Override
		public void onResponseData(String response) {

		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onFailure(String message) {

		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			MultipartBody.Builder builder = new MultipartBody.Builder();
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("duration", duration);
			builder.addFormDataPart("paused", pausedTime);
			builder.addFormDataPart("user_id", "YOUR_USER_ID");
			builder.addFormDataPart("parent_url", "");
			builder.addFormDataPart("videoid", videoId);
			builder.addFormDataPart("time", watchTime);
			builder.addFormDataPart("is_completed", String.valueOf(isCompleted));
			builder.addFormDataPart("channel_userid", "");
			builder.addFormDataPart("channelid", channelId);
			builder.addFormDataPart("platform", "Android");
			builder.addFormDataPart("country", country);
			builder.addFormDataPart("ip", ip);
			builder.addFormDataPart("app_id", "YOUR_APP_ID");
			return builder.build();
		}
	};
	/**
	 * Loads comment pages of two; page 1 rebuilds the section from scratch and later pages append
	 * to the same list and adapter.
	 */
	public final ApiFetchTask.FetchCallback commentsCallback = new ApiFetchTask.FetchCallback() {

		@Override
		public void onStart() {
			// Page 1 creates a fresh list and shows the spinner; later pages only swap the "more"
			// button for its progress bar.
			if (commentPage == 1) {
				hasMoreComments = false;
				comments = new ArrayList<MediaItem>();
				commentProgress.setVisibility(View.VISIBLE);
				commentList.setVisibility(View.GONE);
				moreContainer.setVisibility(View.GONE);
				noCommentText.setVisibility(View.GONE);
			} else {
				moreButton.setVisibility(View.INVISIBLE);
				moreProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onResponseData(String response) {
			// A full page of 2 (the limit in loadComments) is taken to mean more may follow. A
			// page of 2 keeps "more" visible; a page of 0 or 1 hides it on the next onSuccess.
			int commentCount = ContentJsonParser.parseComments(response).size();
			if (commentCount >= 2) {
				hasMoreComments = true;
			} else {
				hasMoreComments = false;
			}
			comments.addAll(ContentJsonParser.parseComments(response));
		}

		@Override
		public void onSuccess() {
			// Page 1 builds the adapter over the shared list, or shows the no-comment text when it
			// is empty.
			if (commentPage == 1) {
				ArrayList<MediaItem> posts = comments;
				commentProgress.setVisibility(View.GONE);

				if (posts != null && posts.size() > 0) {
					commentList.setVisibility(View.VISIBLE);
					moreContainer.setVisibility(View.VISIBLE);
					commentAdapter = new CommentAdapter(activity, posts);
					commentList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
					commentList.setAdapter(commentAdapter);
				} else {
					commentList.setVisibility(View.GONE);
					noCommentText.setVisibility(View.VISIBLE);
					moreContainer.setVisibility(View.GONE);
				}
			} else if (commentAdapter != null) {
				if (!hasMoreComments) {
					moreContainer.setVisibility(View.GONE);
				}
				moreButton.setVisibility(View.VISIBLE);
				moreProgress.setVisibility(View.GONE);
				commentAdapter.notifyDataSetChanged();
				commentList.scrollToPosition(comments.size() - 1);
			}
		}

		@Override
		public void onFailure(String message) {
			// Only a first-page failure changes the view; a later page failure leaves the views as
			// they are.
			if (commentPage == 1) {
				commentList.setVisibility(View.GONE);
				moreContainer.setVisibility(View.GONE);
				noCommentText.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			return null;
		}
	};
	/**
	 * Posts the typed name and message for the current video with the signed-in user's API key,
	 * then reports the result in a toast.
	 */
	public final ApiFetchTask.FetchCallback commentPostCallback = new ApiFetchTask.FetchCallback() {
		private UserProfile profile;
		private String videoId = "";
		private String name = "";
		private String message = "";
		private String userId = "";
		private GroupModel data;
		private String s = "";
		private String key = "";

		@Override
		public void onStart() {
			// Inputs, video id and key are captured when the post starts; the key stays empty when
			// there is no user profile.
			sendProgress.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.INVISIBLE);
			profile = MyApplication.getInstance().getUserSession().getUserProfile();
			videoId = video.id;
			name = nameInput.getText().toString().trim();
			message = messageInput.getText().toString().trim();
			userId = "YOUR_USER_ID";
			if (profile != null) {
				key = profile.apiKey;
			}
		}

		@Override
		public void onResponseData(String response) {
			try {
				JSONObject json = new JSONObject(response);
				// A "success" key sets a fixed toast message. When "data" is an object, Author,
				// Comment and Date go into the GroupModel's id, logo and name.
				if (json.has("success")) {
					s = "تعليقك قيد المراجعة الآن";
					if (json.has("data") && json.get("data") instanceof JSONObject) {
						JSONObject data = json.getJSONObject("data");
						this.data = new GroupModel();
						if (data.has("id")) {
							data.getString("id");
						}
						if (data.has("Author")) {
							this.data.id = data.getString("Author");
						}
						if (data.has("Comment")) {
							this.data.logo = data.getString("Comment");
						}
						if (data.has("title_ar")) {
							data.getString("title_ar");
						}
						if (data.has("title_en")) {
							data.getString("title_en");
						}
						if (data.has("Date")) {
							this.data.name = data.getString("Date");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess() {
			// On success the inputs are cleared and the message set above is shown; s stays empty
			// when the reply lacks "success". The new comment is not added to the list.
			sendProgress.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			nameInput.setText("");
			messageInput.setText("");
			Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailure(String message) {
			sendProgress.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onClearCache() {

		}

		@Override
		public RequestBody getRequestBody() {
			MultipartBody.Builder builder;
			if (profile != null) {
				builder = new MultipartBody.Builder();
			} else {
				builder = new MultipartBody.Builder();
			}
			builder.setType(MultipartBody.FORM);
			builder.addFormDataPart("video_id", videoId);
			builder.addFormDataPart("comment", message);
			builder.addFormDataPart("name", name);
			// The API key goes in as a form field, not as an HTTP header.
			builder.addFormDataPart("X-API-KEY", key);
			builder.addFormDataPart("uid", userId);
			return builder.build();
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; the
	 * inputs come from the arguments read in onCreate.
	 */
	public VideoPlayerFragment() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (MainActivity) getActivity();
		// Without arguments videoId stays null and dataType stays 0, which selects no bottom tab.
		Bundle data = getArguments();
		if (data != null) {
			videoId = data.getString("id");
			dataType = data.getInt("data_type");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_video_player, container, false);
		//Find Views
		shareButton = root.findViewById(R.id.btn_share);
		titleText = root.findViewById(R.id.text_video_title);
		dateText = root.findViewById(R.id.text_video_date);
		nameText = root.findViewById(R.id.text_playing_video_name);
		descriptionText = root.findViewById(R.id.text_playing_video_description);
		loadingBar = root.findViewById(R.id.progressBar);
		relatedList = root.findViewById(R.id.recycler_main);
		topView = root.findViewById(R.id.page_top_view);
		bottomView = root.findViewById(R.id.page_bottom_view);
		contentLayout = root.findViewById(R.id.ll_parent);
		errorView = root.findViewById(R.id.error_view);
		player = root.findViewById(R.id.exoPlayer);
		fullScreenContainer = root.findViewById(R.id.fl_full_screen_video);
		smallScreenContainer = root.findViewById(R.id.fl_small_screen_video);

		LinearLayout commentLayout = root.findViewById(R.id.ll_comment);
		commentList = root.findViewById(R.id.recycler_comment);
		noCommentText = root.findViewById(R.id.text_no_comment);
		nameInput = root.findViewById(R.id.et_name);
		messageInput = root.findViewById(R.id.et_message);
		sendButton = root.findViewById(R.id.btn_comment_send);
		sendProgress = root.findViewById(R.id.progressBar_comment_send);
		commentProgress = root.findViewById(R.id.progressBar_recycler);
		moreContainer = root.findViewById(R.id.fl_text_more);
		moreButton = root.findViewById(R.id.text_more);
		moreProgress = root.findViewById(R.id.progressBar_comment_more);
		//Setup UI
		sendButton.setOnClickListener(new CommentSubmitListener(this));
		moreButton.setOnClickListener(new PageIncrementListener(this));
		shareButton.setOnClickListener(new RetryClickListener(this));
		// Maps dataType to the highlighted bottom tab; 1001 instead forces landscape, hides the
		// expand button and makes the player's back button a CloseClickListener.
		if (dataType == 4) {
			bottomView.setSelected(bottomView.moreButton);
		} else if (dataType == 2) {
			bottomView.setSelected(bottomView.videoButton);
		} else if (dataType == 1) {
			bottomView.setSelected(bottomView.championshipButton);
		} else if (dataType == 3) {
			bottomView.setSelected(bottomView.newsButton);
		} else if (dataType == 1001) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			player.compressExpandButton.setVisibility(View.GONE);
			player.backButton.setOnClickListener(new CloseClickListener(this));
		}
		topView.showBackButton();
		// The player is set up before loadVideo starts the fetch whose success gives it listeners
		// and a source.
		player.setupPlayer();
		loadVideo(videoId);
		return root;
	}

	@Override
	public final void onPause() {
		// Pairs with loadNewsFeed in onResume.
		bottomView.cancelTasks();
		if (player != null) {
			// A playing video sends one more online beacon before the loop is removed; this
			// request carries its keys in the query string.
			if (player.isPlaying()) {
				new ApiFetchTask(activity, 11111,
						"https://beacon.videoplatform.example/analytics/index.php/crosssitestats/UpdateOnline?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID",
						onlineBeaconCallback).execute();
			}

		}
		// Stops the 90-second loop so no beacons are sent while the fragment is paused; the next
		// load restarts it.
		handler.removeCallbacks(beaconRunnable);
		if (player != null)
			player.pausePlayback();
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		//Load completion rate beacon
		if (!videoEnded)
			new ApiFetchTask(activity, 11111,
					"https://beacon.videoplatform.example/analytics/index.php/nand/?scope=player&action=completionrate&key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID",
					completionCallback).execute();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloads the bottom view's feed that onPause cancelled.
		bottomView.loadNewsFeed();
	}

	/**
	 * Logs the named analytics event with the video's details and sets the current screen to the
	 * same title used for the screen-view log; it does nothing when no video is loaded.
	 */
	public final void trackShareEvent(String network) {
		if (video != null) {
			String title = video.titleAr;
			String contentTitle = "TV Channel - فيديو - " + video.streamToken + " - " + video.geoCountry.trim() + " - " + video.titleAr;
			Bundle params = new Bundle();
			params.putString("Video", title);
			params.putString("Show", video.streamToken);
			// Season is added only for events other than "share".
			if (!network.equals("share")) {
				params.putString("Season", video.subtitle);
			}
			params.putString("Category", video.thumbnail.trim());
			params.putString("Channel", video.channelName);

			MyApplication.getInstance().getUserSession().getUserProfile();
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
			firebaseAnalytics.logEvent(network, params);
			firebaseAnalytics.setCurrentScreen(activity, contentTitle, getClass().getSimpleName());
		}
	}

	/**
	 * MainActivity's back. In the landscape-only mode (data type 1001) back closes the screen, as
	 * the player's back button does, and is consumed; otherwise it is left to the activity, which
	 * rotates a landscape screen back to portrait first.
	 */
	public final boolean backPressed() {
		if (dataType == 1001) {
			activity.finish();
			return true;
		}
		return false;
	}

	public final void loadVideo(String id) {
		// Resets all per-load state before the fetch: a fresh sections map, a new session id,
		// cleared flags and comment page 1, so nothing from the previous video carries over.
		sections = new LinkedHashMap();
		sessionId = AppUtils.generateRandomId();
		relatedLoading = false;
		commentLoading = false;
		shareInProgress = false;
		playerReleased = false;
		beaconSent = false;
		adShown = false;
		rewardShown = false;
		trackingDone = false;
		pendingSeek = false;
		commentPage = 1;
		String videoLoadUrl = "https://api.videoplatform.example/analytics/index.php/nand/fullVideo?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&id="
				+ id + "&need_channel_details=yes";
		// A still-running earlier fetch is cancelled before its handle is replaced.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
			loadTask.cancel(true);
		loadTask = new ApiFetchTask(activity, 11011, videoLoadUrl, videoCallback).execute();
	}

	public final void loadComments(String videoId) {
		// Requests the page held in commentPage, two comments per page; commentsCallback decides
		// from that size whether "more" stays visible.
		String commentsUrl = "https://api.videoplatform.example/analytics/index.php/endpoint/comment/comments?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&video_id="
				+ videoId + "&p=" + commentPage + "&limit=2";
		new ApiFetchTask(activity, 11011, commentsUrl, commentsCallback).execute();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape moves the player into the full-screen container and shows its back button;
		// portrait moves it back to the small container and hides the full-screen one.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			fullScreenContainer.setVisibility(View.VISIBLE);
			((ViewGroup) player.getParent()).removeView(player);
			fullScreenContainer.addView(player);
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
