/*
 * Extends the platform TimePickerDialog so that minutes can only be picked in steps of
 * TIME_PICKER_INTERVAL, which is 30 here. The minute spinner holds a step index rather than
 * minutes: the constructor and updateTime divide real minutes by the interval, and onClick
 * multiplies the index back before calling the listener. onAttachedToWindow must run before
 * updateTime or onClick, because it is what sets mTimePicker.
 */
package com.galvidor.utils

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.view.View
import android.widget.NumberPicker
import android.widget.TimePicker
import com.galvidor.R

class CustomTimePickerDialog(
    context: Context?,
    private val mTimeSetListener: TimePickerDialog.OnTimeSetListener?,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean
) : TimePickerDialog(
    context,
    R.style.Theme_MyTheme_TimePicker,
    mTimeSetListener,
    hourOfDay,
    minute / TIME_PICKER_INTERVAL,
    is24HourView
) {
    /**
     * Set in onAttachedToWindow; it stays null if that lookup fails, and the !! uses below then
     * throw.
     */
    private var mTimePicker: TimePicker? = null
    private var minHour = -1
    private var minMinute = -1

    override fun updateTime(hourOfDay: Int, minuteOfHour: Int) {
        mTimePicker!!.hour = hourOfDay
        // For example, 45 minutes gives index 1, which is shown as 30.
        mTimePicker!!.minute = minuteOfHour / TIME_PICKER_INTERVAL
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> cancel()
            // Converts the index back to minutes, so index 1 becomes 30; with no listener nothing
            // happens, and any other button is ignored.
            DialogInterface.BUTTON_POSITIVE -> if (mTimeSetListener != null) {
                mTimeSetListener.onTimeSet(
                    mTimePicker,
                    mTimePicker!!.hour,
                    mTimePicker!!.minute * TIME_PICKER_INTERVAL
                )
            }
        }
    }

    override fun setCustomTitle(customTitleView: View?) {
        super.setCustomTitle(customTitleView)
    }

    /**
     * Stores the given hour and minute in minHour and minMinute.
     */
    fun setMin(hour: Int, minute: Int) {
        minHour = hour
        minMinute = minute
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            mTimePicker =
                findViewById<View>(Resources.getSystem().getIdentifier("timePicker", "id", "android")) as TimePicker?
            val mMinuteSpinner =
                mTimePicker!!.findViewById<View>(Resources.getSystem().getIdentifier("minute", "id", "android")) as NumberPicker
            // Minute spinner only offers steps of TIME_PICKER_INTERVAL minutes
            mMinuteSpinner.minValue = 0
            // The range 0 to 1 must equal 60 / TIME_PICKER_INTERVAL - 1, since the loop below
            // makes one label per step, here 00 and 30.
            mMinuteSpinner.maxValue = 1
            // Detaches the listener the framework installed, so its own minute handling does not
            // run when the index changes.
            mMinuteSpinner.setOnValueChangedListener(null)
            val displayedValues: MutableList<String> = ArrayList()
            var i = 0
            while (i < 60) {
                displayedValues.add(String.format("%02d", i))
                i += TIME_PICKER_INTERVAL
            }
            mMinuteSpinner.displayedValues =
                displayedValues.toTypedArray()
        } catch (e: Exception) {
            // If a lookup fails, for example because a system id is missing, the trace is printed
            // and the stock minute spinner stays as it was.
            e.printStackTrace()
        }
    }

    companion object {
        private const val TIME_PICKER_INTERVAL = 30
    }
}
