/*
 * Runs a single-screen account flow with four panels (sign-in, register, forgot-password,
 * change-password) and a loading overlay, switched purely by view visibility. Each submit button
 * checks its fields, stores the entered email in preferences, shows the overlay and starts one
 * AsyncTask that posts a form to an ApiConfig route. The click handlers write the activity fields
 * email, password and code on the UI thread, and the tasks read them in doInBackground. A
 * successful login or registration stores the returned token and chains syncHome, which loads the
 * home data, saves it as AppModel and closes the screen. A successful recovery opens the
 * change-password panel, whose request reuses the email from the recovery step. Every failure
 * hides the overlay and opens AuthDialog with a title and message.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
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
import bridanix.fast.secure.dialogs.AuthDialog;
import bridanix.fast.secure.models.app.AppModel;
import bridanix.fast.secure.utilities.app.Prefrences;

/**
 * Hosts all auth panels in one activity, so moving between sign-in, register and recovery never
 * starts a new screen. Only the final home sync or the back button leaves it.
 */
public class AuthActivity extends LocalizationActivity {

    ImageView imgBack;
    RelativeLayout relLoading;
    /**
     * The four content panels. Each navigation handler makes one of them visible and hides the
     * other three together with the overlay.
     */
    LinearLayout relLogin, relRegister, relForgot, relChangePwd;
    EditText txtEmail_forgot, txtEmail_login, txtPassword_login, txtEmail_register, txtPassword_register, txtEmail_code, txtPassword_change;
    TextView btnShowRegister, btnShowForgot, btnShowSignIn, btnSignIn, btnSignUp, btnGetCode, btnChangePwd, btnBackToSignIn, btnBackToSignIn2,
            lblError_login_email, lblError_login_password, lblError_register_email, lblError_register_password, lblError_forgot_email, lblError_code_email, lblError_change_pwd;
    /**
     * State shared between click handlers and background tasks. A handler overwrites only the
     * fields it reads. For example, the change-password handler sets code and password but leaves
     * email as the last handler stored it, normally the address typed on the forgot panel.
     */
    String email = "", password = "", code = "";
    /**
     * Comes from the "from_intro" intent extra. syncHome uses it to decide whether to open
     * MainActivity after closing this screen.
     */
    boolean isFromIntro = false;

