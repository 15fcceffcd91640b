/*
 * Gives the fifth intro page its title and text strings for the shared layout in
 * IntroPageFragment.
 */
package bridanix.fast.secure.intro;

import syromex.fast.secure.premium.R;

/**
 * Intro page 5 of 5.
 */
public class IntroFragment5 extends IntroPageFragment {

    public IntroFragment5() {
        super(R.string.intro_title_5, R.string.intro_desc_5);
    }

    public static IntroFragment5 newInstance() {
        return new IntroFragment5();
    }
}
