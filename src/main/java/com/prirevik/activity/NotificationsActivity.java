/*
 * Fills one set of views from one of two sources. When launched with a "body" extra, it shows the
 * title, body, time and optional icon URL from the intent. Otherwise it shows the notice text
 * stored in UserSession under a noticeboard title and hides the time and icon views. All of this
 * happens once in onCreate; back just finishes.
 */
package com.prirevik.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import unnamed.BaseActivity2;
import unnamed.ImageLoader;
import unnamed.UserSession;

/**
 * Notice board. Opened from a push notification it shows that message: the extras title, body,
 * time and icon (an image URL, may be empty). Opened from the dashboard menu, without extras, it
 * shows the notices the last account refresh saved.
 */
public class NotificationsActivity extends BaseActivity2 {

    public static final String TAG = NotificationsActivity.class.getSimpleName();

    static {
        // Enables AppCompat vector inflation from resources once, at class load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_notifications));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_btn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.notification_title);
        TextView bodyText = (TextView) findViewById(R.id.notification_body);
        TextView timeText = (TextView) findViewById(R.id.notification_time);
        ImageView iconImage = (ImageView) findViewById(R.id.notification_icon);

        Bundle extras = getIntent().getExtras();
        // A body extra, not just any extras, selects the push path, so an intent carrying other
        // extras still shows the stored notice.
        if (extras != null && extras.getString("body") != null) {
            titleText.setText(extras.getString("title"));
            bodyText.setText(extras.getString("body"));
            timeText.setText(extras.getString("time"));
            String icon = extras.getString("icon");
            // A null or empty icon hides the image view so no blank space is left; otherwise
            // ImageLoader loads the URL into it.
            if (icon != null && icon.length() > 0) {
                ImageLoader.load(iconImage, icon, null);
            } else {
                iconImage.setVisibility(View.GONE);
            }
        } else {
            // The stored notice has no time or image, so those views are hidden instead of left
            // empty.
            iconImage.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.noticeboard));
            String notice = new UserSession(getApplicationContext()).getNotice();
            // An empty notice shows the no-notifications text. A non-empty one goes through
            // Html.fromHtml, so tags in it render as formatting.
            if (notice.length() > 0) {
                bodyText.setText(Html.fromHtml(notice));
            } else {
                bodyText.setText(getResources().getString(R.string.no_notifications));
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
