/*
 * Lets the user pick a photo and a date and time, then stores the entry in
 * ProfilesActivity.scheduledImageList, saves that list as JSON through prefsManager and sets an
 * exact AlarmManager alarm that broadcasts to ShowNotification. A photo can arrive in three ways:
 * a camera capture or a gallery pick through onActivityResult, or an "imageSelected" local
 * broadcast handled by receiver. When the photo is loaded, each of these sets image and
 * imageUploaded. When arguments are present the screen edits the entry at index selectedId and
 * cancels its old alarm first; otherwise selectedId stays -1 and a new entry is appended. The date
 * and time pickers fill selectedDate, selectedTime and selectedHourMinute, and onClick validates
 * these before it saves.
 */
package com.galvidor.fragments

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galvidor.R
import com.galvidor.activities.AppImagesActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.Constants
import com.galvidor.utils.CustomTimePickerDialog
import com.galvidor.utils.GlideApp
import com.galvidor.utils.PhotosFragmentList
import com.galvidor.utils.ShowNotification

import kotlinx.android.synthetic.main.dialog_image_upload_options.view.*
import kotlinx.android.synthetic.main.layout_schedule_photo.*

import java.io.File
import java.io.IOException
import java.sql.Time
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SchedulePhotoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the last date picked in the date dialog. The dialog opens on its fields and
     * dateSetListener writes the chosen year, month and day back, so reopening the dialog shows
     * the previous choice.
     */
    private val cal = Calendar.getInstance()
    /**
     * Photo file stored with the entry. It is set by receiver or onActivityResult and stays null
     * until a photo is picked on this screen.
     */
    var image: File? = null
    /**
     * File returned by saveImageToExternalStorage for the gallery or camera result, then copied
     * into image.
     */
    private var imageFile: File? = null
    /**
     * Date in yyyy-MM-dd form. It is joined to selectedTime with a space to form both the stored
     * date-time and the alarm moment.
     */
    var selectedDate: String? = null
    /**
     * Today as yyyy-MM-dd, recorded only when a date is picked and compared with selectedDate.
     */
    var currentDate: String? = null
    /**
     * Time in HH:mm:ss form, the second half of the stored date-time.
     */
    var selectedTime: String? = null
    /**
     * Time in HH:mm form, passed to CommonMethods.timeDiff for the same-day check.
     */
    var selectedHourMinute: String? = null
    /**
     * A new entry can be scheduled only when this is true. Edits skip the check because they can
     * keep the existing file.
     */
    var imageUploaded = false
    /**
     * Value from createID, used both as the PendingIntent request code and as the "id" extra of
     * the alarm.
     */
    var notificationId: Int? = null
    /**
     * Request code of the alarm that belongs to the entry being edited, read from arguments.
     */
    var cancelNotificationId: Int? = null
    /**
     * Absolute path of the file the camera writes into. onSaveInstanceState keeps it across
     * recreation so the camera result can still find the file.
     */
    private var mImagePath: String = ""
    /**
     * Settings dialog most recently shown by permissionsDenied.
     */
    var alertDialogRatinal: AlertDialog? = null
    /**
     * Raw date-time string from the "selectedDate" argument, reformatted below for the labels and
     * fields.
     */
    var selectedDateTime: String? = null
    /**
     * Index into scheduledImageList of the entry being edited; -1 means a new entry.
     */
    var selectedId: Int = -1
    /**
     * Existing photo of the edited entry, reused when no new photo is picked.
     */
    private var selectedFileName: File? = null
    var scheduledImage: PhotosFragmentList? = null
    override fun setLayout(): Int {
        return R.layout.layout_schedule_photo
    }

    /**
     * Restores mImagePath from saved state, and keeps the current value when there is none.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mImagePath = savedInstanceState?.getString("mImagePath") ?: mImagePath
        // Shows the scheduling form and the cancel icon, and hides the scheduled-photo list in the
        // same layout.
        clSchedulePhoto.visibility = View.VISIBLE
        ivCancel.visibility = View.VISIBLE
        llScheduledPhotos.visibility = View.GONE

        // Arguments mean edit mode. The "selectedDate" and "imageName" strings are read with !!,
        // so both must be present.
        if (arguments != null) {
            selectedId = requireArguments().getInt("id")
            cancelNotificationId = requireArguments().getInt("cancelNotificationId")
            selectedDateTime = requireArguments().getString("selectedDate")
            // The stored date-time is split into the same yyyy-MM-dd and HH:mm:ss pieces that the
            // pickers produce, so an unchanged edit reschedules the alarm at the same moment.
            selectedDate = CommonMethods.getTimeWithFormat(
                requireArguments().getString("selectedDate")!!,
                "yyyy-MM-dd"
            )
            selectedTime = CommonMethods.getTimeWithFormat(
                requireArguments().getString("selectedDate")!!,
                "HH:mm:ss"
            )
            // Shown as the preview and kept as the entry's file unless a new photo replaces it.
            selectedFileName =
                File(requireArguments().getString("imageName")!!)
            val requestBuilder = Glide.with(requireActivity())
                .load(selectedFileName)
                .centerCrop()
            requestBuilder.into(ivPhoto)

            // Labels use display formats, while selectedDate and selectedTime keep machine
            // formats. onClick only checks that the labels are non-empty.
            tvSelectDate.text = CommonMethods.getTimeWithFormat(selectedDateTime!!,"dd MMM yyyy")
            tvSelectTime.text = CommonMethods.getTimeWithFormat(selectedDateTime!!,"hh:mm a")

        }

        // Listens for "imageSelected" local broadcasts that carry an "image" file path. It is
        // registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(receiver, IntentFilter("imageSelected"))

        tvSelectDate.setOnClickListener(this)
        tvSelectTime.setOnClickListener(this)
        btnUpload.setOnClickListener(this)
        btnSchedule.setOnClickListener(this)
        btnSchedulePhoto.setOnClickListener(this)
        ivCancel.setOnClickListener(this)
    }

    /**
     * Uses the "image" extra as the entry's photo. It previews the file, hides the upload icon and
     * sets imageUploaded so a new entry passes the photo check.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val fileName = intent.getStringExtra("image")
                val myUri: Uri = Uri.fromFile(File(fileName))
                ivUpload.visibility = View.GONE
                imageUploaded = true
                btnUpload.text = "Change Photo"

                val requestBuilder = GlideApp.with(requireContext())
                    .load(myUri)
                    .centerCrop()
                requestBuilder.into(ivPhoto)
                image = File(fileName)
            }
        }
    }

    /**
     * The schedule branch validates in this order: photo (skipped when editing), date label, time
     * label, then the same-day two-minute rule. The first failure shows a toast and stops.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnSchedulePhoto -> {
                //cancel notification and set set new
                if (!imageUploaded && selectedId==-1){
                    Toast.makeText(requireContext(), "Please upload Image", Toast.LENGTH_SHORT).show()
                }else{
                    if (tvSelectDate.text.toString().trim().isEmpty()){
                        Toast.makeText(requireContext(), "Please select date", Toast.LENGTH_SHORT).show()
                    }else{
                        if (tvSelectTime.text.toString().trim().isEmpty()){
                            Toast.makeText(requireContext(), "Please select Time", Toast.LENGTH_SHORT).show()
                        } else {
                            // currentDate is set only by dateSetListener, so this same-day check
                            // applies only after a date was picked on this screen. On that path
                            // selectedHourMinute must already have been set by the time picker.
                            if (selectedDate == currentDate && !CommonMethods.timeDiff(selectedHourMinute!!)) {
                                Toast.makeText(
                                    requireContext(),
                                    "Selected time should be two minutes more than current time",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                // Both a new entry and an edited one get a fresh id here, and that
                                // id is used later by scheduleNotification.
                                notificationId = createID()
                                if (selectedId==-1){
                                    // The first field is the current list size, which is the index
                                    // the entry is appended at. Edit mode relies on that when it
                                    // calls set(selectedId).
                                    ProfilesActivity.scheduledImageList.add(
                                        PhotosFragmentList(ProfilesActivity.scheduledImageList.size,image,selectedDate + " " + selectedTime,notificationId)
                                    )
                                    // The whole list is serialised again after each change, so the
                                    // stored JSON mirrors the in-memory list.
                                    ApplicationGlobal.prefsManager!!.setScheduledImageList(Gson().toJson(ProfilesActivity.scheduledImageList.toList()))
                                    val intent = Intent("imageScheduled")
                                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
                                    // finish() only asks the activity to close, so execution
                                    // continues to scheduleNotification below, which still reaches
                                    // AlarmManager through the activity.
                                    requireActivity().finish()
                                }else{
                                    // The old alarm is cancelled before the new one is set further
                                    // down. The edited entry gets a fresh notificationId from
                                    // createID, and a newly chosen photo replaces the old one.
                                    cancelNotification(cancelNotificationId)
                                    // image ?: selectedFileName keeps the old photo when no new
                                    // one was picked, and the entry stays at selectedId.
                                    val list = PhotosFragmentList(selectedId,image ?: selectedFileName,selectedDate+ " " + selectedTime,notificationId)
                                    ProfilesActivity.scheduledImageList.set(selectedId,list)
                                    ApplicationGlobal.prefsManager!!.setScheduledImageList(Gson().toJson(ProfilesActivity.scheduledImageList.toList()))
                                    Toast.makeText(requireActivity(), "Image scheduled", Toast.LENGTH_SHORT).show()
                                    val intent = Intent("imageScheduled")
                                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
                                    requireActivity().finish()
                                }
                                // Runs after either branch has saved the list, once notificationId
                                // and the date and time fields are final.
                                scheduleNotification()

                            }
                        }
                    }
                }
            }
            // Picking a photo goes through the permission check, which opens the upload options
            // dialog once the permissions are granted.
            R.id.btnUpload -> checkPermissions()
            R.id.ivCancel -> {
                // A new entry finishes the activity; an edit pops the fragment back stack instead.
                if (selectedId==-1){
                    requireActivity().finish()
                }else{
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
            R.id.tvSelectDate -> {
                val datePickerDialog =
                    DatePickerDialog(
                        requireContext(), R.style.DialogTheme, dateSetListener, cal.get(
                            Calendar.YEAR
                        ), cal.get(Calendar.MONTH), cal.get(
                            Calendar.DAY_OF_MONTH
                        )
                    )
                // Setting minDate to now blocks past days. The dialog starts on cal, which holds
                // the last picked date or today.
                datePickerDialog.datePicker.minDate = System.currentTimeMillis()
                datePickerDialog.show()
            }
            R.id.tvSelectTime -> {
                val now = Calendar.getInstance()

                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd")
                // This local shadows the currentDate field. It is computed fresh, so the minimum
                // also applies when the date came from arguments and is today.
                val currentDate = dateFormat.format(Date())

                val mHour = now.get(Calendar.HOUR_OF_DAY)
                val mMinute = now.get(Calendar.MINUTE)

                val timePickerDialog = CustomTimePickerDialog(
                    requireActivity(),
                    { view, hourOfDay, minute ->
                        Log.d("TAG", "inside OnTimeSetListener")

                        // The Time object only carries the chosen clock time for formatting. For
                        // example, hourOfDay 14 and minute 5 give the label "02:05 PM",
                        // selectedTime "14:05:00" and selectedHourMinute "14:05".
                        val time = Time(hourOfDay, minute, 0)
                        tvSelectTime.text = SimpleDateFormat("hh:mm a").format(time)

                        selectedTime = SimpleDateFormat("HH:mm:ss").format(time)
                        selectedHourMinute = SimpleDateFormat("HH:mm").format(time)
                    }, mHour, mMinute, false
                )
                timePickerDialog.setTitle("Select Pickup Time")
                // The current hour and minute are passed as the minimum only when the chosen date
                // is today.
                if (currentDate == selectedDate) {
                    timePickerDialog.setMin(mHour, mMinute)
                }
                timePickerDialog.show()
            }
        }
    }

    /**
     * Rebuilds a broadcast PendingIntent to ShowNotification with the request code of the alarm to
     * remove. AlarmManager.cancel matches on that intent and request code, and extras take no part
     * in the match. cancelNotiId must be non-null because of the !!.
     */
    fun cancelNotification(cancelNotiId: Int?) {
        val intentCancel = Intent(this@SchedulePhotoFragment.context, ShowNotification::class.java)
        intentCancel.putExtra("id", cancelNotiId)
        val broadcast = PendingIntent.getBroadcast(this@SchedulePhotoFragment.context, cancelNotiId!!, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager: AlarmManager =
            requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(broadcast)
    }

    /**
     * Builds a full-width dialog anchored at the bottom, with a transparent background. Each
     * option dismisses the dialog before it acts.
     */
    private fun uploadPictureOptions() {
        val alertDialog = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_image_upload_options, null)
        alertDialog.setView(view)
        val dialog: AlertDialog = alertDialog.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        val wlp: WindowManager.LayoutParams = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        // Clears FLAG_DIM_BEHIND so the screen behind the dialog is not dimmed.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        // Copies the attributes into new LayoutParams so width and height can be set while the
        // bottom gravity set above is kept.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = lp
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        view.ivCamera.setOnClickListener {
            dialog.dismiss()
            val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                // The output file is created first and its path is kept in mImagePath, because the
                // camera branch of onActivityResult reads the photo from that path, not from the
                // result intent. If an IOException occurs, nothing is launched.
                val file = CommonMethods.setUpPhotoFile(requireContext())
                mImagePath = file!!.absolutePath
                i.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(requireContext(), requireContext().packageName.toString(), file)
                )
            } catch (e: IOException) {
                e.printStackTrace()
                return@setOnClickListener
            }
            // Request code 1 matches the camera branch of onActivityResult.
            startActivityForResult(i, 1)
        }
        view.ivGallery.setOnClickListener {
            dialog.dismiss()
            startActivityForResult(
                Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                ), Constants.GALLERY_RESULT
            )
        }
        // No result is requested here. This screen only takes images from onActivityResult or from
        // the "imageSelected" receiver.
        view.ivAppPhotos.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            val intentAppImages = Intent(requireContext(), AppImagesActivity::class.java)
            intentAppImages.putExtra("Which", AppImagesFragment::class.java.name)
            startActivity(intentAppImages)
        })
        view.btnCancel.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * From API 23, camera, write-storage and read-storage permissions must all be granted before
     * the options dialog opens. Otherwise all three are requested with code 11, and
     * onRequestPermissionsResult continues the flow. Below API 23 the dialog opens directly.
     */
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                uploadPictureOptions()
                Log.d("TAG2", "Permission Already Granted")
            } else {
                Log.d("TAG", "Request Permissions")
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), 11
                )
            }
        } else {
            uploadPictureOptions()
        }
    }

    /**
     * Only indices 0 and 1 are examined, which are CAMERA and WRITE_EXTERNAL_STORAGE in the order
     * checkPermissions requested them. The settings dialog is shown only when a denied permission
     * may no longer be asked for, which is when shouldShowRequestPermissionRationale returns
     * false. Otherwise a denial ends without any message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 11) {
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                Log.d("TAG", "Permission granted")
                uploadPictureOptions()
            } else if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    )
                ) {
                    permissionsDenied()
                }
            } else if (grantResults.size != 0 && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    permissionsDenied()
                }
            }
        }
    }

    /**
     * Offers the app's details page in system settings. The dialog cannot be dismissed except by
     * its buttons, and Cancel only closes it.
     */
    fun permissionsDenied() {
        val alertDialog = AlertDialog.Builder(requireContext())
            .setTitle("Permissions Required")
            .setMessage("Open Settings")
            .setPositiveButton(
                "Settings"
            ) { dialog, which ->
                val i = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireActivity().packageName, null)
                )
                // Starts the settings screen in its own task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(i, 11)
            }
            .setNegativeButton("Cancel") { dialog, which -> }
            .setCancelable(false)
            .create()
        alertDialogRatinal = alertDialog
        alertDialog.show()
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled camera or gallery leaves every field
     * unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                Constants.GALLERY_RESULT -> {
                    if (data != null) {
                        ivUpload.visibility = View.GONE
                        // The content Uri is resolved to a file path through the MediaStore DATA
                        // column. The file that saveImageToExternalStorage returns becomes the
                        // entry's image.
                        val selectedImage = data.data
                        val filePath = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor = requireContext().contentResolver
                            .query(selectedImage!!, filePath, null, null, null)
                        cursor?.moveToFirst()
                        val columnIndex = cursor?.getColumnIndex(filePath[0])
                        val picturePath = cursor?.getString(columnIndex!!)
                        // If getFile returns null, image and imageUploaded keep their previous
                        // values, although the upload icon is already hidden.
                        if (CommonMethods.getFile(picturePath, requireContext()) != null) {
                            imageFile =
                                CommonMethods.saveImageToExternalStorage(CommonMethods.getFile(picturePath, requireContext())!!)
                            imageUploaded = true
                            btnUpload.text = "Change Photo"

                            val requestBuilder = GlideApp.with(requireContext())
                                .load(imageFile)
                                .centerCrop()
                            requestBuilder.into(ivPhoto)

                            image = imageFile
                        }
                        cursor?.close()
                    }
                }
                // Camera result: the photo was written to mImagePath before the camera launched,
                // so the result intent's data is not read.
                1 -> {
                    ivUpload.visibility = View.GONE
                    Log.d("imageFi", mImagePath)
                    imageFile =
                        CommonMethods.saveImageToExternalStorage(CommonMethods.getFile(mImagePath, requireContext())!!)
                    Log.d("imageFi", imageFile!!.absolutePath)
                    val handler = Handler(Looper.getMainLooper())
                    // The preview and imageUploaded change only after 1.5 s, if the screen is still
                    // there. Until then the schedule button still treats the image as missing.
                    handler.postDelayed({
                        if (!isAdded) return@postDelayed
                        val requestBuilder = GlideApp.with(requireContext())
                            .load(imageFile)
                            .centerCrop()
                        requestBuilder.into(ivPhoto)

                        imageUploaded = true
                        image = imageFile
                        btnUpload.text = "Change Photo"
                    }, 1500)
                }
            }
        }
    }

    /**
     * Writes the chosen day into cal, the label and selectedDate, and records today in
     * currentDate. Picking today clears the time label. For example, if 10:00 AM was chosen and
     * the date is then set to today, scheduling shows "Please select Time" until a time at or
     * after now is picked.
     */
    private val dateSetListener: OnDateSetListener = object : OnDateSetListener {
        @RequiresApi(Build.VERSION_CODES.N)
        override fun onDateSet(
            view: DatePicker?,
            year: Int,
            monthOfYear: Int,
            dayOfMonth: Int
        ) {

            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = monthOfYear
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth

            val myFormat = "dd MMM yyyy"
            val sdf = SimpleDateFormat(myFormat)
            val sdf1 = SimpleDateFormat("yyyy-MM-dd")
            tvSelectDate.text = sdf.format(cal.time)

            selectedDate = sdf1.format(cal.time)
            currentDate = sdf1.format(Date())

            if (currentDate==selectedDate){
                tvSelectTime.text = ""
            }
        }
    }

    /**
     * Keeps the camera output path across recreation; onActivityCreated reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("mImagePath", mImagePath)
    }

    /**
     * Pairs with the registration in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    /**
     * Packs the day of month, hour, minute and second into one number. For example, the 7th at
     * 09:05:03 formats to "07090503", which parses to 7090503. The largest possible value,
     * 31235959, fits in an Int.
     */
    fun createID():Int {
        val now: Date = Date()
        val fmt = SimpleDateFormat("ddHHmmss", Locale.US)
        return Integer.parseInt(fmt.format(now))
    }

    /**
     * Sets an exact RTC_WAKEUP alarm that fires even in idle mode, at the wall-clock time that
     * convertToMilliSec derives from selectedDate and selectedTime. FLAG_UPDATE_CURRENT replaces
     * the extras of any existing PendingIntent with the same request code. notificationId must
     * already be set, which onClick does through createID.
     */
    fun scheduleNotification() {
        val notificationIntent =
            Intent(this@SchedulePhotoFragment.context, ShowNotification::class.java)
        notificationIntent.putExtra("id", notificationId)
        val broadcast = PendingIntent.getBroadcast(
            this@SchedulePhotoFragment.context,
            notificationId!!,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager: AlarmManager =
            requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            CommonMethods.convertToMilliSec(selectedDate + " " + selectedTime),
            broadcast
        )
    }


}
