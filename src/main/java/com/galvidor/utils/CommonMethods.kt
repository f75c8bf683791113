package com.galvidor.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.galvidor.R
import com.galvidor.api.ErrorResponse
import com.galvidor.fragments.WebViewFragment
import com.google.gson.Gson
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Helpers that the screens share: fragment transactions in R.id.mainLayout, the progress dialog,
 * server errors, the keyboard, link spans, picture files and date strings.
 */
object CommonMethods {
    private var progressDialog: ProgressDialog? = null
    private const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    /** The album that the Photos tab lists. */
    private const val ALBUM = "PocketStudio"

    fun addFragment(fm: FragmentManager, fragment: Fragment) {
        fm.beginTransaction().add(R.id.mainLayout, fragment).commit()
    }

    /** Adds over what the container shows (ProfilesActivity's pager, a form); Back returns to it. */
    fun addCommonFragment(fm: FragmentManager, fragment: Fragment) {
        fm.beginTransaction().add(R.id.mainLayout, fragment).addToBackStack("").commit()
    }

    fun replaceFragment(fm: FragmentManager, fragment: Fragment) {
        fm.beginTransaction().replace(R.id.mainLayout, fragment).commit()
    }

    /** Entries are named "", the name MainActivity pops back to from NewPasswordFragment. */
    fun replaceFragmentWithBackStack(fm: FragmentManager, fragment: Fragment) {
        fm.beginTransaction().replace(R.id.mainLayout, fragment).addToBackStack("").commit()
    }

    fun showProgressDialog(context: Context) {
        dismissProgressDialog()
        progressDialog = ProgressDialog(context).apply {
            setMessage("Please wait...")
            setCancelable(false)
            show()
        }
    }

    fun dismissProgressDialog() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
        progressDialog = null
    }

    /** Shows the error_description of a server error body (api/ErrorResponse). */
    fun showErrorMessage(context: Context, errorBody: ResponseBody) {
        val error = Gson().fromJson(errorBody.charStream(), ErrorResponse::class.java)
        Toast.makeText(context, error.error_description, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyBoardFrom(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The text in the given colour, bold if asked; a clickable one opens WebViewFragment with the
     * text as its "string" argument.
     */
    fun spanString(
        text: String, activity: Activity, colorRes: Int, bold: Boolean, clickable: Boolean, fm: FragmentManager
    ): SpannableString {
        val span = SpannableString(text)
        val color = ContextCompat.getColor(activity, colorRes)
        span.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) {
            span.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (clickable) {
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val fragment = WebViewFragment()
                    fragment.arguments = Bundle().apply { putString("string", text) }
                    addCommonFragment(fm, fragment)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    /** A new file for the camera to write, in the app's external pictures folder. */
    fun setUpPhotoFile(context: Context): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(Constants.JPEG_FILE_PREFIX + timeStamp + "_", Constants.JPEG_FILE_SUFFIX, storageDir)
    }

    /** The picture at path, or null when it can't be decoded. */
    fun getFile(path: String?, context: Context): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }

    /** Saves a working copy (an upload, a scheduled photo) outside the album. */
    fun saveImageToExternalStorage(bitmap: Bitmap): File {
        return saveImage(bitmap, File(Environment.getExternalStorageDirectory(), "$ALBUM/.images"))
    }

    /** Saves a finished picture into the PocketStudio album. */
    fun saveImageToExternalStorageFinal(bitmap: Bitmap): File {
        return saveImage(
            bitmap,
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM)
        )
    }

    private fun saveImage(bitmap: Bitmap, directory: File): File {
        directory.mkdirs()
        val file = File(directory, Constants.JPEG_FILE_PREFIX + System.currentTimeMillis() + Constants.JPEG_FILE_SUFFIX)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** True when time ("HH:mm", today) is at least two minutes after now. */
    fun timeDiff(time: String): Boolean {
        val parsed = Calendar.getInstance().apply { this.time = SimpleDateFormat("HH:mm").parse(time)!! }
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, parsed.get(Calendar.MINUTE))
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return today.timeInMillis - System.currentTimeMillis() >= 2 * 60 * 1000
    }

    /** Milliseconds since the epoch of a "yyyy-MM-dd HH:mm:ss" date. */
    fun convertToMilliSec(dateTime: String): Long {
        return SimpleDateFormat(DATE_TIME_FORMAT).parse(dateTime)!!.time
    }

    /** A "yyyy-MM-dd HH:mm:ss" date written with another pattern. */
    fun getTimeWithFormat(dateTime: String, pattern: String): String {
        return SimpleDateFormat(pattern).format(SimpleDateFormat(DATE_TIME_FORMAT).parse(dateTime)!!)
    }
}
