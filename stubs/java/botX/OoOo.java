// Stand-in for botX.OoOo, an obfuscated outside library (not served here) whose call at the main
// screen's start says nothing of its work. It does nothing.
package botX;

import android.app.Activity;

public class OoOo {

    public static void get(Activity activity) {
    }
}
