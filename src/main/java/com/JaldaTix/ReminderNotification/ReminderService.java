/*
 * Posts a notification whose tap opens the surah list. The alarm-started service calls it once per
 * intent, and other components call the static notify directly. The id serves as both the
 * notification id and the PendingIntent request code, so a second call with the same id replaces
 * the first.
 */
package com.JaldaTix.ReminderNotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.JaldaTix.AlQuranMultiTrans.QuranSurahListActivity;
import com.JaldaTix.AlQuranMultiTrans.R;

/**
 * Started by the reminder alarm: posts a notification that opens the surah list.
 */
public class ReminderService extends IntentService {

    public ReminderService() {
        super("ReminderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notify(this, 1, "Al-Quran", "It has been a while: take a moment to read and listen to the Quran.");
    }

    public static void notify(Context context, int id, String title, String message) {
        Intent open = new Intent(context, QuranSurahListActivity.class);
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP brings back an
        // existing surah list instead of stacking another.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
