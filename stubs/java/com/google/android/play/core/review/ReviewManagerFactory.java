// Stand-in for the Play Store's Play Core library (the Play Store, not served here): makes the
// in-app review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
