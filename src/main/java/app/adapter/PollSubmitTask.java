/*
 * Handles the poll submission request that ApiFetchTask runs. It builds a multipart form with the
 * poll id and the JSON answers, swaps the card's submit button for a progress bar, and reads the
 * "success" value from the reply. When that value is "yes" it shows a toast, adds the poll title
 * to the saved set of submitted polls and refreshes the poll adapter. onSuccess relies on
 * response, which stays empty unless onResponseData has stored a value first.
 */
package app.adapter;

import ae.admedia.ADMCSport.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import app.model.ContentModel;
import app.net.ApiFetchTask;

import com.my.tv.startfmmobile.MyApplication;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class PollSubmitTask implements ApiFetchTask.FetchCallback {
    public final PollCardAdapter.PollCardHolder holder;
    public final ContentModel.ContentGroup question;
    public final PollCardAdapter pollAdapter;
    public final String submittedData;
    public final CategoryAdapter2 adapter;
    /**
     * Empty until onResponseData finds a "success" key; onSuccess compares it with "yes".
     */
    public String response = "";
    public PollSubmitTask(CategoryAdapter2 categoryAdapter, PollCardAdapter.PollCardHolder holder, ContentModel.ContentGroup question, PollCardAdapter pollAdapter, String submitData) {
        this.adapter = categoryAdapter;
        this.holder = holder;
        this.question = question;
        this.pollAdapter = pollAdapter;
        this.submittedData = submitData;
    }

    @Override
    public void onClearCache() {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public RequestBody getRequestBody() {
        RequestBody formBody = null;
        MultipartBody.Builder formBodyBuilder = new MultipartBody.Builder();
        formBodyBuilder.setType(MultipartBody.FORM);
        // The question's title is sent as the poll id and is also the value saved as submitted.
        formBodyBuilder.addFormDataPart("poll_id", question.title);
        formBodyBuilder.addFormDataPart("submitted_data", submittedData);
        formBody = formBodyBuilder.build();
        return formBody;
    }

    @Override
    public void onStart() {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.submitButton.setVisibility(View.GONE);
    }

    @Override
    public void onResponseData(String responseJson) {
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.has("success")) {
                // A reply without the key, or one that fails to parse, leaves response empty, so
                // onSuccess shows nothing and saves nothing.
                response = jsonObject.getString("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
        // The submit button stays hidden after any reply that reaches onSuccess, accepted or not.
        holder.submitButton.setVisibility(View.GONE);
        // The comparison ignores case, so "YES" also counts as accepted.
        if (response.equalsIgnoreCase("yes")) {
            Context context = adapter.context;
            Toast.makeText(context, context.getString(R.string.str_submit_successfully), Toast.LENGTH_LONG).show();
            // The title is added to the stored set, which is written back under
            // key_poll_submitted; commit writes synchronously before the cards are refreshed.
            final Set<String> set = MyApplication.getInstance().getPreferences().getSubmittedPolls();
            set.add(question.title);
            SharedPreferences.Editor editor = MyApplication.getInstance().getPreferences().editor;
            editor.putStringSet("key_poll_submitted", set);
            editor.commit();
            if (pollAdapter != null) {
                pollAdapter.notifyDataSetChanged();
            }
        }
    }
}
