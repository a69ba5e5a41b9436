/*
 * Checks that starting AppActivity wires up each part: no install referrer yet, a non-empty device
 * UUID, a registered NetWorkStateReceiver, and a Facebook logger whose events show under the
 * facebook log tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.raldanex.utils.DeviceUUID;

import org.junit.Test;

public class AppActivityTest extends GameTest {

    @Test
    public void startWiresEachPart() {
        assertEquals("none", GooglePlay.getInstallString());
        assertFalse(DeviceUUID.getUUID().isEmpty());
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof NetWorkStateReceiver));
        Facebook.logEvent("start", "{}");
        assertTrue(logs("facebook").contains("logEvent start Bundle[{}]"));
    }
}
