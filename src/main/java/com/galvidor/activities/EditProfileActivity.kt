/*
 * Lets a signed-in user change their name, username, email, password and profile and cover
 * pictures through a REST backend called with Retrofit. onCreate wires the listeners, then setData
 * fills the screen from ApplicationGlobal.profile and getVerfilyUserProfile fetches a fresh
 * profile that is stored and shown again. A picture change sets isProfile, asks for camera and
 * storage permissions, offers gallery or camera, and onActivityResult turns the result into a file
 * that getFileUpload sends. The server's name for that file is kept in profilePic or coverPic.
 * Save Changes then sends those names with the text fields. A successful email verification
 * request makes the next onResume refetch the profile.
 */
package com.galvidor.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.galvidor.R
import com.galvidor.api.CommonMessageRespone
import com.galvidor.api.RestClient
import com.galvidor.api.Uploadprofile
import com.galvidor.api.User
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import com.galvidor.utils.Constants
import com.galvidor.utils.GlideApp

import java.io.File
import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.android.synthetic.main.custom_dialog_password.view.*
import kotlinx.android.synthetic.main.dialog_file_picker.view.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives in the fields below and is shared between click handlers, activity results
 * and Retrofit callbacks, all of which run on the main thread.
 */
class EditProfileActivity : AppCompatActivity() {

    /**
     * Both password fields in the dialog read and flip this one flag, so each tap on either eye
     * icon toggles based on the last tap on either field.
     */
    private var eyeVisible = false

    /**
     * Set to true by the profile camera icon and to false by the cover icon before permissions are
     * checked. It is read again in onActivityResult to pick the image view, and when the upload
     * response arrives to pick which name to store.
     */
    var isProfile = false
    /**
     * The re-saved copy of the chosen picture; this file, not the gallery or camera original, is
     * displayed and uploaded.
     */
    private var imageFile: File? = null
    /**
     * Path of the file the camera app is told to write into; it is set before the camera launches
     * and read when the result comes back.
     */
    private var mImagePath: String = ""
    /**
     * Holds the password dialog so that getNewPassword's success callback can close it; it is
     * assigned only when the password field is tapped.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Server file names returned by getFileUpload. They stay empty until an upload succeeds and
     * are sent as they are by putUserProfileUpadte, so a save with no new picture sends an empty
     * string for that image.
     */
    private var profilePic = ""
    private var coverPic = ""
    /**
     * Becomes true after the server accepts a verification request and is reset once the profile
     * is refetched successfully.
     */
    private var isEmailVerify = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        // Sends the email as currently typed in the field, which may differ from the saved profile
        // email.
        btnVerifyEmail.setOnClickListener {
            var emailVerfy = etEmail.text.toString().trim()
            getVerifyEmailProfile(emailVerfy)
        }

        ivProfileBackArrow.setOnClickListener {
            onBackPressed()
        }

        // Checks run in order: username empty, name empty, username under 6 characters. For
        // example username "abc" with a name filled in gets only the third toast, and no request
        // is sent.
        btnSaveChanges.setOnClickListener {

            var userName = etUserName.text.toString().trim()
            var name = etName.text.toString().trim()

            if (userName.isEmpty()) {
                Toast.makeText(this, "UserName is Empty", Toast.LENGTH_SHORT).show()

            } else if (name.isEmpty()) {
                Toast.makeText(this, "Name is Empty", Toast.LENGTH_SHORT).show()
            } else if (userName.length < 6) {
                Toast.makeText(this, "Minimum 6 Character UserName", Toast.LENGTH_SHORT).show()

            } else {
                putUserProfileUpadte(name, userName)
                // The global flag is set as soon as the request is enqueued, before the server has
                // answered.
                ApplicationGlobal.isProfileUpdated = true


            }

        }


