/*
 * Full-screen loading dialog that cannot be cancelled, shown while an interstitial loads or a
 * timed wait runs. The model picks one of two layouts. Both show the saved IP preference in the
 * ipText view, with a 6500 ms duration.
 */
package bridanix.fast.secure.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.utilities.ui.SecretTextView;

public class LD extends Dialog {

    int model;

    public LD(@NonNull Context context, int m) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        model = m;
    }

    @Override
    public void dismiss() {
        // Guarded so that a dialog that is not showing can be dismissed without error, since the
        // manager calls dismiss from several paths.
        if (getContext() != null && isShowing()) super.dismiss();
    }

    SecretTextView ipText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        // A model of 1 uses dialogue_loading; any other value uses dialogue_loading_dis.
        if (model == 1) setContentView(R.layout.dialogue_loading);
        else setContentView(R.layout.dialogue_loading_dis);
        ipText = findViewById(R.id.ipText);
        // Concatenating with an empty string turns the preference value into text, whatever its
        // type.
        ipText.setText("" + AppConfig.getPrefs(getContext(), PrefsKey.prefIp, ""));
        ipText.setDuration(6500);
        ipText.show();
        // Back cannot close the dialog; only dismiss ends it.
        setCancelable(false);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Titles go to a title view in the layout, because the window has no title bar; layouts
        // without that view ignore the call.
        TextView title = findViewById(R.id.title);
        if (title != null) title.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleTxt = findViewById(R.id.title);
        if (titleTxt != null) titleTxt.setText(title);
    }
}
