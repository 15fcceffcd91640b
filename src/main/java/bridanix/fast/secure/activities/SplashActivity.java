/*
 * Fetches the home payload at launch and retries when it fails. onCreate starts syncHome. Its
 * onPostExecute either maps the JSON into AppConfig.appModel or calls onSyncFailed, which counts
 * the failure in tries and starts another attempt until MAX_TRIES is reached. After that, the
 * retry button resets the counter and starts a new cycle. On success, the isFirst pref decides
 * which screen opens next, and the splash finishes.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.ApiConfig;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.models.app.AppModel;
import bridanix.fast.secure.utilities.app.Prefrences;

/**
 * The launcher. Loads the home payload into AppConfig.appModel and its settings into Prefrences,
 * then opens IntroActivity on the first run and MainActivity after that.
 */
public class SplashActivity extends LocalizationActivity {

    /**
     * One full cycle of ApiConfig's base links; each failed try moves on to the next base.
     */
    private static final int MAX_TRIES = 6;

    TextView lblStatus, btnRetry;
    /**
     * Failed attempts since launch or since the last retry tap; it is changed only on the main
     * thread, by onSyncFailed and the retry click.
     */
    int tries = 0;

    private void initView() {
        lblStatus = findViewById(R.id.lblStatus);
        btnRetry = findViewById(R.id.btnRetry);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the counter gives the retry tap a full new cycle of attempts.
                tries = 0;
                btnRetry.setVisibility(View.GONE);
                lblStatus.setText(R.string.splash_loading);
                new syncHome().execute();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // Later attempts are chained from onPostExecute, and the retry button is shown only when
        // no attempt is running, so attempts run one after another.
        new syncHome().execute();
    }

    /**
     * Tries again until MAX_TRIES requests have failed, then offers the retry button.
     */
    private void onSyncFailed() {
        // With MAX_TRIES at 6, failures one to five each start another attempt, and the sixth
        // failure shows the retry button, so a cycle makes six requests in all.
        tries++;
        if (tries < MAX_TRIES) {
            new syncHome().execute();
        } else {
            lblStatus.setText(R.string.splash_failed);
            btnRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same request as AuthActivity's syncHome: GET home with the stored token.
     */
    private class syncHome extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {

            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String http_url = ApiConfig.getRoute("home");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                conn.setSSLSocketFactory(sc.getSocketFactory());

                // Timeouts are in milliseconds: ten seconds to read and fifteen to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestProperty("token", token);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                String response = AppConfig.convertStreamToString(responseStream);
                return new JSONObject(response);

            } catch (Exception e) {
                // Any failure moves on to the next base link, then yields null.
                ApiConfig.updateNewBase();
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // If the splash is already finishing, the result is dropped, and no retry or next
            // screen is started.
            if (isFinishing())
                return;
            if (result == null) {
                onSyncFailed();
                return;
            }

            try {
                // A payload that does not map onto AppModel counts as a failed attempt, like a
                // network error.
                AppConfig.appModel = new Gson().fromJson(result.toString(), AppModel.class);
                Prefrences.setPreferences(AppConfig.appModel);
            } catch (Exception e) {
                e.printStackTrace();
                onSyncFailed();
                return;
            }

            // IntroActivity stores isFirst as "0" once it is done.
            if (AppConfig.getPrefs(getApplicationContext(), PrefsKey.isFirst, "").equals("0"))
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            else
                startActivity(new Intent(SplashActivity.this, IntroActivity.class));
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        }
    }
}
