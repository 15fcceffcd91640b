/*
 * Adds the same gap beneath every RecyclerView row by setting only the bottom offset.
 */
package bridanix.fast.secure.utilities.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a transparent 8 dp gap below every row.
 */
public class DividerTransparent extends RecyclerView.ItemDecoration {

    private final int space;

    public DividerTransparent(Resources resources) {
        // Converted once from dp to pixels for the screen density, for example 8 × 2.625 = 21 px.
        // The int cast drops any fraction.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last row also gets the gap, and no row gets a side or top offset.
        outRect.bottom = space;
    }
}
