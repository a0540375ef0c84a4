package app.content;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ArticleModel;
import app.model.DetailModel;
import app.model.EmptyModel;
import app.model.MediaItem;
import app.model.ShowItem;

/**
 * Static helper that turns one raw JSON response into an ArticleModel; it keeps no state between
 * calls.
 */
public final class ContentJsonParser {

    /**
     * Parses a category details response. On a parse error the model is returned
     * with whatever was filled in up to that point.
     */
    public static ArticleModel parseContent(String rawContent) {
        // The model is created before any parsing so that every exit path, including a parse
        // failure, returns a non-null object.
        ArticleModel content = new ArticleModel();
        try {
            // If the input is not a JSON object, the outer catch below handles it and an empty
            // model is returned.
            JSONObject data = new JSONObject(rawContent);
            // Each top-level section is optional and is checked with has() first, so a missing key
            // skips that section instead of raising an error.
            if (data.has("cat")) {
                // Each section has its own try block. A failure inside one section returns at
                // once, so later sections are never parsed and only earlier ones are filled in.
                try {
                    // getJSONObject throws if "cat" is present but is not an object, which ends
                    // parsing with an empty model.
                    JSONObject cat = data.getJSONObject("cat");
                    if (cat.has("id")) {
                        String idStr = cat.getString("id");
                    }
                    if (cat.has("title_ar")) {
                        String title_arStr = cat.getString("title_ar");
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
                    // default_season is read from the top-level object, not from "cat", but only
                    // when "cat" exists. The seasons loop below compares against this value, so
                    // this block must run before that loop.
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
                    // is_radio is read with get() and an instanceof check, so a number or boolean
                    // value is skipped here instead of causing a failure.
                    if (cat.has("is_radio")) {
                        Object is_radioObj = cat.get("is_radio");
                        if (is_radioObj instanceof String) {
                            String is_radioStr = cat.getString("is_radio");
                            is_radioStr.equals("1");
                        }
                    }
                } catch (JSONException ex) {
                    // The stack trace is printed and the partly filled model is returned. Seasons,
                    // videos and the later sections are left unset.
                    ex.printStackTrace();
                    return content;
                }
            }
            // Seasons are parsed after "cat" so that the author value set above is already there
            // when each season is matched.
            if (data.has("seasons")) {
                try {
                    JSONArray seasonsArr = data.getJSONArray("seasons");
                    // The list is stored on the model only after the loop completes, so a failure
                    // partway through leaves the attachments unset rather than partial.
                    ArrayList<ArticleModel.ArticleAttachment> attachmentList = new ArrayList<>();
                    // An empty array gives an empty list, not an unset one.
                    for (int i = 0; i < seasonsArr.length(); i++) {
                        // getJSONObject throws if an element is not an object, which aborts this
                        // section and every section after it.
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
                        // This null check is needed when default_season was absent or "cat" was
                        // missing. Without it, equals would be called on null.
                        if (content.getAuthor() != null) {
                            // Each season is compared with the author value. If several seasons
                            // match, the last one wins, because setBody is called again each time.
                            if (content.getAuthor().equals(att.getName())) {
                                // The body gets the url of the matching season's attachment. That
                                // url is only set when the season has "title_ar", so it can be
                                // null here.
                                content.setBody(att.getUrl());
                            }
                        }
                        attachmentList.add(att);
                    }
                    // Attachments are replaced on every call, never merged.
                    content.setAttachments(attachmentList);
                } catch (JSONException ex2) {
                    ex2.printStackTrace();
                    return content;
                }
            }
            // Both "videos" and "audio" write through setBlocks. If a response has both, the audio
            // list, which is parsed second, replaces the video list.
            if (data.has("videos")) {
                try {
                    JSONArray videosArr = data.getJSONArray("videos");
                    // The list holds MediaItem while ArticleBlock instances are added, so
                    // ArticleBlock must stay assignable to MediaItem.
                    ArrayList<MediaItem> blockList = new ArrayList<>();
                    for (int i2 = 0; i2 < videosArr.length(); i2++) {
                        JSONObject video = videosArr.getJSONObject(i2);
                        // A block is added for every element even if it has none of the keys, so
                        // the list length always matches the array length.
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
                            // "recorder_date" is handled only for videos. Audio blocks leave this
                            // field unset.
                            String recorder_dateStr = video.getString("recorder_date");
                            block.setUrl(recorder_dateStr);
                        }
                        blockList.add(block);
                    }
                    // setBlocks is reached only if every element parsed. A failure on any element
                    // leaves blocks as they were before this section.
                    content.setBlocks(blockList);
                } catch (JSONException ex3) {
                    ex3.printStackTrace();
                    return content;
                }
            }
            // This section has the same shape as the video section, but without "recorder_date".
            // When both sections are present, it runs second and its blocks are the ones kept.
            if (data.has("audio")) {
                try {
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
                    // This replaces any blocks set by the video section.
                    content.setBlocks(blockList2);
                } catch (JSONException ex4) {
                    ex4.printStackTrace();
                    return content;
                }
            }
            if (data.has("cast")) {
                try {
                    // A "cast" value that is not an object, such as an empty array, is skipped
                    // without an error.
                    if (data.get("cast") instanceof JSONObject) {
                        JSONObject cast = data.getJSONObject("cast");
                        if (cast.has("actor")) {
                            // Each role is read with get() and an instanceof check, so a role with
                            // a non-array value is skipped and the next role is still read.
                            Object actorObj = cast.get("actor");
                            if (actorObj instanceof JSONArray) {
                                // The person lists built in this section are local and are never
                                // set on the model. This section only affects the result by
                                // throwing, which stops the later sections.
                                ArrayList<EmptyModel> detailList = new ArrayList<>();
                                JSONArray personsArr = cast.getJSONArray("actor");
                                for (int i4 = 0; i4 < personsArr.length(); i4++) {
                                    // A non-object entry throws here, which returns the model
                                    // without "also" or "all_group_tags".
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
            // A non-array "also" value is skipped without an error.
            if (data.has("also")) {
                try {
                    if (data.get("also") instanceof JSONArray) {
                        JSONArray showsArr = data.getJSONArray("also");
                        // The shows list stays local and is not set on the model. Its only effect
                        // on the result is that a parse failure here skips "all_group_tags".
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
                                showItem.setTitleAr(title_ar3Str);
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
                                showItem.setAppThumbnail(app_thumbnailStr2);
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
                                showItem.setIschannel(ischannelStr);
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
                            // An item is kept only when its id equals "yes" exactly. The null
                            // check covers items with no "id" key.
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
            // Tags are parsed last, so any section that fails earlier leaves the details unset.
            if (data.has("all_group_tags")) {
                try {
                    // A non-array value is skipped, and the details stay unset in that case.
                    if (data.get("all_group_tags") instanceof JSONArray) {
                        JSONArray tagsArr = data.getJSONArray("all_group_tags");
                        ArrayList<DetailModel> tags = new ArrayList<>();
                        // An empty array results in an empty details list being set.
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
                        // The details are replaced only after every tag has parsed. A bad tag
                        // leaves them as they were before this section.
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
        // The model that comes back may be empty or partly filled. Callers cannot tell from it
        // whether parsing failed.
        return content;
    }
}
