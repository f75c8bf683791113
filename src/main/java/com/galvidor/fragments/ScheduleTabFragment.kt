/*
 * Lets the user pick a photo, a date and a time, then saves that entry into a JSON list in
 * preferences and sets an exact alarm that fires ShowNotification at that moment. Saved entries
 * appear in a three-column grid that can be reordered by dragging; releasing a drag renumbers the
 * entries and saves them again. The list is shared through ProfilesActivity.scheduledImageList,
 * the preferences string and the adapter's list, and every reload clears and refills the first two
 * from the stored JSON. Local broadcasts drive the screen: "imageSelected" sets the pending photo,
 * "imageScheduled" swaps the form for the grid, and "tabSelected" resets the form. The date must
 * be chosen before the time for the time picker to get a minimum.
 */
package com.galvidor.fragments

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.galvidor.utils.SwipeManager

import kotlinx.android.synthetic.main.layout_schedule_photo.*

import java.io.File
import java.io.IOException
import java.sql.Time
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Every clickable view in the layout is routed through the single onClick below by view id.
 */
class ScheduleTabFragment() : BaseFragment(), View.OnClickListener {
    /**
     * Holds the settings dialog built by permissionsDenied.
     */
    var alertDialogRatinal: AlertDialog? = null
    /**
     * Photo file attached to the next scheduled entry; set by receiver, by the camera result and
     * by the gallery result.
     */
    var image: File? = null
    /**
     * Assigned in onActivityCreated before the receivers are registered, so receiverScheduled can
     * use it.
     */
    lateinit var mainAdapter: YourListImagesAdapter
    /**
     * Picked date as yyyy-MM-dd; compared with currentDate and joined with selectedTime for the
     * alarm and the stored entry.
     */
    var selectedDate: String? = null
    var currentDate: String? = null
    /**
     * Gate checked first by btnSchedule; reset to false whenever the form is cleared.
     */
    var imageUploaded: Boolean = false
    /**
     * Copy written by CommonMethods.saveImageToExternalStorage from a camera or gallery bitmap.
     */
    private var imageFile: File? = null
    /**
     * 24-hour time with seconds, e.g. 2:05 PM becomes "14:05:00".
     */
    var selectedTime: String? = null
    /**
     * Hour and minute only, e.g. "14:05"; passed to CommonMethods.timeDiff when the date is today.
     */
    var selectedHourMinute: String? = null
    /**
     * Keeps the last picked date, so reopening the date picker starts on it.
     */
    private var cal: Calendar = Calendar.getInstance()
    /**
     * Request code of the alarm's PendingIntent and the id stored in the scheduled entry.
     */
    var notificationId: Int? = null
    /**
     * Camera output path; saved in onSaveInstanceState and restored in onActivityCreated, because
     * the fragment may be recreated while the camera app runs.
     */
    private var mImagePath: String = ""
    private var fileName: String = ""
    /**
     * Same list instance the adapter holds, so it is always cleared and refilled in place, never
     * reassigned.
     */
    var scheduledPhotos: ArrayList<PhotosFragmentList> = ArrayList()

