/*
 * Turns JSON response text into the app's model objects, with one static method per response
 * shape; each method builds a fresh list, map or model from the string it is given. Keys are read
 * only after has() confirms them, and values are copied into model fields whose names often differ
 * from the keys. Several list parsers keep an item only when a flag such as "publish" equals
 * "yes". Each parsing method catches JSONException itself and returns what it has built so far, so
 * callers get partial or empty results instead of an exception. Outside state is written only by
 * parsePoll, which updates the submitted-poll preference set.
 */
package app.content;

import android.content.SharedPreferences;
import android.text.TextUtils;

import ae.admedia.ADMCSport.R;

import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.model.AdsModel;
import app.model.ArticleModel;
import app.model.ClubPlayerModel;
import app.model.ContentModel;
import app.model.DetailModel;
import app.model.EmptyModel;
import app.model.GroupModel;
import app.model.ItemModel;
import app.model.LinkModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ProgramModel;
import app.model.ShowItem;
import app.model.VideoModel;

/**
 * Holds only static parsing methods and string key constants. No field holds data from one call to
 * the next, so the methods do not depend on each other and can be called in any order. The only
 * outside effect is the preference write in parsePoll. parseSections and parseCatalog also read
 * localized section titles from the activity passed in.
 */
public final class ContentJsonParser {