    /**
     * Must run after setContentView because every lookup here targets the inflated layout. It
     * binds views, hides all error labels and panels, wires the listeners and ends with only the
     * sign-in panel shown.
     */
    private void initView() {

        // Defaults to false when the launching intent carries no such extra, so the screen then
        // just closes after a successful sync.
        isFromIntro = getIntent().getBooleanExtra("from_intro", false);

        relLoading = findViewById(R.id.relLoading);
        // The overlay starts hidden and is shown only while a request chain is running.
        relLoading.setVisibility(View.GONE);

        relLogin = findViewById(R.id.relLogin);
        relLogin.setVisibility(View.GONE);

        lblError_login_email = findViewById(R.id.lblError_login_email);
        lblError_login_email.setVisibility(View.GONE);

        lblError_register_email = findViewById(R.id.lblError_register_email);
        lblError_register_email.setVisibility(View.GONE);

        lblError_change_pwd = findViewById(R.id.lblError_change_pwd);
        lblError_change_pwd.setVisibility(View.GONE);

        lblError_code_email = findViewById(R.id.lblError_code_email);
        lblError_code_email.setVisibility(View.GONE);

        lblError_register_password = findViewById(R.id.lblError_register_password);
        lblError_register_password.setVisibility(View.GONE);

        lblError_forgot_email = findViewById(R.id.lblError_forgot_email);
        lblError_forgot_email.setVisibility(View.GONE);

        lblError_login_password = findViewById(R.id.lblError_login_password);
        lblError_login_password.setVisibility(View.GONE);

        relRegister = findViewById(R.id.relRegister);
        relRegister.setVisibility(View.GONE);

        relForgot = findViewById(R.id.relForgot);
        relForgot.setVisibility(View.GONE);

        relChangePwd = findViewById(R.id.relChangePwd);
        relChangePwd.setVisibility(View.GONE);

        txtEmail_forgot = findViewById(R.id.txtEmail_forgot);
        txtEmail_login = findViewById(R.id.txtEmail_login);
        txtPassword_login = findViewById(R.id.txtPassword_login);
        txtEmail_code = findViewById(R.id.txtEmail_code);
        txtEmail_register = findViewById(R.id.txtEmail_register);
        txtPassword_register = findViewById(R.id.txtPassword_register);
        txtPassword_change = findViewById(R.id.txtPassword_change);

        btnBackToSignIn2 = findViewById(R.id.btnBackToSignIn2);
        // This reset to the sign-in panel is repeated in btnBackToSignIn, btnShowSignIn and at the
        // end of initView, so a change to the panel set must be made in all four places.
        btnBackToSignIn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relChangePwd.setVisibility(View.GONE);
                relForgot.setVisibility(View.GONE);
                relLoading.setVisibility(View.GONE);
                relRegister.setVisibility(View.GONE);
                relLogin.setVisibility(View.VISIBLE);
            }
        });

        btnBackToSignIn = findViewById(R.id.btnBackToSignIn);
        btnBackToSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relChangePwd.setVisibility(View.GONE);
                relForgot.setVisibility(View.GONE);
                relLoading.setVisibility(View.GONE);
                relRegister.setVisibility(View.GONE);
                relLogin.setVisibility(View.VISIBLE);
            }
        });

        btnShowSignIn = findViewById(R.id.btnShowSignIn);
        btnShowSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relChangePwd.setVisibility(View.GONE);
                relForgot.setVisibility(View.GONE);
                relLoading.setVisibility(View.GONE);
                relRegister.setVisibility(View.GONE);
                relLogin.setVisibility(View.VISIBLE);
            }
        });

        btnShowRegister = findViewById(R.id.btnShowRegister);
        // Shows the register panel only. Field contents on the other panels are kept, because
        // nothing here clears the text boxes.
        btnShowRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relChangePwd.setVisibility(View.GONE);
                relForgot.setVisibility(View.GONE);
                relLoading.setVisibility(View.GONE);
                relRegister.setVisibility(View.VISIBLE);
                relLogin.setVisibility(View.GONE);
            }
        });

        btnShowForgot = findViewById(R.id.btnShowForgot);
        // Shows the forgot-password panel, where btnGetCode starts recovery.
        btnShowForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relChangePwd.setVisibility(View.GONE);
                relForgot.setVisibility(View.VISIBLE);
                relLoading.setVisibility(View.GONE);
                relRegister.setVisibility(View.GONE);
                relLogin.setVisibility(View.GONE);
            }
        });

        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears both labels first so that an error fixed since the last attempt does not
                // stay on screen.
                lblError_login_email.setVisibility(View.GONE);
                lblError_login_password.setVisibility(View.GONE);

                email = txtEmail_login.getText().toString();
                password = txtPassword_login.getText().toString();

                // The email is saved before any check runs, so an empty or malformed entry still
                // replaces the stored address.
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.email, email);

                // Checks run in this order: empty email, email format through
                // AppConfig.isValidEmail, empty password, then length. The first failure shows one
                // label and stops. For example, a valid address with password "ab" (length 2 < 3)
                // shows only the password label and sends nothing.
                if (!email.equals("")) {

                    if (AppConfig.isValidEmail(email)) {

                        if (!password.equals("")) {

                            if (password.length() < 3) {
                                lblError_login_password.setVisibility(View.VISIBLE);
                            } else {
                                // The overlay goes up before the task starts. Each outcome of the
                                // login chain either hides it again or closes the activity.
                                relLoading.setVisibility(View.VISIBLE);
                                new login().execute();
                            }

                        } else {
                            lblError_login_password.setVisibility(View.VISIBLE);
                        }

                    } else {
                        lblError_login_email.setVisibility(View.VISIBLE);
                    }

                } else {
                    lblError_login_email.setVisibility(View.VISIBLE);
                }
            }
        });

        btnSignUp = findViewById(R.id.btnSignUp);
        // Same validation as sign-in, applied to the register fields and their own error labels.
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lblError_register_email.setVisibility(View.GONE);
                lblError_register_password.setVisibility(View.GONE);

                email = txtEmail_register.getText().toString();
                password = txtPassword_register.getText().toString();

                // As with sign-in, the address is stored in preferences before validation.
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.email, email);

                if (!email.equals("")) {

                    if (AppConfig.isValidEmail(email)) {

                        if (!password.equals("")) {

                            if (password.length() < 3) {
                                lblError_register_password.setVisibility(View.VISIBLE);
                            } else {
                                relLoading.setVisibility(View.VISIBLE);
                                new register().execute();
                            }

                        } else {
                            lblError_register_password.setVisibility(View.VISIBLE);
                        }

                    } else {
                        lblError_register_email.setVisibility(View.VISIBLE);
                    }

                } else {
                    lblError_register_email.setVisibility(View.VISIBLE);
                }
            }
        });

        btnGetCode = findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lblError_forgot_email.setVisibility(View.GONE);
                // Recovery needs only an email, so this handler checks that field alone and has no
                // password check.
                email = txtEmail_forgot.getText().toString();
                AppConfig.setPrefs(getApplicationContext(), PrefsKey.email, email);

                if (!email.equals("")) {

                    if (AppConfig.isValidEmail(email)) {

                        relLoading.setVisibility(View.VISIBLE);
                        // Starts recovery with the email just stored in the field. The later
                        // change-password request depends on this value still being there.
                        new getRecover().execute();

                    } else {
                        lblError_forgot_email.setVisibility(View.VISIBLE);
                    }

                } else {
                    lblError_forgot_email.setVisibility(View.VISIBLE);
                }
            }
        });

        btnChangePwd = findViewById(R.id.btnChangePwd);
        btnChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lblError_code_email.setVisibility(View.GONE);
                lblError_change_pwd.setVisibility(View.GONE);
                // The code comes from the txtEmail_code view. Email is not reread here, so the
                // request uses the address from the previous handler.
                code = txtEmail_code.getText().toString();
                password = txtPassword_change.getText().toString();

                // If either field is empty, both labels are shown together. With code "1234" and
                // password "ab", only the password label appears, because the length check fails.
                if (!code.equals("") && !password.equals("")) {

                    if (password.length() < 3) {
                        lblError_change_pwd.setVisibility(View.VISIBLE);
                    } else {
                        relLoading.setVisibility(View.VISIBLE);
                        new changePwd().execute();
                    }

                } else {
                    lblError_code_email.setVisibility(View.VISIBLE);
                    lblError_change_pwd.setVisibility(View.VISIBLE);
                }
            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so it behaves exactly like the
                // system back button.
                onBackPressed();
            }
        });

        // The initial state is the sign-in panel with every other panel and the overlay hidden.
        relChangePwd.setVisibility(View.GONE);
        relForgot.setVisibility(View.GONE);
        relLoading.setVisibility(View.GONE);
        relRegister.setVisibility(View.GONE);
        relLogin.setVisibility(View.VISIBLE);
    }

    /**
     * Shows messages as a separate AuthDialog activity, not as an in-view dialog, passing title,
     * desc and status as extras. Every caller in this class passes status false.
     */
    private void showError(String title, String desc, boolean status) {
        startActivity(new Intent(AuthActivity.this, AuthDialog.class)
                .putExtra("title", title)
                .putExtra("desc", desc)
                .putExtra("status", status));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the mirrored layout for right-to-left locales. Both layouts must define every id
        // used in initView, because each lookup is followed directly by a method call on the
        // result.
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_auth_rtl);
        } else {
            setContentView(R.layout.activity_auth);
        }

        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fetches the home data with the stored token once login or registration has succeeded. It
     * yields the parsed JSON, or null on any failure.
     */
    private class syncHome extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            // If no token has been stored, the literal "token" is sent instead.
            String token = AppConfig.getPrefs(getApplicationContext(), PrefsKey.token, "token");
            String http_url = ApiConfig.getRoute("home");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Builds a TLS context with the default key and trust managers and sets it as this
                // connection's socket factory.
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                conn.setSSLSocketFactory(sc.getSocketFactory());

                // The token travels as a custom "token" request header on a plain GET, with no
                // body.
                conn.setRequestProperty("token", token);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();

                // HttpURLConnection throws from getInputStream for error status codes, so a
                // rejected token lands in the catch as well.
                InputStream responseStream = conn.getInputStream();
                String response = AppConfig.convertStreamToString(responseStream);
                return new JSONObject(response);

            } catch (Exception e) {
                // Any failure, including a body that is not JSON, calls ApiConfig.updateNewBase
                // before returning null.
                ApiConfig.updateNewBase();
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // A null or unparsable result lands in the catch below. In that case neither finish
            // call runs: the overlay hides and the screen stays open with an error.
            try {
                Gson gson = new Gson();
                // Round-trips the JSONObject through its string form into AppModel. The model is
                // kept in the static AppConfig.appModel and also saved through Prefrences.
                AppConfig.appModel = gson.fromJson(result.toString(), AppModel.class);
                Prefrences.setPreferences(AppConfig.appModel);

                // When launched from the intro, this screen closes and MainActivity opens with
                // CLEAR_TOP. Otherwise it only closes and returns to whatever started it.
                if (isFromIntro) {
                    finish();
                    startActivity(new Intent(AuthActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
                showError(getResources().getString(R.string.login_failed), getResources().getString(R.string.splash_failed), false);
            }
        }
    }

    /**
     * Posts email and password as a form to the "login" route. It returns the raw body, or an
     * empty string on any failure.
     */
    private class login extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // An empty string makes new JSONObject("") throw in onPostExecute, which routes
            // network failures to the generic splash_failed message.
            String response = "";
            String http_url = ApiConfig.getRoute("login");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                // The timeouts are in milliseconds: 10 s to read and 15 s to connect.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // ApiConfig.getQuery encodes these pairs into the request body in insertion order:
                // email first, then password.
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("email", email));
                data.add(new BasicNameValuePair("password", password));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }

                // getOutputStream has already opened the connection, so the body is written before
                // the response is read.
                writer.write(ApiConfig.getQuery(data));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                response = AppConfig.convertStreamToString(responseStream);

            } catch (Exception e) {
                // Same failure handling as the other tasks: updateNewBase runs, then the empty
                // response signals failure.
                ApiConfig.updateNewBase();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject obj = new JSONObject(result);

                // optBoolean yields false when "status" is missing, so a body without it takes the
                // failure branch. That branch shows the server "message", or an empty string if
                // there is none.
                if (obj.optBoolean("status")) {
                    // Login sets isLoggedIn and clears isRegistered. The register task sets the
                    // opposite pair.
                    AppConfig.isLoggedIn = true;
                    AppConfig.isRegistered = false;
                    // getString throws if "token" is absent. The catch then hides the overlay and
                    // shows the error.
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.token, obj.getString("token"));
                    // The overlay stays visible during the chained home sync, which then either
                    // closes the screen or hides the overlay itself.
                    new syncHome().execute();

                } else {
                    relLoading.setVisibility(View.GONE);
                    showError(getResources().getString(R.string.login_failed), obj.optString("message"), false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
                showError(getResources().getString(R.string.login_failed), getResources().getString(R.string.splash_failed), false);
            }
        }
    }

    /**
     * Registers an account with the same form as login, plus three device fields. On success it
     * follows the same token-then-sync chain.
     */
    private class register extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String response = "";
            String http_url = ApiConfig.getRoute("register");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("email", email));
                data.add(new BasicNameValuePair("password", password));
                // Model, brand and build ID come from android.os.Build at request time. They are
                // sent as dev_model, dev_brand and dev_id.
                data.add(new BasicNameValuePair("dev_model", android.os.Build.MODEL));
                data.add(new BasicNameValuePair("dev_brand", android.os.Build.BRAND));
                data.add(new BasicNameValuePair("dev_id", android.os.Build.ID));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }

                writer.write(ApiConfig.getQuery(data));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                response = AppConfig.convertStreamToString(responseStream);

            } catch (Exception e) {
                ApiConfig.updateNewBase();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject obj = new JSONObject(result);

                if (obj.optBoolean("status")) {
                    AppConfig.isLoggedIn = false;
                    AppConfig.isRegistered = true;
                    // A success body without "token" throws here, so the user sees register_failed
                    // with the generic message and no sync starts.
                    AppConfig.setPrefs(getApplicationContext(), PrefsKey.token, obj.getString("token"));
                    new syncHome().execute();

                } else {
                    relLoading.setVisibility(View.GONE);
                    showError(getResources().getString(R.string.register_failed), obj.optString("message"), false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
                showError(getResources().getString(R.string.register_failed), getResources().getString(R.string.splash_failed), false);
            }
        }
    }

    /**
     * Asks the "forgot" route to start recovery, sending only the email in the request.
     */
    private class getRecover extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            String http_url = ApiConfig.getRoute("forgot");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("email", email));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }

                writer.write(ApiConfig.getQuery(data));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                response = AppConfig.convertStreamToString(responseStream);

            } catch (Exception e) {
                ApiConfig.updateNewBase();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject obj = new JSONObject(result);

                // Success hides the overlay and opens the change-password panel. The email field
                // is left as it is, because the next request reads it.
                if (obj.optBoolean("status")) {
                    relChangePwd.setVisibility(View.VISIBLE);
                    relForgot.setVisibility(View.GONE);
                    relLoading.setVisibility(View.GONE);
                    relRegister.setVisibility(View.GONE);
                    relLogin.setVisibility(View.GONE);

                } else {
                    relLoading.setVisibility(View.GONE);
                    // The recover_failed title is paired with the server message, or an empty
                    // string if the body has no "message".
                    showError(getResources().getString(R.string.recover_failed), obj.optString("message"), false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
                showError(getResources().getString(R.string.recover_failed), getResources().getString(R.string.splash_failed), false);
            }
        }
    }

    /**
     * Sets a new password through the "changebyforgot" route, sending email, code and password.
     */
    private class changePwd extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = "";
            String http_url = ApiConfig.getRoute("changebyforgot");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                URL url = new URL(http_url);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("email", email));
                data.add(new BasicNameValuePair("code", code));
                data.add(new BasicNameValuePair("password", password));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, StandardCharsets.UTF_8));
                }

                writer.write(ApiConfig.getQuery(data));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                response = AppConfig.convertStreamToString(responseStream);

            } catch (Exception e) {
                ApiConfig.updateNewBase();
                response = "";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONObject obj = new JSONObject(result);

                // Success returns to the sign-in panel and confirms with a toast, but does not log
                // in. The user still signs in with the new password.
                if (obj.optBoolean("status")) {
                    relChangePwd.setVisibility(View.GONE);
                    relForgot.setVisibility(View.GONE);
                    relLoading.setVisibility(View.GONE);
                    relRegister.setVisibility(View.GONE);
                    relLogin.setVisibility(View.VISIBLE);

                    AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.password_changed));

                } else {
                    relLoading.setVisibility(View.GONE);
                    showError(getResources().getString(R.string.change_pwd_failed), obj.optString("message"), false);
                }

            } catch (Exception e) {
                // A network failure or non-JSON body ends here, showing the change_pwd_failed
                // title with the generic splash_failed message.
                e.printStackTrace();
                relLoading.setVisibility(View.GONE);
                showError(getResources().getString(R.string.change_pwd_failed), getResources().getString(R.string.splash_failed), false);
            }
        }
    }
}
