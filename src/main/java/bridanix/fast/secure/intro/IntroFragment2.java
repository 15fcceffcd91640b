/*
 * Gives the second intro page its title and text strings for the shared layout in
 * IntroPageFragment.
 */
package bridanix.fast.secure.intro;

import syromex.fast.secure.premium.R;

/**
 * Intro page 2 of 5.
 */
public class IntroFragment2 extends IntroPageFragment {

    public IntroFragment2() {
        super(R.string.intro_title_2, R.string.intro_desc_2);
    }

    public static IntroFragment2 newInstance() {
        return new IntroFragment2();
    }
}
