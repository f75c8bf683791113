/*
 * Shows a grid of image files from shared storage and lets the user view, delete, share or edit
 * one of them. Once the activity is created, the fragment attaches an adapter over imagePaths,
 * asks for storage write permission, and on grant fills imagePaths from a MediaStore query and
 * switches between the grid and the empty-gallery layout. Tapping a cell stores its position in
 * Constants.selectedImage, sets Constants.clicked, and opens a bottom options dialog. The delete,
 * share and edit buttons do not act directly; they send local broadcasts that receivers registered
 * here pick up and check against that shared selection state.
 */
package com.galvidor.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.galvidor.R
import com.galvidor.activities.FullImageActivity
import com.galvidor.activities.ImageActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.Constants

import java.io.File
import java.io.FileNotFoundException

/**
 * Holds the one imagePaths list that the adapter, the MediaStore load and all three receivers read
 * and change; Constants.selectedImage is an index into it.
 */
class PhotosFragment:BaseFragment() {
    /**
     * Assigned in onActivityCreated; addImage and the receivers call notifyDataSetChanged on it,
     * so calling them before then throws UninitializedPropertyAccessException.
     */
    lateinit var mainAdapter: MainAdapter
    var imagePaths = ArrayList<String>()
    /**
     * Rebuilt each time a delete broadcast arrives; the Yes and No listeners dismiss whichever
     * dialog was assigned last.
     */
    lateinit var alertDialog:AlertDialog
    /**
     * Keeps registration to once per view, and lets onDestroyView unregister only what was
     * registered.
     */
    private var receiversInitialised = false

    /**
     * Passed to the host activity's startActivityForResult, so the result reaches the activity's
     * onActivityResult rather than this fragment's.
     */
    var IMAGE_ACTIVITY = 100

    override fun setLayout(): Int {
        return R.layout.fragment_photos
    }

    var images = ArrayList<String>()

