/*
 * Collects a feedback message (an email address, a subject picked from a collapsible list, and
 * free text) and sends it to the "feedback" API route on a background task. The subject list lives
 * in an expandable panel: opening it hides the form body (linData), while closing it or picking an
 * item shows the form again. Submit validates the fields, shows the loading overlay and runs
 * submitForm. Its result, handled on the UI thread, either opens a NormalDialog confirmation and
 * sets shouldExit so onResume finishes the screen, or shows a toast with the server's message. A
 * screen-off broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONObject;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.adapters.FeedbackAdapter;
import bridanix.fast.secure.config.ApiConfig;
import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.dialogs.NormalDialog;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;
import bridanix.fast.secure.utilities.ui.DividerTransparent;

public class FeedbackActivity extends LocalizationActivity {


    RecyclerView recycleSubjects;
    ImageView imgBack, imgExpand;

    TextView lblRequestType;
    TextView lblSubmit;

    ExpandableLayout expandRequest;
    RelativeLayout relRequest, relLoading;
    LinearLayout linData;
    /**
     * initView replaces this with the request-type label text, and onResume writes it back into
     * lblRequestType, so it must be set before the first onResume.
     */
    String selectedSubject = "";

    EditText txtEmail, txtMessage;

    Uri selectedFile = null;

    Bitmap bitmap;

    /**
     * Filled from the text fields at submit time; the background task reads these copies, not the
     * views.
     */
    String email = "", message = "";

    /**
     * Set only after the server reports success; onResume checks it.
     */
    boolean shouldExit = false;

    private void initView() {
        shouldExit = false;

        relLoading = findViewById(R.id.relLoading);
        relLoading.setVisibility(View.GONE);
        linData = findViewById(R.id.linData);

        // The placeholder label doubles as the starting subject, so submitting without picking an
        // item sends this text as the subject.
        selectedSubject = getResources().getString(R.string.btn_request_type);

        expandRequest = findViewById(R.id.expandRequest);
        imgExpand = findViewById(R.id.imgExpand);

        txtMessage = findViewById(R.id.txtMessage);
        txtEmail = findViewById(R.id.txtEmail);

        // Each link of the chain is null-checked; with no logged-in user the email field stays
        // empty for the user to type.
        if (AppConfig.appModel != null && AppConfig.appModel.getUserModel() != null && AppConfig.appModel.getUserModel().isLoggedIn()) {
            txtEmail.setText(AppConfig.appModel.getUserModel().getEmail());
        }

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        lblRequestType = findViewById(R.id.lblRequestType);
        lblRequestType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanded means the subject list is showing; collapsing it brings the form body
                // back, and the arrow icon shows the new state.
                if (expandRequest.isExpanded()) {
                    linData.setVisibility(View.VISIBLE);
                    expandRequest.setExpanded(false, true);
                    imgExpand.setImageResource(R.drawable.arrow_right);
                } else {
                    linData.setVisibility(View.GONE);
                    expandRequest.setExpanded(true, true);
                    imgExpand.setImageResource(R.drawable.arrow_down);
                }
            }
        });

        relRequest = findViewById(R.id.relRequest);
        relRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the label above, except that in RTL layouts the collapsed arrow
                // points left to match the mirrored screen.
                if (AppConfig.isRtl(getApplicationContext())) {
                    if (expandRequest.isExpanded()) {
                        linData.setVisibility(View.VISIBLE);
                        expandRequest.setExpanded(false, true);
                        imgExpand.setImageResource(R.drawable.arrow_left);
                    } else {
                        linData.setVisibility(View.GONE);
                        expandRequest.setExpanded(true, true);
                        imgExpand.setImageResource(R.drawable.arrow_down);
                    }
                } else {
                    if (expandRequest.isExpanded()) {
                        linData.setVisibility(View.VISIBLE);
                        expandRequest.setExpanded(false, true);
                        imgExpand.setImageResource(R.drawable.arrow_right);
                    } else {
                        linData.setVisibility(View.GONE);
                        expandRequest.setExpanded(true, true);
                        imgExpand.setImageResource(R.drawable.arrow_down);
                    }
                }
            }
        });

        lblSubmit = findViewById(R.id.lblSubmit);
        lblSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = txtEmail.getText().toString();
                message = txtMessage.getText().toString();
                if (!email.equals("") && !message.equals("")) {
                    if (AppConfig.isValidEmail(email)) {
                        // onPostExecute hides the overlay again whatever the outcome.
                        relLoading.setVisibility(View.VISIBLE);
                        // A new task is created on each click because an AsyncTask instance can
                        // execute only once.
                        new submitForm().execute();
                    } else {
                        AppConfig.showToast(getApplicationContext(), "Email is not valid");
                    }
                } else {
                    AppConfig.showToast(getApplicationContext(), "Please fill the form");
                }
            }
        });

        recycleSubjects = findViewById(R.id.recycleSubjects);
        recycleSubjects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycleSubjects.setItemAnimator(new DefaultItemAnimator());
        recycleSubjects.addItemDecoration(new DividerTransparent(getResources()));
        recycleSubjects.setNestedScrollingEnabled(false);
        // One row per entry of the feedback_subject_items string array.
        FeedbackAdapter adapter = new FeedbackAdapter(this, getResources().getStringArray(R.array.feedback_subject_items));
        recycleSubjects.setAdapter(adapter);
        adapter.setOnItemSelected(new FeedbackAdapter.onItemSelected() {
            @Override
            public void onItemSelected(FeedbackAdapter.MyViewHolder holder, String item, int pos) {
                // Picking a subject also collapses the list and shows the form, with the same
                // result as a manual collapse in a left-to-right layout.
                selectedSubject = item;
                lblRequestType.setText(selectedSubject);
                expandRequest.setExpanded(false, true);
                imgExpand.setImageResource(R.drawable.arrow_right);
                linData.setVisibility(View.VISIBLE);
            }
        });
    }

    private class submitForm extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Stays empty if the request fails; onPostExecute turns that into the failure toast.
            String str = "";

            String API_URL = ApiConfig.getRoute("feedback");

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                // All three values go in the query string, each URL-encoded so that spaces, '&' or
                // '=' in the text cannot split the parameters; for example, the subject "Bug
                // report" becomes "Bug+report".
                String myUrl = API_URL + "?email=" + URLEncoder.encode(email)
                        + "&subject=" + URLEncoder.encode(selectedSubject)
                        + "&message=" + URLEncoder.encode(message);

                URL url = new URL(myUrl);
                SSLContext sc = SSLContext.getInstance("TLS");
                // An http route would make this cast throw, and the catch below handles that like
                // any other failure.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                sc.init(null, null, new SecureRandom());
                // Both values are in milliseconds: 15 seconds to connect and 10 seconds of silence
                // allowed while reading.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                // getInputStream sends the request and waits for the body; an HTTP error status
                // makes it throw, which lands in the catch.
                str = AppConfig.convertStreamToString(urlConnection.getInputStream());
            } catch (Exception e) {
                // On any failure, such as a bad URL, a timeout or an HTTP error, updateNewBase is
                // called and the empty string is returned.
                ApiConfig.updateNewBase();
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            relLoading.setVisibility(View.GONE);
            try {
                // An empty or non-JSON body throws here, so a failed request toasts that the
                // server could not be reached.
                JSONObject object = new JSONObject(result);
                // The reply is expected to be JSON with a boolean "status"; a missing key reads as
                // false and falls through to the message toast.
                if (object.optBoolean("status")) {
                    shouldExit = true;
                    // The dialog runs as a separate activity; when it returns, onResume sees
                    // shouldExit and closes this screen.
                    startActivity(new Intent(FeedbackActivity.this, NormalDialog.class).putExtra("title", "Feedback Sent.").putExtra("desc", "Thanks for your message."));
                } else {
                    // optString gives an empty string when the reply has no "message" key.
                    AppConfig.showToast(getApplicationContext(), object.optString("message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppConfig.showToast(getApplicationContext(), getResources().getString(R.string.splash_failed));
            }
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns everything as one array. Only
     * len bytes of each read are written, so a final partial chunk adds no stale bytes; for
     * example, 2500 bytes arrive as reads of 1024, 1024 and 452.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id in
        // whichever layout is active.
        if (AppConfig.isRtl(getApplicationContext())) {
            setContentView(R.layout.activity_feedback_rtl);
        } else {
            setContentView(R.layout.activity_feedback);
        }
        initView();

        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // A registration failure is swallowed so the screen still opens.
            registerReceiver(PhoneUnlockReceiver, filter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Field initializers run before onCreate, so the receiver already exists when it is
     * registered.
     */
    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are ignored, for example the IllegalArgumentException thrown when the
            // receiver was never registered.
            unregisterReceiver(PhoneUnlockReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Close once the feedback was sent and the confirmation dialog returned
        if (shouldExit) {
            finish();
        }

        // Restores the chosen subject on the label each time the screen returns, for example after
        // the confirmation dialog closes.
        lblRequestType.setText(selectedSubject);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling so the screen closes even if the superclass did
        // not finish it.
        finish();
    }
}
