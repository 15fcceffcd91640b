/*
 * Builds one row per product and, on a tap, runs two background requests in sequence: payment
 * posts the chosen product, and syncHome starts only if that answer has a true status. syncHome
 * fetches the home payload, replaces AppConfig.appModel and Prefrences with it, and then finishes
 * the shop. productId carries the tap's choice to the payment task, and relLoading stays visible
 * from the tap until one of the tasks ends. onCreate checks the user model before choosing a
 * layout, so initView only runs for a logged-in user.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.InputStream;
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
import bridanix.fast.secure.models.app.AppModel;
import bridanix.fast.secure.models.app.ProductsItems;
import bridanix.fast.secure.utilities.app.Prefrences;

/**
 * Lists the products of AppConfig.appModel. Tapping one posts it to the payments route with the
 * token; a paid answer reloads the home data and closes the shop, any other answer shows the
 * server's message. A logged-out user is sent to AuthActivity instead.
 */
public class ShopActivity extends LocalizationActivity {

    ImageView imgBack;
    RelativeLayout relLoading;
    LinearLayout linProducts;
    /**
     * Read by the payments task when it runs.
     */
    String productId = "";

    /**
     * Each row is inflated with linProducts as its parent for layout parameters but is attached by
     * addView, one row per product in list order.
     */
    private void initView() {
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        relLoading = findViewById(R.id.relLoading);
        relLoading.setVisibility(View.GONE);

        linProducts = findViewById(R.id.linProducts);
        // appModel is non-null here because onCreate returns early without it; a null product list
        // simply leaves the container empty.
        if (AppConfig.appModel.getProductsItems() != null) {
            for (final ProductsItems item : AppConfig.appModel.getProductsItems()) {
                View row = LayoutInflater.from(this).inflate(R.layout.row_product, linProducts, false);
                ((TextView) row.findViewById(R.id.lblTitle)).setText(item.getTitle());
                ((TextView) row.findViewById(R.id.lblDesc)).setText(item.getDesc());
                ((TextView) row.findViewById(R.id.lblPrice)).setText(item.getPrice());
                ((TextView) row.findViewById(R.id.lblDays)).setText(getResources().getString(R.string.shop_days, item.getDays()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap writes productId and starts a new payment task, which reads the
                        // field when its background step runs.
                        productId = item.getId();
                        // The overlay is shown before the request starts and hidden by
                        // onPostExecute of payment or syncHome.
                        relLoading.setVisibility(View.VISIBLE);
                        new payment().execute();
                    }
                });
                linProducts.addView(row);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Purchases belong to an account, so a logged-out user signs in first.
        if (AppConfig.appModel == null || AppConfig.appModel.getUserModel() == null || !AppConfig.appModel.getUserModel().isLoggedIn()) {
            startActivity(new Intent(ShopActivity.this, AuthActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // finish and return stop onCreate before setContentView, so no view of this screen is
            // created for a logged-out user.
            finish();
            return;
        }

        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_shop_rtl);
        } else {
            setContentView(R.layout.activity_shop);
        }
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * POSTs product_id with the token header and returns the raw body, or "" on any failure.
     */
    private class payment extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Stays empty when anything below throws; onPostExecute then fails to parse it.
            String response = "";
            // When no token is stored, the literal "token" is sent, and the server's answer
            // decides the outcome.
            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            // The route is built from ApiConfig's current base link, which updateNewBase moves on
            // after a failed request.
            String http_url = ApiConfig.getRoute("payments");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                // Timeouts are in milliseconds: ten seconds to read and fifteen to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("token", token);
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> data = new ArrayList<>();
                // The request body is ApiConfig.getQuery's rendering of this single product_id
                // pair, written as UTF-8.
                data.add(new BasicNameValuePair("product_id", productId));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(ApiConfig.getQuery(data));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                // For an HTTP status of 400 or above, getInputStream throws, so the catch returns
                // an empty response.
                InputStream responseStream = conn.getInputStream();
                response = AppConfig.convertStreamToString(responseStream);

            } catch (Exception e) {
                // A failed payment request also moves ApiConfig on to the next base link for the
                // next request.
                ApiConfig.updateNewBase();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // An empty result makes this constructor throw; the catch then only hides the
                // overlay, so a network failure shows no message.
                JSONObject obj = new JSONObject(result);

                // optBoolean reads a missing status as false, which takes the error branch.
                if (obj.optBoolean("status")) {
                    // The overlay stays up while the home data reloads.
                    new syncHome().execute();
                } else {
                    relLoading.setVisibility(View.GONE);
                    // optString yields an empty string when the answer has no message field.
                    AppConfig.showToast(getApplicationContext(), obj.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads the home payload after a purchase, as AuthActivity does after sign-in, then closes
     * the shop.
     */
    private class syncHome extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            // The same stored token as the payment request, with the same "token" fallback.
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

                conn.setRequestProperty("token", token);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                String response = AppConfig.convertStreamToString(responseStream);
                // A body that is not a JSON object throws here and is handled like a network
                // failure.
                return new JSONObject(response);

            } catch (Exception e) {
                ApiConfig.updateNewBase();
                e.printStackTrace();
                // A null return tells onPostExecute the reload failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The overlay is hidden first, whatever the result.
            relLoading.setVisibility(View.GONE);

            try {
                Gson gson = new Gson();
                // When result is null, toString throws; the catch then leaves the shop open with
                // the earlier appModel in place.
                AppConfig.appModel = gson.fromJson(result.toString(), AppModel.class);
                Prefrences.setPreferences(AppConfig.appModel);
                // The shop closes only after the new model has been stored.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
