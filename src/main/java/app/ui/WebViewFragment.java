/*
 * Shows the web page named by the req_url argument in a WebView, with a back button on the top
 * view and the more tab marked on the bottom view. The progress bar is driven by
 * ContentWebViewClient: it is shown when a page starts and hidden when it finishes.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import ae.admedia.ADMCSport.R;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.views.PageBottomView;
import com.my.tv.startfmmobile.views.PageTopView;

public class WebViewFragment extends Fragment {
   public PageBottomView bottomView;
   public ProgressBar progressBar;
   public String url;
   public PageTopView topView;
   public WebView webView;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      MainActivity hostActivity = (MainActivity)getActivity();
      Bundle arguments = getArguments();
      if (arguments != null) {
         this.url = arguments.getString("req_url");
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_web_view, container, false);
      this.webView = (WebView)view.findViewById(R.id.webView);
      this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
      TextView errorText = (TextView)view.findViewById(R.id.text_error);
      this.topView = (PageTopView)view.findViewById(R.id.page_top_view);
      this.bottomView = (PageBottomView)view.findViewById(R.id.page_bottom_view);
      this.topView.showBackButton();
      PageBottomView bottom = this.bottomView;
      bottom.setSelected(bottom.moreButton);
      String pageUrl = this.url;
      // An empty URL hides the WebView and leaves the progress bar showing, with nothing loaded.
      if (!pageUrl.equalsIgnoreCase("")) {
         this.webView.setVisibility(View.VISIBLE);
         // The bar is hidden here and shown again by onPageStarted once loading begins.
         this.progressBar.setVisibility(View.GONE);
         this.webView.loadUrl(pageUrl);
         // JavaScript, plugins, playback without a user gesture, DOM storage, content access, wide
         // viewport and overview mode are all turned on for this view.
         this.webView.getSettings().setJavaScriptEnabled(true);
         this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
         this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
         this.webView.setHorizontalScrollBarEnabled(false);
         WebSettings settings = this.webView.getSettings();
         settings.setLoadWithOverviewMode(true);
         settings.setAllowContentAccess(true);
         settings.setUseWideViewPort(true);
         settings.setDomStorageEnabled(true);
         this.webView.setWebChromeClient(new WebChromeClient());
         // Page progress is tracked only by ContentWebViewClient; the plain WebChromeClient adds
         // no handling of its own.
         this.webView.setWebViewClient(new ContentWebViewClient());
      } else {
         this.webView.setVisibility(View.GONE);
         this.progressBar.setVisibility(View.VISIBLE);
      }

      return view;
   }

   @Override
   public final void onPause() {
      super.onPause();
   }

   public final class ContentWebViewClient extends WebViewClient {
      @Override
      public final void onPageFinished(WebView view, String pageUrl) {
         super.onPageFinished(view, pageUrl);
         WebViewFragment.this.progressBar.setVisibility(View.GONE);
      }

      @Override
      public final void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
         super.onPageStarted(view, pageUrl, favicon);
         // The bar shows again for each navigation, including links followed inside the page.
         WebViewFragment.this.progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public final boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
         // Every link is loaded in this same WebView, and the superclass result is returned
         // afterwards.
         view.loadUrl(pageUrl);
         return super.shouldOverrideUrlLoading(view, pageUrl);
      }
   }
}
