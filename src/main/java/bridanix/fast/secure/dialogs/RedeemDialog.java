/*
 * Lets the user type a redeem code and POSTs it over HTTPS to the "redeem" API route, with the
 * stored token as a request header. On success it adds the returned number of days to the
 * in-memory user model. A tap on submit copies the field into the code field, which the redeemCode
 * AsyncTask then reads on its worker thread. The response string comes back to onPostExecute on
 * the UI thread, which either opens NormalDialog with the server message or shows that message as
 * a toast.
 */
package bridanix.fast.secure.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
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

public class RedeemDialog extends LocalizationActivity {

    TextView lblTitle, btnSubmit, btnCancel;
    EditText txtCode;
    ProgressBar progressBar;
    String code = "";

    /**
     * Must run after setContentView, since every findViewById here looks up views in the inflated
     * layout.
     */
    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setText(getIntent().getStringExtra("title"));

        txtCode = findViewById(R.id.txtCode);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = txtCode.getText().toString();
                // Codes shorter than three characters are rejected locally with a toast and never
                // sent; for example "ab" (length 2) shows the warning, while "abc" starts a
                // request.
                if (code.length() >= 3) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Each tap with a long enough code starts a new task.
                    new redeemCode().execute();
                } else {
                    AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.redeem_warning));
                }
            }
        });

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_redeem_dialog);
        initView();
        // Focuses the code field and forces the soft keyboard open so typing can start at once;
        // onBackPressed hides it again.
        txtCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard was forced open in onCreate, so it is hidden explicitly using the field's
        // window token.
        txtCode.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtCode.getWindowToken(), 0);
        finish();
    }

    /**
     * Performs the redeem request off the UI thread and returns the raw response body, or an empty
     * string when anything fails.
     */
    private class redeemCode extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String link = ApiConfig.getRoute("redeem");
            HttpsURLConnection urlConnection = null;
            URL url = null;
            String apiResult;
            try {
                // Replaces this worker thread's StrictMode policy with one that allows every
                // operation, so network calls here are not flagged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                url = new URL(link);
                urlConnection = (HttpsURLConnection) url.openConnection();
                SSLContext sslcontext = SSLContext.getInstance("TLS");
                sslcontext.init(null, null, new java.security.SecureRandom());
                // The connect phase may take up to 15 seconds and each read up to 10 seconds;
                // exceeding either throws into the catch below.
                urlConnection.setReadTimeout(10000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("token", token);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The body carries a single pair, "code" with the entered text, serialized by
                // ApiConfig.getQuery.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("code", code));

                // The body must be written and the stream closed before getInputStream, which
                // sends the request and waits for the reply.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(ApiConfig.getQuery(params));
                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

                apiResult = AppConfig.convertStreamToString(urlConnection.getInputStream());
            } catch (Exception e) {
                // An empty result cannot be parsed as JSON, so onPostExecute falls into its catch
                // and the user only sees the progress bar disappear.
                apiResult = "";
                ApiConfig.updateNewBase();
            }
            return apiResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            try {
                // A response whose "status" is true counts as success; a missing key reads as
                // false.
                JSONObject object = new JSONObject(result);
                if (object.optBoolean("status")) {
                    // Adds the granted days to the current count; for example, 5 existing days
                    // plus "days": 30 gives 35, and a missing "days" key adds 0.
                    int days = AppConfig.appModel.getUserModel().getDays() + object.optInt("days");
                    AppConfig.appModel.getUserModel().setDays(days);
                    // This dialog closes and NormalDialog opens with the fixed title "Redeem
                    // Result" and the server's message.
                    finish();
                    startActivity(new Intent(RedeemDialog.this, NormalDialog.class)
                            .putExtra("title", "Redeem Result")
                            .putExtra("desc", object.optString("message")));

                } else {
                    // On failure the server's message is shown as a toast; optString yields an
                    // empty string when "message" is absent.
                    AppConfig.showToast(getApplicationContext(), object.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the result is not valid JSON, such as the empty string returned
                // after a network failure.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
