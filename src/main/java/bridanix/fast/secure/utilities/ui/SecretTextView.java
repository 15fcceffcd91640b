/*
 * Fades its own text in each time show() is called, by animating the view's alpha from 0 to 1. The
 * length is 2500 ms unless setDuration changes it.
 */
package bridanix.fast.secure.utilities.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose show() fades its text in over the duration given to setDuration.
 */
public class SecretTextView extends AppCompatTextView {

    /**
     * In milliseconds, the unit ObjectAnimator.setDuration takes.
     */
    private int duration = 2500;

    public SecretTextView(Context context) {
        super(context);
    }

    public SecretTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void show() {
        // Starts from 0 on every call, so calling show() while the text is visible makes it vanish
        // and fade in again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(duration);
        animator.start();
    }
}
