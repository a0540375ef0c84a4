package app.ui;

import ae.admedia.ADMCSport.R;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Listen for text input from the user.
 */
public final class SearchTextWatcher implements TextWatcher {
    /**
     * Flag to determine if the text is being updated or not.
     */
    public boolean isUpdating;

    /**
     * Bound search fragment.
     */
    public final SearchFragment owner;

    /**
     * Create a new listener bound to <em>container</em>.
     *
     * @param container The listener's container.
     */
    public SearchTextWatcher(final SearchFragment container) {
        this.owner = container;
        this.isUpdating = false;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    @Override
    public void beforeTextChanged(final CharSequence text, final int start, final int before, final int after) {
    }

    /**
     * The isUpdating flag stops re-entry if setting text below fires this watcher again; changes
     * made while it is set are ignored.
     */
    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        // Check on update state
        if (!this.isUpdating) {
            // Mark as updating
            this.isUpdating = true;

            // Reads the whole field rather than the changed span, so the query always matches what
            // is shown.
            this.owner.query = this.owner.searchEdit.getText().toString();

            // Set query text
            this.owner.queryText.setText(
                    (TextUtils.isEmpty(this.owner.query) ? (this.owner.activity.getString(R.string.str_search)) : this.owner.query)
            );

            // Set visibility state
            if (this.owner.query.length() > 0) {
                // Show results list
                this.owner.recyclerView.setVisibility(View.VISIBLE);

                // Remove pending search
                this.owner.handler.removeCallbacks(this.owner.searchRunnable);

                // Run search after a delay
                this.owner.handler.postDelayed(this.owner.searchRunnable, 1000L);
            } else {
                // Hide search state
                this.owner.recyclerView.setVisibility(View.GONE);

                // Stop search task
                if (this.owner.searchTask != null && this.owner.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                    // Emptying the field cancels a running search so stale results cannot reappear
                    // in the hidden list. A search already posted to the handler is not removed
                    // here and can still run.
                    this.owner.searchTask.cancel(true);
                }
            }

            // Set is updating state back
            this.isUpdating = false;
        }
    }
}