    /**
     * Accepts either a bare JSON array or an object whose "data" key holds the array. An object
     * without "data" yields an empty list. Each element becomes a ProgramModel whose fields are
     * filled from keys with other names, and it is kept only when its "publish" value is exactly
     * "yes". The catch sits outside the loop. If the fifth element throws, the method returns the
     * published items among the first four and drops everything after the failure.
     */
    public static ArrayList parseShows(String jsonData) {
        ArrayList shows = new ArrayList();
        try {
            JSONArray jsonArray = null;
            // nextValue() reads only the first token, to learn the root type, and the text is then
            // parsed a second time by the JSONArray or JSONObject constructor. The tokener skips
            // leading whitespace, so text starting with spaces and then "[" still counts as an
            // array. A root that is a bare string, number or boolean matches neither branch, so
            // jsonArray stays null and the empty list is returned without an exception.
            Object result = new JSONTokener(jsonData).nextValue();
            if (result instanceof JSONArray) {
                jsonArray = new JSONArray(jsonData);
            } else if (result instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Only "data" is looked at. An object whose items sit under any other key gives an
                // empty list. If "data" exists but holds an object or a JSON null, getJSONArray
                // throws, and the catch returns the list, which is still empty at that point.
                if (jsonObject.has("data")) {
                    jsonArray = jsonObject.getJSONArray("data");
                }
            }
            // jsonArray is null in two cases: a root object without "data", and a root that is
            // neither an array nor an object. In both the loop is skipped. An empty array also
            // produces an empty list, so callers cannot tell these cases apart from the result
            // alone.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object, for example a stray
                    // number or null inside the array. That stops the loop at that index. Items
                    // already accepted stay in the returned list.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // A new model is created for every element, so no value leaks from one element
                    // into the next. Fields whose keys are absent keep whatever ProgramModel
                    // starts with.
                    ProgramModel show = new ProgramModel();
                    // Stored as the lists read a ProgramModel: title = img, description = title_ar,
                    // type = start_time, image = publish, startTime = geo_countries, link = geo_status.
                    // Each present key is read as a string, even when the value is not stored. A
                    // present key whose value cannot be read that way throws and ends the whole
                    // parse, not just this item.
                    if (obj.has("id")) {
                        // The id is copied as text. A numeric id in the JSON, such as 42, comes
                        // back from getString as "42", so callers compare ids as strings.
                        show.id = obj.getString("id");
                    }
                    if (obj.has("url")) {
                        obj.getString("url");
                    }
                    if (obj.has("img")) {
                        show.title = obj.getString("img");
                    }
                    if (obj.has("app_img")) {
                        obj.getString("app_img");
                    }
                    if (obj.has("img_wide")) {
                        obj.getString("img_wide");
                    }
                    if (obj.has("title")) {
                        obj.getString("title");
                    }
                    if (obj.has("title_ar")) {
                        show.description = obj.getString("title_ar");
                    }
                    if (obj.has("title_en")) {
                        obj.getString("title_en");
                    }
                    if (obj.has("description_ar")) {
                        obj.getString("description_ar");
                    }
                    if (obj.has("description_en")) {
                        obj.getString("description_en");
                    }
                    if (obj.has("recorder_date")) {
                        obj.getString("recorder_date");
                    }
                    if (obj.has("meta_keywords")) {
                        obj.getString("meta_keywords");
                    }
                    if (obj.has("first_start")) {
                        obj.getString("first_start");
                    }
                    if (obj.has("start_time")) {
                        show.type = obj.getString("start_time");
                    }
                    if (obj.has("stop_time")) {
                        obj.getString("stop_time");
                    }
                    if (obj.has("duration")) {
                        obj.getString("duration");
                    }
                    if (obj.has("islocked")) {
                        obj.getString("islocked");
                    }
                    if (obj.has("isPage")) {
                        obj.getString("isPage");
                    }
                    if (obj.has("isReady")) {
                        obj.getString("isReady");
                    }
                    if (obj.has("tags")) {
                        obj.getString("tags");
                    }
                    if (obj.has("parent_id")) {
                        obj.getString("parent_id");
                    }
                    if (obj.has("bitrates")) {
                        obj.getString("bitrates");
                    }
                    if (obj.has("smil")) {
                        obj.getString("smil");
                    }
                    if (obj.has("youtube_link")) {
                        obj.getString("youtube_link");
                    }
                    if (obj.has("youtube_views")) {
                        obj.getString("youtube_views");
                    }
                    if (obj.has("wowza_views")) {
                        obj.getString("wowza_views");
                    }
                    if (obj.has("today_views")) {
                        obj.getString("today_views");
                    }
                    if (obj.has("publish_time")) {
                        obj.getString("publish_time");
                    }
                    if (obj.has("category_id")) {
                        obj.getString("category_id");
                    }
                    if (obj.has("vip")) {
                        obj.getString("vip");
                    }
                    if (obj.has("vod")) {
                        obj.getString("vod");
                    }
                    if (obj.has("catchup")) {
                        obj.getString("catchup");
                    }
                    if (obj.has("edited")) {
                        obj.getString("edited");
                    }
                    if (obj.has("smartTV")) {
                        obj.getString("smartTV");
                    }
                    if (obj.has("publish")) {
                        show.image = obj.getString("publish");
                    }
                    if (obj.has("featured")) {
                        obj.getString("featured");
                    }
                    if (obj.has("premium")) {
                        obj.getString("premium");
                    }
                    if (obj.has("geo_countries")) {
                        show.startTime = obj.getString("geo_countries");
                    }
                    if (obj.has("geo_status")) {
                        show.link = obj.getString("geo_status");
                    }
                    if (obj.has("channel_id")) {
                        obj.getString("channel_id");
                    }
                    if (obj.has("order")) {
                        obj.getString("order");
                    }
                    if (obj.has("schedule")) {
                        obj.getString("schedule");
                    }
                    if (obj.has("eschedule")) {
                        obj.getString("eschedule");
                    }
                    if (obj.has("deleted")) {
                        obj.getString("deleted");
                    }
                    if (obj.has("create_time")) {
                        obj.getString("create_time");
                    }
                    if (obj.has("update_time")) {
                        obj.getString("update_time");
                    }
                    if (obj.has("user_id")) {
                        obj.getString("user_id");
                    }
                    if (obj.has("geo_zone")) {
                        obj.getString("geo_zone");
                    }
                    if (obj.has("protected")) {
                        obj.getString("protected");
                    }
                    if (obj.has("genre_id")) {
                        obj.getString("genre_id");
                    }
                    if (obj.has("autoplay")) {
                        obj.getString("autoplay");
                    }
                    if (obj.has("external_url")) {
                        obj.getString("external_url");
                    }
                    if (obj.has("meta_keywords")) {
                        obj.getString("meta_keywords");
                    }
                    if (obj.has("author_id")) {
                        obj.getString("author_id");
                    }
                    if (obj.has("production_year")) {
                        obj.getString("production_year");
                    }
                    if (obj.has("language")) {
                        obj.getString("language");
                    }
                    if (obj.has("created_by")) {
                        obj.getString("created_by");
                    }
                    if (obj.has("reporter_id")) {
                        obj.getString("reporter_id");
                    }
                    if (obj.has("shub_id")) {
                        obj.getString("shub_id");
                    }
                    if (obj.has("group_tags")) {
                        obj.getString("group_tags");
                    }
                    if (obj.has("from_featured")) {
                        obj.getString("from_featured");
                    }
                    if (obj.has("to_featured")) {
                        obj.getString("to_featured");
                    }
                    if (obj.has("featured_schedule")) {
                        obj.getString("featured_schedule");
                    }
                    if (obj.has("subtitles")) {
                        obj.getString("subtitles");
                    }
                    if (obj.has("api")) {
                        obj.getString("api");
                    }
                    if (obj.has("mobile_app")) {
                        obj.getString("mobile_app");
                    }
                    if (obj.has("mango_user_id")) {
                        obj.getString("mango_user_id");
                    }
                    if (obj.has("external_playback")) {
                        obj.getString("external_playback");
                    }
                    if (obj.has("cat_id")) {
                        obj.getString("cat_id");
                    }
                    if (obj.has("cat_en")) {
                        obj.getString("cat_en");
                    }
                    if (obj.has("cat_ar")) {
                        obj.getString("cat_ar");
                    }
                    if (obj.has("atv_thumbnail")) {
                        obj.getString("atv_thumbnail");
                    }
                    if (obj.has("position")) {
                        // Unlike the keys above, "position" is read with getInt. A numeric string
                        // such as "3" is coerced to 3, but a value like "top" or an empty string
                        // throws and ends the whole parse. Items already accepted are still
                        // returned.
                        obj.getInt("position");
                    }
                    // The "publish" value was stored in show.image above, so the filter reads it
                    // from there. Trace: publish "yes" is kept. "Yes", "YES" and "no" are dropped,
                    // because equals is case-sensitive. The null check covers an element that had
                    // no publish key. Moving the publish read into another field without changing
                    // this test would drop every show.
                    String publishStatus = show.image;
                    if (publishStatus != null && publishStatus.equals("yes")) {
                        shows.add(show);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The returned list is never null. A missing "data" key, an empty array or a parse failure
        // only makes it shorter or empty.
        return shows;
    }

    /**
     * Looks up one named array in a root object and turns each of its entries into a LinkModel.
     * Walking keys() and testing equals finds the same value a direct lookup of targetKey would,
     * since a JSONObject holds each key once. A missing key gives an empty list. A matching key
     * whose value is not an array throws and returns the empty list. Entries are not filtered, so
     * every element of the array produces one LinkModel, in array order.
     */
    public static ArrayList parseScheduleForKey(String jsonData, String targetKey) {
        ArrayList array = new ArrayList();
        try {
            // The root must be a JSON object. An array root, or text that is not JSON, throws
            // here, and the catch returns the still-empty list.
            JSONObject obj = new JSONObject(jsonData);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals(targetKey)) {
                    // getJSONArray throws if the matched value is an object, string or null
                    // instead of an array. Because targetKey can match only once, the catch then
                    // returns an empty list.
                    JSONArray jsonArray = obj.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject channelObj = jsonArray.getJSONObject(i);
                        // Per-entry mapping: id goes to name, title_ar to titleAr, img to img and
                        // start_time to startTime. The other keys read in this loop leave the
                        // LinkModel untouched. A non-object entry in the array makes getJSONObject
                        // throw and ends the list at that index.
                        LinkModel bread = new LinkModel();
                        if (channelObj.has("id")) {
                            bread.name = channelObj.getString("id");
                        }
                        if (channelObj.has("formatted_time")) {
                            channelObj.getString("formatted_time");
                        }
                        if (channelObj.has("channel_id")) {
                            channelObj.getString("channel_id");
                        }
                        if (channelObj.has("title_en")) {
                            channelObj.getString("title_en");
                        }
                        if (channelObj.has("title_ar")) {
                            bread.titleAr = channelObj.getString("title_ar");
                        }
                        if (channelObj.has("img")) {
                            bread.img = channelObj.getString("img");
                        }
                        if (channelObj.has("recorder_date")) {
                            channelObj.getString("recorder_date");
                        }
                        if (channelObj.has("first_start")) {
                            channelObj.getString("first_start");
                        }
                        if (channelObj.has("start_time")) {
                            bread.startTime = channelObj.getString("start_time");
                        }
                        if (channelObj.has("stop_time")) {
                            channelObj.getString("stop_time");
                        }
                        if (channelObj.has("duration")) {
                            channelObj.getString("duration");
                        }
                        if (channelObj.has("catchup_img")) {
                            channelObj.getString("catchup_img");
                        }
                        // Every entry is added, even one with none of the known keys. Such an
                        // entry carries only LinkModel's initial field values, so the output count
                        // always equals the number of entries parsed before any failure.
                        array.add(bread);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Uses the same root handling as parseShows: a bare array, or an object whose "data" is an
     * array. There is no publish filter, so every element becomes a DetailModel. The category id
     * lands in title and the label in subtitle, so code that needs the id reads title.
     */
    public static ArrayList<DetailModel> parseCategories(String jsonResponse) {
        ArrayList<DetailModel> array = new ArrayList<>();
        try {
            JSONArray jsonArray = null;
            // The tokener only identifies the root type. A root that is neither an array nor an
            // object leaves jsonArray null and gives an empty list.
            Object result = new JSONTokener(jsonResponse).nextValue();
            if (result instanceof JSONArray) {
                jsonArray = new JSONArray(jsonResponse);
            } else if (result instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("data")) {
                    jsonArray = jsonObject.getJSONArray("data");
                }
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // A fresh DetailModel per element. custom_title and featured are read but not
                    // copied, yet a failure while reading them still ends the parse like any other
                    // key.
                    DetailModel album = new DetailModel();
                    if (obj.has("id")) {
                        album.title = obj.getString("id");
                    }
                    if (obj.has("title")) {
                        // The value under "title" is the label, stored in subtitle.
                        album.subtitle = obj.getString("title");
                    }
                    if (obj.has("custom_title")) {
                        obj.getString("custom_title");
                    }
                    if (obj.has("featured")) {
                        obj.getString("featured");
                    }
                    // Added unconditionally, so the output keeps the order and count of the JSON
                    // array up to the first element that fails.
                    array.add(album);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Expects the root itself to be a JSON array. A root object such as one wrapping the list
     * under "data" makes the JSONArray constructor throw and yields an empty list. Each element
     * becomes a ClubPlayerModel whose fields match the JSON keys almost one to one, with fullname
     * going to fullName and keyword_groups to keywordGroups. Nothing is filtered.
     */
    public static ArrayList parseProfiles(String jsonResponse) {
        ArrayList array = new ArrayList();
        try {
            // Text that is not a JSON array, including an empty string, throws here, and the empty
            // list is returned.
            JSONArray jsonArray = new JSONArray(jsonResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ClubPlayerModel player = new ClubPlayerModel();
                if (obj.has("id")) {
                    player.id = obj.getString("id");
                }
                if (obj.has("fullname")) {
                    player.fullName = obj.getString("fullname");
                }
                if (obj.has("description")) {
                    player.description = obj.getString("description");
                }
                if (obj.has("url")) {
                    player.url = obj.getString("url");
                }
                if (obj.has("type")) {
                    player.type = obj.getString("type");
                }
                if (obj.has("keyword_groups")) {
                    player.keywordGroups = obj.getString("keyword_groups");
                }
                // Added even when no known key was present, so the list length equals the number
                // of array elements read before any failure.
                array.add(player);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Accepts only a root object whose "data" is an array. A bare array root throws in the
     * JSONObject constructor, and a "data" holding an object or null is ignored; both give an
     * empty list. Each comment goes into a GroupModel with shifted field use: Author goes to id,
     * Comment to logo and comment_date to name. The comment's own "id" is read but not kept.
     */
    public static ArrayList parseComments(String jsonResponse) {
        ArrayList array = new ArrayList();
        try {
            JSONArray jsonArray = null;
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // The instanceof test keeps a "data" object or JSON null from reaching getJSONArray,
            // which would throw. Such a response becomes an empty list without going through the
            // catch.
            if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                jsonArray = jsonObject.getJSONArray("data");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    GroupModel comment = new GroupModel();
                    if (obj.has("id")) {
                        obj.getString("id");
                    }
                    if (obj.has("Author")) {
                        comment.id = obj.getString("Author");
                    }
                    if (obj.has("Comment")) {
                        comment.logo = obj.getString("Comment");
                    }
                    if (obj.has("title_ar")) {
                        obj.getString("title_ar");
                    }
                    if (obj.has("title_en")) {
                        obj.getString("title_en");
                    }
                    if (obj.has("comment_date")) {
                        comment.name = obj.getString("comment_date");
                    }
                    // Every comment is kept. There is no status or publish filter here, so
                    // moderation, if any, must happen before this text is produced.
                    array.add(comment);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Finds the show array in one of several response shapes and turns each published entry into a
     * ShowItem. The shapes are tried in this order: a bare array; "results" as an array; "results"
     * as an object with a "categories" array; "shows"; "data" as an object with "shows"; and
     * "videos" as an array. Only the first match in that chain is used, so a response with both
     * "shows" and "videos" yields the shows. Entries are kept only when "publish" is exactly
     * "yes".
     */
    public static ArrayList parseMediaItems(String jsonResponse) {
        ArrayList array = new ArrayList();
        try {
            // true only when "results" holds the item array directly
            boolean isResultEndpoint = false;
            JSONArray jsonArray = null;
            // Only arrays are detected here. Every other root goes to the JSONObject constructor,
            // which throws for a string or number root and leaves the list empty.
            Object result = new JSONTokener(jsonResponse).nextValue();
            if (result instanceof JSONArray) {
                jsonArray = new JSONArray(jsonResponse);
            } else {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // When "results" exists but is an object without a "categories" array, jsonArray
                // stays null and the result is empty. This holds even if the same response carries
                // "shows" or "videos", since the else-if chain never reaches those branches.
                if (jsonObject.has("results")) {
                    if (jsonObject.get("results") instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("results");
                        // The flag is set only on this path. A "categories" array nested inside a
                        // "results" object leaves it false, so a ShowItem's fromResults tells the
                        // two "results" shapes apart.
                        isResultEndpoint = true;
                    } else {
                        JSONObject resultsObj = jsonObject.getJSONObject("results");
                        if (resultsObj.has("categories") && resultsObj.get("categories") instanceof JSONArray) {
                            jsonArray = resultsObj.getJSONArray("categories");
                        }
                    }
                } else if (jsonObject.has("shows")) {
                    // No type check is made here. A "shows" value that is not an array throws and
                    // ends the parse with an empty list.
                    jsonArray = jsonObject.getJSONArray("shows");
                } else if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                    // "data" is taken only when it is an object. A "data" array falls through to
                    // the "videos" test and, if that is absent too, gives an empty list.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj.has("shows")) {
                        // A "data" object without "shows" leaves jsonArray null. A "shows" inside
                        // it that is not an array throws.
                        jsonArray = dataObj.getJSONArray("shows");
                    }
                } else if (jsonObject.has("videos") && jsonObject.get("videos") instanceof JSONArray) {
                    jsonArray = jsonObject.getJSONArray("videos");
                }
            }

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ShowItem show = new ShowItem();
                    // Copied onto every item, so code holding a single ShowItem still knows which
                    // response shape it came from.
                    show.fromResults = isResultEndpoint;
                    if (obj.has("id")) {
                        show.id = obj.getString("id");
                    }
                    if (obj.has("source_id")) {
                        show.sourceId = obj.getString("source_id");
                    }
                    if (obj.has("title_ar")) {
                        show.title = obj.getString("title_ar");
                    }
                    if (obj.has("title_en")) {
                        show.titleEn = obj.getString("title_en");
                    }
                    if (obj.has("description_ar")) {
                        show.descriptionAr = obj.getString("description_ar");
                    }
                    if (obj.has("description_en")) {
                        show.descriptionEn = obj.getString("description_en");
                    }
                    if (obj.has("supplier")) {
                        show.supplier = obj.getString("supplier");
                    }
                    if (obj.has("synapsis")) {
                        show.synapsis = obj.getString("synapsis");
                    }
                    if (obj.has("alias")) {
                        show.alias = obj.getString("alias");
                    }
                    if (obj.has("year")) {
                        show.year = obj.getString("year");
                    }
                    if (obj.has("facebook")) {
                        show.facebook = obj.getString("facebook");
                    }
                    if (obj.has("twitter")) {
                        show.twitter = obj.getString("twitter");
                    }
                    if (obj.has("instagram")) {
                        show.instagram = obj.getString("instagram");
                    }
                    if (obj.has("youtube")) {
                        show.youtube = obj.getString("youtube");
                    }
                    if (obj.has("tags")) {
                        show.tags = obj.getString("tags");
                    }
                    if (obj.has("parent_id")) {
                        show.parentId = obj.getString("parent_id");
                    }
                    if (obj.has("authors")) {
                        show.authors = obj.getString("authors");
                    }
                    if (obj.has("img")) {
                        // img is written to image first, and "app_thumbnail", read further down,
                        // overwrites it when present. Trace: img "a.jpg" with app_thumbnail
                        // "b.jpg" gives image "b.jpg"; img alone gives "a.jpg". Keep this order if
                        // the app thumbnail is meant to win.
                        show.image = obj.getString("img");
                    }
                    if (obj.has("cover")) {
                        show.cover = obj.getString("cover");
                    }
                    if (obj.has("app_cover")) {
                        show.appCover = obj.getString("app_cover");
                    }
                    if (obj.has("thumbnail")) {
                        show.thumbnail = obj.getString("thumbnail");
                    }
                    if (obj.has("app_thumbnail")) {
                        // This second write to image is why the app thumbnail takes precedence
                        // over img. "thumbnail" itself goes to a separate field and is not
                        // involved.
                        show.image = obj.getString("app_thumbnail");
                    }
                    if (obj.has("atv_thumbnail")) {
                        show.atvThumbnail = obj.getString("atv_thumbnail");
                    }
                    if (obj.has("atv_square")) {
                        show.atvSquare = obj.getString("atv_square");
                    }
                    if (obj.has("icon")) {
                        show.icon = obj.getString("icon");
                    }
                    if (obj.has("app_counter_logo")) {
                        show.appCounterLogo = obj.getString("app_counter_logo");
                    }
                    if (obj.has("icon_cat")) {
                        show.iconCat = obj.getString("icon_cat");
                    }
                    if (obj.has("bg")) {
                        show.bg = obj.getString("bg");
                    }
                    if (obj.has("ischannel")) {
                        show.isChannel = obj.getString("ischannel");
                    }
                    if (obj.has("smartTV")) {
                        show.smartTV = obj.getString("smartTV");
                    }
                    if (obj.has("publish")) {
                        // The publish flag is stored here as read and checked after all fields are
                        // set. Earlier field values do not affect whether the item is kept.
                        show.publish = obj.getString("publish");
                    }
                    if (obj.has("featured")) {
                        show.featured = obj.getString("featured");
                    }
                    if (obj.has("premium")) {
                        show.premium = obj.getString("premium");
                    }
                    if (obj.has("geo_countries")) {
                        show.geoCountries = obj.getString("geo_countries");
                    }
                    if (obj.has("geo_status")) {
                        show.geoStatus = obj.getString("geo_status");
                    }
                    if (obj.has("channel_id")) {
                        show.channelId = obj.getString("channel_id");
                    }
                    if (obj.has("order")) {
                        show.order = obj.getString("order");
                    }
                    if (obj.has("schedule")) {
                        show.schedule = obj.getString("schedule");
                    }
                    if (obj.has("eschedule")) {
                        show.eSchedule = obj.getString("eschedule");
                    }
                    if (obj.has("deleted")) {
                        show.deleted = obj.getString("deleted");
                    }
                    if (obj.has("create_time")) {
                        show.createTime = obj.getString("create_time");
                    }
                    if (obj.has("update_time")) {
                        show.updateTime = obj.getString("update_time");
                    }
                    if (obj.has("user_id")) {
                        show.userId = obj.getString("user_id");
                    }
                    if (obj.has("geo_zone")) {
                        show.geoZone = obj.getString("geo_zone");
                    }
                    if (obj.has("player_id")) {
                        show.playerId = obj.getString("player_id");
                    }
                    if (obj.has("genre_id")) {
                        show.genreId = obj.getString("genre_id");
                    }
                    if (obj.has("default_event")) {
                        show.defaultEvent = obj.getString("default_event");
                    }
                    if (obj.has("public_event")) {
                        show.publicEvent = obj.getString("public_event");
                    }
                    if (obj.has("meta_keywords")) {
                        show.metaKeywords = obj.getString("meta_keywords");
                    }
                    if (obj.has("ended")) {
                        show.ended = obj.getString("ended");
                    }
                    if (obj.has("production_year")) {
                        show.productionYear = obj.getString("production_year");
                    }
                    if (obj.has("language")) {
                        show.language = obj.getString("language");
                    }
                    if (obj.has("is_radio")) {
                        show.isRadio = obj.getString("is_radio");
                    }
                    if (obj.has("sync_cat_id")) {
                        show.syncCatId = obj.getString("sync_cat_id");
                    }
                    if (obj.has("sync_cat_type")) {
                        show.syncCatType = obj.getString("sync_cat_type");
                    }
                    if (obj.has("group_id")) {
                        show.groupId = obj.getString("group_id");
                    }
                    if (obj.has("parental_guide")) {
                        show.parentalGuide = obj.getString("parental_guide");
                    }
                    if (obj.has("display_resolution")) {
                        show.displayResolution = obj.getString("display_resolution");
                    }
                    if (obj.has("ch_id")) {
                        show.chId = obj.getString("ch_id");
                    }
                    if (obj.has("seasons_count")) {
                        show.seasonsCount = obj.getString("seasons_count");
                    }
                    if (obj.has("faved_id")) {
                        show.favedId = obj.getString("faved_id");
                    }
                    if (obj.has("fav_type")) {
                        show.favType = obj.getString("fav_type");
                    }
                    // The filter uses the stored publish flag and is case-sensitive, so "YES" is
                    // dropped. An item without a "publish" key is dropped through the null check,
                    // unless ShowItem starts publish with a value.
                    String publishStatus = show.publish;
                    if (publishStatus != null && publishStatus.equals("yes")) {
                        array.add(show);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null. The list is empty when no shape matched, and partial when an element threw
        // after some items had been accepted.
        return array;
    }


    /**
     * Key names used by parseMediaItem, parseRelatedItems and parseChannels. The other methods
     * spell their keys inline. Several constants share a value, such as JKEY_IMG and
     * JKEY_EVENT_IMAGE, which are both "img". Changing one constant's string therefore leaves the
     * other reading the old key.
     */
    private static final String JKEY_ID = "id";
    private static final String JKEY_TITLE = "title";
    private static final String JKEY_TITLE_EN = "title_en";
    private static final String JKEY_TITLE_AR = "title_ar";
    private static final String JKEY_DESCRIPTION_EN = "description_en";
    private static final String JKEY_DESCRIPTION_AR = "description_ar";
    private static final String JKEY_ICON = "icon";
    private static final String JKEY_THUMBNAIL = "thumbnail";
    private static final String JKEY_WATERMARK = "watermark";
    private static final String JKEY_COVER = "cover";
    private static final String JKEY_SECONDARY_THUMBNAIL = "secondary_thumbnail";
    private static final String JKEY_ATV_THUMBNAIL = "atv_thumbnail";
    private static final String JKEY_LIVE_ICON = "live_icon";
    private static final String JKEY_CATCHUP_ICON = "catchup_icon";
    private static final String JKEY_TRANSPARENT = "transparent_logo";
    /**
     * The stream naming keys keep the exact capitalization used in the JSON. org.json key lookup
     * is case-sensitive, so "appname" would not match "AppName".
     */
    private static final String JKEY_APP_NAME = "AppName";
    private static final String JKEY_APP_STREAM = "StreamName";
    private static final String JKEY_APP_LIVE_STREAM = "Live_StreamName";
    private static final String JKEY_APP_SRC_STREAM = "Src_AppName";
    private static final String JKEY_APP_SRC_LIVE_STREAM = "Src_StreamName";
    private static final String JKEY_HOME_LIVE_PLAYER = "homeLivePlayer";
    private static final String JKEY_IMG = "img";
    private static final String JKEY_IMG_WIDE = "img_wide";

    /**
     * resume_position and player_info both hold a "position" key, and JKEY_POSITION serves both.
     * parseMediaItem reads it as an int from the first and as text from the second.
     */
    private static final String JKEY_RESUME_POSITION = "resume_position";
    private static final String JKEY_POSITION = "position";
    private static final String JKEY_PLAYER_INFO = "player_info";
    private static final String JKEY_LOGO = "logo";

    /**
     * Keys inside each entry of a channel's "live" array, as read by parseChannels.
     * JKEY_EVENT_IMAGE repeats the "img" value of JKEY_IMG.
     */
    private static final String JKEY_EVENT_TITLE_AR = "event_title_ar";
    private static final String JKEY_EVENT_DESCRIPTION = "description";
    private static final String JKEY_EVENT_IMAGE = "img";
    private static final String JKEY_EVENT_START = "start";
    private static final String JKEY_EVENT_END = "end";
    private static final String JKEY_EVENT_STOP = "stop";
    private static final String JKEY_EVENT_SERVER_START = "server_start";
    private static final String JKEY_EVENT_SERVER_STOP = "server_stop";
    private static final String JKEY_EVENT_URL = "url";
    private static final String JKEY_EVENT_ALL_DAY = "allDay";
    private static final String JKEY_EVENT_STATUS = "status";
    private static final String JKEY_EVENT_RIGHTS = "digital_rights";
    private static final String JKEY_CHANNEL_ID = "channel_id";
    private static final String JKEY_GEO_STATUS = "geo_status";
    private static final String JKEY_GEO_COUNTRIES = "geo_countries";
    private static final String JKEY_SCHEDULE_GEO = "schedule_geo";
    private static final String JKEY_SCHEDULE_GEO_ACTION = "schedule_geo_action";

    /**
     * Keys inside a "playbackURL" object, plus per-video and per-channel settings read at the top
     * level.
     */
    private static final String JKEY_DRM = "drm";
    private static final String JKEY_MEDIA_URL = "mediaURL";
    private static final String JKEY_ADS_TAG = "extra_ads_tag";
    private static final String JKEY_SKIP_DURATION = "skip_duration";
    private static final String JKEY_CAT_SKIP_DURATION = "cat_skip_duration";
    private static final String JKEY_ENABLE_LIVE = "enable_live";
    /**
     * Spelled "userid", unlike the "user_id" read inline elsewhere. These are two distinct JSON
     * keys, and only this spelling is looked up in live entries.
     */
    private static final String JKEY_USER_ID = "userid";
    private static final String JKEY_LIVE = "live";
    /**
     * "isRadio" here is read from channel objects, while show parsers read "is_radio". The two
     * spellings are separate keys.
     */
    private static final String JKEY_IS_RADIO = "isRadio";
    private static final String JKEY_ENABLE_CATCHUP = "enable_catchup";

    /**
     * Keys for the nested objects (parent, parent_cat, tracking and its country, ads) and for the
     * ad entries read by parseMediaItem.
     */
    private static final String JKEY_CATEGORY_ID = "category_id";
    private static final String JKEY_PARENT = "parent";
    private static final String JKEY_PARENT_CAT = "parent_cat";
    private static final String JKEY_IP = "ip";
    private static final String JKEY_CITY = "city";
    private static final String JKEY_COUNTRY = "country";
    private static final String JKEY_CODE = "code";
    private static final String JKEY_ADS = "ads";
    private static final String JKEY_PREROLL = "preroll";
    private static final String JKEY_MIDROLL = "midroll";
    private static final String JKEY_POSTROLL = "postroll";
    private static final String JKEY_GOOGLE_DOUBLE_CLICK = "google_doubleclick";
    private static final String JKEY_LOCAL_SERVER = "local_server";
    private static final String JKEY_AD_TYPE = "ad_type";
    private static final String JKEY_LINK = "link";
    private static final String JKEY_M3U8 = "m3u8";
    private static final String JKEY_WIDEVINE_KEY_URL = "widevine_key_url";
    private static final String JKEY_CHANNEL_TITLE = "channel_title_ar";
    private static final String JKEY_TRACKING = "tracking";
    private static final String JKEY_PLAYBACK_URL = "playbackURL";
    private static final String JKEY_CATCHUP = "catchup";
    private static final String JKEY_DURATION = "duration";
    private static final String JKEY_PARENT_TITLE = "parent_title";
    private static final String JKEY_PARENT_TITLE_EN = "parent_title_en";
    private static final String JKEY_RECORDER_DATE = "recorder_date";
    private static final String JKEY_PUBLISH_TIME = "publish_time";
    private static final String JKEY_START_TIME = "start_time";
    private static final String JKEY_STOP_TIME = "stop_time";
    private static final String JKEY_CAT_ID = "cat_id";
    private static final String JKEY_CAT_AR = "cat_ar";
    private static final String JKEY_CAT_EN = "cat_en";

    /**
     * Builds one VideoModel from a single video's detail object. This covers its playback source,
     * ad entries, related list, next id, viewer location and resume position. The model is created
     * before any parsing, so it is returned even after a JSONException, with fields from the
     * failing step onward at their initial values. Many fields hold other data than their names
     * say, for example description_ar in tags, extra_ads_tag in duration and recorder_date in
     * summary.
     */
    public static VideoModel parseMediaItem(String str) {

        VideoModel videoModel = null;

        try {
            videoModel = new VideoModel();
            // The root must be an object. An array root or text that is not JSON throws here, and
            // the returned model has only its initial values.
            JSONObject jSONObject = new JSONObject(str);

            if (jSONObject.has(JKEY_ID)) {
                // Read first because the related-list step further down compares each related
                // item's id against this value.
                videoModel.id = jSONObject.getString(JKEY_ID);
            }
            if (jSONObject.has(JKEY_TITLE)) {
                videoModel.title = jSONObject.getString(JKEY_TITLE);
            }
            if (jSONObject.has(JKEY_TITLE_EN)) {
                videoModel.titleEn = jSONObject.getString(JKEY_TITLE_EN);
            }
            if (jSONObject.has(JKEY_TITLE_AR)) {
                videoModel.titleAr = jSONObject.getString(JKEY_TITLE_AR);
            }
            if (jSONObject.has(JKEY_DESCRIPTION_EN)) {
                videoModel.description = jSONObject.getString(JKEY_DESCRIPTION_EN);
            }
            if (jSONObject.has(JKEY_DESCRIPTION_AR)) {
                videoModel.tags = jSONObject.getString(JKEY_DESCRIPTION_AR);
            }
            if (jSONObject.has(JKEY_IMG_WIDE)) {
                videoModel.imgWide = jSONObject.getString(JKEY_IMG_WIDE);
            }
            if (jSONObject.has(JKEY_MEDIA_URL)) {
                videoModel.mediaUrl = jSONObject.getString(JKEY_MEDIA_URL);
            }

            if (jSONObject.has(JKEY_SKIP_DURATION)) {
                // skip_duration is stored in subtitleUrl. The category-level fallback just below
                // relies on this value having been read first.
                videoModel.subtitleUrl = jSONObject.getString(JKEY_SKIP_DURATION);
            }
            if (jSONObject.has(JKEY_CAT_SKIP_DURATION)) {
                String catSkipDuration = jSONObject.getString(JKEY_CAT_SKIP_DURATION);
                // Falls back to cat_skip_duration when the video's own value is missing, empty,
                // "0" or the text "null", which is what getString returns for a JSON null. Trace:
                // skip_duration "0" with cat_skip_duration "15" gives subtitleUrl "15".
                // skip_duration "8" stays "8". With no skip_duration at all, the category value is
                // used.
                if (TextUtils.isEmpty(videoModel.subtitleUrl)||videoModel.subtitleUrl.equals("null")||videoModel.subtitleUrl.equals("0")) {
                    videoModel.subtitleUrl = catSkipDuration;
                }
            }

            // playbackURL comes in two shapes: an object carrying DRM details, or a plain URL
            // string. The instanceof test picks the shape, and the else-if branch handles only the
            // non-object case.
            if (jSONObject.has(JKEY_PLAYBACK_URL) && jSONObject.get(JKEY_PLAYBACK_URL) instanceof JSONObject) {

                JSONObject playbackObj = jSONObject.getJSONObject(JKEY_PLAYBACK_URL);

                if (playbackObj.has(JKEY_DRM)) {
                    // The drm value goes into format. Only an exact "yes" selects the DRM path
                    // below.
                    videoModel.format = playbackObj.getString(JKEY_DRM);
                }

                // Only when drm is exactly "yes" are the Widevine key URL (into captionUrl) and
                // the DASH URL (into playbackUrl) taken. For "no" or "YES", this step leaves
                // playbackUrl unset even if the object holds URLs.
                if (videoModel.format.equals("yes")) {
                    if (playbackObj.has(JKEY_WIDEVINE_KEY_URL)) {
                        videoModel.captionUrl = playbackObj.getString(JKEY_WIDEVINE_KEY_URL);
                    }

                    if (playbackObj.has("dash_url")) {
                        videoModel.playbackUrl = playbackObj.getString("dash_url");
                    }

                }

            } else if (jSONObject.has(JKEY_PLAYBACK_URL)) {
                // A plain playbackURL string goes straight into playbackUrl. A JSON null here
                // becomes the text "null" through getString.
                videoModel.playbackUrl = jSONObject.getString(JKEY_PLAYBACK_URL);
            }

            if (jSONObject.has(JKEY_CATEGORY_ID)) {
                videoModel.categoryId = jSONObject.getString(JKEY_CATEGORY_ID);
            }

            if (jSONObject.has(JKEY_CHANNEL_ID)) {
                videoModel.channelId = jSONObject.getString(JKEY_CHANNEL_ID);
            }

            if (jSONObject.has(JKEY_GEO_STATUS)) {
                videoModel.geoStatus = jSONObject.getString(JKEY_GEO_STATUS);
            }

            if (jSONObject.has(JKEY_GEO_COUNTRIES)) {
                videoModel.geoArray = jSONObject.getString(JKEY_GEO_COUNTRIES);
            }

            if (jSONObject.has(JKEY_RECORDER_DATE)) {
                // recorder_date and publish_time land in summary and tagline. parsePoll and
                // parseResponse use the same pairing for their video entries, so dates are read
                // from those two fields whichever parser filled the model.
                videoModel.summary = jSONObject.getString(JKEY_RECORDER_DATE);
            }

            if (jSONObject.has(JKEY_PUBLISH_TIME)) {
                videoModel.tagline = jSONObject.getString(JKEY_PUBLISH_TIME);
            }

            if (jSONObject.has(JKEY_CAT_AR)) {
                // cat_ar is copied into geoCountry here and into subtitle further down, so both
                // fields end up holding the same category title.
                videoModel.geoCountry = jSONObject.getString(JKEY_CAT_AR);
            }

            if (jSONObject.has(JKEY_CAT_ID)) {
                String catId = jSONObject.getString(JKEY_CAT_ID);
            }

            if (jSONObject.has(JKEY_CAT_EN)) {
                String catEn = jSONObject.getString(JKEY_CAT_EN);
            }

            if (jSONObject.has(JKEY_CAT_AR)) {
                videoModel.subtitle = jSONObject.getString(JKEY_CAT_AR);
            }

            if (jSONObject.has(JKEY_CHANNEL_TITLE)) {
                videoModel.channelName = jSONObject.getString(JKEY_CHANNEL_TITLE);
            }

            if (jSONObject.has(JKEY_ADS_TAG)) {
                // extra_ads_tag is kept in duration. parseChannels stores the same key in stadium,
                // so the ad tag's field depends on which parser built the model.
                videoModel.duration = jSONObject.getString(JKEY_ADS_TAG);
            }


            // parent, parent_cat, ads, tracking and resume_position are read with getJSONObject
            // and no type check. A present but non-object value throws, and every later step is
            // skipped: ads, related, next, tracking, resume position and player info.
            if (jSONObject.has(JKEY_PARENT)) {
                JSONObject parentObj = jSONObject.getJSONObject(JKEY_PARENT);

                if (parentObj.has(JKEY_GEO_STATUS)) {
                    // The parent's geo settings are kept apart from the video's own geoStatus and
                    // geoArray, so both levels stay available to whatever checks geo rules. The
                    // parent's Arabic title goes into streamToken.
                    videoModel.parentGeoStatus = parentObj.getString(JKEY_GEO_STATUS);
                }

                if (parentObj.has(JKEY_GEO_COUNTRIES)) {
                    videoModel.parentGeoArray = parentObj.getString(JKEY_GEO_COUNTRIES);
                }

                if (parentObj.has(JKEY_TITLE_AR)) {
                    videoModel.streamToken = parentObj.getString(JKEY_TITLE_AR);
                }
            }

            if (jSONObject.has(JKEY_PARENT_CAT)) {
                JSONObject parentObj = jSONObject.getJSONObject(JKEY_PARENT_CAT);

                if (parentObj.has(JKEY_TITLE_AR)) {
                    // The parent category's Arabic title lands in thumbnail, so that field holds a
                    // title rather than an image URL on models from this parser.
                    videoModel.thumbnail = parentObj.getString(JKEY_TITLE_AR);
                }
            }

            // ads must be an object holding optional preroll, midroll and postroll arrays. Entries
            // in all three are parsed the same way, and a missing role key is simply skipped.
            if (jSONObject.has(JKEY_ADS)) {
                JSONObject adsObj = jSONObject.getJSONObject(JKEY_ADS);

                if (adsObj.has(JKEY_PREROLL)) {

                    JSONArray mainArr = adsObj.getJSONArray(JKEY_PREROLL);

                    // Each entry overwrites previousVideo, so only the last preroll entry
                    // survives. Trace: two entries with ids "a" then "b" leave previousVideo.id as
                    // "b". An empty array leaves previousVideo untouched.
                    for (int i = 0; i < mainArr.length(); i++) {
                        JSONObject obj = mainArr.getJSONObject(i);

                        AdsModel adsModel = new AdsModel();
                        if (obj.has(JKEY_ID)) {
                            adsModel.id = obj.getString(JKEY_ID);
                        }

                        if (obj.has(JKEY_AD_TYPE)) {
                            adsModel.adType = obj.getString(JKEY_AD_TYPE);
                        }

                        if (obj.has("countries")) {
                            adsModel.countries = obj.getString("countries");
                        }

                        if (obj.has(JKEY_DURATION)) {
                            // duration is read with getInt into weight. "30" is coerced to 30, but
                            // "30s" or an empty string throws and ends the whole parse.
                            adsModel.weight = obj.getInt(JKEY_DURATION);
                        }

                        if (obj.has("skip_timeout")) {

                            // skip_timeout is taken only when its text is all digits. "5" gives
                            // priority 5, while "-1", "5.5" or "5s" are skipped and priority keeps
                            // its initial value. The test is on the text, so a JSON number like 5
                            // also passes, because getString renders it as "5".
                            if (TextUtils.isDigitsOnly(obj.getString("skip_timeout"))) {

                                adsModel.priority = obj.getInt("skip_timeout");
                            }
                        }

                        if (obj.has(JKEY_LINK)) {
                            adsModel.name = obj.getString(JKEY_LINK);
                        }

                        // Entries whose ad_type is "local_server", compared ignoring case, take
                        // their URL from "m3u8". Every other ad type takes it from
                        // "google_doubleclick". ad_type is read just above, so this comparison
                        // depends on that key being present.
                        if (adsModel.adType.equalsIgnoreCase(JKEY_LOCAL_SERVER)) {
                            if (obj.has(JKEY_M3U8)) {
                                adsModel.adsUrl = obj.getString(JKEY_M3U8);
                            }

                        } else {

                            if (obj.has(JKEY_GOOGLE_DOUBLE_CLICK)) {
                                adsModel.adsUrl = obj.getString(JKEY_GOOGLE_DOUBLE_CLICK);
                            }
                        }

                        videoModel.previousVideo = adsModel;
                    }
                }

                if (adsObj.has(JKEY_MIDROLL)) {

                    JSONArray mainArr = adsObj.getJSONArray(JKEY_MIDROLL);

                    // Same per-entry parsing as the preroll loop. Each midroll entry overwrites
                    // nextVideo, so the last one in the array is the one kept.
                    for (int i = 0; i < mainArr.length(); i++) {
                        JSONObject obj = mainArr.getJSONObject(i);

                        AdsModel adsModel = new AdsModel();
                        if (obj.has(JKEY_ID)) {
                            adsModel.id = obj.getString(JKEY_ID);
                        }

                        if (obj.has(JKEY_AD_TYPE)) {
                            adsModel.adType = obj.getString(JKEY_AD_TYPE);
                        }

                        if (obj.has("countries")) {
                            adsModel.countries = obj.getString("countries");
                        }

                        if (obj.has(JKEY_DURATION)) {
                            adsModel.weight = obj.getInt(JKEY_DURATION);
                        }

                        if (obj.has("skip_timeout")) {

                            if (TextUtils.isDigitsOnly(obj.getString("skip_timeout"))) {

                                adsModel.priority = obj.getInt("skip_timeout");
                            }
                        }

                        if (obj.has(JKEY_LINK)) {
                            adsModel.name = obj.getString(JKEY_LINK);
                        }

                        if (adsModel.adType.equalsIgnoreCase(JKEY_LOCAL_SERVER)) {
                            if (obj.has(JKEY_M3U8)) {
                                adsModel.adsUrl = obj.getString(JKEY_M3U8);
                            }

                        } else {

                            if (obj.has(JKEY_GOOGLE_DOUBLE_CLICK)) {
                                adsModel.adsUrl = obj.getString(JKEY_GOOGLE_DOUBLE_CLICK);
                            }
                        }

                        videoModel.nextVideo = adsModel;
                    }
                }


                // Post-roll entries are parsed but not stored on the video.
                if (adsObj.has(JKEY_POSTROLL)) {

                    JSONArray mainArr = adsObj.getJSONArray(JKEY_POSTROLL);

                    for (int i = 0; i < mainArr.length(); i++) {
                        JSONObject obj = mainArr.getJSONObject(i);

                        AdsModel adsModel = new AdsModel();
                        if (obj.has(JKEY_ID)) {
                            adsModel.id = obj.getString(JKEY_ID);
                        }

                        if (obj.has(JKEY_AD_TYPE)) {
                            adsModel.adType = obj.getString(JKEY_AD_TYPE);
                        }

                        if (obj.has("countries")) {
                            adsModel.countries = obj.getString("countries");
                        }

                        if (obj.has(JKEY_DURATION)) {
                            // Post-roll entries are read with the same getInt and getString calls,
                            // so a non-numeric duration here still ends the whole parse. Related,
                            // next, tracking, resume position and player info are then never read.
                            adsModel.weight = obj.getInt(JKEY_DURATION);
                        }

                        if (obj.has("skip_timeout")) {

                            if (TextUtils.isDigitsOnly(obj.getString("skip_timeout"))) {

                                adsModel.priority = obj.getInt("skip_timeout");
                            }
                        }

                        if (obj.has(JKEY_LINK)) {
                            adsModel.name = obj.getString(JKEY_LINK);
                        }

                        if (adsModel.adType.equalsIgnoreCase(JKEY_LOCAL_SERVER)) {
                            if (obj.has(JKEY_M3U8)) {
                                adsModel.adsUrl = obj.getString(JKEY_M3U8);
                            }

                        } else {

                            if (obj.has(JKEY_GOOGLE_DOUBLE_CLICK)) {
                                adsModel.adsUrl = obj.getString(JKEY_GOOGLE_DOUBLE_CLICK);
                            }
                        }
                    }
                }


            }

            // "related" is used only when it is an array. Any other type is ignored and does not
            // end the parse.
            if (jSONObject.has("related") && jSONObject.get("related") instanceof JSONArray) {

                // Each related entry becomes an ItemModel, with img going to logo and title_ar to
                // name. title_en and duration are read but not copied.
                final ArrayList<MediaItem> list = new ArrayList<>();
                JSONArray mainArr = jSONObject.getJSONArray("related");

                for (int i = 0; i < mainArr.length(); i++) {
                    JSONObject obj = mainArr.getJSONObject(i);

                    ItemModel itemModel = new ItemModel();
                    if (obj.has(JKEY_ID)) {
                        itemModel.id = obj.getString(JKEY_ID);
                    }

                    if (obj.has(JKEY_IMG)) {
                        itemModel.logo = obj.getString(JKEY_IMG);
                    }

                    if (obj.has(JKEY_TITLE_EN)) {
                        String titleEn = obj.getString(JKEY_TITLE_EN);
                    }

                    if (obj.has(JKEY_TITLE_AR)) {
                        itemModel.name = obj.getString(JKEY_TITLE_AR);
                    }

                    if (obj.has(JKEY_DURATION)) {
                        String duration = obj.getString(JKEY_DURATION);
                    }

                    // The current video is left out of its own related list.
                    if (!videoModel.id.equals(itemModel.id)) {
                        list.add(itemModel);
                    }

                }

                // relatedList is replaced only when "related" is an array. An array whose only
                // entry is the current video gives an empty list rather than leaving the field as
                // it was.
                videoModel.relatedList = list;

            }

            // Each entry of "next" overwrites nextVideoId, so the last entry's id is kept. For
            // example, entries with ids "7" then "9" give "9". An empty array, or entries without
            // id, leave it unchanged.
            if (jSONObject.has("next")&&jSONObject.get("next") instanceof JSONArray) {

                JSONArray mainArr = jSONObject.getJSONArray("next");
                for (int i = 0; i < mainArr.length(); i++) {
                    JSONObject obj = mainArr.getJSONObject(i);

                        if (obj.has(JKEY_ID)) {
                            videoModel.nextVideoId = obj.getString(JKEY_ID);
                        }


                }
            }

            // tracking must be an object, and its nested country must be an object too. Otherwise
            // getJSONObject throws, and the resume position and player info after it are skipped.
            if (jSONObject.has(JKEY_TRACKING)) {
                JSONObject jsonObject = jSONObject.getJSONObject(JKEY_TRACKING);

                if (jsonObject.has(JKEY_IP)) {
                    videoModel.ipAddress = jsonObject.getString(JKEY_IP);
                }

                if (jsonObject.has(JKEY_CITY)) {
                    videoModel.cityName = jsonObject.getString(JKEY_CITY);
                }

                if (jsonObject.has(JKEY_COUNTRY)) {

                    JSONObject countryObj = jsonObject.getJSONObject(JKEY_COUNTRY);

                    if (countryObj.has(JKEY_CODE)) {
                        // Country code and name come from the nested country object, not from
                        // tracking itself. A country object without "code" leaves countryCode at
                        // its initial value.
                        videoModel.countryCode = countryObj.getString(JKEY_CODE);
                    }

                    if (countryObj.has("name")) {
                        videoModel.countryName = countryObj.getString("name");
                    }


                }
            }

            if (jSONObject.has(JKEY_RESUME_POSITION)) {

                // resume_position is read as an object without a type check, so a plain number
                // there throws and player_info is never read.
                JSONObject playerInfoObj = jSONObject.getJSONObject(JKEY_RESUME_POSITION);

                if (playerInfoObj.has(JKEY_POSITION)) {
                    // Stored as an int in viewCount. A numeric string is coerced, while any other
                    // text throws at this last stage of the parse.
                    videoModel.viewCount = playerInfoObj.getInt(JKEY_POSITION);
                }

            }

            // player_info is type-checked first, so a non-object value is ignored without ending
            // the parse.
            if (jSONObject.has(JKEY_PLAYER_INFO) && jSONObject.get(JKEY_PLAYER_INFO) instanceof JSONObject) {

                JSONObject playerInfoObj = jSONObject.getJSONObject(JKEY_PLAYER_INFO);

                if (playerInfoObj.has(JKEY_LOGO)) {
                    // logo goes into quality and position into language. position is read as text
                    // here, unlike the int read for resume_position.
                    videoModel.quality = playerInfoObj.getString(JKEY_LOGO);
                }

                if (playerInfoObj.has(JKEY_POSITION)) {
                    videoModel.language = playerInfoObj.getString(JKEY_POSITION);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Never null. The model exists before any JSON is read, so a failed parse returns it with
        // fields set only by the steps that finished.
        return videoModel;

    }

    /**
     * Turns a bare JSON array of videos into ItemModels, mapping id, title_ar to name, img to logo
     * and start_time to label. Unlike the related list inside parseMediaItem, nothing is excluded
     * or filtered. A root object throws in the JSONArray constructor and gives an empty list. A
     * failure part way through the array keeps the items already added.
     */
    public static ArrayList parseRelatedItems(final String str) {

        final ArrayList<MediaItem> list = new ArrayList<>();

        try {
            // Requires an array root. Any other text throws here before any item is built.
            final JSONArray mainArr = new JSONArray(str);

            for (int i = 0; i < mainArr.length(); i++) {
                JSONObject obj = mainArr.getJSONObject(i);
                final ItemModel itemModel = new ItemModel();

                if (obj.has(JKEY_ID)) {
                    itemModel.id = obj.getString(JKEY_ID);
                }

                if (obj.has(JKEY_TITLE_AR)) {
                    itemModel.name = obj.getString(JKEY_TITLE_AR);
                }

                if (obj.has(JKEY_TITLE_EN)) {
                    String titleEn = obj.getString(JKEY_TITLE_EN);
                }

                if (obj.has("today_views")) {
                    String todayViews = obj.getString("today_views");
                }

                if (obj.has(JKEY_IMG)) {
                    itemModel.logo = obj.getString(JKEY_IMG);
                }

                if (obj.has(JKEY_RECORDER_DATE)) {
                    String recorderDate = obj.getString(JKEY_RECORDER_DATE);
                }

                if (obj.has("first_start")) {
                    String firstStart = obj.getString("first_start");
                }

                if (obj.has(JKEY_START_TIME)) {
                    // start_time lands in label. The various_videos and latest_videos sections in
                    // parseSections use the same mapping, so both lists fill the same fields.
                    itemModel.label = obj.getString(JKEY_START_TIME);
                }

                if (obj.has(JKEY_STOP_TIME)) {
                    String stopTime = obj.getString(JKEY_STOP_TIME);
                }

                if (obj.has(JKEY_DURATION)) {
                    String duration = obj.getString(JKEY_DURATION);
                }

                if (obj.has("premium")) {
                    String premium = obj.getString("premium");
                }

                if (obj.has("create_time")) {
                    String createTime = obj.getString("create_time");
                }

                if (obj.has(JKEY_PARENT_TITLE)) {
                    String parentTitle = obj.getString(JKEY_PARENT_TITLE);
                }

                if (obj.has(JKEY_PARENT_TITLE_EN)) {
                    String parentTitleEn = obj.getString(JKEY_PARENT_TITLE_EN);
                }

                if (obj.has("cat_cover")) {
                    String catCover = obj.getString("cat_cover");
                }

                if (obj.has("cat_thumbnail")) {
                    String catThumbnail = obj.getString("cat_thumbnail");
                }

                if (obj.has(JKEY_CAT_ID)) {
                    String catId = obj.getString(JKEY_CAT_ID);
                }

                if (obj.has("cat_title")) {
                    String catTitle = obj.getString("cat_title");
                }

                if (obj.has("cat_title_en")) {
                    String catTitleEn = obj.getString("cat_title_en");
                }

                if (obj.has("cat_description_en")) {
                    String catDescriptionEn = obj.getString("cat_description_en");
                }

                if (obj.has("cat_description_ar")) {
                    String catDescriptionAr = obj.getString("cat_description_ar");
                }

                if (obj.has(JKEY_ATV_THUMBNAIL)) {
                    String atcThumbnail = obj.getString(JKEY_ATV_THUMBNAIL);
                }

                // Added without any filter, so the list mirrors the input array up to the first
                // failing element.
                list.add(itemModel);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a MatchDetailModel for each channel in a bare JSON array, with its playback source
     * and, when present, its "live" schedule entries. isCatchup selects which channels survive.
     * The catch-up listing keeps all channels except those with enable_catchup "no". The live
     * listing keeps only channels whose enable_live is set and not "no" and whose homeLivePlayer
     * is "yes". Channel fields reuse match names: title_ar goes to title, icon to date, thumbnail
     * to status, atv_thumbnail to score and live_icon to venue.
     */
    public static ArrayList parseChannels(String str, boolean isCatchup) {

        final ArrayList<MatchDetailModel> list = new ArrayList<>();

        try {
            // The root must be an array. A root object throws here and the empty list is returned.
            final JSONArray mainArr = new JSONArray(str);
            // Declared once before the loop and overwritten only when a channel carries
            // enable_catchup, so the filter below sees the latest value met so far. A channel
            // without the key is judged by the previous channel's value, and the first channel by
            // the empty string, which is kept.
            String catchup = "";
            for (int i = 0; i < mainArr.length(); i++) {
                JSONObject obj = mainArr.getJSONObject(i);
                final MatchDetailModel matchDetailModel = new MatchDetailModel();

                String index = String.valueOf(i + 1);

                if (obj.has(JKEY_ID)) {
                    matchDetailModel.id = obj.getString(JKEY_ID);
                }

                if (obj.has(JKEY_TITLE_AR)) {
                    matchDetailModel.title = obj.getString(JKEY_TITLE_AR);
                }

                if (obj.has(JKEY_TITLE_EN)) {
                    String titleEn = obj.getString(JKEY_TITLE_EN);
                }

                if (obj.has(JKEY_DESCRIPTION_AR)) {
                    String descriptionAr = obj.getString(JKEY_DESCRIPTION_AR);
                }

                if (obj.has(JKEY_DESCRIPTION_EN)) {
                    String descriptionEn = obj.getString(JKEY_DESCRIPTION_EN);
                }

                if (obj.has(JKEY_ICON)) {
                    matchDetailModel.date = obj.getString(JKEY_ICON);
                }

                if (obj.has(JKEY_WATERMARK)) {
                    String watermark = obj.getString(JKEY_WATERMARK);
                }

                if (obj.has(JKEY_COVER)) {
                    String cover = obj.getString(JKEY_COVER);
                }

                if (obj.has(JKEY_THUMBNAIL)) {
                    matchDetailModel.status = obj.getString(JKEY_THUMBNAIL);
                }

                if (obj.has(JKEY_ATV_THUMBNAIL)) {
                    matchDetailModel.score = obj.getString(JKEY_ATV_THUMBNAIL);
                }

                if (obj.has(JKEY_SECONDARY_THUMBNAIL)) {
                    String secondaryThumbnail = obj.getString(JKEY_SECONDARY_THUMBNAIL);
                }

                if (obj.has(JKEY_LIVE_ICON)) {
                    matchDetailModel.venue = obj.getString(JKEY_LIVE_ICON);
                }

                if (obj.has(JKEY_CATCHUP_ICON)) {
                    String catchupIcon = obj.getString(JKEY_CATCHUP_ICON);
                }

                if (obj.has(JKEY_TRANSPARENT)) {
                    String transparent = obj.getString(JKEY_TRANSPARENT);
                }

                if (obj.has(JKEY_APP_NAME)) {
                    String appName = obj.getString(JKEY_APP_NAME);
                }

                if (obj.has(JKEY_APP_STREAM)) {
                    String appStream = obj.getString(JKEY_APP_STREAM);
                }

                if (obj.has(JKEY_APP_LIVE_STREAM)) {
                    String appLiveStream = obj.getString(JKEY_APP_LIVE_STREAM);
                }

                if (obj.has(JKEY_APP_SRC_STREAM)) {
                    String srcAppStream = obj.getString(JKEY_APP_SRC_STREAM);
                }

                if (obj.has(JKEY_APP_SRC_LIVE_STREAM)) {
                    String srcLiveStream = obj.getString(JKEY_APP_SRC_LIVE_STREAM);
                }

                if (obj.has(JKEY_IS_RADIO)) {
                    String isRadio = obj.getString(JKEY_IS_RADIO);
                }

                if (obj.has(JKEY_CATCHUP)) {
                    String catchupUpdate = obj.getString(JKEY_CATCHUP);
                }

                // Same two shapes as in parseMediaItem: an object with drm, widevine_key_url and
                // dash_url, or a plain URL string. Here the drm flag goes to group, the key URL to
                // weather and the stream URL to referee. The URLs are taken only when group is
                // exactly "yes".
                if (obj.has(JKEY_PLAYBACK_URL) && obj.get(JKEY_PLAYBACK_URL) instanceof JSONObject) {

                    JSONObject playbackObj = obj.getJSONObject(JKEY_PLAYBACK_URL);

                    if (playbackObj.has(JKEY_DRM)) {
                        matchDetailModel.group = playbackObj.getString(JKEY_DRM);
                    }

                    if (matchDetailModel.group.equals("yes")) {
                        if (playbackObj.has(JKEY_WIDEVINE_KEY_URL)) {
                            matchDetailModel.weather = playbackObj.getString(JKEY_WIDEVINE_KEY_URL);
                        }

                        if (playbackObj.has("dash_url")) {
                            matchDetailModel.referee = playbackObj.getString("dash_url");
                        }
                    }

                } else if (obj.has(JKEY_PLAYBACK_URL)) {
                    matchDetailModel.referee = obj.getString(JKEY_PLAYBACK_URL);
                }

                if (obj.has(JKEY_ADS_TAG)) {
                    // The ad tag goes to stadium. homeLivePlayer and enable_live, stored in
                    // homeLivePlayer and round just below, drive the live-listing filter at the
                    // end of the loop.
                    matchDetailModel.stadium = obj.getString(JKEY_ADS_TAG);
                }

                if (obj.has(JKEY_HOME_LIVE_PLAYER)) {
                    matchDetailModel.homeLivePlayer = obj.getString(JKEY_HOME_LIVE_PLAYER);
                }

                if (obj.has(JKEY_ENABLE_LIVE)) {
                    matchDetailModel.round = obj.getString(JKEY_ENABLE_LIVE);
                }

                if (obj.has(JKEY_GEO_STATUS)) {
                    // geo_status goes to kickoff and geo_countries to league, so the geo rules for
                    // a channel are read from those two fields.
                    matchDetailModel.kickoff = obj.getString(JKEY_GEO_STATUS);
                }

                if (obj.has(JKEY_GEO_COUNTRIES)) {
                    matchDetailModel.league = obj.getString(JKEY_GEO_COUNTRIES);
                }

                if (obj.has(JKEY_ENABLE_CATCHUP)) {
                    catchup = obj.getString(JKEY_ENABLE_CATCHUP);
                }

                // live must be an array; other types skip the schedule entirely. Each entry
                // becomes a MatchEvent, with title going to id, digital_rights to type,
                // schedule_geo to minute and schedule_geo_action to player. events is assigned
                // only when the array exists, so a channel without it keeps MatchDetailModel's
                // initial events value.
                if (obj.has(JKEY_LIVE) && obj.get(JKEY_LIVE) instanceof JSONArray) {
                    final ArrayList<MatchDetailModel.MatchEvent> events = new ArrayList<>();
                    JSONArray jsonArray = obj.getJSONArray(JKEY_LIVE);

                    for (int j = 0; j < jsonArray.length(); j++) {
                        // A non-object entry in "live" throws, and the whole channel list ends at
                        // the current channel.
                        JSONObject jsonObject = jsonArray.getJSONObject(j);

                        MatchDetailModel.MatchEvent matchEvent = new MatchDetailModel.MatchEvent();

                        if (obj.has(JKEY_THUMBNAIL)) {
                            String thumbnail = obj.getString(JKEY_THUMBNAIL);
                        }

                        if (obj.has(JKEY_ATV_THUMBNAIL)) {
                            String atvThumbnail = obj.getString(JKEY_ATV_THUMBNAIL);
                        }

                        if (obj.has(JKEY_ICON)) {
                            String icon = obj.getString(JKEY_ICON);
                        }

                        if (jsonObject.has(JKEY_ID)) {
                            String id = jsonObject.getString(JKEY_ID);
                        }

                        if (jsonObject.has(JKEY_USER_ID)) {
                            String pid = jsonObject.getString(JKEY_USER_ID);
                        }

                        if (jsonObject.has(JKEY_TITLE)) {
                            matchEvent.id = jsonObject.getString(JKEY_TITLE);
                        }

                        if (jsonObject.has(JKEY_EVENT_DESCRIPTION)) {
                            String description = jsonObject.getString(JKEY_EVENT_DESCRIPTION);
                        }

                        if (jsonObject.has(JKEY_EVENT_IMAGE)) {
                            String image = jsonObject.getString(JKEY_EVENT_IMAGE);
                        }

                        if (jsonObject.has(JKEY_EVENT_START)) {
                            String start = jsonObject.getString(JKEY_EVENT_START);
                        }

                        if (jsonObject.has(JKEY_EVENT_END)) {
                            String end = jsonObject.getString(JKEY_EVENT_END);
                        }

                        if (jsonObject.has(JKEY_EVENT_STOP)) {
                            String stop = jsonObject.getString(JKEY_EVENT_STOP);
                        }

                        if (jsonObject.has(JKEY_EVENT_SERVER_START)) {
                            String serverStart = jsonObject.getString(JKEY_EVENT_SERVER_START);
                        }

                        if (jsonObject.has(JKEY_EVENT_SERVER_STOP)) {
                            String serverStop = jsonObject.getString(JKEY_EVENT_SERVER_STOP);
                        }

                        if (jsonObject.has(JKEY_EVENT_URL)) {
                            String eventUrl = jsonObject.getString(JKEY_EVENT_URL);
                        }

                        if (jsonObject.has(JKEY_EVENT_ALL_DAY)) {
                            String allDay = jsonObject.getString(JKEY_EVENT_ALL_DAY);
                        }

                        if (jsonObject.has(JKEY_EVENT_STATUS)) {
                            String status = jsonObject.getString(JKEY_EVENT_STATUS);
                        }

                        if (jsonObject.has(JKEY_EVENT_TITLE_AR)) {
                            String titleAr = jsonObject.getString(JKEY_EVENT_TITLE_AR);
                        }

                        if (jsonObject.has(JKEY_EVENT_RIGHTS)) {
                            matchEvent.type = jsonObject.getString(JKEY_EVENT_RIGHTS);
                        }

                        if (jsonObject.has(JKEY_CHANNEL_ID)) {
                            String channelId = jsonObject.getString(JKEY_CHANNEL_ID);
                        }

                        if (jsonObject.has(JKEY_GEO_STATUS)) {
                            String geoStatus = jsonObject.getString(JKEY_GEO_STATUS);
                        }

                        if (jsonObject.has(JKEY_GEO_COUNTRIES)) {
                            String country = jsonObject.getString(JKEY_GEO_COUNTRIES);
                        }

                        if (jsonObject.has(JKEY_SCHEDULE_GEO)) {
                            matchEvent.minute = jsonObject.getString(JKEY_SCHEDULE_GEO);
                        }

                        if (jsonObject.has(JKEY_SCHEDULE_GEO_ACTION)) {
                            matchEvent.player = jsonObject.getString(JKEY_SCHEDULE_GEO_ACTION);
                        }

                        events.add(matchEvent);

                    }
                    // The event list is attached before the filter runs, so a channel that is
                    // later skipped still spent the work of parsing its schedule.
                    matchDetailModel.events = events;
                }

                // Catch-up listing skips channels with catch-up disabled; otherwise only
                // live-enabled channels shown in the home live player are kept.
                if (isCatchup) {
                    // Trace for the catch-up listing: enable_catchup "no" is skipped, while "No"
                    // or "yes" is kept, because this test is case-sensitive, unlike the
                    // enable_live test below.
                    if (catchup.equals("no")) {
                        continue;
                    }
                } else if (matchDetailModel.round == null) {
                    continue;
                } else if (matchDetailModel.round.equalsIgnoreCase("no")) {
                    continue;
                } else if (!matchDetailModel.homeLivePlayer.equals("yes")) {
                    continue;
                }

                // Only channels that passed the filter reach here, in their original array order.
                list.add(matchDetailModel);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * Parses raw JSON strings returned from the network into model objects.
     */

    // =========================================================================
    // Posts
    // =========================================================================

    public static ArrayList parsePosts(String json) {
        // Reads only a root object whose "data" is an array. A bare array root throws and yields
        // an empty list. Each post becomes a NewsItem with most keys mapped by name, except that
        // post_date goes to date and thumbnail to image. A post is kept only when its status is
        // exactly "publish", so drafts and "Publish" are dropped.
        ArrayList<NewsItem> items = new ArrayList<>();
        try {
            JSONObject body = new JSONObject(json);
            JSONArray data = null;
            // The instanceof test turns a "data" object or null into an empty list instead of an
            // exception.
            if (body.has("data") && body.get("data") instanceof JSONArray) {
                data = body.getJSONArray("data");
            }
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    NewsItem item = new NewsItem();

                    if (obj.has("id")) item.id = obj.getString("id");
                    if (obj.has("video_id")) item.videoId = obj.getString("video_id");
                    if (obj.has("post_author")) item.postAuthor = obj.getString("post_author");
                    if (obj.has("post_date")) item.date = obj.getString("post_date");
                    if (obj.has("content")) item.content = obj.getString("content");
                    if (obj.has("title")) item.title = obj.getString("title");
                    if (obj.has("slug")) item.slug = obj.getString("slug");
                    if (obj.has("comment_status")) item.commentStatus = obj.getString("comment_status");
                    if (obj.has("ping_status")) item.pingStatus = obj.getString("ping_status");
                    if (obj.has("guid")) item.guid = obj.getString("guid");
                    if (obj.has("thumbnail")) item.image = obj.getString("thumbnail");
                    if (obj.has("thumbnail_caption")) item.thumbnailCaption = obj.getString("thumbnail_caption");
                    if (obj.has("status")) item.status = obj.getString("status");
                    // The filter uses the stored status, so a post without a status key is dropped
                    // by the null check.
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

    public static ArrayList parsePoll(String json) {
        // Returns at most one poll. When "data" is an array, only its first element is read; when
        // it is an object, that object is read. Any other shape, or no "data" at all, returns an
        // empty list. Both branches map image_url to title and remaining_number_days to subtitle
        // and build questions with their options. Only the array branch records the poll in the
        // submitted-poll preference set.
        ArrayList<ContentModel> polls = new ArrayList<>();
        try {
            JSONObject body = new JSONObject(json);
            // A root that is not an object throws in the constructor above and gives the empty
            // list through the catch.
            if (!body.has("data")) return polls;

            if (body.get("data") instanceof JSONArray) {
                JSONArray data = body.getJSONArray("data");
                // An empty array returns at once. With several polls in the array, elements after
                // index 0 are never read.
                if (data.length() <= 0) return polls;

                JSONObject item = data.getJSONObject(0);
                ContentModel model = new ContentModel();
                ArrayList<MediaItem> questions = new ArrayList<>();

                if (item.has("id"))                    model.id = item.getString("id");
                if (item.has("user_id"))               item.getString("user_id");
                if (item.has("title"))                 item.getString("title");
                if (item.has("status"))                item.getString("status");
                if (item.has("type"))                  item.getString("type");
                if (item.has("image_url"))             model.title = item.getString("image_url");
                if (item.has("already_published"))     item.getString("already_published");
                if (item.has("create_time"))           item.getString("create_time");
                if (item.has("expiry_date"))           item.getString("expiry_date");
                if (item.has("remaining_number_days")) model.subtitle = item.getString("remaining_number_days");

                // A missing can_submit becomes the empty string, which is not "1", so such a poll
                // is also recorded as submitted further down.
                String canSubmit = item.has("can_submit") ? item.getString("can_submit") : "";

                if (item.has("questions") && item.get("questions") instanceof JSONArray) {
                    JSONArray qArray = item.getJSONArray("questions");
                    for (int q = 0; q < qArray.length(); q++) {
                        JSONObject qObj = qArray.getJSONObject(q);
                        ContentModel.ContentGroup question = new ContentModel.ContentGroup();
                        // Each question carries the poll's image URL in url, so a question can
                        // show the image without a reference to its parent model.
                        question.url = model.title;

                        if (qObj.has("id"))             question.id = qObj.getString("id");
                        // poll_id lands in title, and every option below copies it into type. That
                        // links an answer back to its poll without a parent reference.
                        if (qObj.has("poll_id"))        question.title = qObj.getString("poll_id");
                        if (qObj.has("question_title")) question.subtitle = qObj.getString("question_title");
                        if (qObj.has("question_order")) question.description = qObj.getString("question_order");
                        if (qObj.has("create_date"))    question.image = qObj.getString("create_date");

                        // A question with no "options" array keeps whatever items the
                        // ContentGroup starts with. No empty list is assigned.
                        if (qObj.has("options") && qObj.get("options") instanceof JSONArray) {
                            ArrayList<ContentModel.ContentItem> answers = new ArrayList<>();
                            JSONArray aArray = qObj.getJSONArray("options");
                            for (int a = 0; a < aArray.length(); a++) {
                                JSONObject aObj = aArray.getJSONObject(a);
                                ContentModel.ContentItem answer = new ContentModel.ContentItem();
                                answer.setType(question.title);

                                if (aObj.has("id"))                    answer.setId(aObj.getString("id"));
                                if (aObj.has("question_id"))           answer.setTitle(aObj.getString("question_id"));
                                if (aObj.has("option_title"))          answer.setSubtitle(aObj.getString("option_title"));
                                if (aObj.has("option_order"))          answer.setDescription(aObj.getString("option_order"));
                                if (aObj.has("create_date"))           answer.setImage(aObj.getString("create_date"));
                                // submit_percentage and submit_selected_count are kept as text in
                                // url and duration. No number parsing happens here, so a value
                                // like "33.3" passes through unchanged.
                                if (aObj.has("submit_percentage"))     answer.setUrl(aObj.getString("submit_percentage"));
                                if (aObj.has("submit_selected_count")) answer.setDuration(aObj.getString("submit_selected_count"));

                                answers.add(answer);
                            }
                            question.items = answers;
                        }
                        questions.add(question);
                    }
                    // children is set only when "questions" is an array. Otherwise the model keeps
                    // its initial children.
                    model.children = questions;
                }

                // video_details must be an object, and other values are skipped. Its fields follow
                // the same mapping as parseMediaItem's top-level keys, except that playbackURL is
                // always read as a string. An object value there would be stored as its JSON text.
                if (item.has("video_details") && item.get("video_details") instanceof JSONObject) {
                    JSONObject vObj = item.getJSONObject("video_details");
                    VideoModel video = new VideoModel();

                    if (vObj.has("id"))             video.id = vObj.getString("id");
                    if (vObj.has("title"))          video.title = vObj.getString("title");
                    if (vObj.has("title_en"))       video.titleEn = vObj.getString("title_en");
                    if (vObj.has("title_ar"))       video.titleAr = vObj.getString("title_ar");
                    if (vObj.has("description_en")) video.description = vObj.getString("description_en");
                    if (vObj.has("description_ar")) video.tags = vObj.getString("description_ar");
                    if (vObj.has("img_wide"))       video.imgWide = vObj.getString("img_wide");
                    if (vObj.has("mediaURL"))       video.mediaUrl = vObj.getString("mediaURL");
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
                    // Trace: can_submit "0" adds the poll id to the stored set and writes it with
                    // commit, which returns only after the write finishes. can_submit "1" stores
                    // nothing. Adding an id already in the set leaves it unchanged, so parsing the
                    // same poll twice stores it once.
                    Set<String> stringSet = MyApplication.getInstance().getPreferences().getSubmittedPolls();
                    stringSet.add(model.id);
                    SharedPreferences.Editor editor = MyApplication.getInstance().getPreferences().editor;
                    editor.putStringSet("key_poll_submitted", stringSet);
                    editor.commit();
                }
                // The poll is returned whether or not it was recorded as submitted. Callers check
                // the preference set to decide how to show it.
                polls.add(model);

            } else if (body.has("data") && (body.get("data") instanceof JSONObject)) {

                // This is the object form of "data". It is parsed the same way as the array
                // element above, but with no can_submit handling, so no preference is written on
                // this path.
                JSONObject data = body.getJSONObject("data");
                ContentModel model = new ContentModel();
                ArrayList<MediaItem> questions = new ArrayList<>();

                if (data.has("id"))                    model.id = data.getString("id");
                if (data.has("user_id"))               data.getString("user_id");
                if (data.has("title"))                 data.getString("title");
                if (data.has("status"))                data.getString("status");
                if (data.has("type"))                  data.getString("type");
                if (data.has("image_url"))             model.title = data.getString("image_url");
                if (data.has("already_published"))     data.getString("already_published");
                if (data.has("create_time"))           data.getString("create_time");
                if (data.has("expiry_date"))           data.getString("expiry_date");
                if (data.has("remaining_number_days")) model.subtitle = data.getString("remaining_number_days");

                if (data.has("questions") && data.get("questions") instanceof JSONArray) {
                    JSONArray qArray = data.getJSONArray("questions");
                    for (int q = 0; q < qArray.length(); q++) {
                        JSONObject qObj = qArray.getJSONObject(q);
                        ContentModel.ContentGroup question = new ContentModel.ContentGroup();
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
                                answer.type = question.title;

                                if (aObj.has("id"))                    answer.id = aObj.getString("id");
                                if (aObj.has("question_id"))           answer.setTitle(aObj.getString("question_id"));
                                if (aObj.has("option_title"))          answer.setSubtitle(aObj.getString("option_title"));
                                if (aObj.has("option_order"))          answer.setDescription(aObj.getString("option_order"));
                                if (aObj.has("create_date"))           answer.setImage(aObj.getString("create_date"));
                                if (aObj.has("submit_percentage"))     answer.setUrl(aObj.getString("submit_percentage"));
                                if (aObj.has("submit_selected_count")) answer.setDuration(aObj.getString("submit_selected_count"));

                                answers.add(answer);
                            }
                            question.items = answers;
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
                    if (vObj.has("mediaURL"))       video.mediaUrl = vObj.getString("mediaURL");
                    if (vObj.has("playbackURL"))    video.playbackUrl = vObj.getString("playbackURL");
                    if (vObj.has("category_id"))    video.categoryId = vObj.getString("category_id");
                    if (vObj.has("channel_id"))     video.channelId = vObj.getString("channel_id");
                    if (vObj.has("geo_status"))     video.geoStatus = vObj.getString("geo_status");
                    if (vObj.has("geo_countries"))  video.setGeoArray(vObj.getString("geo_countries"));
                    if (vObj.has("recorder_date"))  video.setSummary(vObj.getString("recorder_date"));
                    if (vObj.has("publish_time"))   video.setTagline(vObj.getString("publish_time"));

                    model.setVideo(video);
                }

                // As in the array branch, the list ends up holding exactly this one model.
                polls.add(model);
            }
        } catch (JSONException e) { e.printStackTrace(); }
        return polls;
    }

    /*
     * Mapea la respuesta de la API a listas de items según su "type" (show/video/live).
     * Solo conserva los shows cuyo indicador de app es "yes".
     */

    public static LinkedHashMap parseResponse(String s) {
        // The map holds at most one entry, keyed by the response's "type" value: "show", "video"
        // or "live". An unknown type, a missing "type", or a "data" that is not an array returns
        // it empty. The put happens only after a loop finishes, so a failure in any element leaves
        // the map empty rather than holding a partial list.
        LinkedHashMap<String, ArrayList<?>> map = Maps.newLinkedHashMap();
        try {
            JSONObject response = new JSONObject(s);
            if (!response.has("type")) return map;

            // getString renders any value as text, so a numeric or null type never equals one of
            // the three names and falls through to the empty map.
            String type = response.getString("type");

            // ── SHOW ──
            if (type.equals("show")) {
                // For "show", a missing or non-array "data" returns the empty map at once. The
                // video and live branches instead fold the same check into their if conditions.
                if (!response.has("data") || !(response.get("data") instanceof JSONArray)) return map;
                ArrayList<ShowItem> showList = new ArrayList<>();
                JSONArray mJsonArray = response.getJSONArray("data");
                for (int i = 0; i < mJsonArray.length(); ++i) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    ShowItem show = new ShowItem();
                    if (mJsonObject.has("id")) show.setId(mJsonObject.getString("id"));
                    if (mJsonObject.has("source_id")) show.setSourceId(mJsonObject.getString("source_id"));
                    if (mJsonObject.has("title_ar")) show.setTitle(mJsonObject.getString("title_ar"));
                    if (mJsonObject.has("title_en")) show.setTitleEn(mJsonObject.getString("title_en"));
                    if (mJsonObject.has("description_ar")) show.setDescriptionAr(mJsonObject.getString("description_ar"));
                    if (mJsonObject.has("description_en")) show.setDescriptionEn(mJsonObject.getString("description_en"));
                    if (mJsonObject.has("supplier")) show.setSupplier(mJsonObject.getString("supplier"));
                    if (mJsonObject.has("synapsis")) show.setSynapsis(mJsonObject.getString("synapsis"));
                    if (mJsonObject.has("alias")) show.setAlias(mJsonObject.getString("alias"));
                    if (mJsonObject.has("year")) show.setYear(mJsonObject.getString("year"));
                    if (mJsonObject.has("facebook")) show.setFacebook(mJsonObject.getString("facebook"));
                    if (mJsonObject.has("twitter")) show.setTwitter(mJsonObject.getString("twitter"));
                    if (mJsonObject.has("instagram")) show.setInstagram(mJsonObject.getString("instagram"));
                    if (mJsonObject.has("youtube")) show.setYoutube(mJsonObject.getString("youtube"));
                    if (mJsonObject.has("tags")) show.setTags(mJsonObject.getString("tags"));
                    if (mJsonObject.has("parent_id")) show.setParentId(mJsonObject.getString("parent_id"));
                    if (mJsonObject.has("authors")) show.setAuthors(mJsonObject.getString("authors"));
                    // "img", "app_thumbnail" and "show_img" all go to setImage, in that order. When
                    // several are present the last one read wins, so "show_img" overrides the
                    // other two. Reordering these lines changes which image is shown.
                    if (mJsonObject.has("img")) show.setImage(mJsonObject.getString("img"));
                    if (mJsonObject.has("cover")) show.setCover(mJsonObject.getString("cover"));
                    if (mJsonObject.has("app_cover")) show.setAppCover(mJsonObject.getString("app_cover"));
                    if (mJsonObject.has("thumbnail")) show.setThumbnail(mJsonObject.getString("thumbnail"));
                    if (mJsonObject.has("app_thumbnail")) show.setImage(mJsonObject.getString("app_thumbnail"));
                    if (mJsonObject.has("atv_thumbnail")) show.setAtvThumbnail(mJsonObject.getString("atv_thumbnail"));
                    if (mJsonObject.has("atv_square")) show.setAtvSquare(mJsonObject.getString("atv_square"));
                    if (mJsonObject.has("icon")) show.setIcon(mJsonObject.getString("icon"));
                    if (mJsonObject.has("app_counter_logo")) show.setAppCounterLogo(mJsonObject.getString("app_counter_logo"));
                    if (mJsonObject.has("icon_cat")) show.setIconCat(mJsonObject.getString("icon_cat"));
                    if (mJsonObject.has("bg")) show.setBg(mJsonObject.getString("bg"));
                    if (mJsonObject.has("ischannel")) show.setIsChannel(mJsonObject.getString("ischannel"));
                    if (mJsonObject.has("smartTV")) show.setSmartTv(mJsonObject.getString("smartTV"));
                    if (mJsonObject.has("publish")) show.setPublish(mJsonObject.getString("publish"));
                    if (mJsonObject.has("featured")) show.setFeatured(mJsonObject.getString("featured"));
                    if (mJsonObject.has("premium")) show.setPremium(mJsonObject.getString("premium"));
                    if (mJsonObject.has("geo_countries")) show.setGeoCountries(mJsonObject.getString("geo_countries"));
                    if (mJsonObject.has("geo_status")) show.setGeoStatus(mJsonObject.getString("geo_status"));
                    if (mJsonObject.has("channel_id")) show.setChannelId(mJsonObject.getString("channel_id"));
                    if (mJsonObject.has("order")) show.setOrder(mJsonObject.getString("order"));
                    if (mJsonObject.has("schedule")) show.setSchedule(mJsonObject.getString("schedule"));
                    if (mJsonObject.has("eschedule")) show.setEschedule(mJsonObject.getString("eschedule"));
                    if (mJsonObject.has("deleted")) show.setDeleted(mJsonObject.getString("deleted"));
                    if (mJsonObject.has("create_time")) show.setCreateTime(mJsonObject.getString("create_time"));
                    if (mJsonObject.has("update_time")) show.setUpdateTime(mJsonObject.getString("update_time"));
                    if (mJsonObject.has("user_id")) show.setUserId(mJsonObject.getString("user_id"));
                    if (mJsonObject.has("geo_zone")) show.setGeoZone(mJsonObject.getString("geo_zone"));
                    if (mJsonObject.has("player_id")) show.setPlayerId(mJsonObject.getString("player_id"));
                    if (mJsonObject.has("genre_id")) show.setGenreId(mJsonObject.getString("genre_id"));
                    if (mJsonObject.has("default_event")) show.setDefaultEvent(mJsonObject.getString("default_event"));
                    if (mJsonObject.has("public_event")) show.setPublicEvent(mJsonObject.getString("public_event"));
                    if (mJsonObject.has("meta_keywords")) show.setMetaKeywords(mJsonObject.getString("meta_keywords"));
                    if (mJsonObject.has("ended")) show.setEnded(mJsonObject.getString("ended"));
                    if (mJsonObject.has("production_year")) show.setProductionYear(mJsonObject.getString("production_year"));
                    if (mJsonObject.has("language")) show.setLanguage(mJsonObject.getString("language"));
                    if (mJsonObject.has("is_radio")) show.setIsRadio(mJsonObject.getString("is_radio"));
                    if (mJsonObject.has("sync_cat_id")) show.setSyncCatId(mJsonObject.getString("sync_cat_id"));
                    if (mJsonObject.has("sync_cat_type")) show.setSyncCatType(mJsonObject.getString("sync_cat_type"));
                    if (mJsonObject.has("group_id")) show.setGroupId(mJsonObject.getString("group_id"));
                    if (mJsonObject.has("parental_guide")) show.setParentalGuide(mJsonObject.getString("parental_guide"));
                    if (mJsonObject.has("display_resolution")) show.setDisplayResolution(mJsonObject.getString("display_resolution"));
                    if (mJsonObject.has("ch_id")) show.setChId(mJsonObject.getString("ch_id"));
                    if (mJsonObject.has("seasons_count")) show.setSeasonsCount(mJsonObject.getString("seasons_count"));
                    if (mJsonObject.has("need_episode")) show.setNeedEpisode(mJsonObject.getString("need_episode"));
                    if (mJsonObject.has("digital_right")) show.setDigitalRight(mJsonObject.getString("digital_right"));
                    if (mJsonObject.has("show_img")) show.setImage(mJsonObject.getString("show_img"));
                    // Same case-sensitive publish filter as parseMediaItems: only "yes" is kept.
                    if (show.getPublish() != null && show.getPublish().equals("yes")) showList.add(show);
                }
                // Keyed by type, which is "show" on this path, so callers look the list up under
                // that literal.
                map.put(type, showList);
                return map;
            }

            // ── VIDEO ──
            if (type.equals("video") && response.has("data") && response.get("data") instanceof JSONArray) {
                ArrayList<VideoModel> videoList = new ArrayList<>();
                JSONArray mJsonArray = response.getJSONArray("data");
                for (int i = 0; i < mJsonArray.length(); ++i) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    VideoModel video = new VideoModel();
                    if (mJsonObject.has("id")) video.setId(mJsonObject.getString("id"));
                    // img and video_img both go to endTime, and video_img is read later, so it
                    // wins when both exist. Trace: img "a.jpg" with video_img "b.jpg" gives
                    // endTime "b.jpg".
                    if (mJsonObject.has("img")) video.setEndTime(mJsonObject.getString("img"));
                    if (mJsonObject.has("title")) video.setTitle(mJsonObject.getString("title"));
                    if (mJsonObject.has("title_en")) video.setTitleEn(mJsonObject.getString("title_en"));
                    if (mJsonObject.has("title_ar")) video.setTitleAr(mJsonObject.getString("title_ar"));
                    if (mJsonObject.has("description_en")) video.setDescription(mJsonObject.getString("description_en"));
                    if (mJsonObject.has("description_ar")) video.setTags(mJsonObject.getString("description_ar"));
                    if (mJsonObject.has("img_wide")) video.setImgWide(mJsonObject.getString("img_wide"));
                    if (mJsonObject.has("mediaURL")) video.setMediaUrl(mJsonObject.getString("mediaURL"));
                    // The key here is "playback_url", not the "playbackURL" read by parseMediaItem
                    // and parsePoll. A video entry that uses the other spelling leaves playbackUrl
                    // unset.
                    if (mJsonObject.has("playback_url")) video.setPlaybackUrl(mJsonObject.getString("playback_url"));
                    if (mJsonObject.has("category_id")) video.setCategoryId(mJsonObject.getString("category_id"));
                    if (mJsonObject.has("channel_id")) video.setChannelId(mJsonObject.getString("channel_id"));
                    if (mJsonObject.has("geo_status")) video.setGeoStatus(mJsonObject.getString("geo_status"));
                    if (mJsonObject.has("geo_countries")) video.setGeoArray(mJsonObject.getString("geo_countries"));
                    if (mJsonObject.has("recorder_date")) video.setSummary(mJsonObject.getString("recorder_date"));
                    if (mJsonObject.has("publish_time")) video.setTagline(mJsonObject.getString("publish_time"));
                    // Show and season titles fill fields named for other data: show_title_ar goes
                    // to streamToken, show_title_en to thumbnail, season_title_ar to geoCountry,
                    // season_title_en to drmToken and season_id to startTime.
                    if (mJsonObject.has("show_title_ar")) video.setStreamToken(mJsonObject.getString("show_title_ar"));
                    if (mJsonObject.has("show_title_en")) video.setThumbnail(mJsonObject.getString("show_title_en"));
                    if (mJsonObject.has("season_title_ar")) video.setGeoCountry(mJsonObject.getString("season_title_ar"));
                    if (mJsonObject.has("season_title_en")) video.setDrmToken(mJsonObject.getString("season_title_en"));
                    if (mJsonObject.has("season_id")) video.setStartTime(mJsonObject.getString("season_id"));
                    if (mJsonObject.has("video_img")) video.setEndTime(mJsonObject.getString("video_img"));
                    // Video entries are not filtered by any publish flag, so every element read
                    // becomes part of the list.
                    videoList.add(video);
                }
                map.put(type, videoList);
                return map;
            }

            // ── LIVE ──
            if (type.equals("live") && response.has("data") && response.get("data") instanceof JSONArray) {
                // Live channels are mapped as in parseChannels, but without the isCatchup filter
                // and without DRM handling. playbackURL is read as text into referee even when it
                // is an object.
                ArrayList<MatchDetailModel> matchList = new ArrayList<>();
                JSONArray mJsonArray = response.getJSONArray("data");
                for (int i = 0; i < mJsonArray.length(); ++i) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    MatchDetailModel match = new MatchDetailModel();
                    String.valueOf(i + 1);
                    if (mJsonObject.has("id")) match.setId(mJsonObject.getString("id"));
                    if (mJsonObject.has("title_ar")) match.setTitle(mJsonObject.getString("title_ar"));
                    if (mJsonObject.has("title_en")) mJsonObject.getString("title_en");
                    if (mJsonObject.has("description_ar")) mJsonObject.getString("description_ar");
                    if (mJsonObject.has("description_en")) mJsonObject.getString("description_en");
                    if (mJsonObject.has("icon")) match.setDate(mJsonObject.getString("icon"));
                    if (mJsonObject.has("watermark")) mJsonObject.getString("watermark");
                    if (mJsonObject.has("cover")) mJsonObject.getString("cover");
                    if (mJsonObject.has("thumbnail")) match.setStatus(mJsonObject.getString("thumbnail"));
                    if (mJsonObject.has("atv_thumbnail")) match.setScore(mJsonObject.getString("atv_thumbnail"));
                    if (mJsonObject.has("secondary_thumbnail")) mJsonObject.getString("secondary_thumbnail");
                    if (mJsonObject.has("live_icon")) match.setVenue(mJsonObject.getString("live_icon"));
                    if (mJsonObject.has("catchup_icon")) mJsonObject.getString("catchup_icon");
                    if (mJsonObject.has("transparent_logo")) mJsonObject.getString("transparent_logo");
                    if (mJsonObject.has("AppName")) mJsonObject.getString("AppName");
                    if (mJsonObject.has("StreamName")) mJsonObject.getString("StreamName");
                    if (mJsonObject.has("Live_StreamName")) mJsonObject.getString("Live_StreamName");
                    if (mJsonObject.has("Src_AppName")) mJsonObject.getString("Src_AppName");
                    if (mJsonObject.has("Src_StreamName")) mJsonObject.getString("Src_StreamName");
                    if (mJsonObject.has("isRadio")) mJsonObject.getString("isRadio");
                    if (mJsonObject.has("catchup")) mJsonObject.getString("catchup");
                    if (mJsonObject.has("playbackURL")) match.setReferee(mJsonObject.getString("playbackURL"));
                    if (mJsonObject.has("homeLivePlayer")) match.setHomeLivePlayer(mJsonObject.getString("homeLivePlayer"));
                    if (mJsonObject.has("enable_live")) match.setRound(mJsonObject.getString("enable_live"));
                    if (mJsonObject.has("geo_status")) match.setKickoff(mJsonObject.getString("geo_status"));
                    if (mJsonObject.has("geo_countries")) match.setLeague(mJsonObject.getString("geo_countries"));
                    if (mJsonObject.has("extra_ads_tag")) match.setStadium(mJsonObject.getString("extra_ads_tag"));
                    // Each schedule entry is mapped like parseChannels' events: title goes to id,
                    // digital_rights to type, schedule_geo to minute and schedule_geo_action to
                    // player.
                    if (mJsonObject.has("live") && mJsonObject.get("live") instanceof JSONArray) {
                        ArrayList<MatchDetailModel.MatchEvent> eventList = new ArrayList<>();
                        JSONArray mJsonArray1 = mJsonObject.getJSONArray("live");
                        for (int j = 0; j < mJsonArray1.length(); ++j) {
                            JSONObject mJsonObject1 = mJsonArray1.getJSONObject(j);
                            MatchDetailModel.MatchEvent event = new MatchDetailModel.MatchEvent();
                            if (mJsonObject.has("thumbnail")) mJsonObject.getString("thumbnail");
                            if (mJsonObject.has("atv_thumbnail")) mJsonObject.getString("atv_thumbnail");
                            if (mJsonObject.has("icon")) mJsonObject.getString("icon");
                            if (mJsonObject1.has("id")) mJsonObject1.getString("id");
                            if (mJsonObject1.has("userid")) mJsonObject1.getString("userid");
                            if (mJsonObject1.has("title")) event.setId(mJsonObject1.getString("title"));
                            if (mJsonObject1.has("description")) mJsonObject1.getString("description");
                            if (mJsonObject1.has("img")) mJsonObject1.getString("img");
                            if (mJsonObject1.has("start")) mJsonObject1.getString("start");
                            if (mJsonObject1.has("end")) mJsonObject1.getString("end");
                            if (mJsonObject1.has("stop")) mJsonObject1.getString("stop");
                            if (mJsonObject1.has("server_start")) mJsonObject1.getString("server_start");
                            if (mJsonObject1.has("server_stop")) mJsonObject1.getString("server_stop");
                            if (mJsonObject1.has("url")) mJsonObject1.getString("url");
                            if (mJsonObject1.has("allDay")) mJsonObject1.getString("allDay");
                            if (mJsonObject1.has("status")) mJsonObject1.getString("status");
                            if (mJsonObject1.has("event_title_ar")) mJsonObject1.getString("event_title_ar");
                            if (mJsonObject1.has("digital_rights")) event.setType(mJsonObject1.getString("digital_rights"));
                            if (mJsonObject1.has("channel_id")) mJsonObject1.getString("channel_id");
                            if (mJsonObject1.has("geo_status")) mJsonObject1.getString("geo_status");
                            if (mJsonObject1.has("geo_countries")) mJsonObject1.getString("geo_countries");
                            if (mJsonObject1.has("schedule_geo")) event.setMinute(mJsonObject1.getString("schedule_geo"));
                            if (mJsonObject1.has("schedule_geo_action")) event.setPlayer(mJsonObject1.getString("schedule_geo_action"));
                            eventList.add(event);
                        }
                        match.setEvents(eventList);
                    }
                    matchList.add(match);
                }
                // The key is the literal "live", which equals type on this path.
                map.put("live", matchList);
                return map;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when the type matched no branch, or when the catch ran. In both cases the map is
        // empty.
        return map;
    }


    /**
     * Splits a home page response into titled sections keyed by localized strings from
     * mainActivity. Object values whose key contains "video" each become one ProgramModel in the
     * top-videos list, and one containing "poll" becomes the active poll. The arrays
     * "various_shows", "various_videos" and "latest_videos" become sections of their own. Sections
     * appear in the order their keys are met, with top videos added last even when empty, and any
     * other key is skipped.
     */
    public static LinkedHashMap parseSections(MainActivity mainActivity, String json) {
        // A LinkedHashMap keeps insertion order, so iterating the result yields the sections in
        // the order they were put.
        LinkedHashMap<String, List<?>> sectionMap = Maps.newLinkedHashMap();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> jsonKey = jsonObject.keys();
            // Collects one model per matching object key across the whole loop. It is put into the
            // map only after the loop ends.
            List<ProgramModel> mainVideoList = new ArrayList<>();
            while (jsonKey.hasNext()) {
                String key = jsonKey.next();
                // get(key) is called on a key taken from keys(), so it always finds a value. The
                // type test alone decides between the object and array branches.
                if (jsonObject.get(key) instanceof JSONObject) {

                    // The test is contains, not equals, so any key with "video" in it, such as
                    // "main_video" or "video_2", adds one entry. It runs before the "poll" test,
                    // so a key containing both words is treated as a video.
                    if (key.contains("video")) {
                        JSONObject mainVideoArray = jsonObject.getJSONObject(key);
                        ProgramModel programModel = new ProgramModel();
                        // video_id goes to id, img to title, geo_countries to startTime and
                        // geo_status to link, the same field reuse as parseShows.
                        if (mainVideoArray.has("video_id")) {
                            programModel.setId(mainVideoArray.getString("video_id"));
                        }
                        if (mainVideoArray.has("url")) {
                            mainVideoArray.getString("url");
                        }
                        if (mainVideoArray.has("img")) {
                            programModel.setTitle(mainVideoArray.getString("img"));
                        }
                        if (mainVideoArray.has("title")) {
                            mainVideoArray.getString("title");
                        }
                        if (mainVideoArray.has("description")) {
                            mainVideoArray.getString("description");
                        }
                        if (mainVideoArray.has("type")) {
                            mainVideoArray.getString("type");
                        }
                        if (mainVideoArray.has("video_id")) {
                            mainVideoArray.getString("video_id");
                        }
                        if (mainVideoArray.has("vid_title_ar")) {
                            mainVideoArray.getString("vid_title_ar");
                        }
                        if (mainVideoArray.has("vid_title_en")) {
                            mainVideoArray.getString("vid_title_en");
                        }
                        if (mainVideoArray.has("recorder_date")) {
                            mainVideoArray.getString("recorder_date");
                        }
                        if (mainVideoArray.has("vid_img")) {
                            mainVideoArray.getString("vid_img");
                        }
                        if (mainVideoArray.has("vid_description_ar")) {
                            mainVideoArray.getString("vid_description_ar");
                        }
                        if (mainVideoArray.has("vid_description_en")) {
                            mainVideoArray.getString("vid_description_en");
                        }
                        if (mainVideoArray.has("geo_countries")) {
                            programModel.setStartTime(mainVideoArray.getString("geo_countries"));
                        }
                        if (mainVideoArray.has("geo_status")) {
                            programModel.setLink(mainVideoArray.getString("geo_status"));
                        }
                        mainVideoList.add(programModel);
                    }else if (key.contains("poll")) {
                        JSONObject pollArray = jsonObject.getJSONObject(key);
                        List<ContentModel> pollList = new ArrayList<>();
                        ContentModel pollModel = new ContentModel();
                        if (pollArray.has("id")) {
                            pollModel.setId(pollArray.getString("id"));
                        }
                        if (pollArray.has("user_id")) {

                            pollArray.getString("user_id");
                        }
                        if (pollArray.has("title")) {

                            pollArray.getString("title");
                        }
                        if (pollArray.has("status")) {

                            pollArray.getString("status");
                        }
                        if (pollArray.has("type")) {

                            pollArray.getString("type");
                        }
                        if (pollArray.has("image_url")) {
                            pollModel.setTitle(pollArray.getString("image_url"));
                        }
                        if (pollArray.has("already_published")) {

                            pollArray.getString("already_published");
                        }
                        if (pollArray.has("create_time")) {

                            pollArray.getString("create_time");
                        }
                        if (pollArray.has("expiry_date")) {

                            pollArray.getString("expiry_date");
                        }
                        if (pollArray.has("remaining_number_days")) {
                            pollModel.setSubtitle(pollArray.getString("remaining_number_days"));
                        }
                        if (pollArray.has("questions")) {

                            if (pollArray.get("questions") instanceof JSONArray) {
                                JSONArray questionsArray = pollArray.getJSONArray("questions");
                                List<MediaItem> questionsList = new ArrayList<>();
                                for (int j = 0; j < questionsArray.length(); j++) {
                                    JSONObject questionsObject = questionsArray.getJSONObject(j);
                                    ContentModel.ContentGroup questionsGroup = new ContentModel.ContentGroup();
                                    // Same question and option mapping as parsePoll, through
                                    // setters. Unlike parsePoll, no video_details or can_submit is
                                    // read here, so no preference is written.
                                    questionsGroup.setUrl(pollModel.getTitle());
                                    if (questionsObject.has("id")) {
                                        questionsGroup.setId(questionsObject.getString("id"));
                                    }
                                    if (questionsObject.has("poll_id")) {
                                        questionsGroup.setTitle(questionsObject.getString("poll_id"));
                                    }
                                    if (questionsObject.has("question_title")) {
                                        questionsGroup.setSubtitle(questionsObject.getString("question_title"));
                                    }
                                    if (questionsObject.has("question_order")) {
                                        questionsGroup.setDescription(questionsObject.getString("question_order"));
                                    }
                                    if (questionsObject.has("create_date")) {
                                        questionsGroup.setImage(questionsObject.getString("create_date"));
                                    }
                                    if (questionsObject.has("options")) {
                                        if (questionsObject.get("options") instanceof JSONArray) {
                                            List<ContentModel.ContentItem> optionsList = new ArrayList<>();
                                            JSONArray optionsArray = questionsObject.getJSONArray("options");
                                            for (int i2 = 0; i2 < optionsArray.length(); i2++) {
                                                JSONObject optionsObject = optionsArray.getJSONObject(i2);
                                                ContentModel.ContentItem options = new ContentModel.ContentItem();
                                                options.setType(questionsGroup.getTitle());
                                                if (optionsObject.has("id")) {
                                                    options.setId(optionsObject.getString("id"));
                                                }
                                                if (optionsObject.has("question_id")) {
                                                    options.setTitle(optionsObject.getString("question_id"));
                                                }

                                                if (optionsObject.has("option_title")) {
                                                    options.setSubtitle(optionsObject.getString("option_title"));
                                                }
                                                if (optionsObject.has("option_order")) {
                                                    options.setDescription(optionsObject.getString("option_order"));
                                                }
                                                if (optionsObject.has("create_date")) {
                                                    options.setImage(optionsObject.getString("create_date"));
                                                }
                                                if (optionsObject.has("submit_percentage")) {
                                                    options.setUrl(optionsObject.getString("submit_percentage"));
                                                }
                                                if (optionsObject.has("submit_selected_count")) {
                                                    options.setDuration(optionsObject.getString("submit_selected_count"));
                                                }
                                                optionsList.add(options);
                                            }
                                            questionsGroup.setItems(optionsList);
                                        }
                                    }
                                    questionsList.add(questionsGroup);
                                }
                                pollModel.setChildren(questionsList);
                            }
                        }
                        pollList.add(pollModel);
                        sectionMap.put(mainActivity.getString(R.string.active_poll), pollList);

                    }
                } else {
                    // Array values are matched by exact key name. An array under any other key is
                    // skipped, and so is any value that is neither object nor array.
                    if (jsonObject.get(key) instanceof JSONArray) {
                        if (key.equals("various_shows")) {
                            List<ShowItem> showList = new ArrayList<>();
                            JSONArray showArray = jsonObject.getJSONArray(key);
                            for (int i = 0; i < showArray.length(); i++) {
                                JSONObject showObject = showArray.getJSONObject(i);
                                ShowItem showModel = new ShowItem();
                                if (showObject.has("id")) {
                                    showModel.setId(showObject.getString("id"));
                                }
                                if (showObject.has("source_id")) {
                                    showModel.setSourceId(showObject.getString("source_id"));
                                }
                                if (showObject.has("title_ar")) {
                                    showModel.setTitle(showObject.getString("title_ar"));
                                }
                                if (showObject.has("title_en")) {
                                    showModel.setTitleEn(showObject.getString("title_en"));
                                }
                                if (showObject.has("description_ar")) {
                                    showModel.setDescriptionAr(showObject.getString("description_ar"));
                                }
                                if (showObject.has("description_en")) {
                                    showModel.setDescriptionEn(showObject.getString("description_en"));
                                }
                                if (showObject.has("supplier")) {
                                    showModel.setSupplier(showObject.getString("supplier"));
                                }
                                if (showObject.has("synapsis")) {
                                    showModel.setSynapsis(showObject.getString("synapsis"));
                                }
                                if (showObject.has("alias")) {
                                    showModel.setAlias(showObject.getString("alias"));
                                }
                                if (showObject.has("year")) {
                                    showModel.setYear(showObject.getString("year"));
                                }
                                if (showObject.has("facebook")) {
                                    showModel.setFacebook(showObject.getString("facebook"));
                                }
                                if (showObject.has("twitter")) {
                                    showModel.setTwitter(showObject.getString("twitter"));
                                }
                                if (showObject.has("instagram")) {
                                    showModel.setInstagram(showObject.getString("instagram"));
                                }
                                if (showObject.has("youtube")) {
                                    showModel.setYoutube(showObject.getString("youtube"));
                                }
                                if (showObject.has("tags")) {
                                    showModel.setTags(showObject.getString("tags"));
                                }
                                if (showObject.has("parent_id")) {
                                    showModel.setParentId(showObject.getString("parent_id"));
                                }
                                if (showObject.has("authors")) {
                                    showModel.setAuthors(showObject.getString("authors"));
                                }
                                if (showObject.has("img")) {
                                    showModel.setImage(showObject.getString("img"));
                                }
                                if (showObject.has("cover")) {
                                    showModel.setCover(showObject.getString("cover"));
                                }
                                if (showObject.has("app_cover")) {
                                    showModel.setAppCover(showObject.getString("app_cover"));
                                }
                                if (showObject.has("thumbnail")) {
                                    showModel.setThumbnail(showObject.getString("thumbnail"));
                                }
                                if (showObject.has("app_thumbnail")) {
                                    showModel.setImage(showObject.getString("app_thumbnail"));
                                }
                                if (showObject.has("atv_thumbnail")) {
                                    showModel.setAtvThumbnail(showObject.getString("atv_thumbnail"));
                                }
                                if (showObject.has("atv_square")) {
                                    showModel.setAtvSquare(showObject.getString("atv_square"));
                                }
                                if (showObject.has("icon")) {
                                    showModel.setIcon(showObject.getString("icon"));
                                }
                                if (showObject.has("app_counter_logo")) {
                                    showModel.setAppCounterLogo(showObject.getString("app_counter_logo"));
                                }
                                if (showObject.has("icon_cat")) {
                                    showModel.setIconCat(showObject.getString("icon_cat"));
                                }
                                if (showObject.has("bg")) {
                                    showModel.setBg(showObject.getString("bg"));
                                }
                                if (showObject.has("ischannel")) {
                                    showModel.setIsChannel(showObject.getString("ischannel"));
                                }
                                if (showObject.has("smartTV")) {
                                    showModel.setSmartTv(showObject.getString("smartTV"));
                                }
                                if (showObject.has("publish")) {
                                    showModel.setPublish(showObject.getString("publish"));
                                }
                                if (showObject.has("featured")) {
                                    showModel.setFeatured(showObject.getString("featured"));
                                }
                                if (showObject.has("premium")) {
                                    showModel.setPremium(showObject.getString("premium"));
                                }
                                if (showObject.has("geo_countries")) {
                                    showModel.setGeoCountries(showObject.getString("geo_countries"));
                                }
                                if (showObject.has("geo_status")) {
                                    showModel.setGeoStatus(showObject.getString("geo_status"));
                                }
                                if (showObject.has("channel_id")) {
                                    showModel.setChannelId(showObject.getString("channel_id"));
                                }
                                if (showObject.has("order")) {
                                    showModel.setOrder(showObject.getString("order"));
                                }
                                if (showObject.has("schedule")) {
                                    showModel.setSchedule(showObject.getString("schedule"));
                                }
                                if (showObject.has("eschedule")) {
                                    showModel.setEschedule(showObject.getString("eschedule"));
                                }
                                if (showObject.has("deleted")) {
                                    showModel.setDeleted(showObject.getString("deleted"));
                                }
                                if (showObject.has("create_time")) {
                                    showModel.setCreateTime(showObject.getString("create_time"));
                                }
                                if (showObject.has("update_time")) {
                                    showModel.setUpdateTime(showObject.getString("update_time"));
                                }
                                if (showObject.has("user_id")) {
                                    showModel.setUserId(showObject.getString("user_id"));
                                }
                                if (showObject.has("geo_zone")) {
                                    showModel.setGeoZone(showObject.getString("geo_zone"));
                                }
                                if (showObject.has("player_id")) {
                                    showModel.setPlayerId(showObject.getString("player_id"));
                                }
                                if (showObject.has("genre_id")) {
                                    showModel.setGenreId(showObject.getString("genre_id"));
                                }
                                if (showObject.has("default_event")) {
                                    showModel.setDefaultEvent(showObject.getString("default_event"));
                                }
                                if (showObject.has("public_event")) {
                                    showModel.setPublicEvent(showObject.getString("public_event"));
                                }
                                if (showObject.has("meta_keywords")) {
                                    showModel.setMetaKeywords(showObject.getString("meta_keywords"));
                                }
                                if (showObject.has("ended")) {
                                    showModel.setEnded(showObject.getString("ended"));
                                }
                                if (showObject.has("production_year")) {
                                    showModel.setProductionYear(showObject.getString("production_year"));
                                }
                                if (showObject.has("language")) {
                                    showModel.setLanguage(showObject.getString("language"));
                                }
                                if (showObject.has("is_radio")) {
                                    showModel.setIsRadio(showObject.getString("is_radio"));

                                }
                                if (showObject.has("sync_cat_id")) {
                                    showModel.setSyncCatId(showObject.getString("sync_cat_id"));
                                }
                                if (showObject.has("sync_cat_type")) {
                                    showModel.setSyncCatType(showObject.getString("sync_cat_type"));
                                }
                                if (showObject.has("group_id")) {
                                    showModel.setGroupId(showObject.getString("group_id"));
                                }
                                if (showObject.has("parental_guide")) {
                                    showModel.setParentalGuide(showObject.getString("parental_guide"));
                                }
                                if (showObject.has("display_resolution")) {
                                    showModel.setDisplayResolution(showObject.getString("display_resolution"));
                                }
                                if (showObject.has("ch_id")) {
                                    showModel.setChId(showObject.getString("ch_id"));
                                }
                                if (showObject.has("seasons_count")) {
                                    showModel.setSeasonsCount(showObject.getString("seasons_count"));
                                }
                                if (showObject.has("need_episode")) {
                                    showModel.setNeedEpisode(showObject.getString("need_episode"));
                                }
                                if (showObject.has("digital_right")) {
                                    showModel.setDigitalRight(showObject.getString("digital_right"));
                                }
                                // Shows are kept only when publish is exactly "yes". As in
                                // parseResponse, "img" and then "app_thumbnail" both feed
                                // setImage, and the later one wins.
                                if (showModel.getPublish() != null && showModel.getPublish().equals("yes")) {
                                    showList.add(showModel);
                                }

                            }
                            // The section is put even when no show was published, so the map can
                            // hold an empty various_shows list.
                            sectionMap.put(mainActivity.getString(R.string.various_shows), showList);
                        } else if (key.equals("various_videos")) {
                            // various_videos and latest_videos share one mapping: id, title_ar to
                            // name, img to logo and start_time to label. Neither list is filtered.
                            List<ItemModel> mainVariousList = new ArrayList<>();
                            JSONArray mainVariousArray = jsonObject.getJSONArray(key);
                            for (int i1 = 0; i1 < mainVariousArray.length(); i1++) {
                                JSONObject mainVariousObject = mainVariousArray.getJSONObject(i1);
                                ItemModel variousModel = new ItemModel();
                                if (mainVariousObject.has("id")) {
                                    variousModel.setId(mainVariousObject.getString("id"));
                                }
                                if (mainVariousObject.has("title_ar")) {
                                    variousModel.setName(mainVariousObject.getString("title_ar"));
                                }
                                if (mainVariousObject.has("title_en")) {
                                    mainVariousObject.getString("title_en");
                                }
                                if (mainVariousObject.has("today_views")) {
                                    mainVariousObject.getString("today_views");
                                }
                                if (mainVariousObject.has("img")) {
                                    variousModel.setLogo(mainVariousObject.getString("img"));
                                }
                                if (mainVariousObject.has("recorder_date")) {
                                    mainVariousObject.getString("recorder_date");
                                }
                                if (mainVariousObject.has("first_start")) {
                                    mainVariousObject.getString("first_start");
                                }
                                if (mainVariousObject.has("start_time")) {
                                    variousModel.setLabel(mainVariousObject.getString("start_time"));
                                }
                                if (mainVariousObject.has("stop_time")) {
                                    mainVariousObject.getString("stop_time");
                                }
                                if (mainVariousObject.has("duration")) {
                                    mainVariousObject.getString("duration");
                                }
                                if (mainVariousObject.has("premium")) {
                                    mainVariousObject.getString("premium");
                                }
                                if (mainVariousObject.has("create_time")) {
                                    mainVariousObject.getString("create_time");
                                }
                                if (mainVariousObject.has("parent_title")) {
                                    mainVariousObject.getString("parent_title");
                                }
                                if (mainVariousObject.has("parent_title_en")) {
                                    mainVariousObject.getString("parent_title_en");
                                }
                                if (mainVariousObject.has("cat_cover")) {
                                    mainVariousObject.getString("cat_cover");
                                }
                                if (mainVariousObject.has("cat_thumbnail")) {
                                    mainVariousObject.getString("cat_thumbnail");
                                }
                                if (mainVariousObject.has("cat_id")) {
                                    mainVariousObject.getString("cat_id");
                                }
                                if (mainVariousObject.has("cat_title")) {
                                    mainVariousObject.getString("cat_title");
                                }
                                if (mainVariousObject.has("cat_title_en")) {
                                    mainVariousObject.getString("cat_title_en");
                                }
                                if (mainVariousObject.has("cat_description_en")) {
                                    mainVariousObject.getString("cat_description_en");
                                }
                                if (mainVariousObject.has("cat_description_ar")) {
                                    mainVariousObject.getString("cat_description_ar");
                                }
                                if (mainVariousObject.has("atv_thumbnail")) {
                                    mainVariousObject.getString("atv_thumbnail");
                                }
                                mainVariousList.add(variousModel);
                            }
                            // Put after its loop, so a failure inside this array skips the section
                            // and the catch also skips the top-videos put.
                            sectionMap.put(mainActivity.getString(R.string.various_videos), mainVariousList);
                        } else if (key.equals("latest_videos")) {
                            List<ItemModel> latestMainVideoList = new ArrayList<>();
                            JSONArray latestMainVideoArray = jsonObject.getJSONArray(key);
                            for (int i2 = 0; i2 < latestMainVideoArray.length(); i2++) {
                                JSONObject latestMainObject = latestMainVideoArray.getJSONObject(i2);
                                ItemModel latestMainModel = new ItemModel();
                                if (latestMainObject.has("id")) {
                                    latestMainModel.setId(latestMainObject.getString("id"));
                                }
                                if (latestMainObject.has("title_ar")) {
                                    latestMainModel.setName(latestMainObject.getString("title_ar"));
                                }
                                if (latestMainObject.has("title_en")) {
                                    latestMainObject.getString("title_en");
                                }
                                if (latestMainObject.has("today_views")) {
                                    latestMainObject.getString("today_views");
                                }
                                if (latestMainObject.has("img")) {
                                    latestMainModel.setLogo(latestMainObject.getString("img"));
                                }
                                if (latestMainObject.has("recorder_date")) {
                                    latestMainObject.getString("recorder_date");
                                }
                                if (latestMainObject.has("first_start")) {
                                    latestMainObject.getString("first_start");
                                }
                                if (latestMainObject.has("start_time")) {
                                    latestMainModel.setLabel(latestMainObject.getString("start_time"));
                                }
                                if (latestMainObject.has("stop_time")) {
                                    latestMainObject.getString("stop_time");
                                }
                                if (latestMainObject.has("duration")) {
                                    latestMainObject.getString("duration");
                                }
                                if (latestMainObject.has("premium")) {
                                    latestMainObject.getString("premium");
                                }
                                if (latestMainObject.has("create_time")) {
                                    latestMainObject.getString("create_time");
                                }
                                if (latestMainObject.has("parent_title")) {
                                    latestMainObject.getString("parent_title");
                                }
                                if (latestMainObject.has("parent_title_en")) {
                                    latestMainObject.getString("parent_title_en");
                                }
                                if (latestMainObject.has("cat_cover")) {
                                    latestMainObject.getString("cat_cover");
                                }
                                if (latestMainObject.has("cat_thumbnail")) {
                                    latestMainObject.getString("cat_thumbnail");
                                }
                                if (latestMainObject.has("cat_id")) {
                                    latestMainObject.getString("cat_id");
                                }
                                if (latestMainObject.has("cat_title")) {
                                    latestMainObject.getString("cat_title");
                                }
                                if (latestMainObject.has("cat_title_en")) {
                                    latestMainObject.getString("cat_title_en");
                                }
                                if (latestMainObject.has("cat_description_en")) {
                                    latestMainObject.getString("cat_description_en");
                                }
                                if (latestMainObject.has("cat_description_ar")) {
                                    latestMainObject.getString("cat_description_ar");
                                }
                                if (latestMainObject.has("atv_thumbnail")) {
                                    latestMainObject.getString("atv_thumbnail");
                                }
                                latestMainVideoList.add(latestMainModel);
                            }
                            sectionMap.put(mainActivity.getString(R.string.latest_videos), latestMainVideoList);
                        }
                    } else {
                        if (jsonObject.has("homeLivePlayer")) {
                            if (jsonObject.get("homeLivePlayer") instanceof String) {

                            }
                        }
                    }
                }
            }
            // Put after the loop, so the top videos always form the last section and exist even as
            // an empty list. A JSONException anywhere skips this put, and the map then holds only
            // the sections completed before the failure.
            sectionMap.put(mainActivity.getString(R.string.home_top_videoes), mainVideoList);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        // Never null. It is empty when the text is not a JSON object.
        return sectionMap;
    }

    /**
     * Reads the "results" object of a catalog response into at most two sections: published videos
     * under the videos title, then published categories under the program title. A section is
     * added only when it has at least one item, so a result with nothing published gives an empty
     * map. A missing "results" returns at once. A "results" that is not an object throws and also
     * returns the empty map.
     */
    public static LinkedHashMap parseCatalog(MainActivity host, String response) {
        LinkedHashMap entries = Maps.newLinkedHashMap();
        try {
            JSONObject root = new JSONObject(response);
            if (!root.has("results")) {
                return entries;
            }
            // resolve sections.
            JSONObject sections = root.getJSONObject("results");
            // A "videos" value that is not an array is ignored without ending the parse, and
            // categories are still read.
            if (sections.has("videos")) {
                Object o2 = sections.get("videos");
                if (o2 instanceof JSONArray) {
                    JSONArray jrArray = sections.getJSONArray("videos");
                    ArrayList catalogItems = new ArrayList<>();
                    for (int i2 = 0; i2 < jrArray.length(); i2++) {
                        JSONObject jResult = jrArray.getJSONObject(i2);
                        // Same ProgramModel field reuse as parseShows: img goes to title, title_ar
                        // to description, start_time to type, publish to image, geo_countries to
                        // startTime and geo_status to link.
                        ProgramModel model = new ProgramModel();
                        if (jResult.has("id")) {
                            String id = jResult.getString("id");
                            model.setId(id);
                        }
                        if (jResult.has("url")) {
                            String url = jResult.getString("url");
                        }
                        if (jResult.has("img")) {
                            String img = jResult.getString("img");
                            model.setTitle(img);
                        }
                        if (jResult.has("app_img")) {
                            String appImg = jResult.getString("app_img");
                        }
                        if (jResult.has("img_wide")) {
                            String imgWide = jResult.getString("img_wide");
                        }
                        if (jResult.has("title")) {
                            String title = jResult.getString("title");
                        }
                        if (jResult.has("title_ar")) {
                            String titleAr = jResult.getString("title_ar");
                            model.setDescription(titleAr);
                        }
                        if (jResult.has("title_en")) {
                            String titleEn = jResult.getString("title_en");
                        }
                        if (jResult.has("description_ar")) {
                            String descriptionAr = jResult.getString("description_ar");
                        }
                        if (jResult.has("description_en")) {
                            String descriptionEn = jResult.getString("description_en");
                        }
                        if (jResult.has("recorder_date")) {
                            String recorderDate = jResult.getString("recorder_date");
                        }
                        if (jResult.has("meta_keywords")) {
                            String metaKeywords = jResult.getString("meta_keywords");
                        }
                        if (jResult.has("first_start")) {
                            String firstStart = jResult.getString("first_start");
                        }
                        if (jResult.has("start_time")) {
                            String startTime = jResult.getString("start_time");
                            model.setType(startTime);
                        }
                        if (jResult.has("stop_time")) {
                            String stopTime = jResult.getString("stop_time");
                        }
                        if (jResult.has("duration")) {
                            String duration = jResult.getString("duration");
                        }
                        if (jResult.has("islocked")) {
                            String islocked = jResult.getString("islocked");
                        }
                        if (jResult.has("isPage")) {
                            String isPage = jResult.getString("isPage");
                        }
                        if (jResult.has("isReady")) {
                            String isReady = jResult.getString("isReady");
                        }
                        if (jResult.has("tags")) {
                            String tags = jResult.getString("tags");
                        }
                        if (jResult.has("parent_id")) {
                            String parentId = jResult.getString("parent_id");
                        }
                        if (jResult.has("bitrates")) {
                            String bitrates = jResult.getString("bitrates");
                        }
                        if (jResult.has("smil")) {
                            String smil = jResult.getString("smil");
                        }
                        if (jResult.has("youtube_link")) {
                            String youtubeLink = jResult.getString("youtube_link");
                        }
                        if (jResult.has("youtube_views")) {
                            String youtubeViews = jResult.getString("youtube_views");
                        }
                        if (jResult.has("wowza_views")) {
                            String wowzaViews = jResult.getString("wowza_views");
                        }
                        if (jResult.has("today_views")) {
                            String todayViews = jResult.getString("today_views");
                        }
                        if (jResult.has("publish_time")) {
                            String publishTime = jResult.getString("publish_time");
                        }
                        if (jResult.has("category_id")) {
                            String categoryId = jResult.getString("category_id");
                        }
                        if (jResult.has("vip")) {
                            String vip = jResult.getString("vip");
                        }
                        if (jResult.has("vod")) {
                            String vod = jResult.getString("vod");
                        }
                        if (jResult.has("catchup")) {
                            String catchup = jResult.getString("catchup");
                        }
                        if (jResult.has("edited")) {
                            String edited = jResult.getString("edited");
                        }
                        if (jResult.has("smartTV")) {
                            String smartTV = jResult.getString("smartTV");
                        }
                        if (jResult.has("publish")) {
                            String publish = jResult.getString("publish");
                            model.setImage(publish);
                        }
                        if (jResult.has("featured")) {
                            String featured = jResult.getString("featured");
                        }
                        if (jResult.has("premium")) {
                            String premium = jResult.getString("premium");
                        }
                        if (jResult.has("geo_countries")) {
                            String geoCountries = jResult.getString("geo_countries");
                            model.setStartTime(geoCountries);
                        }
                        if (jResult.has("geo_status")) {
                            String geoStatus = jResult.getString("geo_status");
                            model.setLink(geoStatus);
                        }
                        if (jResult.has("channel_id")) {
                            String channelId = jResult.getString("channel_id");
                        }
                        if (jResult.has("order")) {
                            String order = jResult.getString("order");
                        }
                        if (jResult.has("schedule")) {
                            String schedule = jResult.getString("schedule");
                        }
                        if (jResult.has("eschedule")) {
                            String eschedule = jResult.getString("eschedule");
                        }
                        if (jResult.has("deleted")) {
                            String deleted = jResult.getString("deleted");
                        }
                        if (jResult.has("create_time")) {
                            String createTime = jResult.getString("create_time");
                        }
                        if (jResult.has("update_time")) {
                            String updateTime = jResult.getString("update_time");
                        }
                        if (jResult.has("user_id")) {
                            String userId = jResult.getString("user_id");
                        }
                        if (jResult.has("geo_zone")) {
                            String geoZone = jResult.getString("geo_zone");
                        }
                        if (jResult.has("protected")) {
                            String aProtected = jResult.getString("protected");
                        }
                        if (jResult.has("genre_id")) {
                            String genreId = jResult.getString("genre_id");
                        }
                        if (jResult.has("autoplay")) {
                            String autoplay = jResult.getString("autoplay");
                        }
                        if (jResult.has("external_url")) {
                            String externalUrl = jResult.getString("external_url");
                        }
                        if (jResult.has("meta_keywords")) {
                            String metaKeywords = jResult.getString("meta_keywords");
                        }
                        if (jResult.has("author_id")) {
                            String authorId = jResult.getString("author_id");
                        }
                        if (jResult.has("production_year")) {
                            String productionYear = jResult.getString("production_year");
                        }
                        if (jResult.has("language")) {
                            String language = jResult.getString("language");
                        }
                        if (jResult.has("created_by")) {
                            String createdBy = jResult.getString("created_by");
                        }
                        if (jResult.has("reporter_id")) {
                            String reporterId = jResult.getString("reporter_id");
                        }
                        if (jResult.has("shub_id")) {
                            String shubId = jResult.getString("shub_id");
                        }
                        if (jResult.has("group_tags")) {
                            String groupTags = jResult.getString("group_tags");
                        }
                        if (jResult.has("from_featured")) {
                            String fromFeatured = jResult.getString("from_featured");
                        }
                        if (jResult.has("to_featured")) {
                            String toFeatured = jResult.getString("to_featured");
                        }
                        if (jResult.has("featured_schedule")) {
                            String featuredSchedule = jResult.getString("featured_schedule");
                        }
                        if (jResult.has("subtitles")) {
                            String subtitles = jResult.getString("subtitles");
                        }
                        if (jResult.has("api")) {
                            String api = jResult.getString("api");
                        }
                        if (jResult.has("mobile_app")) {
                            String mobileApp = jResult.getString("mobile_app");
                        }
                        if (jResult.has("mango_user_id")) {
                            String mangoUserId = jResult.getString("mango_user_id");
                        }
                        if (jResult.has("external_playback")) {
                            String externalPlayback = jResult.getString("external_playback");
                        }
                        if (jResult.has("cat_id")) {
                            String catId = jResult.getString("cat_id");
                        }
                        if (jResult.has("cat_en")) {
                            String catEn = jResult.getString("cat_en");
                        }
                        if (jResult.has("cat_ar")) {
                            String catAr = jResult.getString("cat_ar");
                        }
                        if (jResult.has("atv_thumbnail")) {
                            String atvThumbnail = jResult.getString("atv_thumbnail");
                        }
                        // only entries flagged "yes" are listed
                        if (model.getImage() != null && model.getImage().equals("yes")) {
                            catalogItems.add(model);
                        }
                    }
                    // Videos are put before categories, so when both are present the videos
                    // section comes first in the map.
                    if (catalogItems.size() > 0) {
                        entries.put(host.getString(R.string.videos), catalogItems);
                    }
                }
            }
            if (sections.has("categories")) {
                Object o1 = sections.get("categories");
                if (o1 instanceof JSONArray) {
                    JSONArray category = sections.getJSONArray("categories");
                    ArrayList programsResults = new ArrayList<>();
                    for (int i1 = 0; i1 < category.length(); i1++) {
                        JSONObject cat = category.getJSONObject(i1);
                        ShowItem showItem = new ShowItem();
                        // resetDefaults is called before any key is copied, so the JSON values
                        // below can overwrite whatever it sets.
                        showItem.resetDefaults();
                        if (cat.has("id")) {
                            showItem.setId(cat.getString("id"));
                        }
                        if (cat.has("source_id")) {
                            showItem.setSourceId(cat.getString("source_id"));
                        }
                        if (cat.has("title_ar")) {
                            showItem.setTitle(cat.getString("title_ar"));
                        }
                        if (cat.has("title_en")) {
                            showItem.setTitleEn(cat.getString("title_en"));
                        }
                        if (cat.has("description_ar")) {
                            showItem.setDescriptionAr(cat.getString("description_ar"));
                        }
                        if (cat.has("description_en")) {
                            showItem.setDescriptionEn(cat.getString("description_en"));
                        }
                        if (cat.has("supplier")) {
                            showItem.setSupplier(cat.getString("supplier"));
                        }
                        if (cat.has("synapsis")) {
                            showItem.setSynapsis(cat.getString("synapsis"));
                        }
                        if (cat.has("alias")) {
                            showItem.setAlias(cat.getString("alias"));
                        }
                        if (cat.has("year")) {
                            showItem.setYear(cat.getString("year"));
                        }
                        if (cat.has("facebook")) {
                            showItem.setFacebook(cat.getString("facebook"));
                        }
                        if (cat.has("twitter")) {
                            showItem.setTwitter(cat.getString("twitter"));
                        }
                        if (cat.has("instagram")) {
                            showItem.setInstagram(cat.getString("instagram"));
                        }
                        if (cat.has("youtube")) {
                            showItem.setYoutube(cat.getString("youtube"));
                        }
                        if (cat.has("tags")) {
                            showItem.setTags(cat.getString("tags"));
                        }
                        if (cat.has("parent_id")) {
                            showItem.setParentId(cat.getString("parent_id"));
                        }
                        if (cat.has("authors")) {
                            showItem.setAuthors(cat.getString("authors"));
                        }
                        if (cat.has("cover")) {
                            showItem.setCover(cat.getString("cover"));
                        }
                        if (cat.has("app_cover")) {
                            showItem.setAppCover(cat.getString("app_cover"));
                        }
                        if (cat.has("thumbnail")) {
                            showItem.setThumbnail(cat.getString("thumbnail"));
                        }
                        if (cat.has("app_thumbnail")) {
                            // Unlike parseMediaItems, "img" is not read here. The image comes only
                            // from "app_thumbnail", so a category without it keeps the image
                            // resetDefaults left.
                            showItem.setImage(cat.getString("app_thumbnail"));
                        }
                        if (cat.has("atv_thumbnail")) {
                            showItem.setAtvThumbnail(cat.getString("atv_thumbnail"));
                        }
                        if (cat.has("atv_square")) {
                            showItem.setAtvSquare(cat.getString("atv_square"));
                        }
                        if (cat.has("icon")) {
                            showItem.setIcon(cat.getString("icon"));
                        }
                        if (cat.has("app_counter_logo")) {
                            showItem.setAppCounterLogo(cat.getString("app_counter_logo"));
                        }
                        if (cat.has("icon_cat")) {
                            showItem.setIconCat(cat.getString("icon_cat"));
                        }
                        if (cat.has("bg")) {
                            showItem.setBg(cat.getString("bg"));
                        }
                        if (cat.has("ischannel")) {
                            showItem.setIsChannel(cat.getString("ischannel"));
                        }
                        if (cat.has("smartTV")) {
                            showItem.setSmartTv(cat.getString("smartTV"));
                        }
                        if (cat.has("publish")) {
                            showItem.setPublish(cat.getString("publish"));
                        }
                        if (cat.has("featured")) {
                            showItem.setFeatured(cat.getString("featured"));
                        }
                        if (cat.has("premium")) {
                            showItem.setPremium(cat.getString("premium"));
                        }
                        if (cat.has("geo_countries")) {
                            showItem.setGeoCountries(cat.getString("geo_countries"));
                        }
                        if (cat.has("geo_status")) {
                            showItem.setGeoStatus(cat.getString("geo_status"));
                        }
                        if (cat.has("channel_id")) {
                            showItem.setChannelId(cat.getString("channel_id"));
                        }
                        if (cat.has("order")) {
                            showItem.setOrder(cat.getString("order"));
                        }
                        if (cat.has("schedule")) {
                            showItem.setSchedule(cat.getString("schedule"));
                        }
                        if (cat.has("eschedule")) {
                            showItem.setEschedule(cat.getString("eschedule"));
                        }
                        if (cat.has("deleted")) {
                            showItem.setDeleted(cat.getString("deleted"));
                        }
                        if (cat.has("create_time")) {
                            showItem.setCreateTime(cat.getString("create_time"));
                        }
                        if (cat.has("update_time")) {
                            showItem.setUpdateTime(cat.getString("update_time"));
                        }
                        if (cat.has("user_id")) {
                            showItem.setUserId(cat.getString("user_id"));
                        }
                        if (cat.has("geo_zone")) {
                            showItem.setGeoZone(cat.getString("geo_zone"));
                        }
                        if (cat.has("player_id")) {
                            showItem.setPlayerId(cat.getString("player_id"));
                        }
                        if (cat.has("genre_id")) {
                            showItem.setGenreId(cat.getString("genre_id"));
                        }
                        if (cat.has("default_event")) {
                            showItem.setDefaultEvent(cat.getString("default_event"));
                        }
                        if (cat.has("public_event")) {
                            showItem.setPublicEvent(cat.getString("public_event"));
                        }
                        if (cat.has("meta_keywords")) {
                            showItem.setMetaKeywords(cat.getString("meta_keywords"));
                        }
                        if (cat.has("ended")) {
                            showItem.setEnded(cat.getString("ended"));
                        }
                        if (cat.has("production_year")) {
                            showItem.setProductionYear(cat.getString("production_year"));
                        }
                        if (cat.has("language")) {
                            showItem.setLanguage(cat.getString("language"));
                        }
                        if (cat.has("is_radio")) {
                            showItem.setIsRadio(cat.getString("is_radio"));
                        }
                        if (cat.has("sync_cat_id")) {
                            showItem.setSyncCatId(cat.getString("sync_cat_id"));
                        }
                        if (cat.has("sync_cat_type")) {
                            showItem.setSyncCatType(cat.getString("sync_cat_type"));
                        }
                        if (cat.has("group_id")) {
                            showItem.setGroupId(cat.getString("group_id"));
                        }
                        if (cat.has("parental_guide")) {
                            showItem.setParentalGuide(cat.getString("parental_guide"));
                        }
                        if (cat.has("display_resolution")) {
                            showItem.setDisplayResolution(cat.getString("display_resolution"));
                        }
                        if (cat.has("ch_id")) {
                            showItem.setChId(cat.getString("ch_id"));
                        }
                        if (cat.has("seasons_count")) {
                            showItem.setSeasonsCount(cat.getString("seasons_count"));
                        }
                        if (cat.has("faved_id")) {
                            showItem.setFavedId(cat.getString("faved_id"));
                        }
                        if (cat.has("fav_type")) {
                            showItem.setFavType(cat.getString("fav_type"));
                        }
                        // only entries flagged "yes" are listed
                        if (showItem.getPublish() != null && showItem.getPublish().equals("yes")) {
                            programsResults.add(showItem);
                        }
                    }
                    // An empty category list adds no key, so callers must treat a missing program
                    // section as "no results".
                    if (programsResults.size() > 0) {
                        entries.put(host.getString(R.string.program), programsResults);
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // Returned after the catch as well. A failure while reading categories keeps the videos
        // section that was already put.
        return entries;
    }


    /**
     * Parses a category details response. On a parse error the model is returned
     * with whatever was filled in up to that point.
     */
    public static ArticleModel parseContent(String rawContent) {
        // Sections are read in a fixed order: cat, seasons, videos, audio, cast, also, then
        // all_group_tags. Each has its own try that returns content on failure. A bad "seasons"
        // entry therefore leaves videos, audio and tags unset even if they are well formed.
        ArticleModel content = new ArticleModel();
        try {
            // A root that is not an object throws here and reaches the outer catch, which returns
            // an empty model.
            JSONObject data = new JSONObject(rawContent);
            if (data.has("cat")) {
                try {
                    JSONObject cat = data.getJSONObject("cat");
                    if (cat.has("id")) {
                        String idStr = cat.getString("id");
                    }
                    if (cat.has("title_ar")) {
                        String title_arStr = cat.getString("title_ar");
                        // cat's title_ar becomes the model id, cover the title, thumbnail the
                        // summary and atv_square the date. These fields hold display values here,
                        // not their usual meaning.
                        content.setId(title_arStr);
                    }
                    if (cat.has("title_en")) {
                        String title_enStr = cat.getString("title_en");
                    }
                    if (cat.has("description_ar")) {
                        String description_arStr = cat.getString("description_ar");
                    }
                    if (cat.has("description_en")) {
                        String description_enStr = cat.getString("description_en");
                    }
                    if (cat.has("cover")) {
                        String coverStr = cat.getString("cover");
                        content.setTitle(coverStr);
                    }
                    if (cat.has("app_cover")) {
                        String app_coverStr = cat.getString("app_cover");
                    }
                    if (cat.has("thumbnail")) {
                        String thumbnailStr = cat.getString("thumbnail");
                        content.setSummary(thumbnailStr);
                    }
                    if (cat.has("app_thumbnail")) {
                        String app_thumbnailStr = cat.getString("app_thumbnail");
                    }
                    if (cat.has("atv_thumbnail")) {
                        String atv_thumbnailStr = cat.getString("atv_thumbnail");
                    }
                    if (cat.has("atv_square")) {
                        String atv_squareStr = cat.getString("atv_square");
                        content.setDate(atv_squareStr);
                    }
                    if (cat.has("production_year")) {
                        String production_yearStr = cat.getString("production_year");
                    }
                    if (cat.has("faved_id")) {
                        String faved_idStr = cat.getString("faved_id");
                    }
                    if (cat.has("parental_guide")) {
                        String parental_guideStr = cat.getString("parental_guide");
                    }
                    if (cat.has("display_resolution")) {
                        String display_resolutionStr = cat.getString("display_resolution");
                    }
                    if (cat.has("ratings_avg")) {
                        String ratings_avgStr = cat.getString("ratings_avg");
                    }
                    if (cat.has("has_subtitle")) {
                        String has_subtitleStr = cat.getString("has_subtitle");
                    }
                    // default_season is read from the root, not from cat, but only inside this
                    // block. A response without "cat" never sets author, and no season is chosen
                    // below.
                    if (data.has("default_season")) {
                        String default_seasonStr = data.getString("default_season");
                        content.setAuthor(default_seasonStr);
                    }
                    if (data.has("trailer")) {
                        String trailerStr = data.getString("trailer");
                    }
                    if (data.has("videos_count")) {
                        String videos_countStr = data.getString("videos_count");
                    }
                    if (cat.has("is_radio")) {
                        Object is_radioObj = cat.get("is_radio");
                        if (is_radioObj instanceof String) {
                            String is_radioStr = cat.getString("is_radio");
                            is_radioStr.equals("1");
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return content;
                }
            }
            if (data.has("seasons")) {
                try {
                    // getJSONArray throws when seasons is not an array. The method then returns
                    // with no attachments and skips every later section.
                    JSONArray seasonsArr = data.getJSONArray("seasons");
                    ArrayList<ArticleModel.ArticleAttachment> attachmentList = new ArrayList<>();
                    for (int i = 0; i < seasonsArr.length(); i++) {
                        JSONObject season = seasonsArr.getJSONObject(i);
                        ArticleModel.ArticleAttachment att = new ArticleModel.ArticleAttachment();
                        if (season.has("id")) {
                            String idStr2 = season.getString("id");
                            att.setName(idStr2);
                        }
                        if (season.has("title_en")) {
                            String title_en2Str = season.getString("title_en");
                        }
                        if (season.has("title_ar")) {
                            String title_ar2Str = season.getString("title_ar");
                            att.setUrl(title_ar2Str);
                        }
                        // Picks the default season's title: when a season id equals the author set
                        // from default_season, its title_ar becomes the body. Trace:
                        // default_season "12" with seasons {id "11", title_ar "S1"} and {id "12",
                        // title_ar "S2"} gives body "S2". If no id matches, body is not set; if
                        // several match, the last one wins.
                        if (content.getAuthor() != null) {
                            if (content.getAuthor().equals(att.getName())) {
                                content.setBody(att.getUrl());
                            }
                        }
                        attachmentList.add(att);
                    }
                    content.setAttachments(attachmentList);
                } catch (JSONException ex2) {
                    ex2.printStackTrace();
                    return content;
                }
            }
            if (data.has("videos")) {
                try {
                    // Each video becomes an ArticleBlock, with id going to id, img to text,
                    // title_ar to caption and recorder_date to url.
                    JSONArray videosArr = data.getJSONArray("videos");
                    ArrayList<MediaItem> blockList = new ArrayList<>();
                    for (int i2 = 0; i2 < videosArr.length(); i2++) {
                        JSONObject video = videosArr.getJSONObject(i2);
                        ArticleModel.ArticleBlock block = new ArticleModel.ArticleBlock();
                        if (video.has("id")) {
                            String idStr3 = video.getString("id");
                            block.setId(idStr3);
                        }
                        if (video.has("url")) {
                            String urlStr = video.getString("url");
                        }
                        if (video.has("img")) {
                            String imgStr = video.getString("img");
                            block.setText(imgStr);
                        }
                        if (video.has("img_wide")) {
                            String img_wideStr = video.getString("img_wide");
                        }
                        if (video.has("app_img")) {
                            String app_imgStr = video.getString("app_img");
                        }
                        if (video.has("title")) {
                            String titleStr = video.getString("title");
                        }
                        if (video.has("title_en")) {
                            String title_enStr2 = video.getString("title_en");
                        }
                        if (video.has("title_ar")) {
                            String title_arStr2 = video.getString("title_ar");
                            block.setCaption(title_arStr2);
                        }
                        if (video.has("duration")) {
                            String durationStr = video.getString("duration");
                        }
                        if (video.has("category_id")) {
                            String category_idStr = video.getString("category_id");
                        }
                        if (video.has("completion_position")) {
                            String completion_positionStr = video.getString("completion_position");
                        }
                        if (video.has("description_en")) {
                            String description_enStr2 = video.getString("description_en");
                        }
                        if (video.has("description_ar")) {
                            String description_arStr2 = video.getString("description_ar");
                        }
                        if (video.has("publish_time")) {
                            String publish_timeStr = video.getString("publish_time");
                        }
                        if (video.has("recorder_date")) {
                            String recorder_dateStr = video.getString("recorder_date");
                            block.setUrl(recorder_dateStr);
                        }
                        blockList.add(block);
                    }
                    content.setBlocks(blockList);
                } catch (JSONException ex3) {
                    ex3.printStackTrace();
                    return content;
                }
            }
            if (data.has("audio")) {
                try {
                    // Audio entries use the same block mapping except recorder_date. setBlocks
                    // here replaces the video blocks, so a response with both keys keeps only the
                    // audio list.
                    JSONArray audioArr = data.getJSONArray("audio");
                    ArrayList<MediaItem> blockList2 = new ArrayList<>();
                    for (int i3 = 0; i3 < audioArr.length(); i3++) {
                        JSONObject audioItem = audioArr.getJSONObject(i3);
                        ArticleModel.ArticleBlock block2 = new ArticleModel.ArticleBlock();
                        if (audioItem.has("id")) {
                            String idStr4 = audioItem.getString("id");
                            block2.setId(idStr4);
                        }
                        if (audioItem.has("url")) {
                            String urlStr2 = audioItem.getString("url");
                        }
                        if (audioItem.has("img")) {
                            String imgStr2 = audioItem.getString("img");
                            block2.setText(imgStr2);
                        }
                        if (audioItem.has("img_wide")) {
                            String img_wideStr2 = audioItem.getString("img_wide");
                        }
                        if (audioItem.has("app_img")) {
                            String app_imgStr2 = audioItem.getString("app_img");
                        }
                        if (audioItem.has("title")) {
                            String titleStr2 = audioItem.getString("title");
                        }
                        if (audioItem.has("title_en")) {
                            String title_enStr3 = audioItem.getString("title_en");
                        }
                        if (audioItem.has("title_ar")) {
                            String title_arStr3 = audioItem.getString("title_ar");
                            block2.setCaption(title_arStr3);
                        }
                        if (audioItem.has("duration")) {
                            String durationStr2 = audioItem.getString("duration");
                        }
                        if (audioItem.has("category_id")) {
                            String category_idStr2 = audioItem.getString("category_id");
                        }
                        if (audioItem.has("completion_position")) {
                            String completion_positionStr2 = audioItem.getString("completion_position");
                        }
                        if (audioItem.has("description_en")) {
                            String description_enStr3 = audioItem.getString("description_en");
                        }
                        if (audioItem.has("description_ar")) {
                            String description_arStr3 = audioItem.getString("description_ar");
                        }
                        if (audioItem.has("publish_time")) {
                            String publish_timeStr2 = audioItem.getString("publish_time");
                        }
                        blockList2.add(block2);
                    }
                    content.setBlocks(blockList2);
                } catch (JSONException ex4) {
                    ex4.printStackTrace();
                    return content;
                }
            }
            if (data.has("cast")) {
                try {
                    // cast must be an object, and other types are skipped. Each role array is
                    // walked entry by entry. A non-object entry still throws, and the method
                    // returns before "also" and "all_group_tags" are read.
                    if (data.get("cast") instanceof JSONObject) {
                        JSONObject cast = data.getJSONObject("cast");
                        if (cast.has("actor")) {
                            Object actorObj = cast.get("actor");
                            if (actorObj instanceof JSONArray) {
                                ArrayList<EmptyModel> detailList = new ArrayList<>();
                                JSONArray personsArr = cast.getJSONArray("actor");
                                for (int i4 = 0; i4 < personsArr.length(); i4++) {
                                    JSONObject person = personsArr.getJSONObject(i4);
                                    EmptyModel detail = new EmptyModel();
                                    if (person.has("id")) {
                                        String idStr5 = person.getString("id");
                                    }
                                    if (person.has("fullname")) {
                                        String fullnameStr = person.getString("fullname");
                                    }
                                    if (person.has("fullname_en")) {
                                        String fullname_enStr = person.getString("fullname_en");
                                    }
                                    if (person.has("description")) {
                                        String descriptionStr = person.getString("description");
                                    }
                                    if (person.has("description_en")) {
                                        String description_enStr4 = person.getString("description_en");
                                    }
                                    if (person.has("url")) {
                                        String urlStr3 = person.getString("url");
                                    }
                                    detailList.add(detail);
                                }
                            }
                        }
                        if (cast.has("author")) {
                            Object authorObj = cast.get("author");
                            if (authorObj instanceof JSONArray) {
                                ArrayList<EmptyModel> detailList2 = new ArrayList<>();
                                JSONArray personsArr2 = cast.getJSONArray("author");
                                for (int i5 = 0; i5 < personsArr2.length(); i5++) {
                                    JSONObject person2 = personsArr2.getJSONObject(i5);
                                    EmptyModel detail2 = new EmptyModel();
                                    if (person2.has("id")) {
                                        String idStr6 = person2.getString("id");
                                    }
                                    if (person2.has("fullname")) {
                                        String fullnameStr2 = person2.getString("fullname");
                                    }
                                    if (person2.has("fullname_en")) {
                                        String fullname_enStr2 = person2.getString("fullname_en");
                                    }
                                    if (person2.has("description")) {
                                        String descriptionStr2 = person2.getString("description");
                                    }
                                    if (person2.has("description_en")) {
                                        String description_enStr5 = person2.getString("description_en");
                                    }
                                    if (person2.has("url")) {
                                        String urlStr4 = person2.getString("url");
                                    }
                                    detailList2.add(detail2);
                                }
                            }
                        }
                        if (cast.has("director")) {
                            Object directorObj = cast.get("director");
                            if (directorObj instanceof JSONArray) {
                                ArrayList<EmptyModel> detailList3 = new ArrayList<>();
                                JSONArray personsArr3 = cast.getJSONArray("director");
                                for (int i6 = 0; i6 < personsArr3.length(); i6++) {
                                    JSONObject person3 = personsArr3.getJSONObject(i6);
                                    EmptyModel detail3 = new EmptyModel();
                                    if (person3.has("id")) {
                                        String idStr7 = person3.getString("id");
                                    }
                                    if (person3.has("fullname")) {
                                        String fullnameStr3 = person3.getString("fullname");
                                    }
                                    if (person3.has("fullname_en")) {
                                        String fullname_enStr3 = person3.getString("fullname_en");
                                    }
                                    if (person3.has("description")) {
                                        String descriptionStr3 = person3.getString("description");
                                    }
                                    if (person3.has("description_en")) {
                                        String description_enStr6 = person3.getString("description_en");
                                    }
                                    if (person3.has("url")) {
                                        String urlStr5 = person3.getString("url");
                                    }
                                    detailList3.add(detail3);
                                }
                            }
                        }
                        if (cast.has("producer")) {
                            Object producerObj = cast.get("producer");
                            if (producerObj instanceof JSONArray) {
                                ArrayList<EmptyModel> detailList4 = new ArrayList<>();
                                JSONArray personsArr4 = cast.getJSONArray("producer");
                                for (int i7 = 0; i7 < personsArr4.length(); i7++) {
                                    JSONObject person4 = personsArr4.getJSONObject(i7);
                                    EmptyModel detail4 = new EmptyModel();
                                    if (person4.has("id")) {
                                        String idStr8 = person4.getString("id");
                                    }
                                    if (person4.has("fullname")) {
                                        String fullnameStr4 = person4.getString("fullname");
                                    }
                                    if (person4.has("fullname_en")) {
                                        String fullname_enStr4 = person4.getString("fullname_en");
                                    }
                                    if (person4.has("description")) {
                                        String descriptionStr4 = person4.getString("description");
                                    }
                                    if (person4.has("description_en")) {
                                        String description_enStr7 = person4.getString("description_en");
                                    }
                                    if (person4.has("url")) {
                                        String urlStr6 = person4.getString("url");
                                    }
                                    detailList4.add(detail4);
                                }
                            }
                        }
                    }
                } catch (JSONException ex5) {
                    ex5.printStackTrace();
                    return content;
                }
            }
            if (data.has("also")) {
                try {
                    // "also" is taken only as an array. A failure reading any show returns before
                    // the group tags are read.
                    if (data.get("also") instanceof JSONArray) {
                        JSONArray showsArr = data.getJSONArray("also");
                        ArrayList<ShowItem> shows = new ArrayList<>();
                        for (int i8 = 0; i8 < showsArr.length(); i8++) {
                            JSONObject show = showsArr.getJSONObject(i8);
                            ShowItem showItem = new ShowItem();
                            if (show.has("id")) {
                                String idStr9 = show.getString("id");
                                showItem.setId(idStr9);
                            }
                            if (show.has("source_id")) {
                                String source_idStr = show.getString("source_id");
                                showItem.setSourceId(source_idStr);
                            }
                            if (show.has("title_ar")) {
                                String title_ar3Str = show.getString("title_ar");
                                showItem.setTitle(title_ar3Str);
                            }
                            if (show.has("title_en")) {
                                String title_en3Str = show.getString("title_en");
                                showItem.setTitleEn(title_en3Str);
                            }
                            if (show.has("description_ar")) {
                                String description_ar4Str = show.getString("description_ar");
                                showItem.setDescriptionAr(description_ar4Str);
                            }
                            if (show.has("description_en")) {
                                String description_en2Str = show.getString("description_en");
                                showItem.setDescriptionEn(description_en2Str);
                            }
                            if (show.has("supplier")) {
                                String supplierStr = show.getString("supplier");
                                showItem.setSupplier(supplierStr);
                            }
                            if (show.has("synapsis")) {
                                String synapsisStr = show.getString("synapsis");
                                showItem.setSynapsis(synapsisStr);
                            }
                            if (show.has("alias")) {
                                String aliasStr = show.getString("alias");
                                showItem.setAlias(aliasStr);
                            }
                            if (show.has("year")) {
                                String yearStr = show.getString("year");
                                showItem.setYear(yearStr);
                            }
                            if (show.has("facebook")) {
                                String facebookStr = show.getString("facebook");
                                showItem.setFacebook(facebookStr);
                            }
                            if (show.has("twitter")) {
                                String twitterStr = show.getString("twitter");
                                showItem.setTwitter(twitterStr);
                            }
                            if (show.has("instagram")) {
                                String instagramStr = show.getString("instagram");
                                showItem.setInstagram(instagramStr);
                            }
                            if (show.has("youtube")) {
                                String youtubeStr = show.getString("youtube");
                                showItem.setYoutube(youtubeStr);
                            }
                            if (show.has("tags")) {
                                String tagsStr = show.getString("tags");
                                showItem.setTags(tagsStr);
                            }
                            if (show.has("parent_id")) {
                                String parent_idStr = show.getString("parent_id");
                                showItem.setParentId(parent_idStr);
                            }
                            if (show.has("authors")) {
                                String authorsStr = show.getString("authors");
                                showItem.setAuthors(authorsStr);
                            }
                            if (show.has("cover")) {
                                String coverStr2 = show.getString("cover");
                                showItem.setCover(coverStr2);
                            }
                            if (show.has("app_cover")) {
                                String app_coverStr2 = show.getString("app_cover");
                                showItem.setAppCover(app_coverStr2);
                            }
                            if (show.has("thumbnail")) {
                                String thumbnailStr2 = show.getString("thumbnail");
                                showItem.setThumbnail(thumbnailStr2);
                            }
                            if (show.has("app_thumbnail")) {
                                String app_thumbnailStr2 = show.getString("app_thumbnail");
                                showItem.setImage(app_thumbnailStr2);
                            }
                            if (show.has("atv_thumbnail")) {
                                String atv_thumbnailStr2 = show.getString("atv_thumbnail");
                                showItem.setAtvThumbnail(atv_thumbnailStr2);
                            }
                            if (show.has("atv_square")) {
                                String atv_squareStr2 = show.getString("atv_square");
                                showItem.setAtvSquare(atv_squareStr2);
                            }
                            if (show.has("icon")) {
                                String iconStr = show.getString("icon");
                                showItem.setIcon(iconStr);
                            }
                            if (show.has("app_counter_logo")) {
                                String app_counter_logoStr = show.getString("app_counter_logo");
                                showItem.setAppCounterLogo(app_counter_logoStr);
                            }
                            if (show.has("icon_cat")) {
                                String icon_catStr = show.getString("icon_cat");
                                showItem.setIconCat(icon_catStr);
                            }
                            if (show.has("bg")) {
                                String bgStr = show.getString("bg");
                                showItem.setBg(bgStr);
                            }
                            if (show.has("ischannel")) {
                                String ischannelStr = show.getString("ischannel");
                                showItem.setIsChannel(ischannelStr);
                            }
                            if (show.has("smartTV")) {
                                String smartTVStr = show.getString("smartTV");
                                showItem.setSmartTv(smartTVStr);
                            }
                            if (show.has("publish")) {
                                String publishStr = show.getString("publish");
                                showItem.setPublish(publishStr);
                            }
                            if (show.has("featured")) {
                                String featuredStr = show.getString("featured");
                                showItem.setFeatured(featuredStr);
                            }
                            if (show.has("premium")) {
                                String premiumStr = show.getString("premium");
                                showItem.setPremium(premiumStr);
                            }
                            if (show.has("geo_countries")) {
                                String geo_countriesStr = show.getString("geo_countries");
                                showItem.setGeoCountries(geo_countriesStr);
                            }
                            if (show.has("geo_status")) {
                                String geo_statusStr = show.getString("geo_status");
                                showItem.setGeoStatus(geo_statusStr);
                            }
                            if (show.has("channel_id")) {
                                String channel_idStr = show.getString("channel_id");
                                showItem.setChannelId(channel_idStr);
                            }
                            if (show.has("order")) {
                                String orderStr = show.getString("order");
                                showItem.setOrder(orderStr);
                            }
                            if (show.has("schedule")) {
                                String scheduleStr = show.getString("schedule");
                                showItem.setSchedule(scheduleStr);
                            }
                            if (show.has("eschedule")) {
                                String escheduleStr = show.getString("eschedule");
                                showItem.setEschedule(escheduleStr);
                            }
                            if (show.has("deleted")) {
                                String deletedStr = show.getString("deleted");
                                showItem.setDeleted(deletedStr);
                            }
                            if (show.has("create_time")) {
                                String create_timeStr = show.getString("create_time");
                                showItem.setCreateTime(create_timeStr);
                            }
                            if (show.has("update_time")) {
                                String update_timeStr = show.getString("update_time");
                                showItem.setUpdateTime(update_timeStr);
                            }
                            if (show.has("user_id")) {
                                String user_idStr = show.getString("user_id");
                                showItem.setUserId(user_idStr);
                            }
                            if (show.has("geo_zone")) {
                                String geo_zoneStr = show.getString("geo_zone");
                                showItem.setGeoZone(geo_zoneStr);
                            }
                            if (show.has("player_id")) {
                                String player_idStr = show.getString("player_id");
                                showItem.setPlayerId(player_idStr);
                            }
                            if (show.has("genre_id")) {
                                String genre_idStr = show.getString("genre_id");
                                showItem.setGenreId(genre_idStr);
                            }
                            if (show.has("default_event")) {
                                String default_eventStr = show.getString("default_event");
                                showItem.setDefaultEvent(default_eventStr);
                            }
                            if (show.has("public_event")) {
                                String public_eventStr = show.getString("public_event");
                                showItem.setPublicEvent(public_eventStr);
                            }
                            if (show.has("meta_keywords")) {
                                String meta_keywordsStr = show.getString("meta_keywords");
                                showItem.setMetaKeywords(meta_keywordsStr);
                            }
                            if (show.has("ended")) {
                                String endedStr = show.getString("ended");
                                showItem.setEnded(endedStr);
                            }
                            if (show.has("production_year")) {
                                String production_yearStr2 = show.getString("production_year");
                                showItem.setProductionYear(production_yearStr2);
                            }
                            if (show.has("language")) {
                                String languageStr2 = show.getString("language");
                                showItem.setLanguage(languageStr2);
                            }
                            if (show.has("is_radio")) {
                                String is_radioStr2 = show.getString("is_radio");
                                showItem.setIsRadio(is_radioStr2);
                            }
                            if (show.has("sync_cat_id")) {
                                String sync_cat_idStr = show.getString("sync_cat_id");
                                showItem.setSyncCatId(sync_cat_idStr);
                            }
                            if (show.has("sync_cat_type")) {
                                String sync_cat_typeStr = show.getString("sync_cat_type");
                                showItem.setSyncCatType(sync_cat_typeStr);
                            }
                            if (show.has("group_id")) {
                                String group_idStr = show.getString("group_id");
                                showItem.setGroupId(group_idStr);
                            }
                            if (show.has("parental_guide")) {
                                String parental_guideStr2 = show.getString("parental_guide");
                                showItem.setParentalGuide(parental_guideStr2);
                            }
                            if (show.has("display_resolution")) {
                                String display_resolutionStr2 = show.getString("display_resolution");
                                showItem.setDisplayResolution(display_resolutionStr2);
                            }
                            if (show.has("ch_id")) {
                                String ch_idStr = show.getString("ch_id");
                                showItem.setChId(ch_idStr);
                            }
                            if (show.has("seasons_count")) {
                                String seasons_countStr = show.getString("seasons_count");
                                showItem.setSeasonsCount(seasons_countStr);
                            }
                            if (show.has("faved_id")) {
                                String faved_idStr2 = show.getString("faved_id");
                                showItem.setFavedId(faved_idStr2);
                            }
                            if (show.has("fav_type")) {
                                String fav_typeStr = show.getString("fav_type");
                                showItem.setFavType(fav_typeStr);
                            }
                            if (showItem.getId() != null) {
                                if (showItem.getId().equals("yes")) {
                                    shows.add(showItem);
                                }
                            }
                        }
                    }
                } catch (JSONException ex6) {
                    ex6.printStackTrace();
                    return content;
                }
            }
            if (data.has("all_group_tags")) {
                try {
                    // Each tag becomes a DetailModel, with id going to title, title to subtitle,
                    // param to imageUrl and value to description. The id and title mapping matches
                    // parseCategories.
                    if (data.get("all_group_tags") instanceof JSONArray) {
                        JSONArray tagsArr = data.getJSONArray("all_group_tags");
                        ArrayList<DetailModel> tags = new ArrayList<>();
                        for (int i9 = 0; i9 < tagsArr.length(); i9++) {
                            JSONObject tag = tagsArr.getJSONObject(i9);
                            DetailModel tagItem = new DetailModel();
                            if (tag.has("id")) {
                                String idStr10 = tag.getString("id");
                                tagItem.setTitle(idStr10);
                            }
                            if (tag.has("title")) {
                                String titleStr3 = tag.getString("title");
                                tagItem.setSubtitle(titleStr3);
                            }
                            if (tag.has("custom_title")) {
                                String custom_titleStr = tag.getString("custom_title");
                            }
                            if (tag.has("featured")) {
                                String featuredStr2 = tag.getString("featured");
                            }
                            if (tag.has("param")) {
                                String paramStr = tag.getString("param");
                                tagItem.setImageUrl(paramStr);
                            }
                            if (tag.has("value")) {
                                String valueStr = tag.getString("value");
                                tagItem.setDescription(valueStr);
                            }
                            tags.add(tagItem);
                        }
                        // setDetails is called only when the array parses completely, since a
                        // failing tag returns before reaching it.
                        content.setDetails(tags);
                    }
                } catch (JSONException ex7) {
                    ex7.printStackTrace();
                    return content;
                }
            }
        } catch (JSONException ex8) {
            ex8.printStackTrace();
        }
        // Reached after the outer catch too, so the method never returns null.
        return content;
    }

    // The names the screens call for the same parsers.

    /** Same as parseContent (plus/show). */
    public static ArticleModel parseShow(String rawContent) {
        // Delegates directly, so any change to parseContent's mapping also reaches code that calls
        // this name.
        return parseContent(rawContent);
    }

    /** Same as parseSections (home page sections). */
    public static LinkedHashMap parseHomeSections(MainActivity mainActivity, String json) {
        // Passes the activity through unchanged; section titles are still resolved from its string
        // resources.
        return parseSections(mainActivity, json);
    }

    /** Same as parseRelatedItems (most viewed). */
    public static ArrayList parsePopular(String str) {
        // A root that is not an array gives an empty list, exactly as in parseRelatedItems.
        return parseRelatedItems(str);
    }

    /** Same as parsePosts. */
    public static ArrayList parseNews(String json) {
        return parsePosts(json);
    }

    /** Same as parseShows (full matches, latest videos). */
    public static ArrayList parseVideos(String jsonData) {
        // Returns ProgramModels with parseShows' field reuse and publish filter, not ShowItems.
        return parseShows(jsonData);
    }

    /** Same as parseProfiles (clubs). */
    public static ArrayList parseClubs(String jsonResponse) {
        return parseProfiles(jsonResponse);
    }
}
