/*
 * Listens for connectivity broadcasts and reports the current network type to Lua once changes
 * settle. Each broadcast restarts a three-second timer, so a burst of broadcasts yields one
 * report. When the timer fires, run reads the state with getActiveNetworkState and posts it as the
 * osNetwork Lua call on the AppActivity's GL thread. Codes are 0 for none, 1 for Wi-Fi and 2 for
 * cellular.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Network code from the latest run; -1 before the first one.
     */
    private int _activityNetwork = -1;
    /**
     * When false, run still updates the state but skips the Lua call.
     */
    private volatile boolean _callbacked = true;
    private Timer _timer;
    private Context _context;

    public static void register(ContextWrapper context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each call registers a new receiver instance with its own timer and state.
        context.registerReceiver(new NetWorkStateReceiver(), filter);
    }

    public static int getActiveNetworkState(Context context) {
        int netWork = 0;
        // Below API 21 the per-type network info is used, and Wi-Fi wins when both Wi-Fi and
        // mobile are connected.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(ContextWrapper.CONNECTIVITY_SERVICE));
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            boolean connectedWifi = wifiInfo != null && wifiInfo.isConnected();
            boolean connectedMobile = mobileInfo != null && mobileInfo.isConnected();

            if (connectedWifi) {
                netWork = 1;
            } else if (connectedMobile) {
                netWork = 2;
            }
        } else {
            ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(ContextWrapper.CONNECTIVITY_SERVICE));
            // Takes the first internet-capable network, in the order returned, that is Wi-Fi or
            // cellular. Networks on other transports are skipped, and no match leaves the result
            // at 0.
            Network[] networks = connectivityManager.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    NetworkCapabilities nwc = connectivityManager.getNetworkCapabilities(network);
                    if (nwc != null && nwc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            netWork = 1;
                            break;
                        }

                        if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            netWork = 2;
                            break;
                        }
                    }
                }
            }
        }

        return netWork;
    }

    /**
     * Cancelling the pending timer before scheduling a new one debounces bursts. Broadcasts one
     * second apart give a single report three seconds after the last one. The method is
     * synchronized with run, so the timer and context are swapped together.
     */
    private synchronized void nofityNetworkChanged(Context context) {
        if (_timer != null) {
            _timer.cancel();
        }

        _timer = new Timer();
        _timer.schedule(new NotifyNetworkTimerTask(), 3 * 1000);

        _context = context;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        nofityNetworkChanged(context);
    }

    public synchronized void run() {
        int pre = _activityNetwork;
        _activityNetwork = getActiveNetworkState(_context);

        // The context saved by the latest broadcast must be an AppActivity for the GL-thread post
        // below.
        final AppActivity activity = (AppActivity)_context;

        // Cleared so the receiver holds no context between bursts of broadcasts.
        _context = null;

        {
            // Cancels and drops the timer that triggered this run, so the next broadcast starts a
            // new one.
            if (_timer != null) {
                _timer.cancel();
                _timer = null;
            }

        }

        if (_callbacked) {
            final String network = String.valueOf(_activityNetwork);
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.callLua("osNetwork", network);
                }
            });
        }
    }

    /**
     * Runs on the Timer thread and forwards to the outer run, which holds the receiver's lock.
     */
    private class NotifyNetworkTimerTask extends TimerTask {
        public void run()  {
            NetWorkStateReceiver.this.run();
        }
    }
}
