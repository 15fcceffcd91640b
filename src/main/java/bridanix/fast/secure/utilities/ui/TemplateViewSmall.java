/*
 * Inflates template_view_small into itself once, from whichever constructor runs, and keeps the
 * headline label; setNativeAd then copies the ad's headline into that label.
 */
package bridanix.fast.secure.utilities.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import syromex.fast.secure.premium.R;

/**
 * Small native ad template for the main screen: shows the ad's headline.
 */
public class TemplateViewSmall extends FrameLayout {

    private TextView lblHeadline;

    public TemplateViewSmall(Context context) {
        super(context);
        initView(context);
    }

    public TemplateViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplateViewSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, this FrameLayout becomes the parent of the inflated views.
        LayoutInflater.from(context).inflate(R.layout.template_view_small, this, true);
        lblHeadline = findViewById(R.id.lblHeadline);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // Only the headline is shown. The ad object is not kept, and the label lookup happened
        // once in initView rather than on each call.
        lblHeadline.setText(nativeAd.getHeadline());
    }
}
