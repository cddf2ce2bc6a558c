/*
 * Runs a full-screen intro of four slide layouts in a ViewPager, with a row of dots marking the
 * current slide. slideLayouts drives the pager's page count, the number of dots and the last-page
 * check. When a page is selected, IntroPageChangeListener redraws the dots and relabels the
 * button. The button moves to the next page, or after the last slide it clears the first-launch
 * flag, opens LoginActivity and finishes.
 */
package com.prirevik.activity;

import androidx.viewpager.widget.PagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.prirevik.R;

import androidx.appcompat.app.AppCompatDelegate;
import unnamed.CrashReporter;
import unnamed.UserSession;

public class WelcomeActivity extends Activity  {
    private static final String welcomeTag = WelcomeActivity.class.getSimpleName();

    private Context context;
    private ViewPager viewPager;
    private IntroPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;
    private ImageView[] dots;
    private int[] slideLayouts;
    private Button nextButton;
    private UserSession prefs;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws. Here it removes the
        // title bar, and the flag hides the system status bar.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        context = this;
        prefs = new UserSession(this);

        try {
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            dotsLayout = (LinearLayout) findViewById(R.id.dots);
            nextButton = (Button) findViewById(R.id.button_next);
            slideLayouts = new int[]{
                    R.layout.welcome_slide_1,
                    R.layout.welcome_slide_2,
                    R.layout.welcome_slide_3,
                    R.layout.welcome_slide_4
            };
            // The dots are drawn for page 0 before the adapter is attached. This relies on
            // slideLayouts being set just above, because the dot count comes from it.
            updateDots(0);
            makeStatusBarTransparent();
            pagerAdapter = new IntroPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pageListener);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Gives the index of the page after the current one. With four slides, from
                    // index 1 it gives 2 and moves there; from index 3 it gives 4, which is not
                    // below the length, so the user goes to login.
                    int current = getRelativePage(1);
                    if (current < slideLayouts.length) {
                        // move to next screen
                        viewPager.setCurrentItem(current);
                    } else {
                        goToLogin();
                    }
                }
            });
        } catch (Exception e){
            CrashReporter.getInstance().log(welcomeTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A field initializer runs at construction, before onCreate. The listener therefore keeps the
     * activity itself and reads slideLayouts and nextButton only when a page is selected.
     */
    ViewPager.OnPageChangeListener pageListener = new IntroPageChangeListener(this);

    class IntroPageChangeListener implements ViewPager.OnPageChangeListener {
        final WelcomeActivity activity;

        IntroPageChangeListener(WelcomeActivity activity){
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            activity.updateDots(position);

            // the last page gets a different button label
            if (position == activity.slideLayouts.length - 1) {
                activity.nextButton.setText(activity.getString(R.string.btn_get_started));
            } else {
                activity.nextButton.setText(activity.getString(R.string.btn_next));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void updateDots(int currentPage) {
        try {
            // Each call replaces all dots, with every dot inactive and 10 px of side margin, and
            // then marks only currentPage as active. An index outside the slide range throws, and
            // the exception is recorded below.
            dots = new ImageView[slideLayouts.length];

            dotsLayout.removeAllViews();
            for (int i = 0; i < slideLayouts.length; i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_inactive));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 0);
                dotsLayout.addView(dots[i], params);
            }

            dots[currentPage].setImageDrawable(getResources().getDrawable(R.drawable.dot_active));
        } catch (Exception e){
            CrashReporter.getInstance().log(welcomeTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private int getRelativePage(int section) {
        return viewPager.getCurrentItem() + section;
    }

    public class IntroPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        final WelcomeActivity activity;

        public IntroPagerAdapter (WelcomeActivity activity){
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiateItem inflates the slide layout for the requested position and must add it
            // to the container itself. The view it returns is the key that isViewFromObject
            // compares against.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void goToLogin() {
        try {
            // The first-launch flag is cleared before login opens, so it is already stored when
            // this activity finishes.
            prefs.setFirstLaunch(false);

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            ((Activity) context).overridePendingTransition(2130772008,
                    2130771968);
        } catch (Exception e){
            CrashReporter.getInstance().log(welcomeTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private void makeStatusBarTransparent() {
        try {
            // setStatusBarColor exists only from API 21, and the status bar color takes effect
            // only when the window draws system bar backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e){
            CrashReporter.getInstance().log(welcomeTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
