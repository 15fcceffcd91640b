package de.belvetec.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import de.belvetec.utils.V2RayConf;
import de.belvetec.utils.V2RayConst;
import libv2ray.V2RayPoint;

import bridanix.fast.secure.utilities.app.MyApplication;

/**
 * Runs one V2Ray core at a time. The state goes out, on the main thread, as a BC_ACTION broadcast
 * with VPN_STATE and as MyApplication.mainViewModel's running value.
 */
public enum V2RayServiceManager {
    INSTANCE;

    /**
     * The core started last; null when none runs or is starting.
     */
    private V2RayPoint v2RayPoint;

    /**
     * Keeps the config, then starts the core on a background thread. Reports true once it runs,
     * false when it can't. A start replaces a core that is still running, without a report.
     */
    public void startV2Ray(Context context, String config) {
        Context appContext = context.getApplicationContext();
        V2RayConf.initConfig(config);
        V2RayPoint point = new V2RayPoint();
        point.setConfigureFileContent(config);
        synchronized (this) {
            if (v2RayPoint != null)
                v2RayPoint.stopLoop();
            v2RayPoint = point;
        }
        new Thread(() -> {
            boolean isRunning;
            try {
                point.runLoop();
                isRunning = point.getIsRunning();
            } catch (Exception e) {
                isRunning = false;
            }
            synchronized (this) {
                // A stop or a newer start in the meantime has already reported.
                if (v2RayPoint != point)
                    return;
                if (!isRunning)
                    v2RayPoint = null;
            }
            sendState(appContext, isRunning);
        }).start();
    }

    /**
     * Stops the core and reports false. Does nothing when no core runs or is starting, so the
     * receiver's own stop call does not report again.
     */
    public void stopV2Ray(Context context) {
        V2RayPoint point;
        synchronized (this) {
            point = v2RayPoint;
            v2RayPoint = null;
        }
        if (point == null)
            return;
        point.stopLoop();
        sendState(context.getApplicationContext(), false);
    }

    private void sendState(Context context, boolean isRunning) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MyApplication.mainViewModel != null)
                MyApplication.mainViewModel.setRunning(isRunning);
            context.sendBroadcast(new Intent(V2RayConst.BC_ACTION)
                    .setPackage(context.getPackageName())
                    .putExtra(V2RayConst.VPN_STATE, isRunning));
        });
    }
}
