/*
 * Checks the Facebook bridge through its logger output. logEvent turns a JSON object into a Bundle
 * and drops text that is not JSON. login runs only once the main looper is idled and asks for
 * public_profile. resetGame restarts AppActivity in a new task and kills the process.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class FacebookTest extends GameTest {

    @Test
    public void logEventPassesJsonValuesAndDropsBadJson() {
        Facebook.logEvent("level_up", "{\"level\":\"3\",\"mode\":\"hard\"}");
        Facebook.logEvent("level_up", "not json");
        // Only the valid JSON call is logged; the bad one leaves no entry.
        assertEquals(1, logs("facebook").size());
        String event = logs("facebook").get(0);
        assertTrue(event, event.startsWith("logEvent level_up Bundle[") && event.contains("level=3") && event.contains("mode=hard"));
    }

    @Test
    public void loginAsksForPublicProfileOnMainLooper() {
        Facebook.login();
        // Nothing is logged before idling, since login posts its work to the main looper.
        assertTrue(logs("facebook").isEmpty());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("logInWithReadPermissions " + activity + " [public_profile]", logs("facebook").get(0));
    }

    @Test
    public void resetGameRestartsActivityAndKillsProcess() {
        Facebook.resetGame();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
