/*
 * Robolectric tests of EventUtils that read back through ShadowLog what its analytics, messaging
 * and logging calls wrote, plus plain checks of its GMT offset formatting helpers.
 */
package com.lansaren.shooting.ball;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

    /**
     * Returns the newest message under the tag and throws if nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eventsAndUserPropertiesReachAnalytics() {
        Game.start();
        EventUtils.logEvent("level_end", "{\"level\":3}");
        EventUtils.setEventUserProperty("vip", "1");

        assertEquals("logEvent level_end {\"level\":3}", lastLog("EventHelper"));
        assertEquals("user properties {vip=1}", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() {
        EventUtils.subscribeToTopic("news", "");
        EventUtils.subscribeToTopic("sale", "");
        EventUtils.unsubscribeFromTopic("news", "");

        // After two subscriptions and one unsubscribe, only sale is left in the logged set.
        assertEquals("topics [sale]", lastLog("FirebaseMessaging"));
    }

    @Test
    public void timeZoneTexts() {
        // Offsets are in milliseconds: -5 * 3600000 is minus five hours, shown as GMT-05:00; with
        // both flags false, 330 minutes becomes +0530, with no GMT prefix and no colon.
        assertEquals("GMT-05:00", EventUtils.createGmtOffsetString(true, true, -5 * 3600000));
        assertEquals("GMT+00:00", EventUtils.createGmtOffsetString(true, true, 0));
        assertEquals("+0530", EventUtils.createGmtOffsetString(false, false, 330 * 60000));

        // Sets the JVM-wide default time zone, which stays in effect for later tests in the same
        // JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        // Only whole hours are kept: -03:30 gives -3 and +05:45 gives +5.
        assertEquals("-3", EventUtils.getStrGmt());
        assertEquals("GMT-03:30", new EventUtils().getCurrentTimeZone());
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:45"));
        assertEquals("+5", EventUtils.getStrGmt());
        assertEquals("GMT+05:45", new EventUtils().getCurrentTimeZone());
    }
}
