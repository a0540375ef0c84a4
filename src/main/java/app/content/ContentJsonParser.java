package app.content;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import app.model.LinkModel;
import app.model.DetailModel;
import app.model.ClubPlayerModel;
import app.model.GroupModel;
import app.model.ShowItem;
import app.model.ProgramModel;

/**
 * Static parsers that turn JSON response text into lists of model objects. Each one catches
 * JSONException, prints it and returns whatever it collected before the failure, so callers get a
 * possibly empty or partial list and never an exception of this kind.
 */
public final class ContentJsonParser {

    /**
     * Accepts either a bare array or an object whose "data" key holds the array. An object without
     * "data" yields an empty list.
     */
    public static ArrayList parseShows(String jsonData) {
        ArrayList shows = new ArrayList();
        try {
            JSONArray jsonArray = null;
            // The tokener reads only the first value, which decides the top-level type. The text
            // is then parsed again as that type. Leading whitespace is skipped, but anything that
            // is neither an array nor an object, such as a number, falls through with no array and
            // gives an empty list.
            Object result = new JSONTokener(jsonData).nextValue();
            if (result instanceof JSONArray) {
                jsonArray = new JSONArray(jsonData);
            } else if (result instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.has("data")) {
                    jsonArray = jsonObject.getJSONArray("data");
                }
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every element must be an object. One non-object element throws and stops the
                    // loop, and elements already added stay in the result.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ProgramModel show = new ProgramModel();
                    // Each present key is read as a string, even when the value is not stored. A
                    // present key whose value cannot be read that way throws and ends the whole
                    // parse, not just this item.
                    if (obj.has("id")) {
                        show.id = obj.getString("id");
                    }
                    if (obj.has("url")) {
                        obj.getString("url");
                    }
                    if (obj.has("img")) {
                        show.img = obj.getString("img");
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
                        show.titleAr = obj.getString("title_ar");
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
                        show.startTime = obj.getString("start_time");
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
                        show.publish = obj.getString("publish");
                    }
                    if (obj.has("featured")) {
                        obj.getString("featured");
                    }
                    if (obj.has("premium")) {
                        obj.getString("premium");
                    }
                    if (obj.has("geo_countries")) {
                        show.geoCountries = obj.getString("geo_countries");
                    }
                    if (obj.has("geo_status")) {
                        show.geoStatus = obj.getString("geo_status");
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
                    // This is the only field read as an int. A "position" value that cannot be
                    // read as a number aborts the parse.
                    if (obj.has("position")) {
                        obj.getInt("position");
                    }
                    // Only items whose "publish" is exactly "yes" are kept. A missing key leaves
                    // the field null, so the item is dropped too.
                    String publishStatus = show.publish;
                    if (publishStatus != null && publishStatus.equals("yes")) {
                        shows.add(show);
                    }
                }
            }
        } catch (JSONException e) {
            // Items parsed before the failing element are still returned.
            e.printStackTrace();
        }
        return shows;
    }

    /**
     * Returns the entries of the array stored under targetKey. If no key matches, the result is
     * empty. JSON object keys are unique, so at most one array is read.
     */
    public static ArrayList parseScheduleForKey(String jsonData, String targetKey) {
        ArrayList array = new ArrayList();
        try {
            JSONObject obj = new JSONObject(jsonData);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals(targetKey)) {
                    // The matching value must be an array; anything else throws and gives an empty
                    // list.
                    JSONArray jsonArray = obj.getJSONArray(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject channelObj = jsonArray.getJSONObject(i);
                        LinkModel bread = new LinkModel();
                        if (channelObj.has("id")) {
                            bread.id = channelObj.getString("id");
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
                        // Every entry is added without a publish check, unlike parseShows.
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
     * Uses the same root handling as parseShows: a bare array, or an array under "data". All
     * elements are kept, with no publish filter.
     */
    public static ArrayList<DetailModel> parseCategories(String jsonResponse) {
        ArrayList<DetailModel> array = new ArrayList<>();
        try {
            JSONArray jsonArray = null;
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
                    DetailModel album = new DetailModel();
                    if (obj.has("id")) {
                        album.id = obj.getString("id");
                    }
                    if (obj.has("title")) {
                        // The value under "title" is stored in the field named arabicTitle.
                        album.arabicTitle = obj.getString("title");
                    }
                    if (obj.has("custom_title")) {
                        obj.getString("custom_title");
                    }
                    if (obj.has("featured")) {
                        obj.getString("featured");
                    }
                    array.add(album);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The root must be a JSON array. An object root throws at once, so the list is empty.
     */
    public static ArrayList parseProfiles(String jsonResponse) {
        ArrayList array = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(jsonResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ClubPlayerModel player = new ClubPlayerModel();
                if (obj.has("id")) {
                    player.id = obj.getString("id");
                }
                if (obj.has("fullname")) {
                    player.fullname = obj.getString("fullname");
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
                array.add(player);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * The root must be an object. If "data" is missing or is not an array, the list is empty
     * without an exception.
     */
    public static ArrayList parseComments(String jsonResponse) {
        ArrayList array = new ArrayList();
        try {
            JSONArray jsonArray = null;
            JSONObject jsonObject = new JSONObject(jsonResponse);
            if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONArray) {
                jsonArray = jsonObject.getJSONArray("data");
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    GroupModel comment = new GroupModel();
                    if (obj.has("id")) {
                        // Read even though not stored, so a present but unreadable "id" still
                        // aborts the parse.
                        obj.getString("id");
                    }
                    if (obj.has("Author")) {
                        comment.author = obj.getString("Author");
                    }
                    if (obj.has("Comment")) {
                        comment.comment = obj.getString("Comment");
                    }
                    if (obj.has("title_ar")) {
                        obj.getString("title_ar");
                    }
                    if (obj.has("title_en")) {
                        obj.getString("title_en");
                    }
                    if (obj.has("comment_date")) {
                        comment.commentDate = obj.getString("comment_date");
                    }
                    array.add(comment);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Looks for the item array by precedence: a bare array, then "results" (array, or object with
     * a "categories" array), then "shows", then "data.shows", then "videos". Only the first
     * matching key is tried, even if it holds nothing usable.
     */
    public static ArrayList parseMediaItems(String jsonResponse) {
        ArrayList array = new ArrayList();
        try {
            // true only when "results" holds the item array directly
            boolean isResultEndpoint = false;
            JSONArray jsonArray = null;
            Object result = new JSONTokener(jsonResponse).nextValue();
            if (result instanceof JSONArray) {
                jsonArray = new JSONArray(jsonResponse);
            } else {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                if (jsonObject.has("results")) {
                    if (jsonObject.get("results") instanceof JSONArray) {
                        jsonArray = jsonObject.getJSONArray("results");
                        isResultEndpoint = true;
                    } else {
                        // If "results" is neither an array nor an object, this throws and the list
                        // is empty. A "results" object without a "categories" array leaves no
                        // array and also gives an empty list.
                        JSONObject resultsObj = jsonObject.getJSONObject("results");
                        if (resultsObj.has("categories") && resultsObj.get("categories") instanceof JSONArray) {
                            jsonArray = resultsObj.getJSONArray("categories");
                        }
                    }
                } else if (jsonObject.has("shows")) {
                    // Unlike the "videos" branch, there is no type check here, so a non-array
                    // "shows" throws.
                    jsonArray = jsonObject.getJSONArray("shows");
                } else if (jsonObject.has("data") && jsonObject.get("data") instanceof JSONObject) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // A "data.shows" value that is not an array throws.
                    if (dataObj.has("shows")) {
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
                    // This flag is copied into every item. It is true only when the items came
                    // from a top-level "results" array, and false for "results.categories",
                    // "shows", "data.shows", "videos" and bare-array responses.
                    show.fromResults = isResultEndpoint;
                    if (obj.has("id")) {
                        show.id = obj.getString("id");
                    }
                    if (obj.has("source_id")) {
                        show.sourceId = obj.getString("source_id");
                    }
                    if (obj.has("title_ar")) {
                        show.titleAr = obj.getString("title_ar");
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
                        show.img = obj.getString("img");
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
                        // This runs after the "img" read, so when both keys are present
                        // "app_thumbnail" wins and replaces the value taken from "img". Keep this
                        // order unless that precedence should change.
                        show.img = obj.getString("app_thumbnail");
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
                    // Filtering happens after all fields are read, so a key that fails to read
                    // still aborts the parse even for an item that would be dropped. The match is
                    // exact and case-sensitive: "Yes", "yes " or a missing key all drop the item.
                    String publishStatus = show.publish;
                    if (publishStatus != null && publishStatus.equals("yes")) {
                        array.add(show);
                    }
                }
            }
        } catch (JSONException e) {
            // A failure part-way through returns the published items added before it.
            e.printStackTrace();
        }
        return array;
    }
}
