/*
 * Shows a bottom sheet with a star rating bar and a submit button. A caller builds it with
 * newInstance, sets an OnRateListener and shows it; each tap on submit hands the RatingBar to that
 * listener, which reads the rating and decides what follows.
 */
package bridanix.fast.secure.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import syromex.fast.secure.premium.R;

/**
 * Bottom sheet asking for a star rating. Submit hands the RatingBar to the listener, which decides
 * what the rating leads to.
 */
public class BottomRateFragment extends BottomSheetDialogFragment {

    public interface OnRateListener {
        void onRate(RatingBar rating);
    }

    /**
     * Null until setListener is called; a tap on submit before that does nothing.
     */
    private OnRateListener listener;

    public static BottomRateFragment newInstance() {
        return new BottomRateFragment();
    }

    public void setListener(OnRateListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_rate, container, false);
        RatingBar ratingBar = view.findViewById(R.id.ratingBar);
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            if (listener != null) {
                // The bar itself is passed rather than a number, so the listener reads whatever
                // rating it holds at the moment of the tap.
                listener.onRate(ratingBar);
            }
        });
        return view;
    }
}
