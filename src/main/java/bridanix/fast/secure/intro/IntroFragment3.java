/*
 * Gives the third intro page its title and text strings for the shared layout in
 * IntroPageFragment.
 */
package bridanix.fast.secure.intro;

import syromex.fast.secure.premium.R;

/**
 * Intro page 3 of 5.
 */
public class IntroFragment3 extends IntroPageFragment {

    public IntroFragment3() {
        super(R.string.intro_title_3, R.string.intro_desc_3);
    }

    public static IntroFragment3 newInstance() {
        return new IntroFragment3();
    }
}
