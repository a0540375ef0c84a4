package app.content;

import ae.admedia.ADMCSport.R;

import com.google.common.collect.Maps;
import com.my.tv.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.ContentModel;
import app.model.ItemModel;
import app.model.MediaItem;
import app.model.ProgramModel;
import app.model.ShowItem;

public final class ContentJsonParser {

    /**
     * Builds one entry per home-page section, keyed by a localized string resource, with a list as
     * each value. The list element type differs per section: ShowItem, ItemModel, ContentModel or
     * ProgramModel. Callers must cast by key. Section order in the map is the order of the put
     * calls, and the top-videos entry is always added last. If the JSON is malformed, or any read
     * throws, the map is returned with only the sections finished before the failure. In that case
     * the top-videos entry is absent. An unparseable string yields an empty map.
     */
    public static LinkedHashMap parseSections(MainActivity mainActivity, String json) {
        LinkedHashMap<String, List<?>> sectionMap = Maps.newLinkedHashMap();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> jsonKey = jsonObject.keys();
            // Collects top videos across every object key containing "video", so several such keys
            // add to one shared list. It is stored only after all keys are walked.
            List<ProgramModel> mainVideoList = new ArrayList<>();
            while (jsonKey.hasNext()) {
                String key = jsonKey.next();
                // Object values are routed by substring match on the key, while array values below
                // are matched by exact key name. Values that are neither objects nor arrays
                // produce no section.
                if (jsonObject.get(key) instanceof JSONObject) {

                    // This is checked before "poll", so a key containing both words is treated as
                    // a video.
                    if (key.contains("video")) {
                        JSONObject mainVideoArray = jsonObject.getJSONObject(key);
                        // Exactly one ProgramModel is added per matching key, even when none of
                        // the fields below are present.
                        ProgramModel programModel = new ProgramModel();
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
                        // The video_id is already stored by the first check above; this second
                        // read assigns nothing.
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
                        // The image_url stored here as the poll title is copied into every
                        // question group below. This read must stay ahead of the questions loop.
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
                        // The remaining-days value is stored as a string, exactly as it is
                        // rendered from the JSON value.
                        if (pollArray.has("remaining_number_days")) {
                            pollModel.setSubtitle(pollArray.getString("remaining_number_days"));
                        }
                        // If "questions" is missing or is not an array, the poll keeps no
                        // children. It is still published under the active-poll key.
                        if (pollArray.has("questions")) {

                            if (pollArray.get("questions") instanceof JSONArray) {
                                JSONArray questionsArray = pollArray.getJSONArray("questions");
                                List<MediaItem> questionsList = new ArrayList<>();
                                // Every element must be a JSON object. Any other element throws,
                                // which aborts parsing of all remaining sections.
                                for (int j = 0; j < questionsArray.length(); j++) {
                                    JSONObject questionsObject = questionsArray.getJSONObject(j);
                                    ContentModel.ContentGroup questionsGroup = new ContentModel.ContentGroup();
                                    // Each question group carries the poll image so that it can be
                                    // shown without going back to the parent poll.
                                    questionsGroup.setUrl(pollModel.getTitle());
                                    if (questionsObject.has("id")) {
                                        questionsGroup.setId(questionsObject.getString("id"));
                                    }
                                    if (questionsObject.has("poll_id")) {
                                        // The poll_id is held in the group title because the
                                        // option loop below copies it into each option's type. It
                                        // must be set before that loop runs.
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
                                    // A question with no "options" array keeps a null item list
                                    // rather than an empty one.
                                    if (questionsObject.has("options")) {
                                        if (questionsObject.get("options") instanceof JSONArray) {
                                            List<ContentModel.ContentItem> optionsList = new ArrayList<>();
                                            JSONArray optionsArray = questionsObject.getJSONArray("options");
                                            // Options are kept in array order. No sorting by
                                            // option_order is done here; that value is only stored
                                            // as the description.
                                            for (int i2 = 0; i2 < optionsArray.length(); i2++) {
                                                JSONObject optionsObject = optionsArray.getJSONObject(i2);
                                                ContentModel.ContentItem options = new ContentModel.ContentItem();
                                                // If the question lacked poll_id, this copies
                                                // whatever title the group holds, which may be null.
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
                                                    // The percentage and the selected count are kept as
                                                    // strings in the url and duration slots. Any numeric
                                                    // formatting is left to the consumer.
                                                    options.setUrl(optionsObject.getString("submit_percentage"));
                                                }
                                                if (optionsObject.has("submit_selected_count")) {
                                                    options.setDuration(optionsObject.getString("submit_selected_count"));
                                                }
                                                int value = ContentConstants.value;
                                                optionsList.add(options);
                                            }
                                            questionsGroup.setItems(optionsList);
                                        }
                                    }
                                    questionsList.add(questionsGroup);
                                }
                                // Children are set only once the whole questions array has parsed.
                                // A failure partway leaves this poll unstored.
                                pollModel.setChildren(questionsList);
                            }
                        }
                        pollList.add(pollModel);
                        sectionMap.put(mainActivity.getString(R.string.active_poll), pollList);

                    }
                } else {
                    // Array-valued keys must match one of three exact names; any other array key
                    // is skipped.
                    if (jsonObject.get(key) instanceof JSONArray) {
                        if (key.equals("various_shows")) {
                            // Only shows that pass the publish filter at the end of the loop body
                            // are collected. An array with no published shows still produces an
                            // empty list under its section key.
                            List<ShowItem> showList = new ArrayList<>();
                            JSONArray showArray = jsonObject.getJSONArray(key);
                            for (int i = 0; i < showArray.length(); i++) {
                                // A non-object element throws and stops the whole parse,
                                // discarding this section and every later one.
                                JSONObject showObject = showArray.getJSONObject(i);
                                ShowItem showModel = new ShowItem();
                                if (showObject.has("id")) {
                                    showModel.setId(showObject.getString("id"));
                                }
                                if (showObject.has("source_id")) {
                                    showModel.setSourceId(showObject.getString("source_id"));
                                }
                                if (showObject.has("title_ar")) {
                                    showModel.setTitleAr(showObject.getString("title_ar"));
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
                                // "img" is written to the image slot first. If "app_thumbnail" is
                                // also present, it overwrites this value, because it is applied
                                // later.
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
                                // This uses the same setter as "img", so when both keys exist the
                                // app thumbnail wins. Reordering these two blocks would change
                                // which image is shown.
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
                                    showModel.setIschannel(showObject.getString("ischannel"));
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
                                    showModel.setRadio(showObject.getString("is_radio"));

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
                                // Only an exact, case-sensitive "yes" is kept. A missing publish
                                // field, or values such as "Yes" or "1", drop the show.
                                if (showModel.getPublish() != null && showModel.getPublish().equals("yes")) {
                                    showList.add(showModel);
                                }

                            }
                            sectionMap.put(mainActivity.getString(R.string.various_shows), showList);
                        } else if (key.equals("various_videos")) {
                            // Every element becomes an item, with no filtering, so the list length
                            // matches the array length.
                            List<ItemModel> mainVariousList = new ArrayList<>();
                            JSONArray mainVariousArray = jsonObject.getJSONArray(key);
                            for (int i1 = 0; i1 < mainVariousArray.length(); i1++) {
                                JSONObject mainVariousObject = mainVariousArray.getJSONObject(i1);
                                ItemModel variousModel = new ItemModel();
                                if (mainVariousObject.has("id")) {
                                    variousModel.setId(mainVariousObject.getString("id"));
                                }
                                // The Arabic title serves as the display name, the image serves as
                                // the logo, and the start time serves as the label. The other
                                // fields are read only to check that they are present.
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
                            // A later key with the same resource string would replace this list.
                            // In practice that would only come from a duplicate section name.
                            sectionMap.put(mainActivity.getString(R.string.various_videos), mainVariousList);
                        } else if (key.equals("latest_videos")) {
                            // This is parsed the same way as various_videos: the Arabic title
                            // becomes the name, img becomes the logo, and start_time becomes the
                            // label. No filtering is applied.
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
                            // Stored only if the entire array parsed. An exception inside the loop
                            // loses this section.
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
            // This is added even when no video key was found, so callers always see this section,
            // possibly with an empty list, unless a JSONException occurred earlier.
            sectionMap.put(mainActivity.getString(R.string.home_top_videoes), mainVideoList);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        return sectionMap;
    }
}
