package launch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.connectsdk.device.StandInTv;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.my.tv.startfmmobile.database.AppDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android and the user around the app under Robolectric: starts the launcher activity (with
 * intent extras, as a notification tap gives), starts the activities the app asks for and ends the
 * ones it finishes, answers the notification-permission request, rotates to the orientation the
 * app requests, lets the main looper and the AsyncTask pool run, and taps views.
 */
public final class Device {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Answer to the app's permission requests: granted unless set to false. */
    public boolean grantPermissions = true;

    /**
     * Controllers from bottom to top: the last one is the current activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Identity sets: each request, notification or toast object counts once, even when it equals
     * another one.
     */
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Only controllers in here are paused and stopped when covered or ended, so none is paused
     * twice.
     */
    private final Set<Object> resumed = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> toastsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final List<String> log = new ArrayList<>();
    /** What the stand-in TV showed and played when last looked at. */
    private String tvSeen = "";
    /** Lines of the IMA stand-in's log noted so far. */
    private int adLinesSeen;
    /** AsyncTasks handed to the background and not finished yet. */
    private final AtomicInteger backgroundTasks = new AtomicInteger();

    public Device() {
        // A launch is a new app process: the URL cache database that an earlier run opened is closed
        // (Robolectric gives every test new app files, but AppDatabase.instance is static).
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        // Frames come every 16 ms of the clock, as on a device, so endless animations (the news
        // ticker) run as time passes instead of all at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // AsyncTasks run on the framework's thread pool; counted here, so that settle() knows
        // when the background is done
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            backgroundTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    backgroundTasks.decrementAndGet();
                }
            });
        });
        // Installed packages are signed; the splash reads its signing certificates.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("robolectric launcher signing key".getBytes(UTF_8))};
        playMedia();
    }

    /**
     * Plays media as a phone does: a VP8 video decoder (Robolectric's codec hands each frame on as
     * it came), and a MediaPlayer that knows each medium's length, read from the WAV that its URL
     * serves (other media it can't play).
     */
    public static void playMedia() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_VP8);
        format.setInteger(MediaFormat.KEY_MAX_WIDTH, 1920);
        format.setInteger(MediaFormat.KEY_MAX_HEIGHT, 1080);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.vp8.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        // ExoPlayer caches the decoders it found; clearing it makes it see the codec just added.
        MediaCodecUtil.clearDecoderInfoCache();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The URL is read from the player's private dataSource field, set by setDataSource.
            String url = ReflectionHelpers.getField(source, "dataSource");
            try (InputStream in = new URL(url).openStream()) {
                // readNBytes gives fewer than 44 bytes for a short stream, so the length is
                // checked before any getInt.
                ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                if (header.limit() < 44 || header.getInt(0) != 0x46464952 || header.getInt(8) != 0x45564157) return null;
                // The product is taken in long: 3,000,000 * 1000 overflows an int. E.g. 88200 at
                // offset 40 and 44100 at offset 28 give 2000 ms.
                return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
            } catch (IOException e) {
                // A URL that cannot be read gives no media info: that medium is not playable.
                return null;
            }
        });
    }

    /** Starts the launcher activity of the manifest and lets the app run until it is idle. */
    public Activity launch(Map<String, String> extras) {
        start(extras);
        settle();
        return current();
    }

    /** Starts the launcher activity of the manifest, as a launcher icon or a notification tap does. */
    public Activity start(Map<String, String> extras) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        for (Map.Entry<String, String> extra : extras.entrySet()) intent.putExtra(extra.getKey(), extra.getValue());
        open(intent);
        // its first frame is drawn
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog showing over the current screen, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Lets time pass: the clock moves on in 100 ms steps, no faster than real time (so that work on
     * other threads, such as the player's loading, keeps pace), while the app and its background
     * work run.
     */
    public void waitFor(long millis) {
        long start = System.currentTimeMillis();
        // Rounds up to whole 100 ms steps: 250 ms runs 3 steps, 300 ms.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            // How far the clock is ahead of real time; e.g. when a step took 30 ms of real time,
            // 70 ms are slept.
            long ahead = start + t + 100 - System.currentTimeMillis();
            try {
                if (ahead > 0) Thread.sleep(ahead);  // SystemClock.sleep would only move the clock
            } catch (InterruptedException e) {
                // The interrupt is kept set so that the caller sees it.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Taps the view with this id name, or else the view showing this text (or its clickable parent),
     * in a popup window, the dialog or the screen shown.
     */
    public void tap(String target) {
        View view = null;
        // getIdentifier gives 0 for a name that is no id; then the view is looked up by its text
        // only.
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        // Popups come first, then the dialog, then the screen, so the view shown on top wins.
        for (View root : roots()) {
            view = id != 0 ? Screens.findShownById(root, id) : null;
            if (view == null) view = Screens.findShownByText(root, target);
            if (view != null) break;
        }
        if (view == null) throw new AssertionError("nothing to tap named \"" + target + "\" on " + describe());
        // a row of a list (a ListView's item) is tapped as the list takes it
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** A finger's tap on the view with this id name: a down and an up event in its middle. */
    public void touch(String idName) {
        View view = shownView(idName);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        dispatch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        // The up comes 80 ms after the down in event time only; the clock does not move.
        dispatch(view, down, down + 80, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** A finger's horizontal swipe across the middle of the view with this id name, to the left or right. */
    public void swipe(String idName, boolean toLeft) {
        View view = shownView(idName);
        // From 80% to 20% of the width or back, in 5 moves 20 ms apart; e.g. width 1000 to the
        // left: 800, 680, 560, 440, 320, 200.
        float from = view.getWidth() * (toLeft ? 0.8f : 0.2f);
        float to = view.getWidth() * (toLeft ? 0.2f : 0.8f);
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        dispatch(view, down, down, MotionEvent.ACTION_DOWN, from, y);
        for (int step = 1; step <= 5; step++) {
            dispatch(view, down, down + step * 20, MotionEvent.ACTION_MOVE, from + (to - from) * step / 5, y);
        }
        dispatch(view, down, down + 100, MotionEvent.ACTION_UP, to, y);
        settle();
    }

    private static void dispatch(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private View shownView(String idName) {
        View view = findShown(idName);
        if (view == null) throw new AssertionError("nothing to touch named \"" + idName + "\" on " + describe());
        return view;
    }

    /** The view shown with this id name in a popup window, the dialog or the screen, or null. */
    private View findShown(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : roots()) {
            View view = id != 0 ? Screens.findShownById(root, id) : null;
            if (view != null) return view;
        }
        return null;
    }

    /**
     * Types into the field with this id name on the screen or dialog shown, as a keyboard does: the
     * field takes the focus and its text becomes the given text, so that its text watchers run.
     */
    public void type(String idName, String text) {
        View view = findShown(idName);
        if (!(view instanceof EditText)) throw new AssertionError("no field to type into named \"" + idName + "\" on " + describe());
        // The focus first, so that focus listeners run before the text watchers.
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /** The back key: a popup window shown takes it first, then a cancelable dialog, else the current activity. */
    public void back() {
        // Read before any key goes out, as a popup handling it may close the dialog too.
        Dialog dialog = dialog();
        List<View> popups = popups();
        if (!popups.isEmpty()) {
            popups.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            popups.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** Turns the device to landscape or portrait. */
    public void rotate(boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        // Every activity on the stack gets the new configuration, not only the one on top.
        for (ActivityController<? extends Activity> controller : stack) {
            controller.configurationChange(app.getResources().getConfiguration());
        }
        settle();
    }

    /** Calls the messaging service as the messaging library does for a data message. */
    public <S extends Service> S service(Class<S> serviceClass) {
        // Only created: the test calls the message method itself with a bundle from message().
        return Robolectric.buildService(serviceClass).create().get();
    }

    /** Taps the latest notification the app posted: its content intent is sent. */
    public void tapNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        if (notifications.isEmpty()) throw new AssertionError("no notification posted");
        // The last in the list is taken as the latest posted.
        notifications.get(notifications.size() - 1).contentIntent.send();
        settle();
    }

    /**
     * Runs the main looper a frame at a time until nothing is left to do: no background AsyncTask
     * running, no activity start, finish or permission request waiting, three frames in a row (at
     * most 20 s).
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            // A single | instead of ||, so all four steps run every frame even when an earlier one
            // acted.
            boolean acted = startRequested() | endFinished() | answerPermissions() | applyRequestedOrientation();
            notePostedNotifications();
            noteShownToast();
            noteTv();
            noteAds();
            boolean busy = backgroundTasks.get() > 0;
            // Any action or running task starts the count again; three quiet frames in a row are
            // needed.
            quiet = acted || busy ? 0 : quiet + 1;
            try {
                // The sleep gives background threads real time to run; longer while tasks are
                // still running.
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lines that the app did outside its screens since the last call (activities outside the app). */
    public List<String> takeLog() {
        List<String> out = new ArrayList<>(log);
        log.clear();
        return out;
    }

    /** The current activity and the fragments it shows, e.g. "MainActivity [HomeFragment]". */
    public String describe() {
        Activity activity = current();
        if (activity == null) return "(no activity)";
        StringBuilder b = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isAdded()) names.add(f.getClass().getSimpleName());
            }
            b.append(' ').append(names);
        }
        return b.toString();
    }

    /** Prints what the screen shows and saves a PNG of it. */
    public void show(String label, File png) throws Exception {
        Activity activity = current();
        StringBuilder b = new StringBuilder("=== ").append(label).append(": ").append(describe()).append(" ===\n");
        for (String line : takeLog()) b.append("  (").append(line).append(")\n");
        if (activity != null) {
            for (String line : Screens.visibleText(activity.getWindow().getDecorView())) b.append("  ").append(line).append('\n');
            Dialog dialog = dialog();
            if (dialog != null) {
                for (String line : Screens.visibleText(dialog.getWindow().getDecorView())) b.append("  [dialog] ").append(line).append('\n');
            }
            List<View> popups = popups();
            for (View popup : popups) {
                for (String line : Screens.visibleText(popup)) b.append("  [popup] ").append(line).append('\n');
            }
            Screens.savePng(activity, dialog, popups, png);
            b.append("=== screenshot: ").append(png.getPath()).append(" ===");
        }
        System.out.println(b);
    }

    private List<View> roots() {
        List<View> roots = popups();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /**
     * The popup windows shown over the screen or the dialog shown (their sub-windows), the one shown
     * last first.
     */
    @SuppressWarnings("unchecked")
    private List<View> popups() {
        List<Object> owners = new ArrayList<>();
        if (dialog() != null) owners.add(dialog().getWindow().getDecorView().getWindowToken());
        if (current() != null) owners.add(current().getWindow().getDecorView().getWindowToken());
        List<View> popups = new ArrayList<>();
        try {
            // No public API lists the windows shown, so WindowManagerGlobal's private mViews is
            // read; the list is copied as windows may come and go.
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = globalClass.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View window : new ArrayList<>((List<View>) views.get(global))) {
                if (!(window.getLayoutParams() instanceof WindowManager.LayoutParams) || !window.isShown()) continue;
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                // Only sub-windows attached to the dialog or the activity count; each is put
                // first, so the last shown comes first.
                if (params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                        && owners.contains(params.token)) {
                    popups.add(0, window);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot list the windows shown", e);
        }
        return popups;
    }

    private void open(Intent intent) {
        String className = intent.getComponent().getClassName();
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the manifest names " + className + ", which is not in the build", e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // the running instance and the ones above it go; a new instance takes their place
            int index = -1;
            // The last instance of the class on the stack; with none, index stays -1 and nothing
            // is removed.
            for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass() == activityClass) index = i;
            while (index >= 0 && stack.size() > index) {
                ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                above.get().finish();
                end(above);
            }
        }
        // Android's order: the covered activity is paused before the new one starts and stopped
        // after it is resumed.
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean pausePrevious = previous != null && resumed.remove(previous);
        if (pausePrevious) previous.pause();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(activityClass, intent).setup();
        stack.add(started);
        resumed.add(started);
        if (pausePrevious) previous.stop();
    }

    private void end(ActivityController<? extends Activity> controller) {
        // Only a resumed activity is paused and stopped; destroy always comes.
        if (resumed.remove(controller)) controller.pause().stop();
        controller.destroy();
    }

    /** Starts the activities that the app asked for; intents that leave the app are only noted. */
    private boolean startRequested() {
        boolean acted = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // A permission request or an intent outside the app counts as acted too, so settle()
            // keeps going.
            acted = true;
            // a permission request shows the system's dialog: answerPermissions plays the user there
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) continue;
            // An implicit intent is resolved; it opens only when it resolves to an activity of
            // this package.
            if (next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    log.add("started outside the app: " + next.toUri(0));
                    continue;
                }
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            open(next);
        }
        return acted;
    }

    /** Ends the activities that finished; the one then on top comes back. */
    private boolean endFinished() {
        boolean acted = false;
        // From the top down, so remove(i) leaves the lower indexes in place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                end(stack.remove(i));
                acted = true;
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Only a top that was stopped is restarted and resumed, and only after something ended.
        if (acted && top != null && !resumed.contains(top)) {
            top.restart().resume();
            resumed.add(top);
        }
        return acted;
    }

    /** Notes each notification the app posts (title and text), as the status bar would show it. */
    private void notePostedNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notificationsSeen.add(notification)) {
                log.add("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Notes the toast the app shows, as the user reads it. */
    private void noteShownToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toastsSeen.add(toast)) log.add("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Notes what the stand-in TV starts to show or play, as someone in front of it sees it. */
    private void noteTv() {
        StandInTv tv = StandInTv.getInstance();
        if (tv == null) return;
        String code = tv.getPairingCode();
        String now = code != null ? "TV shows the pairing code " + code
                : "TV: " + tv.getPlayState() + (tv.getMediaUrl() != null ? " " + tv.getMediaUrl() : "");
        // The first look at an idle TV is not noted; every change after it is.
        if (!now.equals(tvSeen) && !(tvSeen.isEmpty() && now.equals("TV: Idle"))) log.add(now);
        tvSeen = now;
    }

    /** Notes the ads that the IMA stand-in plays (it logs each one's start and end). */
    private void noteAds() {
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("ImaAdsLoader");
        // An index into the tag's log, so each line is noted once as the log grows.
        for (; adLinesSeen < lines.size(); adLinesSeen++) log.add("IMA " + lines.get(adLinesSeen).msg);
    }

    /** Answers each permission request of the app once, the way the user was set to answer. */
    private boolean answerPermissions() {
        boolean acted = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Activity activity = controller.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The last request stays returned after it is answered, so each is answered only once.
            if (request == null || !answered.add(request)) continue;
            // A new int array is all zeros, which is PERMISSION_GRANTED; it is filled only to
            // deny.
            int[] results = new int[request.requestedPermissions.length];
            if (grantPermissions) {
                // Granted on the application too, so later permission checks agree with the
                // answer.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            log.add((grantPermissions ? "granted " : "denied ") + String.join(", ", request.requestedPermissions));
            acted = true;
        }
        return acted;
    }

    /** Turns the screen when the current activity asks for the other orientation. */
    private boolean applyRequestedOrientation() {
        Activity activity = current();
        if (activity == null) return false;
        int requested = activity.getRequestedOrientation();
        boolean landscape = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only fixed portrait or landscape requests turn the screen; any other request leaves it
        // as it is.
        if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && landscape
                || requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !landscape) {
            RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
            for (ActivityController<? extends Activity> controller : stack) {
                controller.configurationChange(app.getResources().getConfiguration());
            }
            return true;
        }
        return false;
    }

    /** Parses "key=value,key=value" (the launcher's extras) into an ordered map. */
    public static Map<String, String> pairs(String text, String separator) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) return map;
        // The separator is a regex, as String.split takes it. Pairs without '=' or with an empty
        // key are skipped; a value keeps any later '=' ("b=x=y" gives b to "x=y"); a repeated key
        // keeps its first place and takes the last value.
        for (String pair : text.split(separator)) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return map;
    }

    /** A data message's payload as the messaging library hands it to the service. */
    public static Bundle message(Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) bundle.putString(entry.getKey(), entry.getValue());
        return bundle;
    }
}
