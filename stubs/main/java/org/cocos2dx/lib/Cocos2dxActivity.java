/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: there is no GL
 * surface, so the GL thread is the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Runs before returning; the engine queues it instead.
        runnable.run();
    }
}
