/*
 * Builds each intro page from the single fragment_intro layout and fills its title and description
 * from the string resources a subclass passes to the constructor. Subclasses need a public
 * no-argument constructor that calls this one, as IntroFragment1 to 5 have, because the framework
 * recreates fragments through it.
 */
package bridanix.fast.secure.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import syromex.fast.secure.premium.R;

/**
 * One intro page: the shared page layout with the title and text its subclass names.
 */
public abstract class IntroPageFragment extends Fragment {

    private final int titleRes;
    private final int descRes;

    protected IntroPageFragment(@StringRes int titleRes, @StringRes int descRes) {
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ((TextView) view.findViewById(R.id.lblTitle)).setText(titleRes);
        ((TextView) view.findViewById(R.id.lblDesc)).setText(descRes);
        return view;
    }
}
