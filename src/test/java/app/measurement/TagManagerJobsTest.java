package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagManagerJobsTest {

    /** Stored hits go out every 30 minutes on the main looper; while the host is busy no next refresh is queued. */
    @Test
    public void refreshesEveryThirtyMinutesUntilBusy() {
        Context context = RuntimeEnvironment.getApplication();
        FilterHostFragment host = new FilterHostFragment(context);
        host.stored.add("hit1");
        host.start(1800000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(host.dispatched.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(List.of("hit1"), host.dispatched);
        host.stored.add("hit2");
        host.busy = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(List.of("hit1", "hit2"), host.dispatched);
        host.stored.add("hit3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals(List.of("hit1", "hit2"), host.dispatched);
    }

    /** A Firebase event reaches the tag runtime once, renamed with "+gtm"; the renamed event is not forwarded again. */
    @Test
    public void firebaseEventsForwardedOnceWithGtmSuffix() {
        EventService service = new EventService(Runnable::run);
        Bundle params = new Bundle();
        params.putString("item", "ticket");
        service.listener.logEvent(1000L, params, "purchase", "app");
        service.listener.logEvent(2000L, params, "purchase+gtm", "app");
        assertEquals(1, service.events.size());
        MeasurementEvent event = service.events.get(0);
        assertEquals("purchase+gtm", event.name);
        assertEquals("app", event.origin);
        assertEquals(1000L, event.getTimestamp());
        assertEquals("ticket", event.extras.getString("item"));
    }

    /** The runtime's user agent names the tag runtime, the Android release and the language-country tag. */
    @Test
    public void userAgent() {
        java.util.Locale.setDefault(java.util.Locale.US);
        UserAgentProvider provider = new UserAgentProvider(RuntimeEnvironment.getApplication(), null);
        assertTrue(provider.userAgent, provider.userAgent.startsWith("GoogleTagManager/5.06 (Linux; U; Android "));
        assertTrue(provider.userAgent, provider.userAgent.contains("; en-us; "));
    }
}
