/*
 * Turns each incoming FCM message that has a notification payload into a local notification.
 * Tapping the notification fires an intent whose action is the payload's click action. On Android
 * O and later, the default channel is created or updated before each notification is posted.
 */
package com.eltetor.doctors.medic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Only a message with a notification part is shown.
    if(remoteMessage.getNotification()==null){
      return;
    }
    String body=remoteMessage.getNotification().getBody();
    String title=remoteMessage.getNotification().getTitle();
    String clickAction=remoteMessage.getNotification().getClickAction();
    NotificationCompat.Builder mBuilder=
            new NotificationCompat.Builder(this,getString(R.string.default_notification_channel_id))
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);

    // The click action becomes the intent's action string, so the payload's click action decides
    // which activity answers the tap.
    Intent resultIntent=new Intent(clickAction);

    // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent,
    // updated to the latest click action. FLAG_IMMUTABLE meets the mutability flag requirement of
    // newer Android releases.
    PendingIntent resultPendingIntent=PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
    mBuilder.setContentIntent(resultPendingIntent);

    // The millisecond clock cast to int gives each notification its own id, so later messages do
    // not replace earlier ones; only two arriving in the same millisecond would share an id.
    int mNotificationId=(int)System.currentTimeMillis();
    // Channels exist only from Android O. Recreating an existing channel id updates its name, here
    // the latest title, but leaves its importance as first set.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
      String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
      NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,title, NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary));
      notificationManager.createNotificationChannel(notificationChannel);

      Log.i("check1", "checking1");
    }
    notificationManager.notify(mNotificationId,mBuilder.build());

  }
}