        // A new dialog view is inflated on each tap, so the password fields start empty every
        // time.
        etPassword1.setOnClickListener {

            val dialogBuilder = AlertDialog.Builder(this)
            val layoutView =
                layoutInflater.inflate(R.layout.custom_dialog_password, null)

            dialogBuilder.setView(layoutView)
            alertDialog = dialogBuilder.create()
            alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Not cancelable, so only the Cancel text or a successful password change closes it.
            alertDialog!!.setCancelable(false)
            layoutView.btnSaveNewPassword.setOnClickListener {

                var oldPas = layoutView.etOldPassword.text.toString()
                var conPas = layoutView.etConfrmPassword.text.toString()
                // Both entries must be non-empty and at least 6 characters. The first field is
                // sent as the old password and the second as the new one.
                if (oldPas.isEmpty() || conPas.isEmpty()) {
                    Toast.makeText(applicationContext, "Password is empty", Toast.LENGTH_SHORT)
                        .apply {
                            setGravity(
                                Gravity.CENTER,
                                0, 0
                            )
                        }
                        .show()
                } else if (oldPas.length < 6 || conPas.length < 6) {
                    Toast.makeText(this, "Mininmum 6 characters", Toast.LENGTH_SHORT).show()
                } else {
                    getNewPassword(oldPas, conPas)
                }
            }
            // A release counts as a tap on the end icon when x, taken from the field's left edge, is
            // within the icon's width of its right edge, e.g. width 1000 and a 48 px icon means x
            // 952 and up; compoundDrawables[2] is the right-hand drawable.
            layoutView.etOldPassword.setOnTouchListener { v, event ->

                if (event.action == MotionEvent.ACTION_UP) {
                    //here, detect whether the touched position is on the drawableEnd or not.
                    if (event.x >= layoutView.etOldPassword.width -
                        layoutView.etOldPassword.compoundDrawables[2].bounds.width()
                    ) {
                        // A null transformation shows plain text. The end icon is swapped to
                        // match, which also keeps compoundDrawables[2] set for the next bounds
                        // check.
                        if (eyeVisible) {
                            eyeVisible = false
                            layoutView.etOldPassword.transformationMethod =
                                PasswordTransformationMethod
                                    .getInstance()
                            layoutView.etOldPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0,
                                0, R.drawable.visibility_off, 0
                            );

                        } else {
                            eyeVisible = true
                            layoutView.etOldPassword.transformationMethod = null
                            layoutView.etOldPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0, 0,
                                R.drawable.visibility, 0
                            );
                        }
                        // Consuming the release keeps the EditText from handling this tap as a
                        // normal touch.
                        return@setOnTouchListener true
                    }
                }
                // Touches outside the icon fall through to the default EditText handling, such as
                // focus and cursor placement.
                false
            }

            // Same icon hit test and toggle as the old-password field, using the same shared
            // eyeVisible flag.
            layoutView.etConfrmPassword.setOnTouchListener { v, event ->

                if (event.action == MotionEvent.ACTION_UP) {
                    //here, detect whether the touched position is on the drawableEnd or not.
                    if (event.x >= layoutView.etConfrmPassword.width -
                        layoutView.etConfrmPassword.compoundDrawables[2].bounds.width()
                    ) {
                        if (eyeVisible) {
                            eyeVisible = false
                            layoutView.etConfrmPassword.transformationMethod =
                                PasswordTransformationMethod
                                    .getInstance()
                            layoutView.etConfrmPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0, 0,
                                R.drawable.visibility_off, 0
                            );

                        } else {
                            eyeVisible = true
                            layoutView.etConfrmPassword.transformationMethod = null
                            layoutView.etConfrmPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                0, 0,
                                R.drawable.visibility, 0
                            );
                        }
                        return@setOnTouchListener true
                    }
                }
                false
            }
            layoutView.tvCancelPassDialog.setOnClickListener {
                alertDialog!!.dismiss()
            }
            // Listeners are attached before show, so the dialog is fully wired when it appears.
            alertDialog!!.show()
        }

        // The profile and cover handlers differ only in the isProfile value they set; everything
        // after that is shared.
        ivCameraProfileEdit.setOnClickListener {

            isProfile = true

            // The picker dialog opens only when both permissions are granted. A partial or full
            // denial does nothing, and errors reach an empty listener.
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (null != report && report.areAllPermissionsGranted()) {

                            alertPictureOptions()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continuing the request lets the system prompt show again without an
                        // in-app rationale.
                        token?.continuePermissionRequest()

                    }
                })
                .withErrorListener {}
                .check()

        }

        ivCameraCover.setOnClickListener {

            // Cover pictures take the same path with isProfile false, so the later upload result
            // is stored in coverPic.
            isProfile = false
            Dexter.withContext(this)
                .withPermissions(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                        if (null != report && report.areAllPermissionsGranted()) {

                            alertPictureOptions()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        token?.continuePermissionRequest()

                    }
                })
                .withErrorListener {}
                .check()

        }

        // The cached profile is shown at once, then the server copy replaces it when
        // getVerfilyUserProfile succeeds and calls setData again.
        setData()
        getVerfilyUserProfile()
    }// onCreate

    /**
     * Called from onCreate and after every successful profile fetch. It overwrites the text fields
     * each time, so unsaved edits are replaced when a refetch lands.
     */
    fun setData() {
        if (null != ApplicationGlobal.profile) {

            etName.setText(ApplicationGlobal.profile!!.name)
            etUserName.setText(ApplicationGlobal.profile!!.username)
            etEmail.setText(ApplicationGlobal.profile!!.email)

            if (null != ApplicationGlobal.profile!!.profile_image) {
                // Each image gets its own progress bar, shown before loading and hidden in both
                // listener callbacks.
                pbProfileImageEdit.visibility = View.VISIBLE
                GlideApp.with(this)
                    .load("https://assets.example/Uploads/Images/Original/${ApplicationGlobal.profile!!.profile_image}")
                    .circleCrop()
                    .placeholder(R.drawable.personimage)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            pbProfileImageEdit.visibility = View.GONE
                            // Returning false lets Glide carry on and show the placeholder or the
                            // loaded image itself.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            pbProfileImageEdit.visibility = View.GONE
                            return false
                        }
                    })
                    .into(ivProfileImageEdit)


            }
            // The cover image uses centerCrop and no placeholder, unlike the circular profile
            // image.
            if (null != ApplicationGlobal.profile!!.cover_image) {
                pbCoverImageEdit.visibility = View.VISIBLE
                GlideApp.with(this)
                    .load("https://assets.example/Uploads/Images/Original/${ApplicationGlobal.profile!!.cover_image}")
                    .centerCrop()
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            pbCoverImageEdit.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            pbCoverImageEdit.visibility = View.GONE
                            return false
                        }
                    })
                    .into(ivCoverImageEdit)

            }
            /*------------Email Vefiry set data----------------*/
        }
        // Uses a safe call, so this runs even without a profile. Value 1 hides the button while
        // keeping its space, 2 shows it, and any other value leaves its visibility unchanged.
        if (ApplicationGlobal.profile?.is_email_verified == 1) {
            btnVerifyEmail.visibility = View.INVISIBLE

        } else if (ApplicationGlobal.profile?.is_email_verified == 2) {
            btnVerifyEmail.visibility = View.VISIBLE


        }

    }


    /**
     * A progress dialog is shown and the change is enqueued. On success the server message is
     * toasted and both the progress and password dialogs close. On an error response the password
     * dialog stays open. A network failure is only logged.
     */
    fun getNewPassword(oldPass: String, newPass: String) {

        CommonMethods.showProgressDialog(this)

        val apiHandlerInterface = RestClient.get()
        val changePasswordInterface = apiHandlerInterface.changePasswordList(oldPass, newPass)


        changePasswordInterface.enqueue(object : Callback<CommonMessageRespone> {
            override fun onFailure(call: Call<CommonMessageRespone>, tResult: Throwable) {
                Log.i("ResponeNotComing", " on failure " + tResult)
                CommonMethods.dismissProgressDialog()
            }

            override fun onResponse(
                call: Call<CommonMessageRespone>,
                response: Response<CommonMessageRespone>
            ) {

                if (response.isSuccessful) {
                    Log.i("ResponeComing", "" + response.body())
                    Toast.makeText(applicationContext, "" + response.body()!!.message, Toast.LENGTH_SHORT).apply {
                                setGravity(
                                    Gravity.CENTER,
                                    0, 0
                                )
                            }
                            .show()
                    CommonMethods.dismissProgressDialog()
                    alertDialog!!.dismiss()


                } else {
                    CommonMethods.showErrorMessage(applicationContext, response.errorBody()!!)
                    CommonMethods.dismissProgressDialog()
                }
            }
        })
    }


    //Image picking from gallery or camera
    @SuppressLint("InflateParams")
    internal fun alertPictureOptions() {
        // This local alertDialog shadows the field, so opening the picker never replaces the
        // stored password dialog.
        val dialogBuilder = AlertDialog.Builder(this)
        val layoutView = layoutInflater.inflate(R.layout.dialog_file_picker, null)

        dialogBuilder.setView(layoutView)
        val alertDialog = dialogBuilder.create()
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setCancelable(true)

        // The chosen image comes back to onActivityResult under REQ_LOAD_IMAGE_FROM_GALLERY as a
        // content URI.
        layoutView.tvGallery.setOnClickListener {

            val pickPhoto = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(pickPhoto, Constants.REQ_LOAD_IMAGE_FROM_GALLERY)
            alertDialog.dismiss()

        }
        layoutView.tvCamera.setOnClickListener {

            val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                // The target file is created and its path stored before launch, because the camera
                // writes straight into it and returns no data to read.
                val photoFile = CommonMethods.setUpPhotoFile(this)
                mImagePath = photoFile!!.absolutePath
                // From Android N a FileProvider content URI under the "com.galvidor" authority is
                // passed with a read grant. Older versions take a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    takePicture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    takePicture.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                            this,
                            "com.galvidor",
                            photoFile
                        )
                    )
                } else {
                    takePicture.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile)
                    )
                }


            } catch (e: IOException) {
                e.printStackTrace()
                return@setOnClickListener
            }
            startActivityForResult(takePicture, Constants.REQ_CAMERA_IMAGE)
            alertDialog.dismiss()
        }

        layoutView.tvCancel.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    /**
     * Both branches end the same way: decode a bitmap with CommonMethods.getFile, re-save it with
     * saveImageToExternalStorage, show it in the view chosen by isProfile, then upload it. Other
     * request codes and cancelled results do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Constants.REQ_LOAD_IMAGE_FROM_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val contentURI = data.data
                    // The DATA column of the picked URI gives a file-system path. The first row is
                    // read, and a null cursor leaves picturePath null.
                    val filePath = arrayOf(MediaStore.Images.Media.DATA)
                    val cursor =
                        contentResolver.query(contentURI!!, filePath, null, null, null)
                    if (cursor != null) {
                        cursor.moveToFirst()
                    }
                    val columnIndex = cursor?.getColumnIndex(filePath[0])
                    var picturePath: String? = null
                    if (cursor != null) {
                        picturePath = cursor.getString(columnIndex!!)
                    }
                    // Nothing is shown or uploaded when getFile returns null for the path.
                    if (CommonMethods.getFile(picturePath, this) != null) {
                        val bitmap = CommonMethods.getFile(picturePath, this)
                        imageFile = CommonMethods.saveImageToExternalStorage(bitmap!!)
                        if (isProfile) {

                            GlideApp.with(this).load(imageFile)
                                .circleCrop()
                                .into(ivProfileImageEdit)
                            getFileUpload(imageFile!!)

                        } else {
                            GlideApp.with(this)
                                .load(imageFile)
                                .centerCrop()
                                .into(ivCoverImageEdit)

                            getFileUpload(imageFile!!)
                        }
                    }


                    // The cursor is closed only after the path has been read and the file handled.
                    cursor?.close()
                }
            }
        } else if (requestCode == Constants.REQ_CAMERA_IMAGE) {
            // The path comes from mImagePath, set when the camera was launched, because the camera
            // result carries no image data.
            if (resultCode == Activity.RESULT_OK) {
                if (mImagePath != null) {
                    if (CommonMethods.getFile(mImagePath, this) != null) {
                        val bitmap = CommonMethods.getFile(mImagePath, this)
                        imageFile = CommonMethods.saveImageToExternalStorage(bitmap!!)
                        if (isProfile) {
                            Glide.with(this)
                                .load(imageFile)
                                .circleCrop()
                                .into(ivProfileImageEdit)

                            getFileUpload(imageFile!!)

                        } else {
                            Glide.with(this)
                                .load(imageFile)
                                .centerCrop()
                                .into(ivCoverImageEdit)

                            getFileUpload(imageFile!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the file as a multipart part named "file" with type image/jpeg and the file's own
     * name. On success the server's file name goes into profilePic or coverPic according to
     * isProfile at the time of the response. On error or failure the earlier name is kept and the
     * error is only logged.
     */
    fun getFileUpload(file: File) {

        CommonMethods.showProgressDialog(this)
        val requestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val finalImage = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val apiHandlerInterface = RestClient.get()
        val uploadImageInterface = apiHandlerInterface.uploadImage(finalImage)
        uploadImageInterface.enqueue(object : Callback<Uploadprofile> {
            override fun onFailure(call: Call<Uploadprofile>, tResult: Throwable) {
                Log.i("ResponeNotComing", " on failure " + tResult)
                CommonMethods.dismissProgressDialog()
            }

            override fun onResponse(
                call: Call<Uploadprofile>,
                response: Response<Uploadprofile>
            ) {
                // The progress dialog is dismissed before the result is checked, so it closes on
                // both success and error responses.
                CommonMethods.dismissProgressDialog()
                if (response.isSuccessful) {
                    if (isProfile) {
                        profilePic = response.body()!!.file
                        Log.i("profilePic", "photos" + profilePic)
                    } else {
                        coverPic = response.body()!!.file
                        Log.i("profilePic", "cover" + coverPic)
                    }
                    Log.i("ResponeComing", "photos" + response.body())


                } else {
                    Log.i("ResponeIsNotComing", "photesssss" + Gson().toJson(response.errorBody()))
                }

            }
        })

    }

    /**
     * Asks the server to send a verification for the given address. On success isEmailVerify is
     * set, so the profile is refetched on the next onResume, for example when the user comes back
     * from their mail app.
     */
    fun getVerifyEmailProfile(emailVerfy: String) {
        CommonMethods.showProgressDialog(this)
        val apiHandlerInterface = RestClient.get()
        val verifyEmailInterface = apiHandlerInterface.verfiyEmailProfile(emailVerfy)
        verifyEmailInterface.enqueue(object : Callback<CommonMessageRespone> {
            override fun onFailure(call: Call<CommonMessageRespone>, tResult: Throwable) {
                CommonMethods.dismissProgressDialog()
                Log.i("VerifyEmailProfile", " on failure " + tResult)
            }

            override fun onResponse(
                call: Call<CommonMessageRespone>,
                response: Response<CommonMessageRespone>
            ) {
                if (response.isSuccessful) {
                    CommonMethods.dismissProgressDialog()
                    Log.i("VerifyEmailProfile", "aaaaaa" + response.body())
                    isEmailVerify = true
                    Toast.makeText(this@EditProfileActivity, "" + response.body()!!.message, Toast.LENGTH_SHORT).apply {
                                setGravity(
                                    Gravity.CENTER,
                                    0, 0
                                )
                            }
                            .show()
                } else {
                    CommonMethods.dismissProgressDialog()
                    CommonMethods.showErrorMessage(
                        this@EditProfileActivity,
                        response.errorBody()!!
                    )
                }


            }
        })
    }

    /**
     * Builds a five-key body: name, username, the email field read at call time, and the two
     * uploaded image names. A successful response with a body closes the screen with finish. Error
     * responses show the server message, and failures are only logged.
     */
    fun putUserProfileUpadte(name: String, userName: String) {
        CommonMethods.showProgressDialog(this)
        val putProfileUpadte = HashMap<String, Any>()
        putProfileUpadte["name"] = name
        putProfileUpadte["username"] = userName
        var email = etEmail.text.toString().trim()
        putProfileUpadte["email"] = email
        // Holds only a name from a finished upload; if Save is pressed while an upload is still
        // running, the earlier value is sent.
        putProfileUpadte["profile_image"] = profilePic
        putProfileUpadte["cover_image"] = coverPic
        val apiHandlerInterface = RestClient.get()
        val userProfileUpadte = apiHandlerInterface.updateUserProfile(putProfileUpadte)
        userProfileUpadte.enqueue(object : Callback<Uploadprofile> {
            override fun onFailure(call: Call<Uploadprofile>, t: Throwable) {
                CommonMethods.dismissProgressDialog()
                Log.i("ResponeNotComing", " on failure " + t)
            }

            override fun onResponse(call: Call<Uploadprofile>, response: Response<Uploadprofile>) {
                CommonMethods.dismissProgressDialog()
                if (response.isSuccessful && (response.body() != null)) {
                    finish()


                    Log.i("ResponeComing", "UpdateProfile" + response.body())
                } else {
                    CommonMethods.showErrorMessage(
                        this@EditProfileActivity,
                        response.errorBody()!!
                    )
                    CommonMethods.dismissProgressDialog()
                }
            }
        })
    }

    /**
     * onResume also runs right after onCreate, but isEmailVerify is still false then, so the
     * profile is not fetched twice at startup.
     */
    override fun onResume() {
        super.onResume()
        if (isEmailVerify) {
            getVerfilyUserProfile()
        }
    }

    /**
     * Fetches the current user. On success it persists the JSON to preferences, replaces
     * ApplicationGlobal.profile, clears isEmailVerify and redraws the screen with setData. Error
     * responses show the server message, and failures only dismiss the progress dialog and log.
     */
    fun getVerfilyUserProfile() {

        CommonMethods.showProgressDialog(this)
        val apiHandlerInterface = RestClient.get()
        val profileInfoInterface = apiHandlerInterface.verifyUserProfile()

        profileInfoInterface.enqueue(object : Callback<User?> {
            override fun onFailure(call: Call<User?>, tResult: Throwable) {

                CommonMethods.dismissProgressDialog()
                Log.i("ResponeNotComing", " on failure " + tResult)
            }

            override fun onResponse(call: Call<User?>, response: Response<User?>) {

                if (response.isSuccessful) {
                    // Cleared only on success, so a failed fetch is retried on the next onResume.
                    isEmailVerify = false
                    CommonMethods.dismissProgressDialog()
                    ApplicationGlobal.prefsManager!!.saveProfileInfoRespone(Gson().toJson(response.body()))
                    ApplicationGlobal.profile = response.body()
                    setData()

                } else {
                    CommonMethods.dismissProgressDialog()
                    CommonMethods.showErrorMessage(this@EditProfileActivity, response.errorBody()!!)
                }
            }
        })

    }

}
