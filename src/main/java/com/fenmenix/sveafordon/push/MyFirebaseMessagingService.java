/*
 * Turns incoming Firebase push messages into a system notification that opens the login screen
 * when tapped. onMessageReceived drops messages without a notification part and passes the body to
 * sendSimpleNotification. That method builds the notification according to the API level and
 * creates the channel on API 26 and later. It then posts the notification under a fixed ID.
 */
package com.fenmenix.sveafordon.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.LoginActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part, so there is no text to show.
        if (remoteMessage.getNotification() == null)
            return;
        System.out.println("HI======================" + "Message" + remoteMessage.getNotification().getBody());
        sendSimpleNotification(this, remoteMessage.getNotification().getBody());
    }

    /**
     * The message is parsed as HTML, so markup in the body is rendered rather than shown as
     * literal text.
     */
    public void sendSimpleNotification(Context context,String message) {
        String channelId = "channel-01";
        String channelName = "Fleet Channel";

        Intent notificationIntent = new Intent(context, LoginActivity.class);

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification noti;
        // From API 26 the builder needs a channel ID; older versions use the constructor without
        // one and the single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= 26) {
            noti = new Notification.Builder(context, channelId)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)).setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(channelId)
                    .setContentIntent(pIntent).build();
        } else {
            noti = new Notification.Builder(context)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(Html.fromHtml(message))
                    .setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pIntent).build();
        }
        noti.defaults |= Notification.DEFAULT_SOUND;
        noti.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// hide the notification after its selected
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
        // Creating a channel whose ID already exists does not duplicate it, so this can run on
        // every notification; the importance set here cannot be changed later through the same ID.
        if (Build.VERSION.SDK_INT >= 26){
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Every post uses ID 0, so each new message replaces the previous one instead of stacking
        // beside it.
        notificationManager.notify(0, noti);
    }
}
