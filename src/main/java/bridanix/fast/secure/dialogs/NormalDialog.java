/*
 * Shows an activity as a dialog: a transparent window without a title bar holds a title, a
 * description and an OK button, filled from the "title" and "desc" extras. Touching outside does
 * not close it, while OK or back finishes it. Subclasses such as AuthDialog call this onCreate
 * first and then restyle its views.
 */
package bridanix.fast.secure.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

/**
 * Activity shown as a dialog with the "title" and "desc" extras and one OK button.
 */
public class NormalDialog extends LocalizationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_normal_dialog);

        TextView lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setText(getIntent().getStringExtra("title"));

        TextView lblDesc = findViewById(R.id.lblDesc);
        lblDesc.setText(getIntent().getStringExtra("desc"));

        findViewById(R.id.btnOk).setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
