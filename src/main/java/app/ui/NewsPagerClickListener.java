/*
 * Keeps a reference to the news fragment as the news pager's click listener; it overrides no
 * methods itself.
 */
package app.ui;

import app.adapter.NewsPagerAdapter;

public final class NewsPagerClickListener implements NewsPagerAdapter.NewsClickListener {
        public final NewsFragment host;

        public NewsPagerClickListener(NewsFragment host) {
            this.host = host;
        }
    }
