/*
 * Gives the fourth intro page its title and text strings for the shared layout in
 * IntroPageFragment.
 */
package bridanix.fast.secure.intro;

import syromex.fast.secure.premium.R;

/**
 * Intro page 4 of 5.
 */
public class IntroFragment4 extends IntroPageFragment {

    public IntroFragment4() {
        super(R.string.intro_title_4, R.string.intro_desc_4);
    }

    public static IntroFragment4 newInstance() {
        return new IntroFragment4();
    }
}
