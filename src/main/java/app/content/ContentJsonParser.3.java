package app.content;

import android.content.SharedPreferences;
import com.my.tv.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import model.ContentGroupBase;
import app.model.ContentModel;
import app.model.NewsItem;
import app.model.VideoModel;

/**
 * Parses raw JSON strings returned from the network into model objects.
 */
public final class ContentJsonParser {

    // =========================================================================
    // Posts
    // =========================================================================

    public static ArrayList<NewsItem> parsePosts(String json) {
        // The list is returned even when parsing fails part way. Items added before a
        // JSONException stay in it, so callers can get a partial list.
        ArrayList<NewsItem> items = new ArrayList<>();
        try {
            JSONObject body = new JSONObject(json);
            JSONArray data = null;
            // A missing "data" key, or one that is not an array, gives an empty list and no error.
            if (body.has("data") && body.get("data") instanceof JSONArray) {
                data = body.getJSONArray("data");
            }
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    NewsItem item = new NewsItem();

                    // getString turns numbers and booleans into their text form, so a numeric "id"
                    // is stored as a String like "42". A JSON null is stored as the text "null",
                    // not as a Java null.
                    if (obj.has("id")) item.id = obj.getString("id");
                    if (obj.has("video_id")) item.videoId = obj.getString("video_id");
                    if (obj.has("post_author")) item.postAuthor = obj.getString("post_author");
                    if (obj.has("post_date")) item.postDate = obj.getString("post_date");
                    if (obj.has("content")) item.content = obj.getString("content");
                    if (obj.has("title")) item.title = obj.getString("title");
                    if (obj.has("slug")) item.slug = obj.getString("slug");
                    if (obj.has("comment_status")) item.commentStatus = obj.getString("comment_status");
                    if (obj.has("ping_status")) item.pingStatus = obj.getString("ping_status");
                    if (obj.has("guid")) item.guid = obj.getString("guid");
                    if (obj.has("thumbnail")) item.thumbnail = obj.getString("thumbnail");
                    if (obj.has("thumbnail_caption")) item.thumbnailCaption = obj.getString("thumbnail_caption");
                    if (obj.has("status")) item.status = obj.getString("status");
                    // Only posts whose status is exactly "publish" are kept. A post with no
                    // "status" key leaves status null and is dropped.
                    String status = item.status;
                    if (status != null && status.equals("publish")) items.add(item);
                }
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return items;
    }

    // =========================================================================
    // Poll
    // =========================================================================

