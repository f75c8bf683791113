/*
 * Exercises EditProfileActivity under Robolectric against accounts held by the api rule. Every
 * test starts from openForm, which signs Ann in, caches her fetched profile in ApplicationGlobal
 * and waits for the form to show her name. Tests act through the form's views and dialogs, wait
 * for server-side effects such as uploads, and check outcomes by asking the server again through
 * RestClient. The controller field is set before each test, and edit always reads the live
 * activity from it, so later lifecycle steps such as pause and resume act on the same screen.
 */
package com.galvidor

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galvidor.activities.EditProfileActivity
import com.galvidor.api.RestClient
import com.galvidor.utils.ApplicationGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Edit Profile's form, pictures, password and email verification. */
class EditProfileTest : AppTest() {
    @get:Rule
    val api = StandInServer()
    private lateinit var controller: ActivityController<EditProfileActivity>
    private val edit get() = controller.get()

    @Before
    fun openForm() {
        signedIn(api.account("ann@example.com", "secret1"))
        // The profile is cached before the activity is built; theFormOpensWithNoCachedProfile
        // clears it separately to cover the null case.
        ApplicationGlobal.profile = RestClient.get().verifyUserProfile().execute().body()
        controller = Robolectric.buildActivity(EditProfileActivity::class.java).setup()
        // Waiting until etName holds "Ann Smith" ensures the form is filled before any test types
        // into it or saves it.
        waitFor("the form") { edit.findViewById<EditText>(R.id.etName).text.toString() == "Ann Smith" }
    }

