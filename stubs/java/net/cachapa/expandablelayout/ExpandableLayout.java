// Stand-in for net.cachapa's ExpandableLayout (not served here): a FrameLayout that shows its
// content when expanded and is gone when collapsed. Collapsed at first; no animation.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private boolean expanded = false;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * animate is accepted and ignored.
     */
    public void setExpanded(boolean expand, boolean animate) {
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
    }
}
