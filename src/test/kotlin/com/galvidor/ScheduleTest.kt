/*
 * Checks the Schedule tab through the ScheduleFormTest helpers. A completed schedule is checked in
 * the stored list, the alarm manager and the grid. The form's toasts are checked in the order it
 * validates. A camera photo is followed through the screen's recreation, along with a camera that
 * cannot start and an activity torn down with a result pending. Each test builds its own tabs, so
 * the only state shared is preferences and Robolectric's system services.
 */
package com.galvidor

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.galvidor.activities.AppImagesActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.SchedulePhotoFragment
import com.galvidor.fragments.ScheduleTabFragment
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.CustomTimePickerDialog
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Schedule a photo from the Schedule tab. */
class ScheduleTest : ScheduleFormTest() {

    @Test
    fun aScheduledPhotoIsStoredAlarmedAndShownInTheGrid() {
        // The same file dcim("beach.jpg", Color.BLUE) would give.
        val photo = photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.jpg"), Color.BLUE)
        val (tabs, form) = scheduleTab()
        val date = schedule(tabs, form, photo, tomorrow(), 9)
        assertEquals("09:30 AM", form.findViewById<TextView>(R.id.tvSelectTime).text.toString())
        assertTrue(ApplicationGlobal.prefsManager!!.getScheduledImageList().contains("\"date\":\"$date\""))
        // The alarm fires at the instant convertToMilliSec gives for the very string that was
        // stored.
        assertEquals(CommonMethods.convertToMilliSec(date), shadowOf(alarms()).nextScheduledAlarm!!.triggerAtTime)
        // After a schedule the grid replaces the form, and the grid holds the one entry.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.llScheduledPhotos).visibility)
        assertEquals(View.GONE, form.findViewById<View>(R.id.clSchedulePhoto).visibility)
        assertEquals(1, form.findViewById<RecyclerView>(R.id.gridview).adapter!!.itemCount)

        // The rlSchedulePhoto tile opens AppImagesActivity, which shows SchedulePhotoFragment in
        // mainLayout.
        form.findViewById<View>(R.id.rlSchedulePhoto).performClick()
        val add = Robolectric.buildActivity(AppImagesActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        assertTrue(add.supportFragmentManager.findFragmentById(R.id.mainLayout) is SchedulePhotoFragment)
    }

    @Test
    fun theFormNeedsAPhotoADateAndATimeAtLeastTwoMinutesAhead() {
        val photo = photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.jpg"), Color.BLUE)
        val (tabs, form) = scheduleTab()
        val schedule = form.findViewById<View>(R.id.btnSchedule)
        // Each click before its piece is filled shows that piece's toast: image, then date, then
        // time. This fixes the order of the checks.
        schedule.performClick()
        assertEquals("Please upload Image", ShadowToast.getTextOfLatestToast())
        pickFromGallery(tabs, form, photo)
        schedule.performClick()
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast())
        pickDate(form, Calendar.getInstance())
        schedule.performClick()
        assertEquals("Please select Time", ShadowToast.getTextOfLatestToast())
        // Today at the current hour and :00 is never two minutes ahead, so this pick is always
        // refused. Nothing is stored, so the list reads "".
        pickTime(form, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0)
        schedule.performClick()
        assertEquals("Selected time should be two minutes more than current time", ShadowToast.getTextOfLatestToast())
        assertEquals("", ApplicationGlobal.prefsManager!!.getScheduledImageList())

        val now = Calendar.getInstance()
        fun hhmm(minutes: Int) = SimpleDateFormat("HH:mm").format(now.timeInMillis + minutes * 60_000L)
        // False only from 23:57 on, when adding three minutes wraps to the next day. For example,
        // 23:56 gives 1436 < 1437, so hhmm(3) is "23:59" and timeDiff must return true. At 23:58,
        // hhmm(3) is "00:01" and false is expected.
        val stillToday = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 23 * 60 + 57
        assertEquals(stillToday, CommonMethods.timeDiff(hhmm(3)))
        // One minute ahead is under the two-minute rule at any hour.
        assertFalse(CommonMethods.timeDiff(hhmm(1)))

        // A pick for tomorrow at 00:00 passes because the day is later. itemCount 1 shows the
        // refused attempts added nothing.
        pickDate(form, tomorrow())
        pickTime(form, 0, 0)
        schedule.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, form.findViewById<RecyclerView>(R.id.gridview).adapter!!.itemCount)
    }

    @Test
    fun aCameraPhotoOutlivesTheFormsRecreationAndAFailedOrLeftCameraDoesNoHarm() {
        val (tabs, tabForm) = scheduleTab()
        val context = RuntimeEnvironment.getApplication()
        // Replaces the pictures directory with an empty file of the same name. The camera then has
        // nowhere to save, and no camera activity may start. The directory is removed again
        // afterwards.
        val pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { deleteRecursively(); writeText("") }
        // Clears earlier intents, so the null check only concerns this click.
        shadowOf(tabs).clearNextStartedActivities()
        tabForm.findViewById<View>(R.id.btnUpload).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivCamera).performClick()
        assertNull(shadowOf(tabs).nextStartedActivityForResult)
        pictures.delete()

        // The "Which" extra with the fragment's class name opens AppImagesActivity straight on
        // SchedulePhotoFragment.
        val intent = Intent(context, AppImagesActivity::class.java).putExtra("Which", SchedulePhotoFragment::class.java.name)
        val controller = Robolectric.buildActivity(AppImagesActivity::class.java, intent).setup()
        // Opens the camera from the upload dialog and writes JPEG bytes to its EXTRA_OUTPUT URI as
        // a camera would. Returns the request code for delivering the result.
        fun shoot(): Int {
            controller.get().findViewById<View>(R.id.btnUpload).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivCamera).performClick()
            val camera = shadowOf(controller.get()).nextStartedActivityForResult
            val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            context.contentResolver.openOutputStream(output)!!.use { it.write(dcim("shot.jpg", Color.RED).readBytes()) }
            return camera.requestCode
        }
        val request = shoot()
        // The result is delivered to the recreated instance, whose fragment must still find the
        // photo and set imageUploaded.
        controller.recreate()
        shadowOf(controller.get()).callOnActivityResult(request, Activity.RESULT_OK, Intent())
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertTrue(controller.get().supportFragmentManager.fragments.filterIsInstance<SchedulePhotoFragment>().single().imageUploaded)

        // The second shot's result arrives, then the activity is torn down at once and the looper
        // idled. The test passes as long as nothing throws.
        shadowOf(controller.get()).callOnActivityResult(shoot(), Activity.RESULT_OK, Intent())
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
    }
}
