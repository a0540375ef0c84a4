package app.content;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.ShowItem;
import app.model.MatchDetailModel;
import app.model.VideoModel;

/**
 * Mapea la respuesta de la API a listas de items según su "type" (show/video/live).
 * Solo conserva los shows cuyo indicador de app es "yes".
 */
public final class ContentJsonParser {

    /**
     * Parses one API response into a single-entry map keyed by its "type". The result is never
     * null. It is empty when the input is not a JSON object, has no "type", has an unrecognised
     * type, or has a "data" that is not an array.
     */
    public static LinkedHashMap<String, ArrayList<?>> parseResponse(String s) {
        LinkedHashMap<String, ArrayList<?>> map = Maps.newLinkedHashMap();
        try {
            JSONObject response = new JSONObject(s);
            // A response without "type" gives an empty map rather than an exception, so callers
            // must handle an empty result.
            if (!response.has("type")) return map;

            String type = response.getString("type");

            // ── SHOW ──
            if (type.equals("show")) {
                // For "show" a missing or non-array "data" returns the empty map here. The video
                // and live branches make the same check in their own conditions instead.
                if (!response.has("data") || !(response.get("data") instanceof JSONArray)) return map;
                ArrayList<ShowItem> showList = new ArrayList<>();
                JSONArray mJsonArray = response.getJSONArray("data");
                // The list is put into the map only after the loop ends. A JSONException on any
                // element therefore leaves the map empty, not partly filled.
                for (int i = 0; i < mJsonArray.length(); ++i) {
                    // getJSONObject throws if an element is not an object, so one bad element
                    // discards the whole response through the catch below.
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    ShowItem show = new ShowItem();
                    // Every field is optional. When a key is absent its setter is not called and
                    // the item keeps its default value.
                    if (mJsonObject.has("id")) show.setId(mJsonObject.getString("id"));
                    if (mJsonObject.has("source_id")) show.setSourceId(mJsonObject.getString("source_id"));
                    if (mJsonObject.has("title_ar")) show.setTitleAr(mJsonObject.getString("title_ar"));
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
                    // "img", "app_thumbnail" and "show_img" all go to setImg, in that order. When
                    // several are present the last one read wins, so "show_img" overrides the
                    // other two. Reordering these lines changes which image is shown.
                    if (mJsonObject.has("img")) show.setImg(mJsonObject.getString("img"));
                    if (mJsonObject.has("cover")) show.setCover(mJsonObject.getString("cover"));
                    if (mJsonObject.has("app_cover")) show.setAppCover(mJsonObject.getString("app_cover"));
                    if (mJsonObject.has("thumbnail")) show.setThumbnail(mJsonObject.getString("thumbnail"));
                    if (mJsonObject.has("app_thumbnail")) show.setImg(mJsonObject.getString("app_thumbnail"));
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
                    if (mJsonObject.has("show_img")) show.setImg(mJsonObject.getString("show_img"));
                    // Only shows whose app status equals "yes" are kept. A null status drops the
                    // show. An empty "data" array therefore yields a "show" entry holding an empty
                    // list, not a missing key.
                    if (show.getAppStatus() != null && show.getAppStatus().equals("yes")) showList.add(show);
                }
                // The key is the response's own type string, which is "show" here.
                map.put(type, showList);
                return map;
            }

            // ── VIDEO ──
            if (type.equals("video") && response.has("data") && response.get("data") instanceof JSONArray) {
                ArrayList<VideoModel> videoList = new ArrayList<>();
                JSONArray mJsonArray = response.getJSONArray("data");
                // Unlike shows, every video element is kept. No status filter is applied.
                for (int i = 0; i < mJsonArray.length(); ++i) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    VideoModel video = new VideoModel();
                    if (mJsonObject.has("id")) video.setId(mJsonObject.getString("id"));
                    // "img" and "video_img" both go to setEndTime. When both are present,
                    // "video_img" is read later and wins.
                    if (mJsonObject.has("img")) video.setEndTime(mJsonObject.getString("img"));
                    if (mJsonObject.has("title")) video.setTitle(mJsonObject.getString("title"));
                    if (mJsonObject.has("title_en")) video.setTitleEn(mJsonObject.getString("title_en"));
                    if (mJsonObject.has("title_ar")) video.setTitleAr(mJsonObject.getString("title_ar"));
                    if (mJsonObject.has("description_en")) video.setDescription(mJsonObject.getString("description_en"));
                    if (mJsonObject.has("description_ar")) video.setTags(mJsonObject.getString("description_ar"));
                    if (mJsonObject.has("img_wide")) video.setImgWide(mJsonObject.getString("img_wide"));
                    if (mJsonObject.has("mediaURL")) video.setMediaUrl(mJsonObject.getString("mediaURL"));
                    if (mJsonObject.has("playback_url")) video.setPlaybackUrl(mJsonObject.getString("playback_url"));
                    if (mJsonObject.has("category_id")) video.setCategoryId(mJsonObject.getString("category_id"));
                    if (mJsonObject.has("channel_id")) video.setChannelId(mJsonObject.getString("channel_id"));
                    if (mJsonObject.has("geo_status")) video.setGeoStatus(mJsonObject.getString("geo_status"));
                    if (mJsonObject.has("geo_countries")) video.setGeoArray(mJsonObject.getString("geo_countries"));
                    if (mJsonObject.has("recorder_date")) video.setSummary(mJsonObject.getString("recorder_date"));
                    if (mJsonObject.has("publish_time")) video.setTagline(mJsonObject.getString("publish_time"));
                    if (mJsonObject.has("show_title_ar")) video.setStreamToken(mJsonObject.getString("show_title_ar"));
                    if (mJsonObject.has("show_title_en")) video.setThumbnailUrl(mJsonObject.getString("show_title_en"));
                    if (mJsonObject.has("season_title_ar")) video.setGeoCountry(mJsonObject.getString("season_title_ar"));
                    if (mJsonObject.has("season_title_en")) video.setDrmToken(mJsonObject.getString("season_title_en"));
                    if (mJsonObject.has("season_id")) video.setStartTime(mJsonObject.getString("season_id"));
                    if (mJsonObject.has("video_img")) video.setEndTime(mJsonObject.getString("video_img"));
                    videoList.add(video);
                }
                map.put(type, videoList);
                return map;
            }

            // ── LIVE ──
            if (type.equals("live") && response.has("data") && response.get("data") instanceof JSONArray) {
                ArrayList<MatchDetailModel> matchList = new ArrayList<>();
                JSONArray mJsonArray = response.getJSONArray("data");
                for (int i = 0; i < mJsonArray.length(); ++i) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    MatchDetailModel match = new MatchDetailModel();
                    // The result of this call is not kept, so the element's position is not stored
                    // on the match.
                    String.valueOf(i + 1);
                    if (mJsonObject.has("id")) match.setId(mJsonObject.getString("id"));
                    if (mJsonObject.has("title_ar")) match.setTitle(mJsonObject.getString("title_ar"));
                    // Several keys in this block are read without being stored. Their only effect
                    // is that getString can still throw for them, which aborts the whole parse and
                    // returns the empty map.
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
                    if (mJsonObject.has("homeLivePlayer")) match.setSeason(mJsonObject.getString("homeLivePlayer"));
                    if (mJsonObject.has("enable_live")) match.setRound(mJsonObject.getString("enable_live"));
                    if (mJsonObject.has("geo_status")) match.setKickoff(mJsonObject.getString("geo_status"));
                    if (mJsonObject.has("geo_countries")) match.setLeague(mJsonObject.getString("geo_countries"));
                    if (mJsonObject.has("extra_ads_tag")) match.setStadium(mJsonObject.getString("extra_ads_tag"));
                    // Events are attached only when "live" is an array. Otherwise setEvents is
                    // never called and the match keeps whatever default its model has.
                    if (mJsonObject.has("live") && mJsonObject.get("live") instanceof JSONArray) {
                        ArrayList<MatchDetailModel.MatchEvent> eventList = new ArrayList<>();
                        JSONArray mJsonArray1 = mJsonObject.getJSONArray("live");
                        for (int j = 0; j < mJsonArray1.length(); ++j) {
                            JSONObject mJsonObject1 = mJsonArray1.getJSONObject(j);
                            MatchDetailModel.MatchEvent event = new MatchDetailModel.MatchEvent();
                            // These three reads use the outer match object, not the event object.
                            // They repeat on every event but store nothing.
                            if (mJsonObject.has("thumbnail")) mJsonObject.getString("thumbnail");
                            if (mJsonObject.has("atv_thumbnail")) mJsonObject.getString("atv_thumbnail");
                            if (mJsonObject.has("icon")) mJsonObject.getString("icon");
                            if (mJsonObject1.has("id")) mJsonObject1.getString("id");
                            if (mJsonObject1.has("userid")) mJsonObject1.getString("userid");
                            // The event's id comes from the event's "title" key, not from its "id"
                            // key.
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
                            // Every event element is kept in its original order.
                            eventList.add(event);
                        }
                        match.setEvents(eventList);
                    }
                    matchList.add(match);
                }
                // The literal "live" equals the type here, so this key matches the other branches,
                // which use the type string.
                map.put("live", matchList);
                return map;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on an unknown type, on a video or live response without an array "data", and
        // after a caught exception.
        return map;
    }

}
