package bridanix.fast.secure.dialogs;

import android.os.Bundle;
import android.widget.TextView;

import syromex.fast.secure.premium.R;

/**
 * NormalDialog for the result of a sign-in, registration or recovery: the title is green when the
 * "status" extra is true, red otherwise.
 */
public class AuthDialog extends NormalDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView lblTitle = findViewById(R.id.lblTitle);
        if (getIntent().getBooleanExtra("status", false)) {
            lblTitle.setTextColor(getResources().getColor(R.color.green_dark));
        } else {
            lblTitle.setTextColor(getResources().getColor(R.color.red));
        }
    }
}
