/*
 * Handles one poll submission for ApiFetchTask: it supplies the multipart form to post, shows a
 * progress bar on the card while the request runs, and reads the server's success flag. On a "yes"
 * it records the poll as submitted in preferences and refreshes the poll list. onSuccess acts only
 * if onResponseData has already stored "yes", since it reads the field that method sets.
 */
package app.adapter;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import ae.admedia.ADMCSport.R;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.model.ContentModel;
import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MyApplication;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PollSubmitCallback implements ApiFetchTask.FetchCallback {

        public final PollListAdapter pollListAdapter;
        public final PollCardAdapter.PollCardHolder pollCard;
        public final ContentModel.ContentGroup option;
        public final String submittedData;
        /**
         * Starts empty, so a reply without the key or one that fails to parse counts as not
         * successful.
         */
        public String success = "";

        public PollSubmitCallback(
                PollListAdapter pollListAdapter,
                PollCardAdapter.PollCardHolder pollCard,
                ContentModel.ContentGroup option,
                String submittedData) {

            this.pollListAdapter = pollListAdapter;
            this.pollCard = pollCard;
            this.option = option;
            this.submittedData = submittedData;
        }

        @Override
        public void onStart() {
            // Hiding the button while the request runs keeps the same card from being submitted
            // twice.
            pollCard.progressBar.setVisibility(View.VISIBLE);
            pollCard.submitButton.setVisibility(View.GONE);
        }

        @Override
        public void onClearCache() {}

        @Override
        public void onResponseData(@NonNull String data) {
            try {
                JSONObject object = new JSONObject(data);

                if (object.has("success")) {
                    // getString turns a non-string value into text, so a reply value of true
                    // becomes "true" and does not match "yes".
                    success = object.getString("success");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder formBuilder = new MultipartBody.Builder();

            formBuilder.setType(MultipartBody.FORM);
            // The group title is the poll key, the same one stored in the submitted set below and
            // checked by PollCardAdapter.
            formBuilder.addFormDataPart("poll_id", option.title);
            formBuilder.addFormDataPart("submitted_data", submittedData);

            return formBuilder.build();
        }

        @Override
        public void onSuccess() {

            // Both views are hidden whatever the flag says, so an unsuccessful reply leaves the
            // card with no button until it is rebound.
            pollCard.progressBar.setVisibility(View.GONE);
            pollCard.submitButton.setVisibility(View.GONE);

            if (success.equalsIgnoreCase("yes")) {

                Toast.makeText(
                        pollListAdapter.context,
                        pollListAdapter.context.getString(R.string.str_submit_successfully),
                        Toast.LENGTH_LONG
                ).show();

                // Save submitted poll state
                Set<String> submittedSet = MyApplication.getInstance().getPreferences().getSubmittedPolls();
                // Adds to the set the preferences return and writes it back under the poll key;
                // commit saves synchronously on the calling thread.
                submittedSet.add(option.title);

                SharedPreferences.Editor sharedPreferences = MyApplication.getInstance().getPreferences().editor;
                sharedPreferences.putStringSet("key_poll_submitted", submittedSet);
                sharedPreferences.commit();

                // Rebinding every row builds new card adapters, so the last card hides submit and
                // the options switch to showing results.
                pollListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(@NonNull String message) {
        }
    }