    /**
     * Runs after the view exists, so the view!! lookups here succeed; the adapter is attached
     * before the permission check so rows appear as soon as the query fills imagePaths.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mainAdapter = MainAdapter(requireActivity(), imagePaths)
        view!!.findViewById<GridView>(R.id.gridview).adapter = mainAdapter

        Dexter.withActivity(requireActivity())
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // The returned list is imagePaths itself, so the emptiness test also counts
                    // paths added earlier by addImage or by the saved-image broadcast.
                    val result = getImagesByBucket("")
                    val isDataAvailable = result.isNotEmpty()
                    if (isDataAvailable){
                        mainAdapter.notifyDataSetChanged()
                        view!!.findViewById<RelativeLayout>(R.id.rlGalleryEmpty).visibility = View.GONE
                        view!!.findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
                    }else{
                        view!!.findViewById<RelativeLayout>(R.id.rlGalleryEmpty).visibility = View.VISIBLE
                        view!!.findViewById<GridView>(R.id.gridview).visibility = View.GONE
                    }
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    response.isPermanentlyDenied
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken
                ) {
                    // Continuing the request lets the system permission dialog appear without
                    // first showing a rationale.
                    token.continuePermissionRequest()
                }
            }).check()
        // Clears any earlier selection so the receivers report "Please select an image" until a
        // cell is tapped again.
        Constants.clicked = false

        if (!receiversInitialised) {
            receiversInitialised = true
            // "myAction" comes from the delete and share buttons in alertPictureOptions,
            // "mySelectedImage" from the edit button, and "your_savedImage" carries a saved path
            // under AfterEditImage.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("myAction"))
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiverSavedImage, IntentFilter("your_savedImage"))
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiverEditImage, IntentFilter("mySelectedImage"))
        }

        view!!.findViewById<Button>(R.id.btnImport).setOnClickListener {
            val intent = Intent(requireContext(), ImageActivity::class.java)
            requireActivity().startActivityForResult(intent, IMAGE_ACTIVITY)
        }

    }

    /**
     * Unlike getImagesByBucket, this appends without checking for duplicates or file existence and
     * leaves the empty-gallery layout as it is.
     */
    fun addImage(imagePath: String){
        // Add the image path to the list
        imagePaths.add(imagePath)

        mainAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter's imagePaths is the fragment's own list (see onActivityCreated), so changes to
     * it show after notifyDataSetChanged(). Items are found by position only; getItem and
     * getItemId carry no data.
     */
    inner class MainAdapter(
        private val context: Context,
        private val imagePaths: ArrayList<String>
    ) : BaseAdapter() {
        /**
         * Fetched lazily on the first getView call and reused for every later one.
         */
        private var layoutInflater: LayoutInflater? = null
        /**
         * Shared by all cells; it only points at the ImageView of the cell most recently bound.
         */
        private var imageView: ImageView? = null
        override fun getCount(): Int {
            return imagePaths.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Reuses convertView when the GridView supplies one, so the overlay visibility must be set
         * in both branches below, or a recycled cell would keep the previous cell's highlight.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (layoutInflater == null) {
                layoutInflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            }
            if (convertView == null) {
                convertView = layoutInflater!!.inflate(R.layout.photoitem, null)
            }

            imageView = convertView!!.findViewById(R.id.ivPhoto)

            Log.d("number", imagePaths[position])

            // Glide ties the load to the activity's lifecycle; the path string is loaded as a
            // local file and cropped to fill the cell.
            Glide.with(activity!!)
                .load(imagePaths[position])
                .centerCrop()
                .into(imageView!!)


            // Example: with selectedImage = 2 and clicked true, only the cell at position 2 shows
            // viewLayer and all others hide it; while clicked is false, no cell is highlighted.
            if (Constants.selectedImage == position && Constants.clicked) {
                convertView.findViewById<View>(R.id.viewLayer).visibility = View.VISIBLE
                Constants.isReadyForDelete = true
            } else {
                Constants.isReadyForDelete = true
                convertView.findViewById<View>(R.id.viewLayer).visibility = View.INVISIBLE
            }



            val gridView = view!!.findViewById<GridView>(R.id.gridview)

            // Set again on every getView call, replacing the previous listener; the lambda's
            // position shadows getView's, so the stored index is that of the tapped cell.
            gridView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->

                    Constants.clicked = true
                    Constants.selectedImage = position

                    alertPictureOptions()

                }

            return convertView
        }
    }

    /**
     * Checks run in order: null intent, empty gallery, then no selection, each with its own toast;
     * only then does DeleteImage choose delete (true) or share (false, also the default).
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (imagePaths.isNotEmpty()) {
                    if (Constants.clicked) {

                        if (intent.getBooleanExtra("DeleteImage",false)){

                            //dialog for sure deleting
                            val builder = AlertDialog.Builder(requireActivity())
                            val inflater = requireActivity().layoutInflater
                            val dialogView = inflater.inflate(R.layout.delete_dialog, null)
                            builder.setView(dialogView)
                            // Built with a transparent background so only the delete_dialog layout
                            // shows; cancelable, so a back press closes it without touching the
                            // selection.
                            alertDialog = builder.create()
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            alertDialog.setCancelable(true)

                            dialogView.findViewById<TextView>(R.id.ivYes).setOnClickListener {
                                // Re-checks the list because it may have changed while the dialog
                                // was open; the file on disk is deleted before the row is removed.
                                if (imagePaths.isNotEmpty()) {
                                    //remove from phone memory
                                    val file = File(
                                        imagePaths[Constants.selectedImage]
                                    )
                                    if (file.exists()) {
                                        Log.i("file", "exists")
                                        file.delete()
                                    } else {
                                        Log.i("file", "does not exists")
                                    }

                                    //remove from arrayList for grid view
                                    imagePaths.removeAt(Constants.selectedImage)
                                    mainAdapter.notifyDataSetChanged()

                                    // to reset for next time
                                    Constants.isReadyForDelete = false
                                    Constants.selectedImage = 0
                                    Constants.clicked = false
                                    alertDialog.dismiss()
                                }
                            }

                            dialogView.findViewById<TextView>(R.id.ivNo).setOnClickListener {
                                // to reset for next time
                                Constants.isReadyForDelete = false
                                Constants.selectedImage = 0
                                Constants.clicked = false
                                alertDialog.dismiss()
                            }

                            alertDialog.show()
                        }
                        else {

                            //share images....
                            val file = File(imagePaths[Constants.selectedImage])
                            shareImage(file)
                        }
                    } else {
                        Toast.makeText(context, "Please select an image", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(context, "Gallery Is Empty", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "Not Image Found ", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * FileProvider turns the file path into a content URI under the given authority; getUriForFile
     * throws IllegalArgumentException if the file lies outside the paths configured for that
     * provider.
     */
    private fun shareImage(file: File) {
        val uri = FileProvider.getUriForFile(requireActivity(), "com.galvidor", file)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        try {
            startActivity(Intent.createChooser(intent, "Share Image"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Appends the path without a duplicate check and always shows the grid, since the list now
     * holds at least one entry.
     */
    var receiverSavedImage: BroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!=null){
                val editImage = intent.getStringExtra("AfterEditImage")
                Log.i("editImage", "edit--> $editImage")
                imagePaths.add(editImage!!)
                mainAdapter.notifyDataSetChanged()
                view!!.findViewById<RelativeLayout>(R.id.rlGalleryEmpty).visibility = View.GONE
                view!!.findViewById<GridView>(R.id.gridview).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unregisters from the same LocalBroadcastManager instance used for registration, then clears
     * the flag so a new view registers again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (receiversInitialised) {
            receiversInitialised = false
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiverSavedImage)
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiverEditImage)
        }
    }

    /**
     * Appends to imagePaths rather than building a new list, and returns that same list, so the
     * adapter sees the new rows after notifyDataSetChanged(). Paths already present, or whose file
     * no longer exists on disk, are skipped. Rows come in DATE_ADDED order, oldest first.
     */
    private fun getImagesByBucket(bucketPath: String): ArrayList<String> {
        // Queries external images whose bucket display name matches one fixed folder name, reading
        // only the DATA column (the file path), oldest first by DATE_ADDED.
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.MediaColumns.DATA
        )

        val selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?"

        val selectionArgs = arrayOf("PocketStudio")

        val query = requireActivity().contentResolver.query(
            collection,
            projection,
            selection,
            selectionArgs,
            MediaStore.MediaColumns.DATE_ADDED + " ASC"
        )

        // When the resolver returns a null cursor, nothing is added and imagePaths comes back
        // unchanged.
        query?.let { cursor ->
            // Cache column indices.
            val path = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
            while (cursor.moveToNext()) {
                // Get values of columns for a given item.
                val data = cursor.getString(path)

                // Skips rows whose file is gone while the MediaStore entry remains; contains scans
                // the whole list, so each row costs time linear in the list size.
                if (File(data).exists()) {
                    if (!imagePaths.contains(data)) {
                        imagePaths.add(data)
                    }

                }

                Log.i("ImagesByFolder",imagePaths.toString())


            }
            // Closed only after every row is read.
            cursor.close()
        }
        return imagePaths
    }


    /**
     * Shows a full-width options dialog at the bottom of the screen with no dim behind it; it is
     * not cancelable, so it closes only through one of its buttons.
     */
    private fun alertPictureOptions() {
        val builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_image, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        // ANDing with the inverted flag clears only the FLAG_DIM_BEHIND bit and keeps every other
        // flag set.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        val lWindowParams = WindowManager.LayoutParams()
        // Copies the attributes set above, then widens the window to the screen width while
        // keeping its height to its content.
        lWindowParams.copyFrom(dialog.window!!.attributes)
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = lWindowParams
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)

        // close dialog
        val tvClose: TextView = dialogView.findViewById(R.id.btnCancel)
        // Cancelling clears the selection so no receiver acts on it afterwards.
        tvClose.setOnClickListener {
            // to reset for next time
            Constants.isReadyForDelete = false
            Constants.selectedImage = 0
            Constants.clicked = false
            dialog.dismiss()
        }

        val ivView: ImageView = dialogView.findViewById(R.id.ivView)
        // Opens the selected path under the "image" extra; the selection is kept, so a later
        // broadcast still refers to this cell.
        ivView.setOnClickListener {
            val intent = Intent(activity, FullImageActivity::class.java)
            intent.putExtra("image", imagePaths[Constants.selectedImage])
            requireActivity().startActivity(intent)

            dialog.dismiss()

        }

        val ivDelete: ImageView = dialogView.findViewById(R.id.ivDelete)
        ivDelete.setOnClickListener {
            // LocalBroadcastManager.sendBroadcast delivers later on the main looper, so the
            // receiver runs after this handler returns and the dialog is dismissed.
            val intent = Intent("myAction")
            intent.putExtra("DeleteImage",true)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            dialog.dismiss()
        }

        val ivShare: ImageView = dialogView.findViewById(R.id.ivShare)
        ivShare.setOnClickListener {
            val intent = Intent("myAction")
            intent.putExtra("DeleteImage",false)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            dialog.dismiss()
        }


        val ivEdit: ImageView = dialogView.findViewById(R.id.ivEdit)
        // Only the presence of SelectedEditImage is checked by receiverEditImage; its value is not
        // read.
        ivEdit.setOnClickListener {
          val intent = Intent("mySelectedImage")
            intent.putExtra("SelectedEditImage","readyForEditing")
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            dialog.dismiss()
        }


        dialog.show()
    }

    /**
     * Uses the same guard chain as receiver, then builds a file URI for the selected path and
     * hands it to openEditor along with this fragment's activity.
     */
    var receiverEditImage:BroadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {

            if (intent != null) {
                if (imagePaths.isNotEmpty()) {
                    if (Constants.clicked) {

                        if (intent.getStringExtra("SelectedEditImage") != null) {
                            val profilesActivity = ProfilesActivity()
                            // A FileNotFoundException thrown while opening is caught, leaving the
                            // grid and the selection unchanged.
                            try {
                            val uri: Uri? = Uri.fromFile(File(imagePaths[Constants.selectedImage]))
                            uri?.let { profilesActivity.openEditor(it, requireActivity()) }
                            }
                            catch (error: FileNotFoundException){
                            }
                        }
                    } else {
                        Toast.makeText(context, "Please select an image", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(context, "Gallery Is Empty", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "Not Image Found ", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
