/*
 * Shows five collapsible help sections. Each has a header row (rel_N) that toggles its
 * ExpandableLayout (expand_N) and swaps its arrow icon (img_N). onCreate sets isRTL and picks the
 * mirrored or normal layout; the click handlers read that flag to decide which way the collapsed
 * arrow points. The same screen-off receiver as the feedback screen is registered for the
 * activity's lifetime.
 */
package bridanix.fast.secure.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;

import net.cachapa.expandablelayout.ExpandableLayout;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.services.PhoneUnlockedReceiver;

public class HelpActivity extends LocalizationActivity {

    ImageView imgBack;
    /**
     * Set once in onCreate and read by every header click handler when a click happens.
     */
    boolean isRTL = false;

    /**
     * Section N uses img_N together with rel_N and expand_N; these three sets of fields must stay
     * in step.
     */
    ImageView img_1, img_2, img_3, img_4, img_5;

    RelativeLayout rel_1, rel_2, rel_3, rel_4, rel_5;

    ExpandableLayout expand_1, expand_2, expand_3, expand_4, expand_5;

    private void initView() {
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        expand_1 = findViewById(R.id.expand_1);
        img_1 = findViewById(R.id.img_1);

        rel_1 = findViewById(R.id.rel_1);
        rel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On collapse, arrow_right is set first and then replaced with arrow_left in RTL;
                // on expand, the arrow always points down whatever the text direction.
                if (expand_1.isExpanded()) {
                    expand_1.setExpanded(false, true);
                    img_1.setImageResource(R.drawable.arrow_right);
                    if (isRTL) {
                        img_1.setImageResource(R.drawable.arrow_left);
                    }
                } else {
                    expand_1.setExpanded(true, true);
                    img_1.setImageResource(R.drawable.arrow_down);
                }
            }
        });

        expand_2 = findViewById(R.id.expand_2);
        img_2 = findViewById(R.id.img_2);

        rel_2 = findViewById(R.id.rel_2);
        rel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the first section, applied to section two.
                if (expand_2.isExpanded()) {
                    expand_2.setExpanded(false, true);
                    img_2.setImageResource(R.drawable.arrow_right);
                    if (isRTL) {
                        img_2.setImageResource(R.drawable.arrow_left);
                    }
                } else {
                    expand_2.setExpanded(true, true);
                    img_2.setImageResource(R.drawable.arrow_down);
                }
            }
        });

        expand_3 = findViewById(R.id.expand_3);
        img_3 = findViewById(R.id.img_3);

        rel_3 = findViewById(R.id.rel_3);
        rel_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the first section, applied to section three.
                if (expand_3.isExpanded()) {
                    expand_3.setExpanded(false, true);
                    img_3.setImageResource(R.drawable.arrow_right);
                    if (isRTL) {
                        img_3.setImageResource(R.drawable.arrow_left);
                    }
                } else {
                    expand_3.setExpanded(true, true);
                    img_3.setImageResource(R.drawable.arrow_down);
                }
            }
        });

        expand_4 = findViewById(R.id.expand_4);
        img_4 = findViewById(R.id.img_4);

        rel_4 = findViewById(R.id.rel_4);
        rel_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the first section, applied to section four.
                if (expand_4.isExpanded()) {
                    expand_4.setExpanded(false, true);
                    img_4.setImageResource(R.drawable.arrow_right);
                    if (isRTL) {
                        img_4.setImageResource(R.drawable.arrow_left);
                    }
                } else {
                    expand_4.setExpanded(true, true);
                    img_4.setImageResource(R.drawable.arrow_down);
                }
            }
        });

        expand_5 = findViewById(R.id.expand_5);
        img_5 = findViewById(R.id.img_5);

        rel_5 = findViewById(R.id.rel_5);
        rel_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the first section, applied to section five.
                if (expand_5.isExpanded()) {
                    expand_5.setExpanded(false, true);
                    img_5.setImageResource(R.drawable.arrow_right);
                    if (isRTL) {
                        img_5.setImageResource(R.drawable.arrow_left);
                    }
                } else {
                    expand_5.setExpanded(true, true);
                    img_5.setImageResource(R.drawable.arrow_down);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read only when a header is clicked, so it just has to be set before the
        // first click; here it is set before initView in any case.
        if (AppConfig.isRtl(getApplicationContext())) {
            isRTL = true;
            // The RTL layout must define the same view ids as the normal one, or the lookups in
            // initView return null.
            setContentView(R.layout.activity_help_rtl);
        } else {
            setContentView(R.layout.activity_help);
        }
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            // The receiver is registered before the views are set up, and any failure is ignored
            // so the help screen still opens.
            registerReceiver(PhoneUnlockReceiver, filter);
        } catch (Exception ignored) {
        }
        // Must follow setContentView so that findViewById searches the chosen layout.
        initView();
    }

    /**
     * Created when the activity instance is built, so it is ready for registration in onCreate.
     */
    private final BroadcastReceiver PhoneUnlockReceiver = new PhoneUnlockedReceiver();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions are ignored, for example when registration failed earlier and there is
            // nothing to unregister.
            unregisterReceiver(PhoneUnlockReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling so the screen closes even if the superclass did
        // not finish it.
        finish();
    }
}
