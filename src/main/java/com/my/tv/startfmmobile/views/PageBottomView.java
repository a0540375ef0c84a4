/*
 * Bottom navigation bar with a scrolling news ticker above it. onFinishInflate builds the five bar
 * buttons and the ticker views, and each tap marks that button selected and starts MainActivity
 * with a request code in the req_frag extra. loadNewsFeed runs an ApiFetchTask whose callback
 * parses the posts JSON, keeps only published items, fills newsFeedContainer and slides it with
 * animateNewsFeed. scrollOffset is shared with ScrollRunnable and ScrollEndRunnable, which step
 * horizontalScroll through handler, and cancelTasks stops the handler loop, the slide animation
 * and a running fetch.
 */
package com.my.tv.startfmmobile.views;

import anim.NewsFeedAnimatorListener;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.Constants;
import app.model.MediaItem;
import app.model.NewsItem;
import app.net.ApiFetchTask;
import app.net.ApiFetchTask.FetchCallback;
import app.net.AppUtils;

import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class PageBottomView extends RelativeLayout implements View.OnClickListener {
	
	public LinearLayout bottomLayout;
	public BottomBarSingleView championshipButton;
	public BottomBarSingleView videoButton;
	public BottomBarSingleView newsButton;
	public BottomBarSingleView moreButton;
	public ImageView homeButton;
	public RelativeLayout newsFeedLayout;
	public ImageView cancelNewsButton;
	public HorizontalScrollView horizontalScroll;
	public LinearLayout newsFeedContainer;
	
	/**
	 * The latest fetch, kept so loadNewsFeed and cancelTasks can cancel it while it is still
	 * running.
	 */
	public AsyncTask<Void, Void, Integer> loadTask;
	
	/**
	 * Bound to the looper of the thread that created the view; scrollRunnable and
	 * ScrollEndRunnable post the scroll steps through it.
	 */
	public final Handler handler = new Handler();
	/**
	 * Pixels scrolled in the current ticker pass; ScrollRunnable adds 10 per step, and
	 * ScrollEndRunnable and loadNewsFeed reset it to 0.
	 */
	public int scrollOffset = 0;
	
	public final MainActivity activity;
	
	
	/**
	 * Fetch callback: onResponseData parses the body into posts, then onSuccess or onFailure
	 * decides whether the ticker area is shown.
	 */
	public final FetchCallback postsListener = new FetchCallback() {
		// Published items from the last parsed response, written by onResponseData and read by
		// onSuccess; it stays null until a response has been parsed.
		public ArrayList posts;
		
		@Override
		public void onStart() {}
		
		@Override
		public RequestBody getRequestBody() {
			return null;
		}
		
		@Override
		public void onResponseData(String response) {
			final ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
			
			try {
				JSONObject jsonRes = new JSONObject(response);
				
				// Stays null when data is missing or is not an array, which leaves newsList empty.
				JSONArray jsonArray = null;
				
				if (jsonRes.has("data")) {
					if (jsonRes.get("data") instanceof JSONArray) {
						jsonArray = jsonRes.getJSONArray("data");
					}
				}
				
				if (jsonArray != null)
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject newsJson = jsonArray.getJSONObject(i);
						NewsItem newsItem = new NewsItem();
						// Each field is copied only when its key exists, so absent keys leave the
						// NewsItem defaults untouched.
						if (newsJson.has("id")) {
							newsItem.id = newsJson.getString("id");
						}
						if (newsJson.has("video_id")) {
							newsItem.videoId = newsJson.getString("video_id");
						}
						if (newsJson.has("post_author")) {
							newsItem.postAuthor = newsJson.getString("post_author");
						}
						if (newsJson.has("post_date")) {
							newsItem.date = newsJson.getString("post_date");
						}
						if (newsJson.has("content")) {
							newsItem.content = newsJson.getString("content");
						}
						if (newsJson.has("title")) {
							newsItem.title = newsJson.getString("title");
						}
						if (newsJson.has("slug")) {
							newsItem.slug = newsJson.getString("slug");
						}
						if (newsJson.has("comment_status")) {
							newsItem.commentStatus = newsJson.getString("comment_status");
						}
						if (newsJson.has("ping_status")) {
							newsItem.pingStatus = newsJson.getString("ping_status");
						}
						if (newsJson.has("guid")) {
							newsItem.guid = newsJson.getString("guid");
						}
						if (newsJson.has("thumbnail")) {
							newsItem.image = newsJson.getString("thumbnail");
						}
						if (newsJson.has("thumbnail_caption")) {
							newsItem.thumbnailCaption = newsJson.getString("thumbnail_caption");
						}
						if (newsJson.has("status")) {
							newsItem.status = newsJson.getString("status");
						}
						// Read after content, so when both keys are present the no_content value
						// is the one kept.
						if (newsJson.has("no_content")) {
							newsItem.content = newsJson.getString("no_content");
						}
						// Only items whose status is exactly publish are kept; an item with status
						// draft, or with no status key, is dropped.
						if (newsItem.status != null && newsItem.status.equals("publish")) {
							newsList.add(newsItem);
						}
						
					}
			} catch (JSONException e) {
				// Items parsed before a malformed entry stay in newsList, so a partly valid array
				// still yields a partial list.
				e.printStackTrace();
			}
			posts = newsList;
		}
		
		@Override
		public void onClearCache() {}
		
		@Override
		public void onSuccess() {
			// An empty list hides the whole ticker area rather than showing an empty strip.
			if (posts.size() > 0) {
				newsFeedLayout.setVisibility(View.VISIBLE);
				setNewsFeedView(posts);
				
				// animateNewsFeed reads newsFeedContainer.getWidth(), which reflects the new rows
				// only after layout, so the slide starts 100 ms later instead of at once.
				newsFeedContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						animateNewsFeed(PageBottomView.this);
					}
				}, 100);
			} else {
				newsFeedLayout.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public void onFailure(String error) {
			// A failed fetch hides the ticker area.
			newsFeedLayout.setVisibility(View.GONE);
		}
		
	};
	
	/**
	 * Slides the ticker linearly from one screen width left of its origin to its own width right
	 * of it; NewsFeedAnimatorListener receives the animation events.
	 */
	public static void animateNewsFeed(PageBottomView view) {
		// Stops a slide already in progress before the start position is reset.
		view.newsFeedContainer.animate().cancel();
		
		int width = Constants.getScreenWidth(view.activity);
		// start off screen to the left and slide right across the container's width
		view.newsFeedContainer.setTranslationX(-width);
		// Duration scales with the container width at 10 ms per pixel: a 1500 px wide container
		// gives 1500 * 1000 / 100 = 15000 ms.
		int duration = view.newsFeedContainer.getWidth() * 1000 / 100;
		view.newsFeedContainer.animate().translationX(view.newsFeedContainer.getWidth()).
				setInterpolator(new LinearInterpolator()).
				setDuration(duration).
				setListener(new NewsFeedAnimatorListener(view)).
				start();
	}
	
	/**
	 * set news feed list to recyclerview
	 *
	 * @param newsFeedList news feed data
	 */
	private void setNewsFeedAdapter(List<MediaItem> newsFeedList) {
		// A null or empty list hides the ticker area instead of building an adapter.
		if (newsFeedList != null && newsFeedList.size() > 0) {
			newsFeedLayout.setVisibility(View.VISIBLE);
			
			RecyclerView.Adapter newsFeedAdapter = new RecyclerView.Adapter() {
				@Override
				public int getItemViewType(int position) {
					// Returning the position as the view type gives every position its own type,
					// so a row is never recycled into another position.
					return position;
				}
				
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View view = LayoutInflater.from(activity).inflate(R.layout.layout_single_news_feed, null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					
					// Same 60 px side margins and vertical centering as the rows built in
					// setNewsFeedView.
					lp.setMargins(60, 0, 60, 0);
					lp.gravity = Gravity.CENTER_VERTICAL;
					view.setLayoutParams(lp);
					return new SingleNewsHolder(view) {
					};
				}
				
				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					// The cast holds because onCreateViewHolder returns a SingleNewsHolder for
					// every view type.
					SingleNewsHolder newsHolder = (SingleNewsHolder) holder;
					final MediaItem item = newsFeedList.get(position);
					
					// Items of other MediaItem types get no text and no click handler.
					if (item instanceof NewsItem) {
						NewsItem newsItem = (NewsItem) item;
						newsHolder.newsText.setText(newsItem.title);
						
						// A content of exactly "0" shows the redirect link; a null content hides
						// it.
						if ("0".equals(newsItem.content)) {
							newsHolder.redirectText.setVisibility(View.VISIBLE);
						} else {
							newsHolder.redirectText.setVisibility(View.GONE);
						}
						
						newsHolder.redirectText.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AppUtils.openTarget(activity, item, activity.requestedFragment);
							}
						});
					}
				}
				
				@Override
				public int getItemCount() {
					return newsFeedList.size();
				}
			};
			
			LinearLayoutManager newsFeedManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		
		} else {
			newsFeedLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static entry point that lets code outside the class reach the private setNewsFeedView.
	 */
	public static void showNewsFeed(PageBottomView view, ArrayList newsFeedList) {
		view.setNewsFeedView(newsFeedList);
	}
	
	/**
	 * Rebuilds the ticker rows from scratch, one inflated row per NewsItem, each with a redirect
	 * link that opens that item.
	 */
	private void setNewsFeedView(List<MediaItem> newsFeedList) {
		if (newsFeedList != null && newsFeedList.size() > 0) {
			
			newsFeedContainer.setVisibility(View.VISIBLE);
			// Old rows are removed so a reload does not append to the previous feed.
			newsFeedContainer.removeAllViews();
			
			for (int i = 0; i < newsFeedList.size(); i++) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// Inflated with a null parent, so the LayoutParams set below are the ones the
				// container uses for the row.
				View view = activity.getLayoutInflater().inflate(R.layout.layout_single_news_feed, null);
				
				param.setMargins(60, 0, 60, 0);
				param.gravity = Gravity.CENTER_VERTICAL;
				view.setLayoutParams(param);
				
				final TextView newsText = (TextView) view.findViewById(R.id.text_news);
				final TextView redirectText = (TextView) view.findViewById(R.id.text_redirect);
				// Captured as final for the click listener, so each row opens its own item.
				final MediaItem item = newsFeedList.get(i);
				
				if (item instanceof NewsItem) {
					NewsItem newsItem = (NewsItem) item;
					
					// A content of exactly "0" shows the redirect link; a null content hides
					// it.
					if ("0".equals(newsItem.content)) {
						redirectText.setVisibility(View.VISIBLE);
					} else {
						redirectText.setVisibility(View.GONE);
					}
					
					newsText.setText(newsItem.title);
					redirectText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppUtils.openTarget(activity, item, activity.requestedFragment);
						}
					});
					// Only NewsItem entries are added; other MediaItem types produce no row.
					newsFeedContainer.addView(view);
				}
				
			}
		} else {
			// Only the container is hidden here; the visibility of the outer newsFeedLayout is set
			// by the callers.
			newsFeedContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts a fresh posts fetch from scroll position 0; results arrive in postsListener.
	 */
	public final void loadNewsFeed() {
		scrollOffset = 0;
		// A task still in the RUNNING state is cancelled before a new one replaces it in loadTask.
		if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.loadTask.cancel(true);
		}
		
		final String url = "https://api.example/analytics/index.php/nand?key=YOUR_API_KEY&app_id=YOUR_APP_ID&user_id=YOUR_USER_ID&app_id=YOUR_APP_ID&scope=mango_cms&action=posts&page=1&limit=5&category_id=&featured=&is_urgent=yes&group_tags=";
		this.loadTask = new ApiFetchTask(this.activity, 11011, url, this.postsListener);
		// THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of queueing
		// behind them on the default serial executor.
		this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}
	
	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		
		try {
			// Inflated detached and added at the end, so all lookups and setup happen before the
			// bar joins this view.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_view, this, false);
			
			bottomLayout = view.findViewById(R.id.bottom_parent_layout);
			championshipButton = view.findViewById(R.id.btn_championship);
			videoButton = view.findViewById(R.id.btn_video);
			newsButton = view.findViewById(R.id.btn_news);
			moreButton = view.findViewById(R.id.btn_more);
			homeButton = view.findViewById(R.id.btn_home);
			newsFeedLayout = view.findViewById(R.id.rl_parent_news_feed);
			cancelNewsButton = view.findViewById(R.id.image_cancel_news_feed);
			horizontalScroll = view.findViewById(R.id.sv_horizontal);
			newsFeedContainer = view.findViewById(R.id.ll_news_feed);
			
			championshipButton.setOnClickListener(this);
			videoButton.setOnClickListener(this);
			newsButton.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			homeButton.setOnClickListener(this);
			cancelNewsButton.setOnClickListener(this);
			
			// activity is already set because the constructor runs before onFinishInflate, and
			// each BottomBarSingleView has filled label and icon in its own onFinishInflate during
			// this inflation.
			championshipButton.label.setText(activity.getString(R.string.bottom_bar_championship));
			championshipButton.icon.setImageResource(R.drawable.ic_bottom_championship);
			
			videoButton.label.setText(activity.getString(R.string.bottom_bar_videos));
			videoButton.icon.setImageResource(R.drawable.ic_bottom_video);
			
			newsButton.label.setText(activity.getString(R.string.bottom_bar_live));
			newsButton.icon.setImageResource(R.drawable.ic_bottom_live);
			
			moreButton.label.setText(activity.getString(R.string.bottom_bar_more));
			moreButton.icon.setImageResource(R.drawable.ic_bottom_more);
			
			addView(view);
		} catch (Exception e) {
			// any failure while building the bar is ignored
		}
	}
	
	/**
	 * A single instance per view, so the one that handler posts is the same one cancelTasks
	 * removes.
	 */
	public final ScrollRunnable scrollRunnable = new ScrollRunnable (this);
	
	public PageBottomView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Requires a MainActivity context; inflating this view with any other context makes this
		// cast throw ClassCastException.
		this.activity = (MainActivity) context;
	}
	
	/**
	 * Holder for the adapter rows in setNewsFeedAdapter, keeping the same two text views that
	 * setNewsFeedView looks up per row.
	 */
	private class SingleNewsHolder extends RecyclerView.ViewHolder {
		TextView newsText, redirectText;
		
		public SingleNewsHolder(View itemView) {
			super(itemView);
			newsText = itemView.findViewById(R.id.text_news);
			redirectText = itemView.findViewById(R.id.text_redirect);
		}
	}
	
	@Override
	public final void onClick(View v) {
		// Stays -1 for the cancel icon and for any other view, which means no activity is started.
		int id = -1;
		
		// Runs before the switch, so every bar button is cleared and the tapped view, even the
		// cancel icon, is marked selected.
		setSelected(v);
		
		switch (v.getId()) {
			case R.id.btn_championship:
				id = 1;
				break;
			case R.id.btn_video:
				id = 2;
				break;
			case R.id.btn_news:
				id = 35;
				break;
			case R.id.btn_more:
				id = 4;
				break;
			case R.id.btn_home:
				id = 6;
				break;
			case R.id.image_cancel_news_feed:
				// Closes the ticker area without starting any activity.
				newsFeedLayout.setVisibility(View.GONE);
				break;
		}
		
		if (id != -1) {
			// Each navigation starts MainActivity again with the chosen code in req_frag; for
			// example btn_video sends 2.
			Intent agIntent = new Intent(this.activity, MainActivity.class);
			agIntent.putExtra("req_frag", id);
			this.activity.startActivity(agIntent);
		}
	}
	
	/**
	 * Clears selection on all five bar views, then marks v; passing null leaves none selected.
	 */
	public void setSelected(View v) {
		championshipButton.setSelected(false);
		videoButton.setSelected(false);
		newsButton.setSelected(false);
		moreButton.setSelected(false);
		homeButton.setSelected(false);
		if (v != null)
			v.setSelected(true);
	}
	
	/**
	 * Stops the ticker work: pending scrollRunnable steps on handler, the slide animation and a
	 * running fetch.
	 */
	public final void cancelTasks() {
		handler.removeCallbacks(scrollRunnable);
		if (newsFeedContainer.animate() != null) {
			newsFeedContainer.animate().cancel();
		}
		if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.loadTask.cancel(true);
		}
	}
}