    /**
     * Opens the picture options dialog from the given image view and picks one option. It returns
     * the intent that option starts for a result, and the caller hands that same intent back to
     * receiveResult so the reply matches its request.
     */
    private fun pickPicture(button: Int, option: Int): Intent {
        edit.findViewById<View>(button).performClick()
        edit.findViewById<View>(button).performClick() // a second tap while the first one asks
        passPermissionScreen(edit)
        // The null-tolerant calls let this wait run while no dialog exists yet.
        waitFor("the picture options") { ShadowDialog.getLatestDialog()?.findViewById<View>(option)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(option).performClick()
        // Taking the next started activity also removes it from Robolectric's queue, so the second
        // pick reads its own intent and not the gallery one.
        return shadowOf(edit).nextStartedActivityForResult.intent
    }

    @Test
    fun picturesFromTheGalleryAndTheCameraAreUploadedAndSaved() {
        // The MediaStore query below is expected to return this picture as its first row.
        photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/beach.jpg"), Color.BLUE)
        val gallery = pickPicture(R.id.ivCameraProfileEdit, R.id.tvGallery)
        assertEquals(Intent.ACTION_PICK, gallery.action)
        // The gallery reply must be a content URI with a real MediaStore id, so the first row's
        // _ID is read and appended to the images URI.
        val id = edit.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK,
            Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)))
        // Waiting for both the upload count and a closed latest dialog keeps the cover pick from
        // starting while the first upload's dialog is still open.
        waitFor("the profile picture upload") { api.uploads().size == 1 && !ShadowDialog.getLatestDialog().isShowing }

        val camera = pickPicture(R.id.ivCameraCover, R.id.tvCamera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera request carries its own output URI. The test writes the red shot's bytes
        // there, and the empty reply Intent means the upload can only come from that URI.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val shot = photo(File.createTempFile("shot", ".jpg"), Color.RED)
        edit.contentResolver.openOutputStream(output)!!.use { it.write(shot.readBytes()) }
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, Intent())
        // A count of 2 shows the cover picture was uploaded in addition to the profile picture.
        waitFor("the cover picture upload") { api.uploads().size == 2 && !ShadowDialog.getLatestDialog().isShowing }

        edit.findViewById<Button>(R.id.btnSaveChanges).performClick()
        waitFor("the save") { edit.isFinishing }
        // The profile is fetched again from the server rather than read from the cache, so the
        // checks cover what was actually stored.
        val saved = RestClient.get().verifyUserProfile().execute().body()!!
        assertTrue(api.uploads().contains(saved.profile_image))
        assertTrue(api.uploads().contains(saved.cover_image))
        // Distinct values show that each picture went to its own field and a single upload was not
        // saved to both.
        assertNotEquals(saved.profile_image, saved.cover_image)
    }

    @Test
    fun theFormOpensWithNoCachedProfile() {
        ApplicationGlobal.profile = null
        // setup() runs create, start and resume, so isFinishing staying false means the form
        // opened without a cached profile.
        assertFalse(Robolectric.buildActivity(EditProfileActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun saveChecksTheFieldsInOrder() {
        val userName = edit.findViewById<EditText>(R.id.etUserName)
        val name = edit.findViewById<EditText>(R.id.etName)
        val save = edit.findViewById<Button>(R.id.btnSaveChanges)
        // A lone space still counts as an empty user name.
        userName.setText(" ")
        name.setText("")
        save.performClick()
        // Each click reports only the first failing rule. The order is user name empty, then name
        // empty, then a user name under six characters ("abc" has 3).
        assertEquals("UserName is Empty", ShadowToast.getTextOfLatestToast())
        userName.setText("abc")
        save.performClick()
        assertEquals("Name is Empty", ShadowToast.getTextOfLatestToast())
        name.setText("Ann")
        save.performClick()
        assertEquals("Minimum 6 Character UserName", ShadowToast.getTextOfLatestToast())
        // The activity does not finish while any rule fails.
        assertFalse(edit.isFinishing)
    }

    @Test
    fun changePasswordChecksThenAsksTheServer() {
        // Clicking the password field opens the change dialog, and every field used below comes
        // from that dialog.
        edit.findViewById<EditText>(R.id.etPassword1).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val old = dialog.findViewById<EditText>(R.id.etOldPassword)
        // etConfrmPassword serves as the new-password field in this dialog.
        val new = dialog.findViewById<EditText>(R.id.etConfrmPassword)
        val save = dialog.findViewById<Button>(R.id.btnSaveNewPassword)
        save.performClick()
        assertEquals("Password is empty", ShadowToast.getTextOfLatestToast())
        old.setText("secret1")
        new.setText("short")
        save.performClick()
        // The old password is present now, so the length rule on the new one is checked next
        // ("short" has 5 characters).
        assertEquals("Mininmum 6 characters", ShadowToast.getTextOfLatestToast())
        // Both values pass the local checks here, so this click reaches the server, which refuses
        // the wrong old password. The dialog stays open.
        old.setText("wrong12")
        new.setText("newpass1")
        save.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "The old password is not correct" }
        assertTrue(dialog.isShowing)
        old.setText("secret1")
        save.performClick()
        waitFor("the change") { ShadowToast.getTextOfLatestToast() == "Your password was changed" }
        // Only a successful change closes the dialog.
        assertFalse(dialog.isShowing)
        // Logging in with newpass1 confirms the server stored the new password.
        val login = RestClient.get().logInList(hashMapOf("email" to "ann@example.com", "password" to "newpass1")).execute()
        assertTrue(login.isSuccessful)
    }

    @Test
    fun theMailedLinkVerifiesTheEmail() {
        edit.findViewById<Button>(R.id.btnVerifyEmail).performClick()
        waitFor("the mail") { ShadowToast.getTextOfLatestToast() == "A verification link was sent to your email" }
        // Fetching the link recorded for Ann verifies her email on the server, just as opening the
        // mailed link would.
        URL(api.verificationLink("ann@example.com")).readText()
        // Pausing and resuming runs the activity's resume path again, after which the cached
        // profile is expected to show is_email_verified as 1.
        controller.pause().resume()
        waitFor("the verified profile") { ApplicationGlobal.profile!!.is_email_verified == 1 }
    }
}
