/*
 * Builds ViewPager pages for news items. Each page is inflated on demand, filled with the item's
 * image, title and shortened date, added to the container and returned as its own key. The page is
 * removed again when the pager destroys it. A tap opens the item through AppUtils.openTarget with
 * the host activity's current requestedFragment.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.content.Constants;
import com.bumptech.glide.Glide;
import app.model.MediaItem;
import app.model.NewsItem;
import app.net.AppUtils;
import app.ui.NewsPagerClickListener;

public final class NewsPagerAdapter extends PagerAdapter {

    public interface NewsClickListener {
    }

    public final Context context;
    public final List<MediaItem> items;
    public final NewsClickListener listener;

    public NewsPagerAdapter(MainActivity context, ArrayList<MediaItem> newsItems, NewsPagerClickListener clickHandler) {
        this.context = context;
        this.items = newsItems;
        // The handler is stored as NewsClickListener and cast back on click, so it must stay a
        // NewsPagerClickListener.
        this.listener = clickHandler;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.cardview_news_pager, container, false);

        ImageView image = layout.findViewById(R.id.sub_image1);
        TextView name = layout.findViewById(R.id.media_name);
        TextView date = layout.findViewById(R.id.media_date);

        AppUtils.applyAntiAlias(name);
        AppUtils.applyAntiAlias(date);

        final MediaItem item = items.get(position);
        String imagePath = "";
        String title = "";
        String updatedAt = "";
        // Only a NewsItem fills these; any other item gets an empty title and date and an image
        // path that becomes the base URL alone.
        if (item instanceof NewsItem) {
            updatedAt = ((NewsItem) item).date;
            imagePath = ((NewsItem) item).image;
            title = ((NewsItem) item).title;
        }

        // Relative paths get the base URL, and paths with http but no https have each http turned
        // into https.
        if (!imagePath.contains("http")) {
            imagePath = "https://media.example/analytics/" + imagePath;
        }

        if (!imagePath.contains("https") && imagePath.contains("http")) {
            imagePath = imagePath.replace("http", "https");
        }

        Glide.with(context).load(imagePath)
                .apply(Constants.defaultOptions())
                .into(image);
        name.setText(title);
        // Parses the stored timestamp as yyyy-MM-dd HH:mm:ss and shows only its yyyy-MM-dd part.
        date.setText(Constants.formatDate(updatedAt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NewsClickListener listener = NewsPagerAdapter.this.listener;
                if (listener != null) {
                    NewsPagerClickListener p = (NewsPagerClickListener) listener;
                    // The data type is read when the tap happens, so it reflects the activity's
                    // state at that moment, not when the page was built.
                    int dataType = p.host.activity.requestedFragment;
                    AppUtils.openTarget(p.host.activity, item, dataType);
                }
            }
        });

        // The pager expects instantiateItem to attach the page itself; destroyItem undoes this by
        // removing the same view.
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
