/*
 * Base class for the scheduling tests, with helpers that fill the Schedule form through the
 * widgets a user touches: the upload dialog and gallery result, the date dialog, the time dialog
 * and a schedule button. schedule runs them in that order and returns the date string that
 * subclasses compare with stored data and alarm times. Each dialog is fetched with
 * ShadowDialog.getLatestDialog, so each helper must run straight after the click that opens its
 * dialog. The helpers idle the main looper after clicks, so dialogs and fragments exist before the
 * next lookup.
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

/** The Schedule tab's form, driven as a user would, for the scheduling tests. */
abstract class ScheduleFormTest : AppTest() {

    /** Opens the guest's Schedule tab; answers the tabs and the form's root view. */
    protected fun scheduleTab(): Pair<ProfilesActivity, View> {
        // The permission screen is passed before the tab at index 2 is selected. single fails
        // unless exactly one ScheduleTabFragment is attached.
        val tabs = openGuestTabs().get()
        passPermissionScreen(tabs)
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        return tabs to tabs.supportFragmentManager.fragments.single { it is ScheduleTabFragment }.requireView()
    }

    /** Picks the photo file from the gallery through the form's Upload button. */
    protected fun pickFromGallery(activity: Activity, form: View, photo: File) {
        // ivGallery is tapped in the dialog that the Upload click just opened. The gallery intent
        // it starts is then answered below.
        form.findViewById<View>(R.id.btnUpload).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivGallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Finds the MediaStore row whose DATA equals the file's path. If no row exists, the cursor
        // is empty and getLong throws.
        val id = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + " = ?", arrayOf(photo.path), null)!!.use { it.moveToFirst(); it.getLong(0) }
        // Answers the pick with RESULT_OK and that row's content URI, as a gallery would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)))
    }

    /**
     * minDate must be no more than 60 s before now, so past days cannot be picked. The 60 s allows
     * for time passing between the dialog opening and this check.
     */
    protected fun pickDate(form: View, day: Calendar) {
        form.findViewById<View>(R.id.tvSelectDate).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertTrue(dialog.datePicker.minDate >= System.currentTimeMillis() - 60_000)
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Sets the time picker to hour and the half-hour step (0 or 1) and accepts it. */
    protected fun pickTime(form: View, hour: Int, halfHour: Int) {
        form.findViewById<View>(R.id.tvSelectTime).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as CustomTimePickerDialog
        // The dialog's TimePicker is found by the platform's "timePicker" id.
        val picker = dialog.findViewById<TimePicker>(Resources.getSystem().getIdentifier("timePicker", "id", "android"))
        picker.hour = hour
        // minute takes the step index, not minutes. For example, hour 9 with step 1 shows as
        // 09:30, which ScheduleTest asserts as "09:30 AM".
        picker.minute = halfHour
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * A fresh Calendar at the current time of day, one day ahead. Callers may change it.
     */
    protected fun tomorrow(): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }

    protected fun alarms(): AlarmManager = RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE) as AlarmManager

    protected fun dcim(name: String, color: Int) =
        photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name), color)

    /** Schedules the photo for the day at hour:30 through the form; answers the stored date. */
    protected fun schedule(activity: Activity, form: View, photo: File, day: Calendar, hour: Int,
                           button: Int = R.id.btnSchedule): String {
        pickFromGallery(activity, form, photo)
        pickDate(form, day)
        pickTime(form, hour, 1)
        // The default btnSchedule belongs to the tab's form. The AppImagesActivity form passes
        // btnSchedulePhoto.
        form.findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        // The time is always :30 because pickTime gets step 1. For example, hour 9 appends "
        // 09:30:00" to the yyyy-MM-dd day, and %02d pads single-digit hours.
        return SimpleDateFormat("yyyy-MM-dd").format(day.time) + " %02d:30:00".format(hour)
    }
}
