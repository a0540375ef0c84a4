/*
 * Shows a countdown screen toward a fixed moment unless a remote status file says to skip it.
 * onCreate converts the target timestamp from Dubai time into the device's time zone, then fetches
 * an XML status document through ApiFetchTask with the inner CounterCallback. The callback hides
 * the counter while loading and keeps the text read last before the first closing "value" tag.
 * onSuccess compares statusValue, which only onResponseData writes: "1" opens SplashActivity and
 * finishes, and any other value shows the counter. A CountdownRunnable is posted on the shared
 * handler in onResume and removed in onStop.
 */
package com.my.tv.startfmmobile.activities;

import ae.admedia.ADMCSport.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.net.ApiFetchTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import okhttp3.RequestBody;

import tasks.CountdownRunnable;

public class CounterActivity extends BaseActivity {

    public static final int DEFAULT_ZERO = 0;

    /**
     * Holds this activity so the fetch task and the inner callback can start activities from it.
     */
    public CounterActivity context;

    public TextView daysText, hoursText, countingText, updateText;
    public LinearLayout counterTextLayout;
    public LinearLayout counterMainLayout;
    public ProgressBar progressBar;

    /**
     * onCreate overwrites this with the same instant, formatted in the device's zone with the same
     * pattern.
     */
    public String targetDate = "2020-02-19 00:00:00"; // date/time of target in GMT+4
    public CountdownRunnable countdownRunnable;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity; the same instance must post and remove the runnable.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_counter);

        context = this;
        daysText = findViewById(R.id.text_days);
        hoursText = findViewById(R.id.text_hours);
        counterTextLayout = findViewById(R.id.ll_counter_text);
        countingText = findViewById(R.id.text_counting);
        updateText = findViewById(R.id.text_update);
        counterMainLayout = findViewById(R.id.ll_counter_main);
        progressBar = findViewById(R.id.progressBar);

        String inputFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat, Locale.US);
        // The source string carries no zone, so the formatter must be set to Dubai before parsing
        // for the instant to be read correctly.
        inputFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        Date date;
        String str = "";
        try {
            date = inputFormatter.parse(targetDate);
            // Changing the zone after parse makes format render the same instant in local time,
            // e.g. "2020-02-19 00:00:00" in Dubai (UTC+4) becomes "2020-02-18 20:00:00" on a UTC
            // device.
            inputFormatter.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
            str = inputFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // the target date time in the user's timezone
        targetDate = str;

            // Starts the status request; the callback below switches between the progress bar and
            // the counter layout as it runs.
            new ApiFetchTask(context, 11011, "http://admin.streaming.example/analytics/assets/client/count_down_status.xml", callback).execute();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh runnable is made on each resume and kept in the field, so onStop removes the one
        // that was last posted.
        countdownRunnable = new CountdownRunnable(this);
        // A zero delay runs it on the next pass of the main looper, not inline.
        handler.postDelayed(countdownRunnable, 0);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removes only pending posts of the current runnable from this handler's queue.
        handler.removeCallbacks(countdownRunnable);
    }

    public final CounterCallback callback = new CounterCallback();
    private final class CounterCallback implements ApiFetchTask.FetchCallback {

        @Override
        public void onSuccess() {
            progressBar.setVisibility(View.GONE);
            // Only the exact text "1" skips the countdown; an empty value from a failed or missing
            // parse falls through to showing the counter.
            if (statusValue.equals("1")) {
                startActivity(new Intent(context, SplashActivity.class));
                finish();
            } else {
                counterMainLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStart() {
            counterMainLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(String message) {
            // A failed fetch is treated like any status other than "1": the counter is shown.
            progressBar.setVisibility(View.GONE);
            counterMainLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public RequestBody getRequestBody() { return null; }

        @Override
        public void onClearCache() {
        }

        /**
         * Starts empty, so onSuccess shows the counter if no response data was parsed.
         */
        public String statusValue = "";
        @Override
        public void onResponseData(String response) {
            String value = "";

            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullParserFactory.newPullParser();

                // For "<status><value>1</value></status>" the TEXT event gives "1", then the
                // END_TAG for value stops the loop, leaving value as "1".
                parser.setInput(new StringReader(response));

                int eventType = parser.getEventType();

                // keeps the text read last before the closing "value" tag
                parsing:
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName is null for TEXT events, but it is only dereferenced under END_TAG,
                    // where it is set.
                    String tagName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.END_TAG:
                            if (tagName.equalsIgnoreCase("value")) {
                                break parsing;
                            }
                            break;

                        case XmlPullParser.TEXT:
                            // Any text node overwrites value, including whitespace between tags;
                            // text inside the value element comes right before its closing tag, so
                            // it wins.
                            value = parser.getText();
                            break;
                        default:
                            break;
                    }
                    // If no value element exists the loop runs to END_DOCUMENT and value keeps the
                    // last text node in the document.
                    eventType = parser.next();
                }
            } catch (XmlPullParserException e) {
                // A parse error keeps whatever text was read before it, and that is still stored
                // in statusValue below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            statusValue = value;
        }
    }
}
