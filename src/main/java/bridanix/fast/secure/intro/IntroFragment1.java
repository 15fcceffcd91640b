/*
 * Gives the first intro page its title and text strings for the shared layout in
 * IntroPageFragment.
 */
package bridanix.fast.secure.intro;

import syromex.fast.secure.premium.R;

/**
 * Intro page 1 of 5.
 */
public class IntroFragment1 extends IntroPageFragment {

    public IntroFragment1() {
        super(R.string.intro_title_1, R.string.intro_desc_1);
    }

    public static IntroFragment1 newInstance() {
        return new IntroFragment1();
    }
}
