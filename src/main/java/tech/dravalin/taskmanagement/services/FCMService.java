/*
 * Receives Firebase Cloud Messaging events and keeps its state in two preference files. onNewToken
 * stores the device token in the "default" file, where the static getFCMToken reads it back.
 * onMessageReceived turns each data message into a system notification. showNotification first
 * saves the alert under its task ID in the "alerts" file, which AlertFragment lists, then posts a
 * notification whose tap opens MainActivity with the same Notification as the "notification_data"
 * extra.
 */
package tech.dravalin.taskmanagement.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import tech.dravalin.taskmanagement.MainActivity;
import tech.dravalin.taskmanagement.R;
import tech.dravalin.taskmanagement.models.Notification;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.d("newToken",s);
        // The token goes under "fcm_token" in the "default" file. getFCMToken reads that same file
        // and key, so change both together.
        getSharedPreferences("default",MODE_PRIVATE).edit().putString("fcm_token",s).apply();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try{
            // The payload must carry the data keys "title", "body", "orgId" and "taskId". If any
            // is missing, getString throws JSONException, the catch logs it, and no alert is
            // stored or shown.
            Map<String, String> map = remoteMessage.getData();
            JSONObject jsonObject=new JSONObject(map);
            Log.e("JSON_OBJECT",jsonObject.toString());
            showNotification(jsonObject.getString("title"), jsonObject.getString("body"), jsonObject.getString("orgId"), jsonObject.getString("taskId"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until onNewToken has stored a token.
     */
    @Nullable
    public static String getFCMToken(Context context){
        return context.getSharedPreferences("default",MODE_PRIVATE).getString("fcm_token",null);
    }
    private void showNotification(String notificationTitle,String messageBody, String orgID, String taskID) {
        Notification notification = new Notification(orgID, taskID, notificationTitle, messageBody);
        // The alert is saved before the notification is posted, so AlertFragment lists it even if
        // the system notification is swiped away.
        addToSharedPrefs(notification);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast below keeps only the low 32 bits. Notifications posted in different
        // milliseconds therefore normally get different IDs and stack rather than replace each
        // other.
        long notificationID = System.currentTimeMillis();
        String channelId = getString(R.string.default_notification_channel_id);
        // Channels exist only from API 26. Creating a channel that already exists with this ID
        // does not add a second one, so repeating this on every message leaves a single channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            String channelName = "Fair Task Management Notifications";
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("notification_data", notification);
        // Starts MainActivity in a fresh task, clearing any activities already in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = 0;
        PendingIntent pendingIntent;
        // Each task gets its own request code: with flags 0 an equal code hands back the earlier
        // intent with its extras.
        pendingIntent = PendingIntent.getActivity(this, taskID.hashCode(), intent, flags);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentTitle(notificationTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(23)
                .setContentIntent(pendingIntent);
        notificationManager.notify((int)notificationID, notificationBuilder.build());
    }

    private void addToSharedPrefs(Notification notification) {
        // Alerts are keyed by task ID, so a later message for the same task overwrites the earlier
        // alert. AlertFragment removes the entry by the same key when the alert is opened.
        SharedPreferences preferences = getSharedPreferences("alerts",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(notification.getTaskID(), notification.toJSON());
        editor.apply();
    }

}
