/*
 * Follows the scheduled grid through its life. Two photos are scheduled, one from the tab and one
 * from the add screen. A drag swaps them. The first tile is then opened, given a new photo, date
 * and time, and the other is deleted. After each step the tab's list, the stored JSON and the
 * alarm manager's trigger times are checked against the date strings returned by schedule. The tab
 * instance read here stays the same throughout, so updates from the separate AppImagesActivity
 * screens must reach it.
 */
package com.galvidor

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvidor.activities.AppImagesActivity
import com.galvidor.fragments.SchedulePhotoFragment
import com.galvidor.fragments.ScheduleTabFragment
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.SwipeManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The scheduled grid: add, drag to reorder, view, reschedule and delete. */
class ScheduledPhotosTest : ScheduleFormTest() {

    private fun grid(form: View) = form.findViewById<RecyclerView>(R.id.gridview)

    private fun dates(tab: ScheduleTabFragment) = tab.scheduledPhotos.map { it.date }

    /**
     * Sorted, so the check depends only on which times are scheduled and not on the order they
     * were set.
     */
    private fun alarmTimes() = shadowOf(alarms()).scheduledAlarms.map { it.triggerAtTime }.sorted()

    @Test
    fun scheduledPhotosAreReorderedViewedRescheduledAndDeleted() {
        val (tabs, form) = scheduleTab()
        val first = schedule(tabs, form, dcim("a.jpg", Color.RED), tomorrow(), 9)
        Thread.sleep(1000) // a notification id is the time to the second
        form.findViewById<View>(R.id.rlSchedulePhoto).performClick()
        val add = Robolectric.buildActivity(AppImagesActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        // The root view of clSchedulePhoto holds the add screen's form widgets, which the helpers
        // look up.
        val addForm = add.findViewById<View>(R.id.clSchedulePhoto).rootView
        val second = schedule(add, addForm, dcim("b.jpg", Color.GREEN), tomorrow(), 10, R.id.btnSchedulePhoto)
        val tab = tabs.supportFragmentManager.fragments.single { it is ScheduleTabFragment } as ScheduleTabFragment
        // The photo added from AppImagesActivity is appended after the first in this tab's list.
        assertEquals(listOf(first, second), dates(tab))
        assertEquals(listOf(first, second).map { CommonMethods.convertToMilliSec(it) }, alarmTimes())

        val rv = grid(form)
        val adapter = rv.adapter as ScheduleTabFragment.YourListImagesAdapter
        // onMove swaps positions 0 and 1, and clearView ends the drag, as ItemTouchHelper would
        // call it.
        val drag = SwipeManager(adapter)
        drag.onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(1)!!)
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(1)!!)
        // A rebuilt tab and the stored JSON, read in order by the regex, both show second before
        // first.
        val (_, rebuilt) = scheduleTab()
        assertEquals(listOf(second, first), ApplicationGlobal.prefsManager!!.getScheduledImageList()
            .let { Regex("\"date\":\"([^\"]+)\"").findAll(it).map { m -> m.groupValues[1] }.toList() })
        assertEquals(2, grid(rebuilt).adapter!!.itemCount)

        // Position 0 now holds the second photo, so the view screen reports its 10:30 AM time.
        grid(form).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.ivPhoto).performClick()
        val view = Robolectric.buildActivity(AppImagesActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        val day = tomorrow()
        assertEquals("Photo scheduled on " + CommonMethods.getTimeWithFormat(second, "dd MMM yyyy") + " at 10:30 AM",
            view.findViewById<TextView>(R.id.tvScheduledDate).text.toString())

        view.findViewById<View>(R.id.btnReschedule).performClick()
        ShadowLooper.idleMainLooper()
        // apply changes day itself, so later is two days from now.
        val later = day.apply { add(Calendar.DAY_OF_MONTH, 1) }
        val editForm = view.findViewById<View>(R.id.clSchedulePhoto).rootView
        pickFromGallery(view, editForm, dcim("c.jpg", Color.BLUE))
        // The image name is read after the gallery pick and before the date and time are chosen.
        val chosen = (view.supportFragmentManager.findFragmentById(R.id.mainLayout) as SchedulePhotoFragment).image
        pickDate(editForm, later)
        pickTime(editForm, 11, 1)
        editForm.findViewById<View>(R.id.btnSchedulePhoto).performClick()
        ShadowLooper.idleMainLooper()
        val moved = java.text.SimpleDateFormat("yyyy-MM-dd").format(later.time) + " 11:30:00"
        // The rescheduled entry stays at position 0 with its new date and image. Sorted, its alarm
        // at 11:30 the day after tomorrow comes after first's 9:30 tomorrow.
        assertEquals(listOf(moved, first), dates(tab))
        assertEquals(chosen, tab.scheduledPhotos[0].name)
        assertEquals(listOf(first, moved).map { CommonMethods.convertToMilliSec(it) }, alarmTimes())

        grid(form).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.ivPhoto).performClick()
        val doomed = Robolectric.buildActivity(AppImagesActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        // Deleting needs ivDelete and then ivYes in the confirmation dialog.
        doomed.findViewById<View>(R.id.ivDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ivYes).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(moved), dates(tab))
        // The surviving entry must have id 0, and only its alarm remains scheduled.
        assertEquals(0, tab.scheduledPhotos.single().id)
        assertEquals(listOf(CommonMethods.convertToMilliSec(moved)), alarmTimes())
    }
}
