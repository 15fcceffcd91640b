/*
 * Asks the user to confirm cancelling the subscription, then runs two requests in order. The unsub
 * task calls the "unsub" route, and its onPostExecute starts syncHome, which fetches the "home"
 * route and replaces AppConfig.appModel with the parsed response. Both tasks send the stored token
 * as a "token" header, over a socket factory from a fresh TLS SSLContext. The unsub response is
 * never inspected, so the home refresh runs after every unsub attempt. The activity finishes on
 * its own only after the home response has been parsed into an AppModel.
 */
package bridanix.fast.secure.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.gson.Gson;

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

public class UnsubDialog extends LocalizationActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_unsub_dialog);

        TextView lblTitle = findViewById(R.id.lblTitle);
        // The title and description are fixed English strings set here, not taken from intent
        // extras or string resources.
        lblTitle.setText("Cancel Subscription");
        lblTitle.setTextColor(getResources().getColor(R.color.red));

        TextView lblDesc = findViewById(R.id.lblDesc);
        lblDesc.setText("Do you want to cancel subscription ?");
        lblDesc.setTextColor(getResources().getColor(R.color.black));

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnUnsub = findViewById(R.id.btnUnsub);
        btnUnsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the unsub-then-syncHome chain.
                AppConfig.showToast(getApplicationContext(), "Please wait...");
                new unsub().execute();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Calls the "unsub" route and returns the parsed JSON body, or null when the connection, the
     * read or the JSON parse throws.
     */
    private class unsub extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String link = ApiConfig.getRoute("unsub");
            HttpsURLConnection urlConnection;
            URL url;
            JSONObject object;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                url = new URL(link);
                urlConnection = (HttpsURLConnection) url.openConnection();
                // Passing null key and trust managers to init makes the context use the platform
                // defaults, with a fresh SecureRandom.
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, null, new java.security.SecureRandom());
                urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                urlConnection.setRequestProperty("token", token);
                // A plain GET with no body; connect opens the link and getInputStream reads the
                // whole reply.
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                String result = AppConfig.convertStreamToString(urlConnection.getInputStream());
                object = new JSONObject(result);
            } catch (Exception e) {
                object = null;
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            // The unsub result is ignored here; the chain continues to syncHome whatever came
            // back.
            try {
                new syncHome().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request shape as unsub, but against the "home" route, whose JSON is mapped onto
     * AppModel in onPostExecute.
     */
    private class syncHome extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void... voids) {
            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String link = ApiConfig.getRoute("home");
            HttpsURLConnection urlConnection;
            URL url;
            JSONObject object;
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                url = new URL(link);
                urlConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, null, new java.security.SecureRandom());
                urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                urlConnection.setRequestProperty("token", token);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                String result = AppConfig.convertStreamToString(urlConnection.getInputStream());
                object = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                object = null;
            }
            return object;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            try {
                AppConfig.showToast(getApplicationContext(), "Your Subscription canceled.");
                // Gson maps the home JSON onto a new AppModel that replaces the shared instance,
                // so screens reading AppConfig.appModel afterwards see the refreshed data.
                AppConfig.appModel = new Gson().fromJson(object.toString(), AppModel.class);
                // Reached only when the conversion above succeeded; otherwise the catch leaves the
                // activity open.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
