/*
 * Posts one fixed reminder notification with a two-second vibration each time this receiver gets a
 * broadcast. Tapping it opens MainActivity on top of a built back stack. Earlier notifications
 * from the app are cleared first, so only this one stays shown.
 */
package com.garleren.popmuzik.utils.LocalPush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent notificationIntent = new Intent(context, MainActivity.class);
//        Back do TaskStackBuilder de android ko bi back ve mainactivity roi moi thoat app
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for MainActivity in the manifest, so the stack is
        // built parent-first and the tapped intent lands on top.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);


        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across broadcasts
        // instead of creating another.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification mNotification = builder.setContentTitle("Music4U")
                .setContentText("Time good for relax with iMusic, check new song for you today.")
                .setTicker("Time good for relax with iMusic, check new song for you today.")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();

        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is in milliseconds, so this vibrates for two seconds.
        vibrator.vibrate(2000);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first and then posting under the fixed id 0 keeps at most one notification from
        // the app on screen.
        notificationManager.cancelAll();
        //hàm tạo ra thông báo đẩy
        notificationManager.notify(0, mNotification);
    }
}
