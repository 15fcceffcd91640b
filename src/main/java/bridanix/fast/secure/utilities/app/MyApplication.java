package bridanix.fast.secure.utilities.app;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import bridanix.fast.secure.activities.MainActivity;
import bridanix.fast.secure.ads.AppOpenManager;

/**
 * The manifest's application. Keeps the process-wide context, the app open ad manager (created
 * by MainActivity when enabled) and the V2Ray running state.
 */
public class MyApplication extends Application {

    public static Context appContext;
    public static MyApplication yetiApp;
    public static AppOpenManager appOpenManager;
    public static MainViewModel mainViewModel;

    /**
     * Weak, so a finished MainActivity is not kept alive by the application.
     */
    private WeakReference<MainActivity> mainAct;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        yetiApp = this;
        mainViewModel = new MainViewModel();
    }

    public void setMainAct(MainActivity mainAct) {
        this.mainAct = new WeakReference<>(mainAct);
    }
}
