/*
 * Shows a message as a dialog-styled activity, taking its title and description from the "title"
 * and "desc" intent extras. The user's choice is recorded in the shared AppConfig.isSelectedServer
 * flag before the activity closes. Submit sets the flag true and cancel sets it false. Back only
 * closes the activity, so whoever reads the flag afterwards sees the value it already held.
 */
package bridanix.fast.secure.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;

public class FailedDialog extends LocalizationActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background means only the layout's own views are drawn, floating
        // over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFinishOnTouchOutside(false);
        // Window features must be requested before setContentView, or Android throws when adding
        // content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_failed_dialog);

        TextView lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setTextColor(getResources().getColor(R.color.red));
        lblTitle.setText(getIntent().getStringExtra("title"));

        TextView lblDesc = findViewById(R.id.lblDesc);
        lblDesc.setText(getIntent().getStringExtra("desc"));

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            AppConfig.isSelectedServer = true;
            finish();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            AppConfig.isSelectedServer = false;
            finish();
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
