/*
 * Shows a five-page swipeable introduction built from fragments, with a row of dot images marking
 * the current page and a subscribe label that shakes on a timer. onCreate inflates the layout, and
 * initView wires the views, the pager adapter and a page listener whose isEnd flag lets the back
 * button work only on the last page. The skip, proceed and subscribe controls each store "0" under
 * the isFirst preference key. Skip and proceed then finish and open MainActivity. Subscribe
 * instead opens ShopActivity and sets goneToSub, so that onResume, on return, finishes and opens
 * MainActivity. The repeating animation runs through a shared handler, and onDestroy removes it.
 */
package bridanix.fast.secure.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import syromex.fast.secure.premium.R;

import bridanix.fast.secure.config.AppConfig;
import bridanix.fast.secure.config.PrefsKey;
import bridanix.fast.secure.intro.IntroFragment1;
import bridanix.fast.secure.intro.IntroFragment2;
import bridanix.fast.secure.intro.IntroFragment3;
import bridanix.fast.secure.intro.IntroFragment4;
import bridanix.fast.secure.intro.IntroFragment5;

public class IntroActivity extends FragmentActivity {

    ViewPager viewPager;
    LinearLayout slidePositionIndicator;
    PagerAdapter adapter;
    /**
     * Must match both the number of cases in IntroPagerAdapter.getItem and the dot views handled
     * by the page listener; raising it without adding cases makes getItem return null for the new
     * positions.
     */
    private static final int TOTAL_PAGES = 5;
    ImageView intro1, intro2, intro3, intro4, intro5;
    TextView lblProceed;
    ImageView imgSkip;
    TextView lblSubscribe;
    /**
     * True only while the last page (position 4) is selected; onBackPressed reads it to decide
     * whether back does anything.
     */
    boolean isEnd = false;
    Handler handler = new Handler();
    /**
     * Assigned in startAnimation and reposted by itself, so the same instance must be passed to
     * removeCallbacks in onDestroy.
     */
    Runnable runnable;
    /**
     * Set when subscribe is tapped and consumed once in onResume, so returning from ShopActivity
     * leads on to MainActivity.
     */
    private boolean goneToSub = false;

