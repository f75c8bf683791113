/*
 * Follows a scheduled photo from its alarm to the Instagram share. Sending the alarm's
 * PendingIntent posts a notification. Its tap intent opens ProfilesActivity, which starts
 * AppImagesActivity, where the reschedule button becomes a share. An Instagram launcher activity
 * is registered in Robolectric's package manager first, so queries for that package find it. The
 * second test sends ShowNotification broadcasts directly and checks each notification's tap extra.
 */
package com.galvidor

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.galvidor.activities.AppImagesActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.ShowNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The alarm posts the reminder, whose tap offers the photo to Instagram. */
class ReminderTest : ScheduleFormTest() {

    @Test
    fun theReminderLeadsToSharingThePhotoOnInstagram() {
        val (tabs, form) = scheduleTab()
        schedule(tabs, form, dcim("a.jpg", Color.RED), tomorrow(), 9)
        val context = RuntimeEnvironment.getApplication()
        // The MAIN/LAUNCHER filter makes a launcher query for com.instagram.android match. The
        // share intent is later checked to target that package.
        val instagram = ComponentName("com.instagram.android", "com.instagram.android.Main")
        shadowOf(context.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(context.packageManager).addIntentFilterForActivity(instagram,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        // Runs the alarm that schedule set as if it fired. Idling delivers the broadcast, which
        // posts the notification.
        shadowOf(alarms()).nextScheduledAlarm!!.operation!!.send()
        ShadowLooper.idleMainLooper()
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single also asserts that exactly one notification was posted.
        val reminder = shadowOf(notifications).allNotifications.single()
        assertEquals("Photo scheduled reminder", shadowOf(reminder).contentTitle.toString())

        // savedIntent is the intent inside the content PendingIntent, so building ProfilesActivity
        // from it replays the tap.
        val tap = shadowOf(reminder.contentIntent).savedIntent
        val opened = Robolectric.buildActivity(ProfilesActivity::class.java, tap).setup().get()
        val photo = Robolectric.buildActivity(AppImagesActivity::class.java, shadowOf(opened).nextStartedActivity).setup().get()
        // When opened from the reminder, the reschedule button reads as a share button and delete
        // is hidden.
        assertEquals("SHARE TO INSTAGRAM", photo.findViewById<TextView>(R.id.tvReschedule).text.toString())
        assertEquals(View.GONE, photo.findViewById<View>(R.id.ivDelete).visibility)
        photo.findViewById<View>(R.id.btnReschedule).performClick()

        val share = shadowOf(photo).nextStartedActivity
        assertEquals("com.instagram.share.ADD_TO_FEED", share.action)
        assertEquals("com.instagram.android", share.`package`)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI is the failure message. Its path must name a file that exists on disk.
        assertTrue(stream.toString(), java.io.File(stream.path!!).exists())
    }

    @Test
    fun eachReminderStillShowingOpensItsOwnPhoto() {
        val context = RuntimeEnvironment.getApplication()
        // Ids 1 and 2 are posted back to back. Notification 1's tap intent must still carry notiId
        // 1 after the second post.
        for (id in listOf(1, 2)) context.sendBroadcast(Intent(context, ShowNotification::class.java).putExtra("id", id))
        ShadowLooper.idleMainLooper()
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val first = shadowOf(notifications).getNotification(1)
        assertEquals(1, shadowOf(first.contentIntent).savedIntent.getIntExtra("notiId", -1))
    }
}
