/*
 * Lets the user change their password. The save button reads both fields, checks them, shows a
 * loading overlay and starts the changePwd task. The task posts the old and new passwords as form
 * fields to the "changepwd" route, sends the stored token in a "token" header, and returns the
 * response body, or an empty string if anything throws. onPostExecute hides the overlay and parses
 * the body as JSON. It shows a localized success text when "status" is true and the server's
 * "message" otherwise. oldPassword and newPassword are shared between the click handler and the
 * task, so they must be set before execute is called.
 */
package bridanix.fast.secure.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.ApiConfig;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;

public class ChangePwdActivity extends LocalizationActivity {

    ImageView imgBack;
    RelativeLayout relLoading;
    EditText txtOldPassword, txtNewPassword;
    TextView btnSave;
    /**
     * Filled from the text fields on each save click and read later on the background thread as
     * the request parameters.
     */
    String oldPassword = "", newPassword = "";

    private void initView() {
        relLoading = findViewById(R.id.relLoading);
        txtOldPassword = findViewById(R.id.txtOldPassword);
        txtNewPassword = findViewById(R.id.txtNewPassword);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldPassword = txtOldPassword.getText().toString();
                newPassword = txtNewPassword.getText().toString();

                // The old password is checked for emptiness before the new one is checked for
                // length, so an empty old password always gives the err_old_password toast.
                if (!oldPassword.equals("")) {
                    // The new password must have more than four characters, e.g. "abcd" (4) is
                    // rejected and "abcde" (5) passes.
                    if (!(newPassword.length() > 4)) {
                        AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.err_min_password));
                        return;
                    }

                    // The overlay stays visible until onPostExecute hides it, on success and on
                    // failure alike.
                    relLoading.setVisibility(View.VISIBLE);
                    new changePwd().execute();
                } else {
                    AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.err_old_password));
                }
            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_change_pwd_rtl);
        } else {
            setContentView(R.layout.activity_change_pwd);
        }
        initView();
    }


    private class changePwd extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Reads the saved session token, falling back to the literal "token" when none is
            // stored.
            String mToken = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String url = ApiConfig.getRoute("changepwd");
            String result = "";

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                SSLContext sc;
                sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                // The token goes in a request header named "token" and not in the form body.
                conn.setRequestProperty("token", mToken);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("old", oldPassword));
                params.add(new BasicNameValuePair("new", newPassword));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // ApiConfig.getQuery turns the two pairs into the form-encoded body under the keys
                // "old" and "new".
                writer.write(ApiConfig.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                // The body is read only after the request is written; if the server answers with
                // an error status, getInputStream throws and result stays empty.
                result = AppConfig.convertStreamToString(conn.getInputStream());

            } catch (Exception e) {
                // Any failure, whether connecting, writing or reading, tells ApiConfig to change
                // its base address, and the task then returns the empty result.
                ApiConfig.updateNewBase();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            relLoading.setVisibility(View.GONE);
            // An empty result makes JSONObject throw. A failed request therefore hides the
            // overlay and toasts that the server could not be reached.
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.optBoolean("status")) {
                    AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.password_changed));
                } else {
                    // When status is false or missing, the server's own message text is shown.
                    AppConfig.showToast(getApplicationContext(), jsonObject.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
                AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.splash_failed));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