    private void initView() {
        intro1 = findViewById(R.id.intro1);
        intro2 = findViewById(R.id.intro2);
        intro3 = findViewById(R.id.intro3);
        intro4 = findViewById(R.id.intro4);
        intro5 = findViewById(R.id.intro5);
        lblProceed = findViewById(R.id.lblProceed);
        // The proceed label stays hidden until the page listener selects the last page.
        lblProceed.setVisibility(View.GONE);
        lblProceed.setOnClickListener(view -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.isFirst, "0");
            // Finishing the intro before starting MainActivity keeps back navigation from
            // returning to it; the skip button does the same.
            finish();
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
        slidePositionIndicator = findViewById(R.id.slidePositionIndicator);
        slidePositionIndicator.setVisibility(View.VISIBLE);

        imgSkip = findViewById(R.id.imgSkip);
        imgSkip.setOnClickListener(view -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.isFirst, "0");
            finish();
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });

        lblSubscribe = findViewById(R.id.lblSubscribe);
        lblSubscribe.setOnClickListener(view -> {
            AppConfig.setPrefs(getApplicationContext(), PrefsKey.isFirst, "0");
            // The intro is not finished here; it stays under ShopActivity, and its onResume does
            // the hand-off to MainActivity when the user comes back.
            goneToSub = true;
            startActivity(new Intent(this, ShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        });

        adapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case marks exactly one dot as selected and resets the other four. Cases 0
                // to 3 keep the dot row visible and proceed hidden, and case 4 swaps them. For
                // example, swiping from page 3 to page 4 sets isEnd true, shows proceed and hides
                // the dot row; swiping back to 3 reverses all three.
                switch (position) {
                    case 0:
                        isEnd = false;
                        lblProceed.setVisibility(View.GONE);
                        slidePositionIndicator.setVisibility(View.VISIBLE);
                        intro1.setImageResource(R.drawable.intro_dot_selected);
                        intro2.setImageResource(R.drawable.intro_dot_default);
                        intro3.setImageResource(R.drawable.intro_dot_default);
                        intro4.setImageResource(R.drawable.intro_dot_default);
                        intro5.setImageResource(R.drawable.intro_dot_default);
                        break;

                    case 1:
                        isEnd = false;
                        lblProceed.setVisibility(View.GONE);
                        slidePositionIndicator.setVisibility(View.VISIBLE);
                        intro1.setImageResource(R.drawable.intro_dot_default);
                        intro2.setImageResource(R.drawable.intro_dot_selected);
                        intro3.setImageResource(R.drawable.intro_dot_default);
                        intro4.setImageResource(R.drawable.intro_dot_default);
                        intro5.setImageResource(R.drawable.intro_dot_default);
                        break;

                    case 2:
                        isEnd = false;
                        lblProceed.setVisibility(View.GONE);
                        slidePositionIndicator.setVisibility(View.VISIBLE);
                        intro1.setImageResource(R.drawable.intro_dot_default);
                        intro2.setImageResource(R.drawable.intro_dot_default);
                        intro3.setImageResource(R.drawable.intro_dot_selected);
                        intro4.setImageResource(R.drawable.intro_dot_default);
                        intro5.setImageResource(R.drawable.intro_dot_default);
                        break;

                    case 3:
                        isEnd = false;
                        lblProceed.setVisibility(View.GONE);
                        slidePositionIndicator.setVisibility(View.VISIBLE);
                        intro1.setImageResource(R.drawable.intro_dot_default);
                        intro2.setImageResource(R.drawable.intro_dot_default);
                        intro3.setImageResource(R.drawable.intro_dot_default);
                        intro4.setImageResource(R.drawable.intro_dot_selected);
                        intro5.setImageResource(R.drawable.intro_dot_default);
                        break;

                    case 4:
                        isEnd = true;
                        lblProceed.setVisibility(View.VISIBLE);
                        slidePositionIndicator.setVisibility(View.GONE);
                        intro1.setImageResource(R.drawable.intro_dot_default);
                        intro2.setImageResource(R.drawable.intro_dot_default);
                        intro3.setImageResource(R.drawable.intro_dot_default);
                        intro4.setImageResource(R.drawable.intro_dot_default);
                        intro5.setImageResource(R.drawable.intro_dot_selected);
                        break;
                }
            }
        });
        // The first dot is set directly rather than relying on the listener to fire for the
        // starting page.
        intro1.setImageResource(R.drawable.intro_dot_selected);

        viewPager.setCurrentItem(0);

        startAnimation();
    }

    /**
     * The runnable reposts itself after each run, so the label keeps shaking until onDestroy
     * removes the handler's callbacks. If loading the animation fails, the label simply stays
     * still.
     */
    private void startAnimation() {
        try {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.vibrate);
            // Replays the animation on the subscribe label every 1.5 seconds
            runnable = () -> runOnUiThread(() -> {
                lblSubscribe.startAnimation(animation);
                handler.postDelayed(runnable, 1500);
            });
            handler.post(runnable);

        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the handler would keep reposting the runnable, which holds references to
        // this activity and its label, after the activity is gone.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        // On pages 0 to 3 back is ignored entirely. On the last page the default handling closes
        // the intro and MainActivity is opened, but unlike the buttons this path writes no isFirst
        // preference.
        if (isEnd) {
            super.onBackPressed();
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Creates each page's fragment on demand from its position; the state adapter can drop
     * off-screen fragments and recreate them later through getItem.
     */
    private class IntroPagerAdapter extends FragmentStatePagerAdapter {
        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            switch (pos) {

                case 0:
                    return IntroFragment1.newInstance();

                case 1:
                    return IntroFragment2.newInstance();

                case 2:
                    return IntroFragment3.newInstance();

                case 3:
                    return IntroFragment4.newInstance();

                case 4:
                    return IntroFragment5.newInstance();

                default:
                    // ViewPager asks only for positions below getCount, so with TOTAL_PAGES at 5
                    // this branch is not reached.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return TOTAL_PAGES;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after creation the flag is false, so nothing happens. It is cleared
        // before finishing so the redirect runs only once per subscribe tap.
        if (goneToSub) {
            goneToSub = false;
            finish();
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
