/*
 * Receives a broadcast carrying a reminder id and posts a high-priority notification that opens
 * ProfilesActivity with that id attached. onReceive must store the id in notiId before calling
 * sendNotification. sendNotification uses that value both as the PendingIntent request code and as
 * the notification id. A reminder with a different id therefore adds its own notification instead
 * of replacing an earlier one.
 */
package com.galvidor.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.galvidor.R
import com.galvidor.activities.ProfilesActivity

class ShowNotification : BroadcastReceiver() {
    var notiId: Int? = null
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("intent", intent.getIntExtra("id", -1).toString())
        // A missing "id" extra gives -1, so all such broadcasts share request code and
        // notification id -1 and overwrite each other.
        notiId = intent.getIntExtra("id", -1)
        sendNotification(context)
    }

    private fun sendNotification(context: Context) {
        val alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(context, ProfilesActivity::class.java)
        // ProfilesActivity receives a ScheduledPush marker of 1 and the reminder id as extras.
        intent.putExtra("ScheduledPush", 1)
        intent.putExtra("notiId", notiId)


        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The request code is the reminder's id, so each reminder still showing keeps its own
        // PendingIntent and extras, notiId included.
        val pendingIntent = PendingIntent.getActivity(context, notiId!!, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android 8.0 on; creating channel "101" again on each call keeps
        // any settings the user has already changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_MAX
            val mChannel = NotificationChannel("101",
                "Notification", importance)
            mChannel.description = "Pocket Studio"
            mChannel.enableLights(true)
            mChannel.vibrationPattern = longArrayOf(200)
            mChannel.enableVibration(false)
            nm.createNotificationChannel(mChannel)
        }

        // Create notification object.
        val notification = NotificationCompat.Builder(context, "101")
            .setSmallIcon(R.drawable.ic_stat_notification_icon)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentTitle("Photo scheduled reminder")
            .setContentText("Tap on notification to share photo")
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(alarmSound)
            .setContentIntent(pendingIntent).build()

        // Posting with an id already on screen replaces that notification; auto-cancel removes it
        // once it is tapped.
        nm.notify(notiId!!, notification)
    }
}
