package me.velterio.xxx.activity.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.MainActivity;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            // Falls back to 0 when the collapse key is missing or not numeric, since parseInt
            // throws NumberFormatException for both; all such messages then share notification id
            // 0.
            int id = 0;
            try {
                id = Integer.parseInt(remoteMessage.getCollapseKey());
            } catch (NumberFormatException e) {}
            // A missing "message" or "action" key yields null here, giving a notification with no
            // text or an intent with no action extra.
            sendNotification(id,
                    remoteMessage.getData().get("message"),
                    remoteMessage.getData().get("action")
            );
        }
    }

    /**
     * Hands over the token stored in preferences together with the new one, so the registration
     * step receives both the previous and the current token.
     */
    @Override
    public void onNewToken(String registrationToken) {
        // デバイストークンを更新する
        AppUtils.registerDeviceToken(this, PreferenceUseCase.getDeviceToken(this), registrationToken);
    }



    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param id notification id, also used as the request code of the pending intent.
     */
    private void sendNotification(int id,String body, String action) {
        Intent intent;
        // The "from" extra tells MainActivity whether app configs were already saved when the push
        // was tapped.
        if (PreferenceUseCase.getAppConfigs(getApplicationContext()) != null) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", getString(R.string.from_push));
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", getString(R.string.from_push_init));
        }
        intent.putExtra("action", action);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK drops the
        // existing task so MainActivity starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code equals the notification id, so messages with the same collapse key
        // resolve to the same PendingIntent slot; the newest message's extras replace the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body)
                .setTicker(body)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already on screen replaces that notification instead of adding
        // another.
        notificationManager.notify(id, notificationBuilder.build());
    }
}
