// Stand-in for the Play Store's Play Core library (the Play Store, not served here): the handle of
// a review flow; it carries nothing here.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
