/*
 * Receives push messages and turns each into a notification that opens NotificationsActivity.
 * onMessageReceived packs a title, body, icon and receive-time timestamp into a JSONObject.
 * Notification messages go to showNotificationJson and data payloads go to showPushNotification.
 * Both read the same four keys back, copy them into the shared intent field as extras and hand off
 * to showNotification, which sets the task flags and calls PushInitializer.show. Debug logging
 * throughout is gated on AppConstants.debugMode.
 */
package com.prirevik.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirevik.activity.NotificationsActivity;
import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.CrashReporter;
import unnamed.PushInitializer;
import unnamed.UserSession;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Replaced with a new PushInitializer in onMessageReceived and again in every showNotification
     * call, so it holds only the most recent one.
     */
    private PushInitializer notifier;
    private UserSession session;
    /**
     * Shared by both show paths; each call overwrites it with a fresh intent before use, so a
     * later message replaces the intent held here.
     */
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (AppConstants.debugMode) {
            Log.e(TAG, "From: " + remoteMessage.getFrom());
        }
        if (remoteMessage == null) {
            return;
        }
        notifier = new PushInitializer(getApplicationContext());
        session = new UserSession(getApplicationContext());

        // Handle notification message
        if (remoteMessage.getNotification() != null) {
            if (AppConstants.debugMode) {
                Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            }
            try {
                // The timestamp is the device's local time at receipt, formatted as year-month-day
                // plus 24-hour time to the second; the message's own sent time is not used.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());

                // Notification messages always get the app name as title and an empty icon; only
                // the body comes from the message itself.
                String title = getApplicationContext().getResources().getString(R.string.app_name);
                String body = remoteMessage.getNotification().getBody();
                String icon = "";

                JSONObject mJson = new JSONObject();
                mJson.put("title", title);
                mJson.put("body", body);
                mJson.put("icon", icon);
                mJson.put("timestamp", formattedDate);

                showNotificationJson(mJson);

            } catch (JSONException e) {
                if (AppConstants.debugMode) {
                    Log.e(TAG, "Json Exception: " + e.getMessage());
                }
            } catch (Exception e) {
                if (AppConstants.debugMode) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }

        // Checked independently of the notification block, so a message carrying both a
        // notification and data goes through both paths and requests two notifications.
        if (remoteMessage.getData().size() > 0) {
            if (AppConstants.debugMode) {
                Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            }
            // Handle data payload
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());

                // A key missing from the data map yields null, and JSONObject.put with a null
                // value leaves the key out. getString in showPushNotification then throws, so no
                // notification is shown and the error is sent to CrashReporter.
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                String icon = remoteMessage.getData().get("icon");

                JSONObject mJson = new JSONObject();
                mJson.put("title", title);
                mJson.put("body", body);
                mJson.put("icon", icon);
                mJson.put("timestamp", formattedDate);

                showPushNotification(mJson);

            } catch (Exception e) {
                if (AppConstants.debugMode) {
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Shows a notification built from a notification message.
     */
    private void showNotificationJson(JSONObject mJson) {
        try {
            // Re-parses the serialized object and reads the four keys with getString, which throws
            // when a key is absent; that lands in the catch below.
            JSONObject json = new JSONObject(mJson.toString());
            String title = json.getString("title");
            String body = json.getString("body");
            String icon = json.getString("icon");
            String timestamp = json.getString("timestamp");

            if (AppConstants.debugMode) {
                Log.e(TAG, "title: " + title);
            }
            if (AppConstants.debugMode) {
                Log.e(TAG, "body: " + body);
            }
            if (AppConstants.debugMode) {
                Log.e(TAG, "icon: " + icon);
            }
            if (AppConstants.debugMode) {
                Log.e(TAG, "timestamp: " + timestamp);
            }

            // The timestamp travels under the extra key "time", not the JSON key "timestamp".
            intent = new Intent(getApplicationContext(), NotificationsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("body", body);
            intent.putExtra("time", timestamp);
            intent.putExtra("icon", icon);

            if (intent != null) {
                if (TextUtils.isEmpty(icon)) {
                    showNotification(getApplicationContext(), title, body, timestamp, intent);
                } else {
                    showNotification(getApplicationContext(), title, body, timestamp, intent);
                }
            }
        } catch (Exception e) {
            // Failures here are reported to CrashReporter, not only logged, unlike the debug-gated
            // logging in onMessageReceived.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Shows a notification built from a data payload.
     */
    private void showPushNotification(JSONObject mJson) {

        if (AppConstants.debugMode) {
            Log.e(TAG, "push json: " + mJson.toString());
        }

        try {
            // Same four-key read as showNotificationJson, but here the icon comes from the data
            // payload and may be non-empty.
            JSONObject json = new JSONObject(mJson.toString());
            String title = json.getString("title");
            String body = json.getString("body");
            String icon = json.getString("icon");
            String timestamp = json.getString("timestamp");

            if (AppConstants.debugMode) {
                Log.e(TAG, "title: " + title);
            }
            if (AppConstants.debugMode) {
                Log.e(TAG, "body: " + body);
            }
            if (AppConstants.debugMode) {
                Log.e(TAG, "icon: " + icon);
            }
            if (AppConstants.debugMode) {
                Log.e(TAG, "timestamp: " + timestamp);
            }

            intent = new Intent(getApplicationContext(), NotificationsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("body", body);
            intent.putExtra("time", timestamp);
            intent.putExtra("icon", icon);

            if (intent != null) {
                if (TextUtils.isEmpty(icon)) {
                    showNotification(getApplicationContext(), title, body, timestamp, intent);
                } else {
                    showNotification(getApplicationContext(), title, body, timestamp, intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds a new PushInitializer from the given context on each call, then sets the launch flags
     * on the intent it displays with.
     */
    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        notifier = new PushInitializer(context);
        // NEW_TASK is needed because the intent is launched from outside an activity. CLEAR_TASK
        // clears the task the activity would join before starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.show(title, message, timeStamp, intent);
    }
}
