/*
 * Shows one scheduled photo with its date and lets the user reschedule it, delete it, or, when
 * opened from a notification, share it to Instagram. onActivityCreated picks a mode from the
 * arguments: with the "scheduledImageNoti" key it finds the photo by notification id and turns the
 * reschedule button into a share button; otherwise it finds it by list id. Both modes read
 * ProfilesActivity.scheduledImageList, a shared in-memory list that is also stored as JSON through
 * prefsManager. The delete path rewrites both copies, cancels the photo's alarm and sends an
 * "imageScheduled" local broadcast.
 */
package com.galvidor.fragments

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvidor.R
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.PhotosFragmentList
import com.galvidor.utils.ShowNotification
import java.io.File

/**
 * The arguments decide the mode, and each mode fills different fields, so onClick depends on which
 * mode onActivityCreated ran in.
 */
class ScheduledPhotoViewFragment : BaseFragment(),
    View.OnClickListener {
    lateinit var alertDialog: AlertDialog
    /**
     * Set only in list-id mode, where it feeds both rescheduling and deleting.
     */
    var imageObj: PhotosFragmentList? = null
    /**
     * Set only in notification mode, matched on the "notiId" argument.
     */
    var scheduledImageObject: PhotosFragmentList? = null
    /**
     * When true, the reschedule button shares to Instagram instead of opening the scheduling
     * screen.
     */
    var shareInsta = false
    /**
     * Stays -1 until list-id mode copies the found photo's id into it; the delete path searches
     * for this id.
     */
    var selectedId = -1

    override fun setLayout(): Int {
        return R.layout.fragment_scheduled_photo_view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Installs an empty VM policy so file:// URIs can be handed to other apps
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        if (arguments != null) {
            if (requireArguments().containsKey("scheduledImageNoti")) {
                // Delete is hidden in this mode, so the delete path only runs in list-id mode,
                // where imageObj is set.
                requireView().findViewById<ImageView>(R.id.ivDelete).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvReschedule).text = "SHARE TO INSTAGRAM"
                requireView().findViewById<TextView>(R.id.tvReschedule)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.instagram, 0, 0, 0)

                // The list is reloaded from preferences only when the in-memory copy is empty, so
                // a list that is already populated is not replaced.
                if (ProfilesActivity.scheduledImageList.isEmpty()) {
                    if (ApplicationGlobal.prefsManager!!.getScheduledImageList().length > 0) {
                        ProfilesActivity.scheduledImageList.clear()
                        val type: java.lang.reflect.Type =
                            object :
                                TypeToken<ArrayList<PhotosFragmentList>>() {}.type
                        val imageListTemp: ArrayList<PhotosFragmentList> = Gson().fromJson(
                            ApplicationGlobal.prefsManager!!.getScheduledImageList(), type
                        )
                        ProfilesActivity.scheduledImageList.addAll(imageListTemp)
                    }
                }
                // If no entry has a matching notificationId, this stays null and the !! below
                // throws.
                scheduledImageObject = null
                for (imageObject in ProfilesActivity.scheduledImageList) {
                    if (imageObject.notificationId != null) {
                        if (imageObject.notificationId == requireArguments().getInt("notiId")) {
                            scheduledImageObject = imageObject
                            break
                        }
                    }
                }
                Glide.with(requireActivity())
                    .load(File(scheduledImageObject!!.name.toString()))
                    .placeholder(R.drawable.splash_bg)
                    .centerCrop()
                    .into(requireView().findViewById(R.id.ivPhoto))
                shareInsta = true
                // Formats the same date twice, first as day, short month and year, then as 12-hour
                // time with an AM/PM marker, joined by " at ".
                requireView().findViewById<TextView>(R.id.tvScheduledDate).text =
                    getString(
                        R.string.photoScheduledOn
                    ) + " " + CommonMethods.getTimeWithFormat(
                        scheduledImageObject!!.date,
                        "dd MMM yyyy"
                    ) + " at " + CommonMethods.getTimeWithFormat(
                        scheduledImageObject!!.date,
                        "hh:mm a"
                    )
            } else {
                imageObj = null
                for (imageObject in ProfilesActivity.scheduledImageList) {
                    // Matches on the list index id passed as "id". If nothing matches, imageObj
                    // stays null and the !! below throws.
                    if (imageObject.id == requireArguments().getInt("id")) {
                        imageObj = imageObject
                        break
                    }
                }
                Glide.with(requireActivity())
                    .load(File(requireArguments().getString("imageName")))
                    .centerCrop()
                    .into(requireView().findViewById(R.id.ivPhoto))
                selectedId = imageObj!!.id
                requireView().findViewById<TextView>(R.id.tvScheduledDate).text =
                    getString(
                        R.string.photoScheduledOn
                    ) + " " + CommonMethods.getTimeWithFormat(
                        requireArguments().getString(
                            "selectedDate"
                        )!!, "dd MMM yyyy"
                    ) + " at " + CommonMethods.getTimeWithFormat(
                        requireArguments().getString("selectedDate")!!,
                        "hh:mm a"
                    )
            }
        }
        requireView().findViewById<ImageView>(R.id.ivDelete).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBackArrow).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.btnReschedule).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivBackArrow -> {
                requireActivity().finish()
            }

            R.id.btnReschedule -> {
                if (shareInsta) {
                    shareInstagram(scheduledImageObject?.name!!)
                } else {
                    // Hands the photo name, its current date, its id and its alarm's notification
                    // id to SchedulePhotoFragment, so the new schedule can replace the old alarm.
                    val bundle = Bundle()
                    bundle.putString("imageName", requireArguments().getString("imageName"))
                    bundle.putString("selectedDate", requireArguments().getString("selectedDate"))
                    bundle.putInt("id", selectedId)
                    bundle.putInt("cancelNotificationId", imageObj!!.notificationId!!)
                    val fm = requireActivity().supportFragmentManager
                    val nextFragment: Fragment = SchedulePhotoFragment()
                    nextFragment.arguments = bundle
                    CommonMethods.replaceFragmentWithBackStack(fm, nextFragment)
                }
            }

            R.id.ivDelete -> {
                val dialogBuilder = AlertDialog.Builder(requireActivity())
                val inflater = this.requireActivity().layoutInflater
                val dialogLayout: View = inflater.inflate(R.layout.delete_dialog, null)
                dialogBuilder.setView(dialogLayout)
                alertDialog = dialogBuilder.create()
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                alertDialog.window!!.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT
                    )
                )
                alertDialog.setCancelable(true)
                dialogLayout.findViewById<TextView>(R.id.ivSubcribtion).text =
                    getString(R.string.deleteScheduled)
                // The list is read again from preferences instead of trusting the in-memory copy,
                // so the removal and the save below work on the stored state.
                dialogLayout.findViewById<TextView>(R.id.ivYes).setOnClickListener {
                    cancelNotification(imageObj?.notificationId)
                    ProfilesActivity.scheduledImageList.clear()
                    Log.d("imageList", ProfilesActivity.scheduledImageList.size.toString())
                    val type: java.lang.reflect.Type =
                        object :
                            TypeToken<ArrayList<PhotosFragmentList>>() {}.type
                    val imageListTemp: ArrayList<PhotosFragmentList> = Gson().fromJson(
                        ApplicationGlobal.prefsManager!!.getScheduledImageList(), type
                    )
                    ProfilesActivity.scheduledImageList.addAll(imageListTemp)

                    // The entry is looked up by selectedId, the id captured when the screen
                    // opened. Removal is skipped if that id is no longer present.
                    var photoObject: PhotosFragmentList? = null
                    for (imageObject in ProfilesActivity.scheduledImageList) {
                        if (imageObject.id == selectedId) {
                            photoObject = imageObject
                            break
                        }
                    }
                    photoObject?.let { photo ->
                        ProfilesActivity.scheduledImageList.remove(
                            photo
                        )
                    }

                    // Saved ids are renumbered from 0 to match list positions. For example, if
                    // entries with ids 0, 1 and 2 are stored and id 1 is deleted, the saved list
                    // holds ids 0 and 1, carrying the names, dates and notification ids of the
                    // former 0 and 2.
                    if (ProfilesActivity.scheduledImageList.size > 0) {
                        val imageList: ArrayList<PhotosFragmentList> = ArrayList()
                        for (i in 0..ProfilesActivity.scheduledImageList.size - 1) {
                            imageList.add(
                                PhotosFragmentList(
                                    i,
                                    ProfilesActivity.scheduledImageList[i].name,
                                    ProfilesActivity.scheduledImageList[i].date,
                                    ProfilesActivity.scheduledImageList[i].notificationId
                                )
                            )
                        }
                        ApplicationGlobal.prefsManager!!.setScheduledImageList(Gson().toJson(imageList))
                    } else {
                        // An empty list is stored as an empty string rather than as "[]", and the
                        // notification-mode reload only parses when the stored string has length >
                        // 0.
                        ApplicationGlobal.prefsManager!!.setScheduledImageList("")
                    }
                    // Lets any local receiver registered for the "imageScheduled" action react to
                    // the changed list before this activity closes.
                    val intent = Intent("imageScheduled")
                    LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
                    requireActivity().finish()
                }

                dialogLayout.findViewById<TextView>(R.id.ivNo).setOnClickListener {
                    alertDialog.dismiss()
                }
                alertDialog.show()
            }
        }
    }

    /**
     * AlarmManager.cancel removes an alarm whose PendingIntent matches this one. The match uses
     * the target class and the request code; extras are not compared, so the "id" extra does not
     * affect which alarm is cancelled.
     */
    fun cancelNotification(cancelNotiId: Int?) {
        val intent = Intent(context, ShowNotification::class.java)
        intent.putExtra("id", cancelNotiId)
        val pendingIntent =
            PendingIntent.getBroadcast(context, cancelNotiId!!, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val manager = requireActivity().getSystemService(Context.ALARM_SERVICE)
                as AlarmManager
        manager.cancel(pendingIntent)
    }

    /**
     * Builds a content URI through FileProvider with the "com.galvidor" authority and grants the
     * Instagram package read access before starting its story intent.
     */
    private fun shareStory(mFileImagePath: File) {
        val storiesIntent = Intent("com.instagram.share.ADD_TO_STORY")
        val uriFileImage: Uri = FileProvider.getUriForFile(
            requireContext(),
            "com.galvidor",
            mFileImagePath
        )
        storiesIntent.setDataAndType(uriFileImage, "image/*")
        storiesIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        storiesIntent.setPackage("com.instagram.android")
        requireActivity().grantUriPermission(
            "com.instagram.android",
            uriFileImage,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )

        requireActivity().startActivity(storiesIntent)
    }

    private fun shareInstagram(mFileImagePath: File) {
        // getLaunchIntentForPackage returns null when Instagram is not installed, so the !! throws
        // in that case.
        val launchInsta: Intent = requireActivity().packageManager
            .getLaunchIntentForPackage("com.instagram.android")!!
        val shareIntent = Intent("com.instagram.share.ADD_TO_FEED")
        // The MIME type comes from the file's extension; when there is no extension or no known
        // type, a fallback type string is used instead.
        val extension = MimeTypeMap.getFileExtensionFromUrl(
            Uri.fromFile(
                mFileImagePath
            ).toString()
        )
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (extension == "" || mimeType == null) {
            shareIntent.type = "text*//*"
        } else {
            shareIntent.type = mimeType
        }
        // Attach the image file
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            Uri.fromFile(
                mFileImagePath
            )
        )
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.setPackage("com.instagram.android")
        startActivity(shareIntent)
    }
}
