package app.content;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.AdsModel;
import app.model.ItemModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.VideoModel;

/**
 * Static parsers that turn server JSON into model objects. Keys are copied onto model fields whose
 * names often differ from the key, so the mapping has to be read line by line. For example,
 * description_ar lands in tags and extra_ads_tag lands in duration. A missing key leaves the field
 * at the model's default.
 */
public final class ContentJsonParser {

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
    private static final String JKEY_APP_NAME = "AppName";
    private static final String JKEY_APP_STREAM = "StreamName";
    private static final String JKEY_APP_LIVE_STREAM = "Live_StreamName";
    private static final String JKEY_APP_SRC_STREAM = "Src_AppName";
    private static final String JKEY_APP_SRC_LIVE_STREAM = "Src_StreamName";
    private static final String JKEY_HOME_LIVE_PLAYER = "homeLivePlayer";
    private static final String JKEY_IMG = "img";
    private static final String JKEY_IMG_WIDE = "img_wide";

    private static final String JKEY_RESUME_POSITION = "resume_position";
    private static final String JKEY_POSITION = "position";
    private static final String JKEY_PLAYER_INFO = "player_info";
    private static final String JKEY_LOGO = "logo";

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

    private static final String JKEY_DRM = "drm";
    private static final String JKEY_MEDIA_URL = "mediaURL";
    private static final String JKEY_ADS_TAG = "extra_ads_tag";
    private static final String JKEY_SKIP_DURATION = "skip_duration";
    private static final String JKEY_CAT_SKIP_DURATION = "cat_skip_duration";
    private static final String JKEY_ENABLE_LIVE = "enable_live";
    private static final String JKEY_USER_ID = "userid";
    private static final String JKEY_LIVE = "live";
    private static final String JKEY_IS_RADIO = "isRadio";
    private static final String JKEY_ENABLE_CATCHUP = "enable_catchup";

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
     * Parses one video response into a VideoModel. The model is created before parsing starts, so
     * a JSONException does not produce null. It yields a model holding only the fields set before
     * the failing key, and parsing goes no further.
     */
    public static VideoModel parseMediaItem(String str) {

        VideoModel videoModel = null;

        try {
            videoModel = new VideoModel();
            JSONObject jSONObject = new JSONObject(str);

            if (jSONObject.has(JKEY_ID)) {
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
                // The skip duration is kept in subtitleUrl, which the fallback below checks.
                videoModel.subtitleUrl = jSONObject.getString(JKEY_SKIP_DURATION);
            }
            if (jSONObject.has(JKEY_CAT_SKIP_DURATION)) {
                String catSkipDuration = jSONObject.getString(JKEY_CAT_SKIP_DURATION);
                // cat_skip_duration is a fallback. It applies only when skip_duration was absent,
                // empty, the literal text "null", or "0". For example, skip_duration "0" with
                // cat_skip_duration "15" stores "15", while skip_duration "8" keeps "8".
                if (TextUtils.isEmpty(videoModel.subtitleUrl)||videoModel.subtitleUrl.equals("null")||videoModel.subtitleUrl.equals("0")) {
                    videoModel.subtitleUrl = catSkipDuration;
                }
            }

            // playbackURL comes either as an object carrying DRM details or as a plain URL string.
            // The instanceof test picks the branch, so a string value is never passed to
            // getJSONObject.
            if (jSONObject.has(JKEY_PLAYBACK_URL) && jSONObject.get(JKEY_PLAYBACK_URL) instanceof JSONObject) {

                JSONObject playbackObj = jSONObject.getJSONObject(JKEY_PLAYBACK_URL);

                if (playbackObj.has(JKEY_DRM)) {
                    videoModel.format = playbackObj.getString(JKEY_DRM);
                }

                // The key URL and dash_url are copied only when drm is exactly "yes", which is
                // case-sensitive. In any other case playbackUrl keeps its default, because the
                // string form is read only in the else branch.
                if (videoModel.format.equals("yes")) {
                    if (playbackObj.has(JKEY_WIDEVINE_KEY_URL)) {
                        // With DRM on, captionUrl holds the Widevine license URL, not a caption
                        // file.
                        videoModel.captionUrl = playbackObj.getString(JKEY_WIDEVINE_KEY_URL);
                    }

                    if (playbackObj.has("dash_url")) {
                        videoModel.playbackUrl = playbackObj.getString("dash_url");
                    }

                }

            } else if (jSONObject.has(JKEY_PLAYBACK_URL)) {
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

            // The recorder date is stored in summary and the publish time in tagline.
            if (jSONObject.has(JKEY_RECORDER_DATE)) {
                videoModel.summary = jSONObject.getString(JKEY_RECORDER_DATE);
            }

            if (jSONObject.has(JKEY_PUBLISH_TIME)) {
                videoModel.tagline = jSONObject.getString(JKEY_PUBLISH_TIME);
            }

            // cat_ar is written to both geoCountry and subtitle.
            if (jSONObject.has(JKEY_CAT_AR)) {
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
                videoModel.channelTitleAr = jSONObject.getString(JKEY_CHANNEL_TITLE);
            }

            if (jSONObject.has(JKEY_ADS_TAG)) {
                videoModel.duration = jSONObject.getString(JKEY_ADS_TAG);
            }


            // parent must be a JSON object. Any other type makes getJSONObject throw, which stops
            // parsing of every key after this one.
            if (jSONObject.has(JKEY_PARENT)) {
                JSONObject parentObj = jSONObject.getJSONObject(JKEY_PARENT);

                if (parentObj.has(JKEY_GEO_STATUS)) {
                    videoModel.parentGeoStatus = parentObj.getString(JKEY_GEO_STATUS);
                }

                if (parentObj.has(JKEY_GEO_COUNTRIES)) {
                    videoModel.parentGeoArray = parentObj.getString(JKEY_GEO_COUNTRIES);
                }

                if (parentObj.has(JKEY_TITLE_AR)) {
                    // The parent's Arabic title is kept in streamToken.
                    videoModel.streamToken = parentObj.getString(JKEY_TITLE_AR);
                }
            }

            if (jSONObject.has(JKEY_PARENT_CAT)) {
                JSONObject parentObj = jSONObject.getJSONObject(JKEY_PARENT_CAT);

                if (parentObj.has(JKEY_TITLE_AR)) {
                    // The parent category's Arabic title is kept in thumbnail.
                    videoModel.thumbnail = parentObj.getString(JKEY_TITLE_AR);
                }
            }

            // ads must be an object whose roll entries are arrays of objects. A type mismatch
            // throws and ends parsing at this point.
            if (jSONObject.has(JKEY_ADS)) {
                JSONObject adsObj = jSONObject.getJSONObject(JKEY_ADS);

                if (adsObj.has(JKEY_PREROLL)) {

                    JSONArray mainArr = adsObj.getJSONArray(JKEY_PREROLL);

                    // Each entry replaces the previous one on previousVideo, so only the last
                    // pre-roll in the array is kept. An empty array leaves previousVideo at its
                    // default.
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
                            // duration is stored as weight. getInt also accepts a numeric string
                            // but throws on non-numeric text.
                            adsModel.weight = obj.getInt(JKEY_DURATION);
                        }

                        if (obj.has("skip_timeout")) {

                            // skip_timeout is read as a number only when its text is all digits.
                            // Other values, such as "5s", leave priority at its default.
                            if (TextUtils.isDigitsOnly(obj.getString("skip_timeout"))) {

                                adsModel.priority = obj.getInt("skip_timeout");
                            }
                        }

                        if (obj.has(JKEY_LINK)) {
                            adsModel.name = obj.getString(JKEY_LINK);
                        }

                        // The ad URL source depends on ad_type, compared without case.
                        // local_server takes the m3u8 link, and any other type takes the
                        // google_doubleclick tag.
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

                    // As with pre-roll, the last mid-roll entry wins and is stored on nextVideo.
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

            // related is read only when it is an array. Any other type leaves relatedList at its
            // default rather than failing.
            if (jSONObject.has("related") && jSONObject.get("related") instanceof JSONArray) {

                final ArrayList<MediaItem> list = new ArrayList<>();
                JSONArray mainArr = jSONObject.getJSONArray("related");

                for (int i = 0; i < mainArr.length(); i++) {
                    JSONObject obj = mainArr.getJSONObject(i);

                    // Only id, image (as logo) and Arabic title (as name) are kept for each
                    // related item.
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

                videoModel.relatedList = list;

            }

            // next is read only when it is an array. When it holds several entries, the last one
            // with an id decides nextVideoId.
            if (jSONObject.has("next")&&jSONObject.get("next") instanceof JSONArray) {

                JSONArray mainArr = jSONObject.getJSONArray("next");
                for (int i = 0; i < mainArr.length(); i++) {
                    JSONObject obj = mainArr.getJSONObject(i);

                        if (obj.has(JKEY_ID)) {
                            videoModel.nextVideoId = obj.getString(JKEY_ID);
                        }


                }
            }

            // tracking and its nested country must both be objects, or parsing stops here.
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
                        videoModel.countryCode = countryObj.getString(JKEY_CODE);
                    }

                    if (countryObj.has("name")) {
                        videoModel.countryName = countryObj.getString("name");
                    }


                }
            }

            // resume_position must be an object. Its position is read with getInt and stored in
            // viewCount.
            if (jSONObject.has(JKEY_RESUME_POSITION)) {

                JSONObject playerInfoObj = jSONObject.getJSONObject(JKEY_RESUME_POSITION);

                if (playerInfoObj.has(JKEY_POSITION)) {
                    videoModel.viewCount = playerInfoObj.getInt(JKEY_POSITION);
                }

            }

            // player_info is read only when it is an object. Its logo goes to quality and its
            // position to language, both as strings.
            if (jSONObject.has(JKEY_PLAYER_INFO) && jSONObject.get(JKEY_PLAYER_INFO) instanceof JSONObject) {

                JSONObject playerInfoObj = jSONObject.getJSONObject(JKEY_PLAYER_INFO);

                if (playerInfoObj.has(JKEY_LOGO)) {
                    videoModel.quality = playerInfoObj.getString(JKEY_LOGO);
                }

                if (playerInfoObj.has(JKEY_POSITION)) {
                    videoModel.language = playerInfoObj.getString(JKEY_POSITION);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return videoModel;

    }

    /**
     * Parses a top-level array of related items. For each entry only id, Arabic title (name),
     * image (logo) and start_time (label) are kept, in input order. A parse error returns the
     * items completed before it. Invalid input gives an empty list, never null.
     */
    public static ArrayList parseRelatedItems(final String str) {

        final ArrayList<MediaItem> list = new ArrayList<>();

        try {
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

                // Unlike the related list inside parseMediaItem, no entry is excluded by id here.
                list.add(itemModel);

            }


        } catch (JSONException e) {
            // The list keeps the items finished before the error. The item that failed is dropped.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a channel array into MatchDetailModel entries, keeping input order. isCatchup selects
     * the filter applied at the end of each iteration. A parse error returns the channels accepted
     * before it.
     */
    public static ArrayList parseChannels(String str, boolean isCatchup) {

        final ArrayList<MatchDetailModel> list = new ArrayList<>();

        try {
            final JSONArray mainArr = new JSONArray(str);
            // catchup is declared outside the loop and set only when enable_catchup is present. A
            // channel without that key therefore inherits the previous channel's value, or "" for
            // the first channel.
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
                    // The channel icon is stored in date.
                    matchDetailModel.date = obj.getString(JKEY_ICON);
                }

                if (obj.has(JKEY_WATERMARK)) {
                    String watermark = obj.getString(JKEY_WATERMARK);
                }

                if (obj.has(JKEY_COVER)) {
                    String cover = obj.getString(JKEY_COVER);
                }

                if (obj.has(JKEY_THUMBNAIL)) {
                    // The thumbnail goes to status and the ATV thumbnail to score.
                    matchDetailModel.status = obj.getString(JKEY_THUMBNAIL);
                }

                if (obj.has(JKEY_ATV_THUMBNAIL)) {
                    matchDetailModel.score = obj.getString(JKEY_ATV_THUMBNAIL);
                }

                if (obj.has(JKEY_SECONDARY_THUMBNAIL)) {
                    String secondaryThumbnail = obj.getString(JKEY_SECONDARY_THUMBNAIL);
                }

                if (obj.has(JKEY_LIVE_ICON)) {
                    // The live icon is stored in venue.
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

                // As for videos, playbackURL may be an object with DRM details or a plain string.
                // Here drm goes to group, the license URL to weather and the stream URL to
                // referee.
                if (obj.has(JKEY_PLAYBACK_URL) && obj.get(JKEY_PLAYBACK_URL) instanceof JSONObject) {

                    JSONObject playbackObj = obj.getJSONObject(JKEY_PLAYBACK_URL);

                    if (playbackObj.has(JKEY_DRM)) {
                        matchDetailModel.group = playbackObj.getString(JKEY_DRM);
                    }

                    // The DASH URL is used only when drm is exactly "yes". Otherwise referee stays
                    // at its default.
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
                    // extra_ads_tag is stored in stadium.
                    matchDetailModel.stadium = obj.getString(JKEY_ADS_TAG);
                }

                if (obj.has(JKEY_HOME_LIVE_PLAYER)) {
                    matchDetailModel.homeLivePlayer = obj.getString(JKEY_HOME_LIVE_PLAYER);
                }

                if (obj.has(JKEY_ENABLE_LIVE)) {
                    // enable_live is stored in round, and the live filter below reads it.
                    matchDetailModel.round = obj.getString(JKEY_ENABLE_LIVE);
                }

                if (obj.has(JKEY_GEO_STATUS)) {
                    // Geo status goes to kickoff and the geo country list to league.
                    matchDetailModel.kickoff = obj.getString(JKEY_GEO_STATUS);
                }

                if (obj.has(JKEY_GEO_COUNTRIES)) {
                    matchDetailModel.league = obj.getString(JKEY_GEO_COUNTRIES);
                }

                if (obj.has(JKEY_ENABLE_CATCHUP)) {
                    catchup = obj.getString(JKEY_ENABLE_CATCHUP);
                }

                // live is read only when it is an array. Each element becomes one MatchEvent, and
                // an empty array yields an empty events list.
                if (obj.has(JKEY_LIVE) && obj.get(JKEY_LIVE) instanceof JSONArray) {
                    final ArrayList<MatchDetailModel.MatchEvent> events = new ArrayList<>();
                    JSONArray jsonArray = obj.getJSONArray(JKEY_LIVE);

                    for (int j = 0; j < jsonArray.length(); j++) {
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
                            // title is stored as the event id.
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
                            // Digital rights go to type, schedule_geo to minute and
                            // schedule_geo_action to player.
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
                    matchDetailModel.events = events;
                }

                // Catch-up listing skips channels with catch-up disabled; otherwise only
                // live-enabled channels shown in the home live player are kept.
                if (isCatchup) {
                    // The catch-up test is case-sensitive. Only the exact text "no" removes a
                    // channel, so "No" is kept.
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

                // Only channels that passed the filter above are added, in their original order.
                list.add(matchDetailModel);

            }


        } catch (JSONException e) {
            // Channels accepted before the error stay in the result. The failing one is not added.
            e.printStackTrace();
        }
        return list;
    }

}