    public static ArrayList<ContentModel> parsePoll(String json) {
        // The JSON object form and the array form of "data" are both turned into a single
        // ContentModel. Only the array form reads "can_submit" and writes the submitted-polls
        // preference.
        ArrayList<ContentModel> polls = new ArrayList<>();
        try {
            JSONObject body = new JSONObject(json);
            // A body without "data" gives an empty list. A "data" that is neither an array nor an
            // object also falls through to the empty list.
            if (!body.has("data")) return polls;

            if (body.get("data") instanceof JSONArray) {
                JSONArray data = body.getJSONArray("data");
                // Only the first element of the array is parsed. Any further polls in the array
                // are ignored.
                if (data.length() <= 0) return polls;

                JSONObject item = data.getJSONObject(0);
                ContentModel model = new ContentModel();
                ArrayList<ContentGroupBase> questions = new ArrayList<>();

                if (item.has("id"))                    model.id = item.getString("id");
                if (item.has("user_id"))               item.getString("user_id");
                if (item.has("title"))                 item.getString("title");
                if (item.has("status"))                item.getString("status");
                if (item.has("type"))                  item.getString("type");
                // The poll's "image_url" is kept in model.title, and each question below copies it
                // into question.url.
                if (item.has("image_url"))             model.title = item.getString("image_url");
                if (item.has("already_published"))     item.getString("already_published");
                if (item.has("create_time"))           item.getString("create_time");
                if (item.has("expiry_date"))           item.getString("expiry_date");
                // "remaining_number_days" is kept in model.subtitle as text, not as a number.
                if (item.has("remaining_number_days")) model.subtitle = item.getString("remaining_number_days");

                // A missing "can_submit" becomes "". Because only "1" counts as submittable, a
                // poll with no flag is treated as closed and recorded as submitted further down.
                String canSubmit = item.has("can_submit") ? item.getString("can_submit") : "";

                if (item.has("questions") && item.get("questions") instanceof JSONArray) {
                    JSONArray qArray = item.getJSONArray("questions");
                    for (int q = 0; q < qArray.length(); q++) {
                        JSONObject qObj = qArray.getJSONObject(q);
                        ContentModel.ContentGroup question = new ContentModel.ContentGroup();
                        // This must run after model.title is set above. Otherwise question.url
                        // would not get the poll image.
                        question.url = model.title;

                        if (qObj.has("id"))             question.id = qObj.getString("id");
                        // The question's title holds its "poll_id", not its text. The text goes
                        // into subtitle.
                        if (qObj.has("poll_id"))        question.title = qObj.getString("poll_id");
                        if (qObj.has("question_title")) question.subtitle = qObj.getString("question_title");
                        if (qObj.has("question_order")) question.description = qObj.getString("question_order");
                        if (qObj.has("create_date"))    question.image = qObj.getString("create_date");

                        // A question with no "options" array keeps whatever contentItems the
                        // ContentGroup starts with. No empty list is assigned.
                        if (qObj.has("options") && qObj.get("options") instanceof JSONArray) {
                            ArrayList<ContentModel.ContentItem> answers = new ArrayList<>();
                            JSONArray aArray = qObj.getJSONArray("options");
                            for (int a = 0; a < aArray.length(); a++) {
                                JSONObject aObj = aArray.getJSONObject(a);
                                ContentModel.ContentItem answer = new ContentModel.ContentItem();
                                // Each answer's type is set to the parent question.title, which is
                                // the poll_id. This must come after the poll_id is read above.
                                answer.setType(question.title);

                                if (aObj.has("id"))                    answer.setId(aObj.getString("id"));
                                if (aObj.has("question_id"))           answer.setTitle(aObj.getString("question_id"));
                                if (aObj.has("option_title"))          answer.setSubtitle(aObj.getString("option_title"));
                                if (aObj.has("option_order"))          answer.setDescription(aObj.getString("option_order"));
                                if (aObj.has("create_date"))           answer.setImage(aObj.getString("create_date"));
                                // Vote results are kept as raw strings: the percentage in url and
                                // the selected count in duration.
                                if (aObj.has("submit_percentage"))     answer.setUrl(aObj.getString("submit_percentage"));
                                if (aObj.has("submit_selected_count")) answer.setDuration(aObj.getString("submit_selected_count"));

                                int counter = MediaItem.counter;
                                answers.add(answer);
                            }
                            question.contentItems = answers;
                        }
                        questions.add(question);
                    }
                    model.children = questions;
                }

                // The video is attached only when "video_details" is a JSON object. Any other type
                // leaves the model without a video.
                if (item.has("video_details") && item.get("video_details") instanceof JSONObject) {
                    JSONObject vObj = item.getJSONObject("video_details");
                    VideoModel video = new VideoModel();

                    if (vObj.has("id"))             video.id = vObj.getString("id");
                    if (vObj.has("title"))          video.title = vObj.getString("title");
                    if (vObj.has("title_en"))       video.titleEn = vObj.getString("title_en");
                    if (vObj.has("title_ar"))       video.titleAr = vObj.getString("title_ar");
                    // The English description goes into description and the Arabic description
                    // into tags.
                    if (vObj.has("description_en")) video.description = vObj.getString("description_en");
                    if (vObj.has("description_ar")) video.tags = vObj.getString("description_ar");
                    if (vObj.has("img_wide"))       video.imgWide = vObj.getString("img_wide");
                    if (vObj.has("mediaURL"))       video.url = vObj.getString("mediaURL");
                    if (vObj.has("playbackURL"))    video.playbackUrl = vObj.getString("playbackURL");
                    if (vObj.has("category_id"))    video.categoryId = vObj.getString("category_id");
                    if (vObj.has("channel_id"))     video.channelId = vObj.getString("channel_id");
                    if (vObj.has("geo_status"))     video.setGeoStatus(vObj.getString("geo_status"));
                    if (vObj.has("geo_countries"))  video.setGeoArray(vObj.getString("geo_countries"));
                    if (vObj.has("recorder_date"))  video.setSummary(vObj.getString("recorder_date"));
                    if (vObj.has("publish_time"))   video.setTagline(vObj.getString("publish_time"));

                    model.setVideo(video);
                }

                // A poll that can no longer be submitted is remembered as submitted
                if (!canSubmit.equals("1")) {
                    // The stored set is taken, the poll id is added, and the set is written back
                    // under "key_poll_submitted". If model.id was never set, null is added to the
                    // set.
                    Set<String> stringSet = MyApplication.getInstance().getPreferences().getSubmittedPolls();
                    stringSet.add(model.id);
                    SharedPreferences.Editor editor = MyApplication.getInstance().getPreferences().editor;
                    editor.putStringSet("key_poll_submitted", stringSet);
                    // commit writes to disk synchronously on the calling thread before parsing
                    // goes on.
                    editor.commit();
                }
                // The poll is added to the result whether it can be submitted or not. can_submit
                // only changes the stored preference.
                polls.add(model);

            } else if (body.has("data") && (body.get("data") instanceof JSONObject)) {

                // The object form is parsed the same way as the first array element, except that
                // "can_submit" is not read and no preference is written.
                JSONObject data = body.getJSONObject("data");
                ContentModel model = new ContentModel();
                ArrayList<ContentGroupBase> questions = new ArrayList<>();

                if (data.has("id"))                    model.id = data.getString("id");
                if (data.has("user_id"))               data.getString("user_id");
                if (data.has("title"))                 data.getString("title");
                if (data.has("status"))                data.getString("status");
                if (data.has("type"))                  data.getString("type");
                if (data.has("image_url"))             model.title = data.getString("image_url");
                if (data.has("already_published"))     data.getString("already_published");
                if (data.has("create_time"))           data.getString("create_time");
                if (data.has("expiry_date"))           data.getString("expiry_date");
                // As in the array form, image_url is kept in model.title and remaining_number_days
                // in model.subtitle.
                if (data.has("remaining_number_days")) model.subtitle = data.getString("remaining_number_days");

                if (data.has("questions") && data.get("questions") instanceof JSONArray) {
                    JSONArray qArray = data.getJSONArray("questions");
                    for (int q = 0; q < qArray.length(); q++) {
                        JSONObject qObj = qArray.getJSONObject(q);
                        ContentModel.ContentGroup question = new ContentModel.ContentGroup();
                        // This copies the poll image_url into each question, which depends on
                        // model.title being set above.
                        question.url = model.title;

                        if (qObj.has("id"))             question.id = qObj.getString("id");
                        if (qObj.has("poll_id"))        question.title = qObj.getString("poll_id");
                        if (qObj.has("question_title")) question.subtitle = qObj.getString("question_title");
                        if (qObj.has("question_order")) question.description = qObj.getString("question_order");
                        if (qObj.has("create_date"))    question.image = qObj.getString("create_date");

                        if (qObj.has("options") && qObj.get("options") instanceof JSONArray) {
                            ArrayList<ContentModel.ContentItem> answers = new ArrayList<>();
                            JSONArray aArray = qObj.getJSONArray("options");
                            for (int a = 0; a < aArray.length(); a++) {
                                JSONObject aObj = aArray.getJSONObject(a);
                                ContentModel.ContentItem answer = new ContentModel.ContentItem();
                                // The poll_id from question.title becomes the answer type,
                                // matching the array form.
                                answer.type = question.title;

                                if (aObj.has("id"))                    answer.id = aObj.getString("id");
                                if (aObj.has("question_id"))           answer.setTitle(aObj.getString("question_id"));
                                if (aObj.has("option_title"))          answer.setSubtitle(aObj.getString("option_title"));
                                if (aObj.has("option_order"))          answer.setDescription(aObj.getString("option_order"));
                                if (aObj.has("create_date"))           answer.setImage(aObj.getString("create_date"));
                                if (aObj.has("submit_percentage"))     answer.setUrl(aObj.getString("submit_percentage"));
                                if (aObj.has("submit_selected_count")) answer.setDuration(aObj.getString("submit_selected_count"));

                                int counter = MediaItem.counter;
                                answers.add(answer);
                            }
                            question.contentItems = answers;
                        }
                        questions.add(question);
                    }
                    model.children = questions;
                }

                if (data.has("video_details") && data.get("video_details") instanceof JSONObject) {
                    JSONObject vObj = data.getJSONObject("video_details");
                    VideoModel video = new VideoModel();

                    if (vObj.has("id"))             video.id = vObj.getString("id");
                    if (vObj.has("title"))          video.title = vObj.getString("title");
                    if (vObj.has("title_en"))       video.titleEn = vObj.getString("title_en");
                    if (vObj.has("title_ar"))       video.titleAr = vObj.getString("title_ar");
                    if (vObj.has("description_en")) video.description = vObj.getString("description_en");
                    if (vObj.has("description_ar")) video.tags = vObj.getString("description_ar");
                    if (vObj.has("img_wide"))       video.imgWide = vObj.getString("img_wide");
                    if (vObj.has("mediaURL"))       video.url = vObj.getString("mediaURL");
                    if (vObj.has("playbackURL"))    video.playbackUrl = vObj.getString("playbackURL");
                    if (vObj.has("category_id"))    video.categoryId = vObj.getString("category_id");
                    if (vObj.has("channel_id"))     video.channelId = vObj.getString("channel_id");
                    // This form assigns geoStatus directly, while the array form calls
                    // setGeoStatus. Both read the same "geo_status" key.
                    if (vObj.has("geo_status"))     video.geoStatus = vObj.getString("geo_status");
                    if (vObj.has("geo_countries"))  video.setGeoArray(vObj.getString("geo_countries"));
                    if (vObj.has("recorder_date"))  video.setSummary(vObj.getString("recorder_date"));
                    if (vObj.has("publish_time"))   video.setTagline(vObj.getString("publish_time"));

                    model.setVideo(video);
                }

                polls.add(model);
            }
        } catch (JSONException e) { e.printStackTrace(); }
        // Holds at most one poll. It is empty when "data" is missing, empty, or fails to parse
        // before the model is added.
        return polls;
    }
}
