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

/** Job 14: schedule a photo from the Schedule tab. */
class ScheduleTest : AppTest() {

    /** Opens the guest's Schedule tab; answers the tabs and the form's root view. */
    fun scheduleTab(): Pair<ProfilesActivity, View> {
        val tabs = openGuestTabs().get()
        passPermissionScreen(tabs)
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        return tabs to tabs.supportFragmentManager.fragments.single { it is ScheduleTabFragment }.requireView()
    }

    /** Picks the photo file from the gallery through the form's Upload button. */
    fun pickFromGallery(activity: Activity, form: View, photo: File) {
        form.findViewById<View>(R.id.btnUpload).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivGallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val id = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + " = ?", arrayOf(photo.path), null)!!.use { it.moveToFirst(); it.getLong(0) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)))
    }

    fun pickDate(form: View, day: Calendar) {
        form.findViewById<View>(R.id.tvSelectDate).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertTrue(dialog.datePicker.minDate >= System.currentTimeMillis() - 60_000)
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Sets the time picker to hour and the half-hour step (0 or 1) and accepts it. */
    fun pickTime(form: View, hour: Int, halfHour: Int) {
        form.findViewById<View>(R.id.tvSelectTime).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as CustomTimePickerDialog
        val picker = dialog.findViewById<TimePicker>(Resources.getSystem().getIdentifier("timePicker", "id", "android"))
        picker.hour = hour
        picker.minute = halfHour
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun tomorrow(): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }

    fun alarms(): AlarmManager = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager

    @Test
    fun aScheduledPhotoIsStoredAlarmedAndShownInTheGrid() {
        val photo = photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.jpg"), Color.BLUE)
        val (tabs, form) = scheduleTab()
        pickFromGallery(tabs, form, photo)
        val day = tomorrow()
        pickDate(form, day)
        pickTime(form, 9, 1)
        assertEquals("09:30 AM", form.findViewById<TextView>(R.id.tvSelectTime).text.toString())
        form.findViewById<View>(R.id.btnSchedule).performClick()
        ShadowLooper.idleMainLooper()

        val date = SimpleDateFormat("yyyy-MM-dd").format(day.time) + " 09:30:00"
        assertTrue(ApplicationGlobal.prefsManager!!.getScheduledImageList().contains("\"date\":\"$date\""))
        assertEquals(CommonMethods.convertToMilliSec(date), shadowOf(alarms()).nextScheduledAlarm!!.triggerAtTime)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.llScheduledPhotos).visibility)
        assertEquals(View.GONE, form.findViewById<View>(R.id.clSchedulePhoto).visibility)
        assertEquals(1, form.findViewById<RecyclerView>(R.id.gridview).adapter!!.itemCount)

        form.findViewById<View>(R.id.rlSchedulePhoto).performClick()
        val add = Robolectric.buildActivity(AppImagesActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        assertTrue(add.supportFragmentManager.findFragmentById(R.id.mainLayout) is SchedulePhotoFragment)
    }

    @Test
    fun theFormNeedsAPhotoADateAndATimeAtLeastTwoMinutesAhead() {
        val photo = photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.jpg"), Color.BLUE)
        val (tabs, form) = scheduleTab()
        val schedule = form.findViewById<View>(R.id.btnSchedule)
        schedule.performClick()
        assertEquals("Please upload Image", ShadowToast.getTextOfLatestToast())
        pickFromGallery(tabs, form, photo)
        schedule.performClick()
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast())
        pickDate(form, Calendar.getInstance())
        schedule.performClick()
        assertEquals("Please select Time", ShadowToast.getTextOfLatestToast())
        pickTime(form, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0)
        schedule.performClick()
        assertEquals("Selected time should be two minutes more than current time", ShadowToast.getTextOfLatestToast())
        assertEquals("", ApplicationGlobal.prefsManager!!.getScheduledImageList())

        val now = Calendar.getInstance()
        fun hhmm(minutes: Int) = SimpleDateFormat("HH:mm").format(now.timeInMillis + minutes * 60_000L)
        assertTrue(CommonMethods.timeDiff(hhmm(3)))
        assertFalse(CommonMethods.timeDiff(hhmm(1)))

        pickDate(form, tomorrow())
        pickTime(form, 0, 0)
        schedule.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, form.findViewById<RecyclerView>(R.id.gridview).adapter!!.itemCount)
    }
}
