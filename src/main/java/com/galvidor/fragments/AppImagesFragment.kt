/*
 * Shows a grid of the image files that MediaStore lists in the PocketStudio bucket, and lets the
 * user pick one. On activity creation the fragment builds MainAdapter over its own imagePaths
 * list, fills that list from the query, and shows either the grid or the empty placeholder. Each
 * getView call loads one path into a cell with Glide and sets the grid's item click listener
 * again. That listener broadcasts the chosen path locally under the action "imageSelected" and
 * finishes the host activity. Cancel finishes the activity without sending a broadcast.
 */
package com.galvidor.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.galvidor.R

import kotlinx.android.synthetic.main.activity_app_images.*

import java.io.File

class AppImagesFragment : BaseFragment() {
    lateinit var mainAdapter: MainAdapter
    /**
     * The adapter holds this same list, and getImagesByBucket only appends to it, skipping paths
     * it already holds, so a repeated load never lists a path twice.
     */
    var imagePaths = ArrayList<String>()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter holds this same imagePaths list, so filling the list later and notifying the
        // adapter shows the new items.
        mainAdapter = MainAdapter(requireContext(), imagePaths)
        gridview.adapter = mainAdapter

        // Fills imagePaths in place and returns it. The empty-string argument is ignored.
        if (getImagesByBucket("").isNotEmpty()) {
            mainAdapter.notifyDataSetChanged()
            rlGalleryEmpty.visibility = View.GONE
            gridview.visibility = View.VISIBLE
        } else {
            rlGalleryEmpty.visibility = View.VISIBLE
            gridview.visibility = View.GONE
        }
        ivCancel.setOnClickListener {
            requireActivity().finish()
        }
    }

    // Collects existing image files from the "PocketStudio" bucket, oldest first; bucketPath is not used.
    private fun getImagesByBucket(bucketPath: String): ArrayList<String> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(MediaStore.MediaColumns.DATA)

        // The single "?" in the selection is bound to the bucket name given in the selection
        // arguments.
        val cursor = requireActivity().contentResolver.query(
                uri,
                projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                arrayOf("PocketStudio"),
                MediaStore.Images.Media.DATE_ADDED + " ASC"
        )

        // A null cursor skips the loop, so the list is returned as it was.
        cursor?.run {


            while (cursor.moveToNext()) {
                // The projection has one column, so projection[0] is the DATA column.
                val path = cursor.getString(cursor.getColumnIndex(projection[0]))

                val file = File(path)
                // A MediaStore row can outlive its file, so only paths that exist on disk are
                // kept.
                if (file.exists()) {
                    // contains scans the list, so a load of n rows makes O(n²) comparisons.
                    if (!imagePaths.contains(path)) {

                        imagePaths.add(path)
                    }
                }
                Log.i("ImagesByFolder", imagePaths.toString())
            }

            cursor.close()
        }

        return imagePaths
    }


    /**
     * The class is inner so that getView can reach the fragment's gridview and requireActivity.
     */
    inner class MainAdapter(private val context: Context, private val imagePaths: ArrayList<String>) : BaseAdapter() {
        /**
         * The inflater is fetched on the first getView and reused after that.
         */
        private var layoutInflater: LayoutInflater? = null
        private lateinit var imageView: ImageView
        override fun getCount(): Int {
            return imagePaths.size
        }

        /**
         * getItem and getItemId carry no data; the click listener reads imagePaths by position
         * instead.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (layoutInflater == null) {
                layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            }
            // A recycled cell is reused as it is, and Glide then replaces its image; only a new
            // cell inflates photoitem.
            if (convertView == null) {
                convertView = layoutInflater!!.inflate(R.layout.photoitem, null)
            }
            imageView = convertView!!.findViewById(R.id.ivPhoto)

            Log.d("number", imagePaths[position])

            Glide.with(requireActivity())
                    .load(imagePaths[position])
                    .centerCrop()
                    .into(imageView)


            // Selecting an image broadcasts its path and closes the picker.
            gridview.setOnItemClickListener { parent, view, position, id ->
                val intent = Intent("imageSelected")
                // This position is the listener's own parameter, the tapped item, which shadows
                // getView's position.
                intent.putExtra("image", imagePaths[position])
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)

                requireActivity().finish()
            }
            return convertView
        }
    }


    override fun setLayout(): Int {
        return R.layout.activity_app_images
    }
}
