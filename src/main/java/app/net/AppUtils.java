package app.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;

import java.util.List;
import java.util.Random;

import app.ui.HomeFragment;

import app.model.ArticleModel;
import app.model.ClubPlayerModel;
import app.model.ItemModel;
import app.model.MatchDetailModel;
import app.model.MediaItem;
import app.model.NewsItem;
import app.model.ProgramModel;
import app.model.ShowItem;
import app.model.VideoModel;

public final class AppUtils {

    public static boolean isRestricted(MediaItem item) {
        String geoStatus, geoArray;
        String parentGeoStatus, parentGeoArray;
        String country;

        if (item instanceof VideoModel) {
            VideoModel model = (VideoModel) item;
            geoStatus = model.geoStatus;
            geoArray = model.geoArray;
            parentGeoStatus = model.parentGeoStatus;
            parentGeoArray = model.parentGeoArray;
            country = HomeFragment.countryCode;
        } else if (item instanceof ShowItem) {
            ShowItem model = (ShowItem) item;
            geoStatus = model.geoStatus;
            geoArray = model.geoCountries;
            country = HomeFragment.countryCode;
            parentGeoStatus = parentGeoArray = "";
        } else if (item instanceof ProgramModel) {
            ProgramModel model = (ProgramModel) item;
            geoStatus = model.link;
            geoArray = model.startTime;
            country = HomeFragment.countryCode;
            parentGeoStatus = parentGeoArray = "";
        } else if (item instanceof MatchDetailModel) {
            MatchDetailModel model = (MatchDetailModel) item;
            geoStatus = model.kickoff;
            geoArray = model.league;
            if (model.events != null && model.events.size() > 0) {
                parentGeoStatus = model.events.get(0).player;
                parentGeoArray = model.events.get(0).minute;
                if (parentGeoArray != null && parentGeoArray.contains(HomeFragment.countryCode))
                    return false;
            } else {
                parentGeoArray = parentGeoStatus = "";
            }
            country = HomeFragment.countryCode;
        } else geoArray = geoStatus = parentGeoArray = parentGeoStatus = country = "";

        boolean result;
        if (geoStatus == null || geoStatus.equals("") || geoStatus.equals("null") || geoStatus.equals("none") ||
                geoArray == null || geoArray.equals("") || geoArray.equals("null") || geoArray.equals("none")) {

            result = parentGeoStatus == null || parentGeoStatus.equals("") || parentGeoStatus.equals("null") || parentGeoStatus.equals("none") ||
                    parentGeoArray == null || parentGeoArray.equals("") || parentGeoArray.equals("null") || parentGeoArray.equals("none") ||
                    (parentGeoStatus.equals("allowed") ? parentGeoArray.contains(country) : (!parentGeoStatus.equals("not_allowed") || !parentGeoArray.contains(country)));
        } else {
            result = geoStatus.equals("allowed") ? geoArray.contains(country) : (!geoStatus.equals("not_allowed") || !geoArray.contains(country));
        }
        return result;
    }

    public static void forwardSession(String url) {
        try {
            MyApplication.getInstance().sessionClient.setUrl(url);
            if (MyApplication.getInstance().sessionClient.ready) {
                MyApplication.getInstance().sessionClient.start();
            }
        } catch (Exception e) {
        }
    }

    public static void openTarget(MainActivity activity, MediaItem item, int dataType) {
        Intent intent;
        if (item instanceof ClubPlayerModel) {
            ClubPlayerModel model = (ClubPlayerModel) item;
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("media_id", model.id);
            intent.putExtra("req_frag", 16);
        } else if (item instanceof NewsItem) {
            NewsItem model = (NewsItem) item;
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("media_id", model.id);
            intent.putExtra("req_frag", 12);
            activity.startActivity(intent);
            return;
        } else if (item instanceof ArticleModel.ArticleBlock) {
            ArticleModel.ArticleBlock model = (ArticleModel.ArticleBlock) item;
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("media_id", model.id);
            intent.putExtra("req_frag", 19);
            activity.startActivity(intent);
            return;
        } else if (item instanceof ProgramModel) {
            ProgramModel model = (ProgramModel) item;
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("media_id", model.id);
            intent.putExtra("req_frag", 19);
        } else if (item instanceof ItemModel) {
            ItemModel model = (ItemModel) item;
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("media_id", model.id);
            intent.putExtra("req_frag", 19);
        } else if (item instanceof ShowItem) {
            ShowItem model = (ShowItem) item;
            intent = new Intent(activity, MainActivity.class);
            intent.putExtra("media_id", model.id);
            intent.putExtra("req_frag", 13);
        } else return;
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    public static void applyAntiAlias(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public static String generateRandomId() {
        String strLetters = "qwertyuiopasdfghjklzxcvbnm";
        String strNumbers = "0123456789";
        String chars = strNumbers + strLetters;
        int length = 32;

        Random rand = new Random();
        StringBuilder buffer = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            buffer.append(chars.charAt(rand.nextInt(chars.length())));
        }
        return buffer.toString();
    }

    public static void openMedia(Context context, String videoId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("media_id", videoId);
        intent.putExtra("req_frag", 25);
        intent.putExtra("data_type", 4);
        context.startActivity(intent);
    }

    public static void shareText(MainActivity activity, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "aaa");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static boolean openUrlInApp(MainActivity activity, String packageName, String url) {
        boolean result = false;
        Uri webpage = Uri.parse(url);

        Intent appIntent = new Intent(Intent.ACTION_VIEW, webpage);
        appIntent.setPackage(packageName);

        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities.size() > 0) {
            activity.startActivity(appIntent);
            result = true;
        }
        return result;
    }

    public static String encodeBase64(String text) {
        text = text == null ? "" : text.trim();
        byte[] data = text.getBytes();
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
