/*
 * Runs the content parsers under Robolectric, because some of them read string resources or write
 * shared preferences. Each test builds small JSON by hand, passes it through one or more parse
 * methods and asserts the model fields that get filled. This pins the publish filters that drop
 * items. It also pins several mappings where a JSON key lands in an unrelated-looking field, such
 * as img landing in a title, which the screens depend on.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ae.admedia.ADMCSport.R;

import com.my.tv.startfmmobile.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ArticleModel;
import app.model.ClubPlayerModel;
import app.model.ContentModel;
import app.model.DetailModel;
import app.model.GroupModel;
import app.model.ItemModel;
import app.model.LinkModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ProgramModel;
import app.model.ShowItem;
import app.model.VideoModel;

/** Each parser turns JSON of the shapes the screens fetch into the models the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ContentJsonParserTest {

    /**
     * Only items with publish yes survive, so two items in give one out. parseShows takes a bare
     * array and parseVideos a data wrapper. A results wrapper gives parseShows an empty list.
     */
    @Test
    public void parseShowsReadsBareArrayOrDataAndKeepsPublishedOnly() {
        String item = "{\"id\":\"1\",\"img\":\"a.jpg\",\"title_ar\":\"T\",\"start_time\":\"10:00\",\"publish\":\"yes\","
                + "\"geo_countries\":\"AE\",\"geo_status\":\"allow\"}";
        String hidden = "{\"id\":\"2\",\"publish\":\"no\"}";
        assertEquals(1, ContentJsonParser.parseShows("[" + item + "," + hidden + "]").size());
        List<MediaItem> videos = ContentJsonParser.parseVideos("{\"data\":[" + item + "," + hidden + "]}");
        assertEquals(1, videos.size());
        ProgramModel program = (ProgramModel) videos.get(0);
        // The fields are shifted against the keys: img goes to title, title_ar to description,
        // start_time to type, geo_countries to startTime and geo_status to link.
        assertEquals("a.jpg", program.title);
        assertEquals("T", program.description);
        assertEquals("10:00", program.type);
        assertEquals("AE", program.startTime);
        assertEquals("allow", program.link);
        assertTrue(ContentJsonParser.parseShows("{\"results\":[" + item + "]}").isEmpty());
    }

    @Test
    public void parseMediaItemsFindsTheArrayUnderEachWrapper() {
        // Item 8 carries only an id and publish "Yes"; every wrapper must still yield exactly one
        // item, item 7.
        String items = "[{\"id\":\"7\",\"title_ar\":\"S\",\"img\":\"i.jpg\",\"app_thumbnail\":\"t.jpg\",\"publish\":\"yes\"},"
                + "{\"id\":\"8\",\"publish\":\"Yes\"}]";
        // Wraps the same array in each shape the parser finds it under: bare, results,
        // results.categories, shows, data.shows and videos.
        String[] wrappers = {"%s", "{\"results\":%s}", "{\"results\":{\"categories\":%s}}", "{\"shows\":%s}",
                "{\"data\":{\"shows\":%s}}", "{\"videos\":%s}"};
        for (String wrapper : wrappers) {
            List<MediaItem> list = ContentJsonParser.parseMediaItems(String.format(wrapper, items));
            assertEquals(wrapper, 1, list.size());
            ShowItem show = (ShowItem) list.get(0);
            assertEquals("7", show.id);
            assertEquals("S", show.title);
            // The image is taken from app_thumbnail, not from img.
            assertEquals("t.jpg", show.image);
            // fromResults is true only for the plain results wrapper; results.categories leaves it
            // false.
            assertEquals(wrapper, wrapper.equals("{\"results\":%s}"), show.fromResults);
        }
    }

    @Test
    public void parsePostsKeepsPublishedPosts() {
        // A post is kept when its status is publish, so the draft is dropped.
        List<MediaItem> news = ContentJsonParser.parseNews("{\"data\":[{\"id\":\"3\",\"title\":\"N\",\"thumbnail\":\"n.jpg\","
                + "\"post_date\":\"2024-01-02 10:00:00\",\"content\":\"0\",\"status\":\"publish\"},{\"id\":\"4\",\"status\":\"draft\"}]}");
        assertEquals(1, news.size());
        NewsItem item = (NewsItem) news.get(0);
        assertEquals("n.jpg", item.image);
        assertEquals("2024-01-02 10:00:00", item.date);
        assertEquals("0", item.content);
        // A data object where an array is expected gives an empty list rather than an exception.
        assertTrue(ContentJsonParser.parsePosts("{\"data\":{}}").isEmpty());
    }

    @Test
    public void parseMediaItemReadsPlaybackAdsAndRelated() {
        // One item carries every section: DRM playback URLs, a google and a Local_Server preroll,
        // and related entries whose first entry repeats the item's own id.
        VideoModel video = ContentJsonParser.parseMediaItem("{\"id\":\"5\",\"channel_title_ar\":\"C\",\"skip_duration\":\"0\","
                + "\"cat_skip_duration\":\"15\",\"playbackURL\":{\"drm\":\"yes\",\"widevine_key_url\":\"k\",\"dash_url\":\"d.mpd\"},"
                + "\"ads\":{\"preroll\":[{\"ad_type\":\"google\",\"google_doubleclick\":\"g\"},"
                + "{\"ad_type\":\"Local_Server\",\"m3u8\":\"m.m3u8\",\"duration\":\"30\",\"skip_timeout\":\"5s\"}]},"
                + "\"related\":[{\"id\":\"5\"},{\"id\":\"6\",\"title_ar\":\"R\",\"img\":\"r.jpg\"}]}");
        // With drm yes, the dash URL becomes playbackUrl and the widevine key URL lands in
        // captionUrl. subtitleUrl takes cat_skip_duration 15, not skip_duration 0.
        assertEquals("d.mpd", video.playbackUrl);
        assertEquals("k", video.captionUrl);
        assertEquals("C", video.channelName);
        assertEquals("15", video.subtitleUrl);
        // The Local_Server preroll fills previousVideo: its m3u8 becomes adsUrl and duration 30
        // becomes weight. Priority is 0 with skip_timeout "5s", and nextVideo stays null.
        assertEquals("m.m3u8", video.previousVideo.adsUrl);
        assertEquals(30, video.previousVideo.weight);
        assertEquals(0, video.previousVideo.priority);
        assertNull(video.nextVideo);
        // The related entry with id 5, the item itself, is left out, so only R remains.
        assertEquals(1, video.relatedList.size());
        assertEquals("R", ((ItemModel) video.relatedList.get(0)).name);

        // With drm no, the dash URL is not used and playbackUrl is empty. A plain string
        // playbackURL is taken as the URL itself.
        VideoModel plain = ContentJsonParser.parseMediaItem("{\"playbackURL\":{\"drm\":\"no\",\"dash_url\":\"d.mpd\"}}");
        assertEquals("", plain.playbackUrl);
        assertEquals("p.m3u8", ContentJsonParser.parseMediaItem("{\"playbackURL\":\"p.m3u8\"}").playbackUrl);
    }

    @Test
    public void parseChannelsFiltersLiveAndCatchupChannels() {
        // Five channels cover the live filter. Channels a and e have enable_live yes and
        // homeLivePlayer yes, b has enable_live No, c lacks enable_live, and d lacks
        // homeLivePlayer.
        String channels = "[{\"id\":\"a\",\"enable_live\":\"yes\",\"homeLivePlayer\":\"yes\",\"playbackURL\":\"a.m3u8\",\"enable_catchup\":\"no\"},"
                + "{\"id\":\"b\",\"enable_live\":\"No\",\"homeLivePlayer\":\"yes\"},"
                + "{\"id\":\"c\",\"homeLivePlayer\":\"yes\"},"
                + "{\"id\":\"d\",\"enable_live\":\"yes\",\"enable_catchup\":\"yes\",\"live\":[{\"title\":\"e1\",\"digital_rights\":\"r\"}]},"
                + "{\"id\":\"e\",\"enable_live\":\"yes\",\"homeLivePlayer\":\"yes\"}]";
        // Live mode keeps a and e in input order, and a's playbackURL is read into referee.
        List<MatchDetailModel> live = ContentJsonParser.parseChannels(channels, false);
        assertEquals(2, live.size());
        assertEquals("a", live.get(0).id);
        assertEquals("a.m3u8", live.get(0).referee);
        assertEquals("e", live.get(1).id);
        // enable_catchup carries over to the following channels that lack it
        List<MatchDetailModel> catchup = ContentJsonParser.parseChannels(channels, true);
        // Catch-up mode keeps d, whose enable_catchup is yes, and e, which has none of its own,
        // while a says no.
        assertEquals(2, catchup.size());
        assertEquals("d", catchup.get(0).id);
        // Each live entry of a channel becomes an event, with title in id and digital_rights in
        // type.
        assertEquals("e1", catchup.get(0).events.get(0).id);
        assertEquals("r", catchup.get(0).events.get(0).type);
        assertEquals("e", catchup.get(1).id);
    }

    @Test
    public void parseContentFillsSeasonsBlocksAndTags() {
        // In the show page, cat gives id (title_ar X) and title (cover c.jpg). The season matching
        // default_season names the body (s2 gives Two). Both seasons become attachments, videos
        // become blocks and group tags become details.
        String show = "{\"cat\":{\"title_ar\":\"X\",\"cover\":\"c.jpg\"},\"default_season\":\"s2\","
                + "\"seasons\":[{\"id\":\"s1\",\"title_ar\":\"One\"},{\"id\":\"s2\",\"title_ar\":\"Two\"}],"
                + "\"videos\":[{\"id\":\"v1\",\"img\":\"v.jpg\",\"title_ar\":\"E1\",\"recorder_date\":\"2024\"}],"
                + "\"all_group_tags\":[{\"id\":\"k\",\"title\":\"Keyword\"}]}";
        ArticleModel article = ContentJsonParser.parseShow(show);
        assertEquals("X", article.id);
        assertEquals("c.jpg", article.title);
        assertEquals("Two", article.body);
        assertEquals(2, article.attachments.size());
        // Each block takes img as text, title_ar as caption and recorder_date as url.
        ArticleModel.ArticleBlock block = (ArticleModel.ArticleBlock) article.blocks.get(0);
        assertEquals("v.jpg", block.text);
        assertEquals("E1", block.caption);
        assertEquals("2024", block.url);
        DetailModel tag = article.details.get(0);
        assertEquals("k", tag.title);
        assertEquals("Keyword", tag.subtitle);
        // audio, read after videos, replaces the blocks; a broken section stops the later ones
        ArticleModel audio = ContentJsonParser.parseContent("{\"videos\":[{\"id\":\"v1\"}],\"audio\":[{\"id\":\"a1\"}],"
                + "\"cast\":{\"actor\":[1]},\"all_group_tags\":[{\"id\":\"k\"}]}");
        // Only a1 is left in blocks. cast.actor holds a bare number, and details stays null
        // because all_group_tags is read after cast.
        assertEquals(1, audio.blocks.size());
        assertEquals("a1", ((ArticleModel.ArticleBlock) audio.blocks.get(0)).id);
        assertNull(audio.details);
    }

    @Test
    public void parseResponseKeysTheListByType() {
        // parseResponse returns a map whose only key is the type. Show items keep the publish
        // filter and take show_img rather than img as the image.
        Map<String, List<MediaItem>> shows = ContentJsonParser.parseResponse("{\"type\":\"show\",\"data\":["
                + "{\"id\":\"1\",\"title_ar\":\"S\",\"img\":\"i\",\"show_img\":\"x\",\"publish\":\"yes\"},{\"id\":\"2\",\"publish\":\"no\"}]}");
        ShowItem show = (ShowItem) shows.get("show").get(0);
        assertEquals(1, shows.get("show").size());
        assertEquals("S", show.title);
        assertEquals("x", show.image);
        Map<String, List<MediaItem>> videos = ContentJsonParser.parseResponse("{\"type\":\"video\",\"data\":[{\"id\":\"9\",\"img\":\"a\",\"video_img\":\"b\"}]}");
        // For video items, video_img ends up in endTime.
        assertEquals("b", ((VideoModel) videos.get("video").get(0)).endTime);
        Map<String, List<MediaItem>> live = ContentJsonParser.parseResponse("{\"type\":\"live\",\"data\":[{\"id\":\"l\","
                + "\"homeLivePlayer\":\"yes\",\"live\":[{\"title\":\"t\"}]}]}");
        // Live items keep homeLivePlayer as text and turn each live entry's title into an event
        // id.
        MatchDetailModel channel = (MatchDetailModel) live.get("live").get(0);
        assertEquals("yes", channel.homeLivePlayer);
        assertEquals("t", channel.events.get(0).id);
        // An empty data array gives an empty map, with no key for the type.
        assertTrue(ContentJsonParser.parseResponse("{\"type\":\"news\",\"data\":[]}").isEmpty());
    }

    @Test
    public void smallListParsersFillTheFieldsTheirScreensRead() {
        // For a category, id goes to title and title to subtitle. For a club, fullname goes to
        // fullName. An empty profile list stays empty. For a comment, Author, Comment and
        // comment_date fill id, logo and name.
        DetailModel league = (DetailModel) ContentJsonParser.parseCategories("{\"data\":[{\"id\":\"k\",\"title\":\"L\"}]}").get(0);
        assertEquals("k", league.title);
        assertEquals("L", league.subtitle);
        List<MediaItem> clubs = ContentJsonParser.parseClubs("[{\"id\":\"p\",\"fullname\":\"F\"}]");
        assertEquals("F", ((ClubPlayerModel) clubs.get(0)).fullName);
        assertTrue(ContentJsonParser.parseProfiles("{\"data\":[]}").isEmpty());
        GroupModel comment = (GroupModel) ContentJsonParser.parseComments("{\"data\":[{\"Author\":\"A\",\"Comment\":\"C\",\"comment_date\":\"D\"}]}").get(0);
        assertEquals("A", comment.id);
        assertEquals("C", comment.logo);
        assertEquals("D", comment.name);
        // Only the array under the given key is read, so yesterday is ignored, and the entry's id
        // lands in name.
        List<MediaItem> today = ContentJsonParser.parseScheduleForKey("{\"yesterday\":[{\"id\":\"y\"}],\"today_catch\":[{\"id\":\"v\",\"title_ar\":\"T\"}]}", "today_catch");
        assertEquals(1, today.size());
        assertEquals("v", ((LinkModel) today.get(0)).name);
        List<MediaItem> popular = ContentJsonParser.parsePopular("[{\"id\":\"m\",\"title_ar\":\"M\",\"img\":\"m.jpg\",\"start_time\":\"9\"}]");
        // Popular items take img as logo.
        assertEquals("m.jpg", ((ItemModel) popular.get(0)).logo);
    }

    @Test
    public void parsePollRecordsPollsThatCanNoLongerBeSubmitted() {
        // String.format fills in the poll id, can_submit and the question's poll_id.
        String poll = "{\"id\":\"%s\",\"image_url\":\"p.jpg\",\"can_submit\":\"%s\",\"questions\":[{\"id\":\"q\",\"poll_id\":\"%s\","
                + "\"question_title\":\"Q?\",\"options\":[{\"id\":\"o\",\"option_title\":\"Yes\",\"submit_percentage\":\"40\"}]}],"
                + "\"video_details\":{\"id\":\"v\",\"mediaURL\":\"m.mp4\"}}";
        // Poll 11 has can_submit 0. Its question becomes a ContentGroup whose url is the poll
        // image and whose subtitle is the question title. Each option's type holds the poll id and
        // its url holds the percentage.
        List<MediaItem> closed = ContentJsonParser.parsePoll("{\"data\":[" + String.format(poll, "11", "0", "11") + "]}");
        ContentModel model = (ContentModel) closed.get(0);
        ContentModel.ContentGroup question = (ContentModel.ContentGroup) model.children.get(0);
        assertEquals("p.jpg", question.url);
        assertEquals("Q?", question.subtitle);
        assertEquals("11", question.items.get(0).type);
        assertEquals("40", question.items.get(0).url);
        assertEquals("m.mp4", model.video.mediaUrl);
        // Poll 12 is still open, and poll 13 arrives as a single object under data instead of an
        // array.
        ContentJsonParser.parsePoll("{\"data\":[" + String.format(poll, "12", "1", "12") + "]}");
        ContentJsonParser.parsePoll("{\"data\":" + String.format(poll, "13", "0", "13") + "}");
        Set<String> submitted = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ae.admedia.ADMCSport_default", Context.MODE_PRIVATE).getStringSet("key_poll_submitted", null);
        // Only poll 11 is recorded in the default preferences set; open poll 12 and object-wrapped
        // poll 13 are not.
        assertTrue(submitted.contains("11"));
        assertFalse(submitted.contains("12"));
        assertFalse(submitted.contains("13"));
    }

    @Test
    public void parseSectionsAndCatalogKeyTheListsBySectionName() {
        // The activity is built without setup, and the section keys come from its string
        // resources.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Map<String, List<MediaItem>> sections = ContentJsonParser.parseHomeSections(activity, "{\"main_video\":{\"video_id\":\"v\",\"img\":\"v.jpg\"},"
                + "\"various_shows\":[{\"id\":\"s\",\"is_radio\":\"1\",\"publish\":\"yes\"},{\"id\":\"t\"}],"
                + "\"latest_videos\":[{\"id\":\"l\",\"title_ar\":\"L\"}],\"other\":[{\"id\":\"x\"}]}");
        // The three keys are main_video, various_shows and latest_videos; the unknown other
        // section is dropped. main_video's img lands in ProgramModel.title.
        assertEquals(3, sections.size());
        assertEquals("v.jpg", ((ProgramModel) sections.get(activity.getString(R.string.home_top_videoes)).get(0)).title);
        assertEquals("1", ((ShowItem) sections.get(activity.getString(R.string.various_shows)).get(0)).isRadio);
        assertEquals("L", ((ItemModel) sections.get(activity.getString(R.string.latest_videos)).get(0)).name);

        // parseCatalog reads under results. The one published video gives the videos key a single
        // item. The categories, with nothing published, add no key.
        Map<String, List<MediaItem>> catalog = ContentJsonParser.parseCatalog(activity, "{\"results\":{\"videos\":[{\"id\":\"1\","
                + "\"publish\":\"yes\"},{\"id\":\"2\",\"publish\":\"no\"}],\"categories\":[{\"id\":\"c\",\"publish\":\"no\"}]}}");
        assertEquals(1, catalog.size());
        assertEquals(1, catalog.get(activity.getString(R.string.videos)).size());
    }
}
