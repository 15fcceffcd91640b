/*
 * Shows a full-screen loading dialog that the user cannot cancel. The model passed in picks its
 * layout. Once created, it reveals the stored IP preference through a timed SecretTextView. The
 * title setters only take effect after onCreate has set the content view.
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

public class LoadingDialogue extends Dialog {
    /**
     * A value of 1 selects dialogue_loading; any other value selects dialogue_loading_dis.
     */
    int model = 0;
    SecretTextView ipText;

    public LoadingDialogue(@NonNull Context context, int model) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.model = model;
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Before onCreate, findViewById finds no title view, so an early call is ignored instead
        // of throwing.
        final TextView t = findViewById(R.id.title);
        if (t != null) {
            t.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView t = findViewById(R.id.title);
        if (t != null) {
            t.setText(title);
        }
    }

    @Override
    public void dismiss() {
        if (getContext() != null) {
            // Returning when the dialog is not showing makes repeated dismiss calls no-ops.
            if (!this.isShowing()) {
                return;
            }

            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        if (model == 1) {
            setContentView(R.layout.dialogue_loading);
        } else {
            setContentView(R.layout.dialogue_loading_dis);
        }

        ipText = findViewById(R.id.ipText);
        // The IP preference falls back to an empty string when it is unset.
        ipText.setText(""+ AppConfig.getPrefs(getContext(), PrefsKey.prefIp,""));
        ipText.setDuration(6500);
        ipText.show();

        // Back presses and outside taps cannot close it, so only dismiss does.
        setCancelable(false);

    }

}
