/*
 * Follows one device photo from the tabs' Import button through ImageActivity's picker,
 * PhotoEditorActivity and SaveImageActivity, then back into the Photos tab. Each hop builds the
 * next activity from the intent the previous one started and returns results with receiveResult on
 * the tabs. The second test covers the picker's camera cell when no picture file can be created.
 */
package com.galvidor

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Environment
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvidor.activities.ImageActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.activities.SaveImageActivity
import com.galvidor.fragments.PhotosFragment
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Import a device photo, pass it through the editor, and find the saved copy in Photos. */
class ImportTest : AppTest() {

    @Test
    fun anImportedPhotoGoesThroughTheEditorIntoTheAlbum() {
        val camera = photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/beach.jpg"), Color.BLUE)
        val tabs = openGuestTabs().get()
        passPermissionScreen(tabs)
        tabs.findViewById<Button>(R.id.btnImport).performClick()
        val import = shadowOf(tabs).nextStartedActivityForResult
        assertEquals(ImageActivity::class.java.name, import.intent.component!!.className)

        val picker = Robolectric.buildActivity(ImageActivity::class.java, import.intent).setup().get()
        val gallery = picker.findViewById<RecyclerView>(R.id.rvGallery)
        // One photo gives two items; position 0 is the camera cell used by the second test, and
        // position 1 is the photo.
        assertEquals(2, gallery.adapter!!.itemCount)
        picker.findViewById<Button>(R.id.btnDone).performClick()
        // Done with nothing selected only shows a toast.
        assertEquals("PLEASE SELECTE ATLEAST ONE PIC", ShadowToast.getTextOfLatestToast())
        gallery.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor("the preview") { picker.findViewById<ImageView>(R.id.ivSelected).drawable != null }
        picker.findViewById<Button>(R.id.btnDone).performClick()
        // The picker returns the chosen file's path in the fileName extra, and that result is
        // handed to the tabs as the reply to the import request.
        assertEquals(camera.path, shadowOf(picker).resultIntent.getStringExtra("fileName"))
        shadowOf(tabs).receiveResult(import.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val edit = shadowOf(tabs).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, edit.intent).setup().get()
        (editor.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(0).performClick()
        shadowOf(tabs).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).resultIntent)

        // The edited result leads the tabs to start SaveImageActivity directly, not as a request
        // for a result.
        val save = shadowOf(tabs).nextStartedActivity
        assertEquals(SaveImageActivity::class.java.name, save.component!!.className)
        val saver = Robolectric.buildActivity(SaveImageActivity::class.java, save).setup().get()
        val saved = File(shadowOf(saver).nextStartedActivity.getStringExtra("Edite Image")!!)
        // The saved copy lands in the PocketStudio folder, which the Photos tab lists.
        assertEquals("PocketStudio", saved.parentFile!!.name)

        // nextStartedActivity above took the saver's first started intent, so peek reads the
        // second one, which rebuilds the tabs.
        val after = Robolectric.buildActivity(ProfilesActivity::class.java, shadowOf(saver).peekNextStartedActivity()).setup().get()
        ShadowLooper.idleMainLooper()
        passPermissionScreen(after)
        // last() takes the newest PhotosFragment in case more than one is held.
        val photos = after.supportFragmentManager.fragments.filterIsInstance<PhotosFragment>().last()
        val grid = photos.requireView().findViewById<GridView>(R.id.gridview)
        assertEquals(1, grid.adapter.count)
        // The album holds only the saved copy, not the original DCIM photo.
        assertEquals(saved.path, photos.imagePaths.single())
    }

    @Test
    fun theCameraCellOpensNothingWhenNoPhotoFileCanBeMade() {
        val context = RuntimeEnvironment.getApplication()
        // Permissions are granted first so that a denial cannot be why nothing starts.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A plain file replaces the pictures directory, so no photo file can be created there.
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { deleteRecursively(); writeText("") }
        val picker = Robolectric.buildActivity(ImageActivity::class.java).setup().get()
        picker.findViewById<RecyclerView>(R.id.rvGallery).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertNull(shadowOf(picker).nextStartedActivityForResult)
    }
}
