package app.content;

import ae.admedia.ADMCSport.R;

import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.ProgramModel;
import app.model.ShowItem;

public final class ContentJsonParser {
    /**
     * Builds a map from section label to the list of published entries, in the order "videos" then
     * "categories". The map is insertion-ordered, so callers iterating it see the sections in that
     * order. A section appears only when it yields at least one published entry, so an empty map
     * means either no "results" object, no published entries, or a parse failure before any
     * section was stored.
     */
    public static LinkedHashMap parseCatalog(MainActivity host, String response) {
        LinkedHashMap entries = Maps.newLinkedHashMap();
        try {
            // A response that is not a JSON object throws here and falls through to the catch,
            // which returns the still-empty map.
            JSONObject root = new JSONObject(response);
            // A missing "results" key is an expected case and returns the empty map without
            // logging.
            if (!root.has("results")) {
                return entries;
            }
            // resolve sections.
            JSONObject sections = root.getJSONObject("results");
            if (sections.has("videos")) {
                Object o2 = sections.get("videos");
                // The instanceof check skips the section when "videos" is an object, string or
                // null instead of an array, rather than letting getJSONArray throw and discard the
                // "categories" section too.
                if (o2 instanceof JSONArray) {
                    JSONArray jrArray = sections.getJSONArray("videos");
                    ArrayList catalogItems = new ArrayList<>();
                    for (int i2 = 0; i2 < jrArray.length(); i2++) {
                        // Throws if an element is not an object. That abandons this loop and the
                        // "categories" section; the videos collected so far are lost because the
                        // list is only stored after the loop.
                        JSONObject jResult = jrArray.getJSONObject(i2);
                        ProgramModel model = new ProgramModel();
                        // Each field is read only when present, so a missing key leaves the
                        // model's default. getString also accepts numbers and booleans and returns
                        // their text form.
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
                    // An empty list is never stored, so a present key always maps to a non-empty
                    // list.
                    if (catalogItems.size() > 0) {
                        // The key is a localized resource string, so lookups by key must use the
                        // same resource rather than a literal.
                        entries.put(host.getString(R.string.videos), catalogItems);
                    }
                }
            }
            if (sections.has("categories")) {
                Object o1 = sections.get("categories");
                // Same guard as for "videos": a non-array value skips only this section.
                if (o1 instanceof JSONArray) {
                    JSONArray category = sections.getJSONArray("categories");
                    ArrayList programsResults = new ArrayList<>();
                    for (int i1 = 0; i1 < category.length(); i1++) {
                        // A non-object element throws here. The already stored "videos" section
                        // survives, but no categories are stored.
                        JSONObject cat = category.getJSONObject(i1);
                        ShowItem showItem = new ShowItem();
                        // Defaults are set before reading the JSON, so any key absent from the
                        // response keeps its default value.
                        showItem.resetDefaults();
                        if (cat.has("id")) {
                            showItem.setId(cat.getString("id"));
                        }
                        if (cat.has("source_id")) {
                            showItem.setSourceId(cat.getString("source_id"));
                        }
                        if (cat.has("title_ar")) {
                            showItem.setTitleAr(cat.getString("title_ar"));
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
                        // The JSON key is spelled "synapsis" and must match the response exactly.
                        if (cat.has("synapsis")) {
                            showItem.setSynopsis(cat.getString("synapsis"));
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
                            showItem.setAppThumbnail(cat.getString("app_thumbnail"));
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
                    // As with videos, the "program" key is added only for a non-empty list.
                    if (programsResults.size() > 0) {
                        entries.put(host.getString(R.string.program), programsResults);
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return entries;
    }

}
