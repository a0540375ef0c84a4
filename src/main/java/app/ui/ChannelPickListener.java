/*
 * Handles a pick in the search fragment's category popup: the tapped entry's subtitle becomes the
 * label, its title and the current query rerun the search, and the popup closes even when the
 * entry is null.
 */
package app.ui;

import java.util.List;

import app.adapter.PopupOptionAdapter;
import app.model.DetailModel;

public final class ChannelPickListener implements PopupOptionAdapter.ItemClickListener {
        public final SearchFragment host;
        public final List channels;

        public ChannelPickListener(SearchFragment host) {
            this.host = host;
            // The list the popup shows, so a position maps to the entry tapped.
            channels = host.categories;
        }

        @Override
        public void onItemClick(int position) {
            // position indexes the list captured at construction and must be within its size.
            final DetailModel detailModel = (DetailModel) channels.get(position);

            if (detailModel != null) {
                host.categoryText.setText(detailModel.subtitle);
                SearchFragment.performSearch(host, detailModel.title, host.query);
            }
            host.categoryPopup.dismiss();
        }
    }
