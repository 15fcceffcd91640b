package bridanix.fast.secure.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import syromex.fast.secure.premium.R;

/**
 * Intro page 3 of 5.
 */
public class IntroFragment3 extends Fragment {

    public static IntroFragment3 newInstance() {
        return new IntroFragment3();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ((TextView) view.findViewById(R.id.lblTitle)).setText(R.string.intro_title_3);
        ((TextView) view.findViewById(R.id.lblDesc)).setText(R.string.intro_desc_3);
        return view;
    }
}