    /**
     * Writes the picked day into cal, shows it as "dd MMM yyyy" in tvSelectDate and keeps the
     * yyyy-MM-dd form in selectedDate.
     */
    private val dateSetListener =
        DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, monthOfYear)
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "dd MMM yyyy" // mention the format you need
            val sdf = SimpleDateFormat(myFormat)
            val myFormat1 = "yyyy-MM-dd" // mention the format you need
            val sdf1 = SimpleDateFormat(myFormat1)
            tvSelectDate.text = sdf.format(cal.time)
            selectedDate = sdf1.format(cal.time)
            // currentDate is only set here. The today check in btnSchedule relies on it being
            // refreshed each time a date is chosen.
            currentDate = sdf1.format(Date())
            // A time picked earlier may already have passed today, and the time picker only sets a
            // minimum for today's date, so the shown time is cleared.
            if (currentDate == selectedDate) {
                tvSelectTime.text = ""
            }
        }


    /**
     * Handles "imageSelected": the "image" extra is a file path that is shown in ivPhoto and
     * becomes the photo for the next entry.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val imagePath = intent.getStringExtra("image")
                val imageUri: Uri = Uri.fromFile(File(imagePath))
                ivUpload.visibility = View.GONE
                imageUploaded = true
                btnUpload.text = "Change Photo"
                GlideApp.with(requireContext())
                    .load(imageUri)
                    .centerCrop()
                    .into(ivPhoto)
                image = File(imagePath)
            }
        }
    }


    /**
     * Handles "imageScheduled" by reading the list from preferences: if it is non-empty the grid
     * is rebuilt from it, otherwise the form is reset and shown.
     */
    var receiverScheduled: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (ApplicationGlobal.prefsManager!!.getScheduledImageList().length > 0) {
                    clSchedulePhoto.visibility = View.GONE
                    llScheduledPhotos.visibility = View.VISIBLE
                    // Both lists are cleared first so the parsed JSON replaces their contents
                    // instead of being appended.
                    ProfilesActivity.scheduledImageList.clear()
                    scheduledPhotos.clear()
                    Log.d("imageList", ProfilesActivity.scheduledImageList.size.toString())
                    // The TypeToken keeps the generic element type so Gson builds
                    // PhotosFragmentList elements.
                    val imageType =
                        object : TypeToken<ArrayList<PhotosFragmentList?>?>() {}.type
                    val gson = Gson()
                    val list: ArrayList<PhotosFragmentList> = gson.fromJson(
                        ApplicationGlobal.prefsManager!!.getScheduledImageList(),
                        imageType
                    )
                    ProfilesActivity.scheduledImageList.addAll(list)
                    Log.d(
                        "imageList1",
                        ProfilesActivity.scheduledImageList.size.toString()
                    )
                    // Copied into the adapter's own list in place before notifying the grid.
                    scheduledPhotos.addAll(ProfilesActivity.scheduledImageList)
                    mainAdapter.notifyDataSetChanged()
                } else {
                    // getString and requireContext throw when the fragment is detached, so the
                    // form reset is skipped then; the visibility changes below still run.
                    if (isAdded()) {
                        imageUploaded = false
                        tvSelectDate.text = ""
                        tvSelectTime.text = ""
                        btnUpload.text = getString(R.string.uploadPhoto)
                        ivUpload.visibility = View.VISIBLE
                        val glideRequestManager: RequestManager = Glide.with(requireContext())
                        glideRequestManager.clear(ivPhoto)
                    }
                    clSchedulePhoto.visibility = View.VISIBLE
                    llScheduledPhotos.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Handles "tabSelected" by clearing the pending photo, date and time; stored entries are left
     * alone.
     */
    var receiverTab: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (isAdded) {
                    imageUploaded = false
                    tvSelectDate.text = ""
                    tvSelectTime.text = ""
                    btnUpload.text = getString(R.string.uploadPhoto)
                    ivUpload.visibility = View.VISIBLE
                    val glideRequestManager: RequestManager = Glide.with(requireContext())
                    glideRequestManager.clear(ivPhoto)
                }
            }
        }
    }

    /**
     * Builds the grid and its drag support, wires the click listeners, registers the three
     * receivers and then chooses grid or form from the stored list.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the camera path saved before the fragment was recreated, otherwise keeps the
        // current value.
        mImagePath = savedInstanceState?.getString("mImagePath") ?: mImagePath
        Log.d("where", "activityCretaed")
        gridview!!.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        mainAdapter = YourListImagesAdapter(requireContext(), scheduledPhotos)
        gridview!!.adapter = mainAdapter
        // SwipeManager receives the adapter as its ItemTouchHelperAdapter and calls onRowMoved and
        // onRowClear during drags.
        val swipeManager = SwipeManager(mainAdapter)
        val touchHelper = ItemTouchHelper(swipeManager)
        touchHelper.attachToRecyclerView(gridview)

        tvSelectDate.setOnClickListener(this)
        tvSelectTime.setOnClickListener(this)
        btnUpload.setOnClickListener(this)
        btnSchedule.setOnClickListener(this)
        rlSchedulePhoto.setOnClickListener(this)

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(receiver, IntentFilter("imageSelected"))
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(receiverScheduled, IntentFilter("imageScheduled"))
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(receiverTab, IntentFilter("tabSelected"))
        // Same load as receiverScheduled, so a restart shows the saved entries.
        if (ApplicationGlobal.prefsManager!!.getScheduledImageList().length > 0) {
            Log.d("sched", ApplicationGlobal.prefsManager!!.getScheduledImageList().toString())
            llScheduledPhotos.visibility = View.VISIBLE
            clSchedulePhoto.visibility = View.GONE
            ProfilesActivity.scheduledImageList.clear()
            scheduledPhotos.clear()
            Log.d("imageList", ProfilesActivity.scheduledImageList.size.toString())
            val imageType =
                object : TypeToken<ArrayList<PhotosFragmentList?>?>() {}.type
            val gson = Gson()
            val list: ArrayList<PhotosFragmentList> = gson.fromJson(
                ApplicationGlobal.prefsManager!!.getScheduledImageList(),
                imageType
            )
            ProfilesActivity.scheduledImageList.addAll(list)
            Log.d(
                "imageList1",
                ProfilesActivity.scheduledImageList.size.toString()
            )
            scheduledPhotos.addAll(ProfilesActivity.scheduledImageList)
            mainAdapter.notifyDataSetChanged()
        } else {
            clSchedulePhoto.visibility = View.VISIBLE
            llScheduledPhotos.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnSchedule -> {
                // A new id is made on every press, even when the checks below fail; it is used
                // only once an entry is saved.
                notificationId = createID()
                // Checks run in order photo, date, time, and the first missing one shows a toast.
                if (!imageUploaded) {
                    Toast.makeText(requireContext(), "Please upload Image", Toast.LENGTH_SHORT)
                        .show()
                } else if (tvSelectDate.text.trim().isEmpty()) {
                    Toast.makeText(requireContext(), "Please select date", Toast.LENGTH_SHORT).show()
                } else if (tvSelectTime.text.trim().isEmpty()) {
                    Toast.makeText(requireContext(), "Please select Time", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Only a date of today is checked against the clock; later dates skip
                    // CommonMethods.timeDiff, and a false result from it blocks scheduling.
                    if (selectedDate == currentDate) {
                        if (!CommonMethods.timeDiff(selectedHourMinute!!)) {
                            Toast.makeText(
                                requireContext(),
                                "Selected time should be two minutes more than current time",
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                    }
                    // The id is the list size before adding, so with three entries the new one
                    // gets id 3, matching its index; the date field holds "yyyy-MM-dd HH:mm:ss".
                    ProfilesActivity.scheduledImageList.add(
                        PhotosFragmentList(
                            ProfilesActivity.scheduledImageList.size,
                            image,
                            "$selectedDate $selectedTime",
                            notificationId
                        )
                    )
                    val gson = Gson()
                    // The whole shared list is serialized and replaces the stored string.
                    val json = gson.toJson(ProfilesActivity.scheduledImageList.toList())
                    ApplicationGlobal.prefsManager!!.setScheduledImageList(json)
                    // This fragment's own receiverScheduled handles the broadcast and rebuilds the
                    // grid from the saved JSON.
                    val intent = Intent("imageScheduled")
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
                    // Runs after the save and still reads the selectedDate, selectedTime and
                    // notificationId used for the entry.
                    scheduleNotification()
                }
            }
            // Opens AppImagesActivity with "Which" naming SchedulePhotoFragment.
            R.id.rlSchedulePhoto -> {
                val intent = Intent(requireContext(), AppImagesActivity::class.java)
                intent.putExtra("Which", SchedulePhotoFragment::class.java.name)
                startActivity(intent)
            }
            // The picker opens on the date in cal, which starts at today.
            R.id.tvSelectDate -> {
                val datePickerDialog = DatePickerDialog(
                    requireContext(), R.style.DialogTheme, dateSetListener, cal.get(
                        Calendar.YEAR
                    ), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
                )
                // Days before today cannot be picked.
                datePickerDialog.datePicker.minDate = System.currentTimeMillis()
                datePickerDialog.show()
            }
            R.id.tvSelectTime -> {
                val now = Calendar.getInstance()
                // Local value computed fresh here, shadowing the field set by the date listener.
                val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())

                val hour = now[Calendar.HOUR_OF_DAY]
                val minute = now[Calendar.MINUTE]
                val dialog = CustomTimePickerDialog(
                    requireActivity(),
                    { view, hourOfDay, minuteOfDay ->
                        Log.d("TAG", "inside OnTimeSetListener")
                        // Only the time-of-day part of Time is formatted: 14:05 gives "02:05 PM"
                        // on screen in an English locale, "14:05:00" in selectedTime and "14:05"
                        // in selectedHourMinute.
                        val time = Time(hourOfDay, minuteOfDay, 0)
                        val simpleDateFormat = SimpleDateFormat("hh:mm ")
                        Log.d("time", simpleDateFormat.format(time))
                        tvSelectTime.text = SimpleDateFormat("hh:mm a").format(time)
                        selectedTime = SimpleDateFormat("HH:mm:ss").format(time)
                        selectedHourMinute = SimpleDateFormat("HH:mm").format(time)
                    },
                    hour,
                    minute,
                    false
                )
                dialog.setTitle("Select Pickup Time")
                // selectedDate is null until a date is picked, so the minimum applies only when
                // today was picked first.
                if (currentDate == selectedDate) {
                    dialog.setMin(hour, minute)
                }
                dialog.show()
            }
            R.id.btnUpload -> checkPermissions()
        }
    }

    /**
     * Builds an int from day of month, hour, minute and second: day 07 at 09:15:42 gives
     * "07091542", parsed as 7091542; the largest, "31235959", fits in an Int. Calls in the same
     * second return the same value, and Locale.US keeps the digits ASCII so toInt parses them.
     */
    fun createID(): Int {
        val now = Date()
        val fmt =
            SimpleDateFormat("ddHHmmss", Locale.US)
        val date = fmt.format(now)
        return date.toInt()
    }

    /**
     * Sets an exact wake-up alarm at the entry's date and time that broadcasts to
     * ShowNotification.
     */
    fun scheduleNotification() {
        val intent = Intent(
            context,
            ShowNotification::class.java
        )
        // The id rides along as an extra and is also the request code.
        intent.putExtra("id", notificationId) //uniqueCode for intent.
        // With FLAG_UPDATE_CURRENT a matching existing PendingIntent is reused with its extras
        // replaced, so scheduling again with the same id replaces that alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            notificationId!!, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP uses wall-clock time; the trigger is the joined date-time string as converted
        // by CommonMethods.convertToMilliSec, and setExactAndAllowWhileIdle still fires while the
        // device is idle.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            CommonMethods.convertToMilliSec("$selectedDate $selectedTime"),
            pendingIntent
        )
    }

    /**
     * Inner class, so its holders can call the fragment's requireContext and startActivity; it
     * also takes SwipeManager's drag callbacks.
     */
    inner class YourListImagesAdapter(
        private val context: Context,
        val scheduledPhotos: ArrayList<PhotosFragmentList>
    ) :
        RecyclerView.Adapter<YourListImagesAdapter.MyViewHolder>(),
        SwipeManager.ItemTouchHelperAdapter {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_photo_recycler, parent, false)
            return MyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return scheduledPhotos.size
        }

        /**
         * Loads the entry's stored file into the cell with center crop; activity!! throws if the
         * fragment is detached.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val itemView = holder.itemView
            val imageView = itemView.findViewById<ImageView>(R.id.ivPhoto)
            Glide.with(activity!!).load(scheduledPhotos.get(position).name).centerCrop()
                .into(imageView)
        }

        /**
         * Moves an item by adjacent swaps: 0 to 2 swaps (0,1) then (1,2), so the item lands at 2
         * and the ones between shift up one place; the reverse direction swaps downward.
         */
        override fun onRowMoved(fromPosition: Int, toPosition: Int) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(scheduledPhotos, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(scheduledPhotos, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onRowSelected(myViewHolder: MyViewHolder) {
        }

        /**
         * Runs when a drag is released: redraws and saves the new order.
         */
        override fun onRowClear(myViewHolder: MyViewHolder) {
            notifyDataSetChanged()
            updateList()
        }

        /**
         * Renumbers each entry's id to its current position and writes the list to prefs. It then
         * refills the shared ProfilesActivity list and the grid's own by parsing the stored JSON
         * back, so both match what is saved.
         */
        fun updateList() {
            // The shared list is emptied first and refilled from the parsed JSON below.
            ProfilesActivity.scheduledImageList.clear()
            val imageList = ArrayList<PhotosFragmentList>()
            // Only id changes to the new index; name, date and notificationId are kept, so the set
            // alarms still match their entries.
            for (i in 0 until scheduledPhotos.size) {
                imageList.add(
                    PhotosFragmentList(
                        i,
                        scheduledPhotos.get(i).name,
                        scheduledPhotos.get(i).date,
                        scheduledPhotos.get(i).notificationId
                    )
                )
            }
            val gson = Gson()
            val json = gson.toJson(imageList)
            ApplicationGlobal.prefsManager!!.setScheduledImageList(json)
            val imageType =
                object : TypeToken<ArrayList<PhotosFragmentList?>?>() {}.type
            val list: ArrayList<PhotosFragmentList> =
                gson.fromJson(ApplicationGlobal.prefsManager!!.getScheduledImageList(), imageType)
            ProfilesActivity.scheduledImageList.addAll(list)
            scheduledPhotos.clear()
            scheduledPhotos.addAll(list)
        }

        /**
         * The click listener is set once per holder and reads adapterPosition at click time, so it
         * follows moved rows.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                val imageView = itemView.findViewById<ImageView>(R.id.ivPhoto)
                imageView.setOnClickListener {
                    val intent =
                        Intent(requireContext(), AppImagesActivity::class.java)
                    // Opens AppImagesActivity on ScheduledPhotoViewFragment with the entry's file
                    // path, id and date.
                    intent.putExtra(
                        "imageName",
                        scheduledPhotos[adapterPosition].name.toString()
                    )
                    intent.putExtra("id", scheduledPhotos[adapterPosition].id)
                    intent.putExtra("selectedDate", scheduledPhotos[adapterPosition].date)
                    intent.putExtra("Which", ScheduledPhotoViewFragment::class.java.name)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Layout whose views the synthetic accessors such as tvSelectDate and gridview refer to.
     */
    override fun setLayout(): Int {
        return R.layout.layout_schedule_photo
    }

    /**
     * Shows a bottom sheet-style dialog offering camera, gallery or in-app photos as the source.
     */
    private fun uploadPictureOptions() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val inflater: LayoutInflater = getLayoutInflater()
        val view: View = inflater.inflate(R.layout.dialog_image_upload_options, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val wlp: WindowManager.LayoutParams = dialog.getWindow()!!.getAttributes()
        wlp.gravity = Gravity.BOTTOM
        // Clears FLAG_DIM_BEHIND so the screen behind the dialog is not darkened.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        dialog.getWindow()!!.setAttributes(wlp)
        // Copies the current attributes and stretches the dialog to full width.
        val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
        lp.copyFrom(dialog.getWindow()!!.getAttributes())
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        dialog.getWindow()!!.setAttributes(lp)
        // Transparent window background, so only the inflated layout is drawn.
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        val ivCamera = view.findViewById<ImageView>(R.id.ivCamera)
        val ivGallery = view.findViewById<ImageView>(R.id.ivGallery)
        val ivAppPhotos = view.findViewById<ImageView>(R.id.ivAppPhotos)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        // ACTION_IMAGE_CAPTURE writes to EXTRA_OUTPUT and returns no path, so the file is made
        // first and its path kept in mImagePath for request code 1.
        ivCamera.setOnClickListener {
            dialog.dismiss()
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                val photoFile = CommonMethods.setUpPhotoFile(requireContext())
                mImagePath = photoFile!!.absolutePath
                // The FileProvider authority is the package name, so a provider declared with that
                // authority is needed.
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                        requireContext(),
                        requireContext().getPackageName(),
                        photoFile
                    )
                )
            } catch (e: IOException) {
                e.printStackTrace()
                // the capture cannot go on without a photo file
                return@setOnClickListener
            }
            startActivityForResult(takePictureIntent, 1)
        }
        // Result arrives in onActivityResult under Constants.GALLERY_RESULT.
        ivGallery.setOnClickListener {
            dialog.dismiss()
            val intent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, Constants.GALLERY_RESULT)
        }
        ivAppPhotos.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(requireContext(), AppImagesActivity::class.java)
            intent.putExtra("Which", AppImagesFragment::class.java.name)
            startActivity(intent)
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * On API 23 and up, opens the source dialog only if camera and both storage permissions are
     * granted, else asks for all three with code 11; older versions grant them at install.
     */
    private fun checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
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
        } else uploadPictureOptions()
    }

    /**
     * grantResults follows the request order: 0 camera, 1 write storage, 2 read storage; only the
     * first two decide whether the dialog opens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 11) {
            if (grantResults.isNotEmpty() && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                Log.d("TAG", "Permission granted")
                uploadPictureOptions()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    )
                ) {
                    permissionsDenied()
                }
            } else if (grantResults.isNotEmpty() && grantResults[1] == PackageManager.PERMISSION_DENIED && (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) || !ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ))
            ) {
                permissionsDenied()
            }
        }
    }

    /**
     * Offers to open this app's details page in system settings so the permissions can be granted
     * there.
     */
    fun permissionsDenied() {
        alertDialogRatinal =
            AlertDialog.Builder(requireContext())
                .setTitle("Permissions Required")
                .setMessage("Open Settings")
                .setPositiveButton(
                    "Settings"
                ) { dialog, which ->
                    val intent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireActivity().getPackageName(), null)
                    )
                    // NEW_TASK starts the settings screen in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivityForResult(intent, 11)
                }
                .setNegativeButton(
                    "Cancel"
                ) { dialog, which ->
                }
                .setCancelable(false)
                .create()
        alertDialogRatinal!!.show()
    }

    /**
     * Only RESULT_OK results are handled; anything else leaves the form unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            // Camera case: decodes the file at mImagePath, saves a copy and shows it 1500 ms later
            // on the main thread.
            1 -> {
                ivUpload.visibility = View.GONE
                Log.d("imageFi", mImagePath)
                val bitmap: Bitmap = CommonMethods.getFile(mImagePath, requireContext())!!
                imageFile = CommonMethods.saveImageToExternalStorage(bitmap)
                Log.d("imageFi", imageFile!!.getAbsolutePath())
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(Runnable {
                    // The fragment may be detached after the delay, and requireContext would then
                    // throw.
                    if (!isAdded) return@Runnable
                    GlideApp.with(requireContext())
                        .load(imageFile)
                        .centerCrop()
                        .into(ivPhoto)
                    imageUploaded = true
                    image = imageFile
                    btnUpload.text = "Change Photo"
                }, 1500)
            }
            // Gallery case: looks up the picked image's file path through the DATA column, decodes
            // it, saves a copy and shows it.
            Constants.GALLERY_RESULT -> {
                if (data != null) {
                    ivUpload.visibility = View.GONE
                    val selectedImageUri = data.data
                    //1:MEDIA GALLERY --- query from MediaStore.Images.Media.DATA
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor = requireContext().contentResolver.query(
                        selectedImageUri!!,
                        filePathColumn, null, null, null
                    )
                    // Every cursor call is null-safe, so a null cursor leaves selectedImagePath
                    // null.
                    cursor?.moveToFirst()
                    val columnIndex: Int? = cursor?.getColumnIndex(filePathColumn[0])
                    val selectedImagePath: String? = cursor?.getString(columnIndex!!)

                    // If CommonMethods.getFile returns null, no image is set and imageUploaded
                    // keeps its previous value.
                    if (CommonMethods.getFile(selectedImagePath, requireContext()) != null) {
                        val bitmap: Bitmap = CommonMethods.getFile(selectedImagePath, requireContext())!!
                        imageFile = CommonMethods.saveImageToExternalStorage(bitmap)
                        imageUploaded = true
                        btnUpload.text = "Change Photo"
                        GlideApp.with(requireContext())
                            .load(imageFile)
                            .centerCrop()
                            .into(ivPhoto)
                        image = imageFile
                    }
                    // Closed whether or not a bitmap was loaded.
                    cursor?.close()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the camera path across recreation while the camera app is in front.
        outState.putString("mImagePath", mImagePath)
    }

    /**
     * Unregisters the three receivers registered in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiverScheduled)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiverTab)
    }
}
