package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Push set-up and display: initialize starts Firebase for the app, and show posts a push message
 * as a notification that opens the given intent.
 */
public class PushInitializer {

    private static final String CHANNEL_ID = "notifications";
    // Each notification gets its own id, also its PendingIntent's request code, so none replaces another.
    private static final AtomicInteger nextId = new AtomicInteger((int) System.currentTimeMillis());
    private final Context context;

    public PushInitializer(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /** timeStamp is written "yyyy-MM-dd HH:mm:ss", as the messaging service writes it on receipt: a
     * 24-hour time, so it is read as is. */
    public void show(String title, String message, String timeStamp, Intent intent) {
        long when = System.currentTimeMillis();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp);
            when = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = nextId.getAndIncrement();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(when)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
