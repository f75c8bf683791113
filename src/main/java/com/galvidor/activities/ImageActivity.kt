/*
 * Shows device images from MediaStore in a four-column grid whose first cell opens the camera,
 * lets the user pick one or take a new photo, and returns the chosen path as the activity result.
 * onCreate loads the grid only if storage permission is already held; otherwise
 * onRequestPermissionsResult loads it after a grant. takePicture records the target file in
 * mImagePath before launching the camera, and onActivityResult reads that file back. imageSelected
 * is the shared state: a tap or a capture sets it, and the Done button reads it.
 */
package com.galvidor.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvidor.R
import com.galvidor.adapters.ImageAdapter
import com.galvidor.model.ImageModel
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.Constants
import com.galvidor.utils.GlideApp
import kotlinx.android.synthetic.main.activity_image.*
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

open class ImageActivity : AppCompatActivity() {
    /**
     * Request codes: REQUEST_IMAGE_CAPTURE is matched in onActivityResult, STORAGE_PERMISSION in
     * onRequestPermissionsResult, and CAMERA_PERMISSION is sent when the camera cell is tapped
     * without both permissions.
     */
    val REQUEST_IMAGE_CAPTURE = 1
    val STORAGE_PERMISSION = 100
    val CAMERA_PERMISSION = 101
    var mCurrentPhotoPath: String? = null
    /**
     * Absolute path of the file the camera is told to write. It is set in takePicture before the
     * camera starts and stays empty until the first capture attempt.
     */
    var mImagePath: String = ""
    /**
     * Elements are nullable because index 0 holds the null camera placeholder, so each list index
     * equals the adapter position of its cell.
     */
    var imageList = ArrayList<ImageModel?>()
    /**
     * Holds the last file created by createImageFile. If createTempFile throws, the field keeps
     * its earlier value, so the method returns that older file or null.
     */
    var image: File? = null
    var imageAdapter: ImageAdapter? = null
    /**
     * Only the DATA column is read, which holds each image's absolute file path.
     */
    var projection = arrayOf(MediaStore.Images.ImageColumns.DATA)
    /**
     * Clearing first lets repeated calls, such as a load after a permission grant, rebuild the
     * list without duplicates. The query has no selection and no sort order, so it takes every
     * image in whatever order the provider returns. Each call also builds a new adapter and click
     * listener.
     */
    open fun getAllImages() {
        imageList.clear()
        // The first cell is the camera entry
        imageList.add(null)
        val cursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            null
        )
        while (cursor!!.moveToNext()) {
            // Each cursor row becomes one model, so grid position n (n > 0) shows row n - 1.
            var absolutePathOfImage = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
            imageList.add(ImageModel().apply {
                this.image = absolutePathOfImage
            })
        }
        cursor.close()
        // With four columns, the camera cell plus 8 images gives 9 cells, laid out in rows of 4, 4
        // and 1.
        rvGallery.layoutManager = GridLayoutManager(applicationContext, 4)
        imageAdapter = ImageAdapter(
            applicationContext,
            imageList
        )
        rvGallery.adapter = imageAdapter
        imageAdapter!!.setOnItemClickListener(object : ImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // The camera needs both storage write and camera permission. If either is missing,
                // both are requested together; otherwise the photo is taken at once.
                if (position == 0) {
                    if (ActivityCompat.checkSelfPermission(
                            this@ImageActivity,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                            this@ImageActivity,
                            android.Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        requestPermissions(
                            arrayOf(
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.CAMERA
                            ),
                            CAMERA_PERMISSION
                        )
                    } else {
                        takePicture()
                    }
                } else {
                    try {
                        // The path is recorded before the bitmap loads, so Done already works
                        // while the preview is still loading. Position 0 never reaches this line,
                        // so the non-null assertion only meets image cells.
                        imageSelected = imageList[position]!!.image

                        // Glide decodes the file as a bitmap and hands it to a custom target that
                        // puts it into the preview view.
                        GlideApp.with(this@ImageActivity)
                            .asBitmap()
                            .load(imageSelected)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onLoadCleared(placeholder: Drawable?) {

                                }

                                override fun onResourceReady(
                                    bitmap: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    ivSelected.setImageBitmap(bitmap)
                                }

                            })
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        // Out-of-range positions are ignored
                    }
                }
            }
        })
    }

    /**
     * An empty string means nothing has been picked, and the Done button checks for this.
     */
    private var imageSelected: String = ""
    /**
     * The target file is created before the intent is sent, because the camera only receives a URI
     * to write into. On N and later a FileProvider content URI with the authority "com.galvidor"
     * is used, and that authority must match the provider declared for the app. Older versions get
     * a plain file URI. An IOException is logged and the camera is not started.
     */
    fun takePicture() {
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val pictureFile = CommonMethods.setUpPhotoFile(this)!!
            mImagePath = pictureFile.absolutePath
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This grants the receiving camera app read access to the content URI. Assigning
                // flags replaces any flags already on the intent.
                pictureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val mPhotoURI = FileProvider.getUriForFile(
                    this,
                    "com.galvidor",
                    pictureFile
                )
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoURI)
            } else {

                pictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(pictureFile)
                )

            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            return
        }

        startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE)
    }

    /**
     * The file name is the prefix, a 15-character timestamp (8 date digits, an underscore, 6 time
     * digits) and an underscore. createTempFile then adds unique characters and the suffix, and
     * places the file in the public Pictures directory.
     */
    fun createImageFile(): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = Constants.JPEG_FILE_PREFIX + timeStamp + "_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        try {
            image = File.createTempFile(imageFileName, Constants.JPEG_FILE_SUFFIX, storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // If permission is missing, the grid stays empty until the permission callback loads it.
        if (isStoragePermissionGranted())
            getAllImages()
        btnCancelGallery.setOnClickListener({
            onBackPressed()
        })
        btnDone.setOnClickListener({
            // The progress dialog is shown and then dismissed in the same pass on both branches,
            // since no step in between runs asynchronously.
            CommonMethods.showProgressDialog(this)
            if(imageSelected.length>0) {
                CommonMethods.dismissProgressDialog()
                val intent = Intent(this, ProfilesActivity::class.java)
                intent.putExtra(Constants.IMAGE_FILE_NAME, imageSelected)
                // clickedId is passed back only when this activity was launched with it, so the
                // receiver can match the result to what was clicked.
                if (getIntent().hasExtra("clickedId")) {
                    intent.putExtra("clickedId", getIntent().getIntExtra("clickedId", -1))
                }
                Log.i("Image_selected", "recive--> " + imageSelected)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else{
                CommonMethods.dismissProgressDialog()
                Toast.makeText(this, "PLEASE SELECTE ATLEAST ONE PIC", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful capture for this request code is handled. A cancelled capture leaves
        // imageSelected and the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            if (CommonMethods.getFile(mImagePath, this) != null) {
                val bitmap = CommonMethods.getFile(mImagePath, this)!!
                // The selection becomes the path of the copy returned by
                // saveImageToExternalStorage, not mImagePath.
                imageSelected = CommonMethods.saveImageToExternalStorage(bitmap).path
                Log.i("valueImage", "${imageSelected}")
                GlideApp.with(this)
                    .load(imageSelected)
                    .centerCrop()
                    .into(ivSelected)
                // Inserting at index 1 keeps the camera cell first and shows the newest capture
                // right after it. Every later position shifts by one, which is why the whole data
                // set is refreshed.
                imageList.add(1, ImageModel().apply {
                    this.image = imageSelected
                })
                imageAdapter!!.setPositionSelected()
                imageAdapter!!.notifyDataSetChanged()

            }
        }
    }

    /**
     * Returns true only when permission is already held. Otherwise it fires the request and
     * returns false, so the caller must wait for onRequestPermissionsResult.
     */
    fun isStoragePermissionGranted(): Boolean {
        return if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION)
            false
        } else true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request reloads the grid. An empty result array, which comes back when
        // the request is interrupted, is ignored.
        if (requestCode == STORAGE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getAllImages()
        }
    }


}
