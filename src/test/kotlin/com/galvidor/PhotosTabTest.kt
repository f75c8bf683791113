/*
 * Tests the Photos tab of the guest tabs, which lists only the PocketStudio album under Pictures.
 * photosTab clears the permission screen and returns PhotosFragment's view. option taps grid
 * position 0 and then the chosen action in the dialog that appears. The second test drives view,
 * share, edit and delete in that order on the same first photo.
 */
package com.galvidor

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.galvidor.activities.FullImageActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.PhotosFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.panels.item.FolderItem
import java.io.File

/** The Photos tab lists the PocketStudio album; a tapped photo can be viewed, shared, edited, deleted. */
class PhotosTabTest : AppTest() {
    private val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PocketStudio")

    private fun photosTab(tabs: ProfilesActivity): View {
        passPermissionScreen(tabs)
        // single() fails if there is not exactly one PhotosFragment.
        return tabs.supportFragmentManager.fragments.single { it is PhotosFragment }.requireView()
    }

    private fun option(grid: GridView, id: Int) {
        // Always acts on position 0, so every action below targets the same photo until it is
        // deleted.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun anEmptyAlbumShowsTheEmptyView() {
        val tab = photosTab(openGuestTabs().get())
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.rlGalleryEmpty).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.gridview).visibility)
    }

    @Test
    fun aPhotoIsViewedSharedEditedAndDeleted() {
        // The timestamps fix the order: position 0 is expected to be first.jpg, the older file
        // (1,000,000 ms against 2,000,000).
        val first = photo(File(album, "first.jpg"), Color.RED).apply { setLastModified(1_000_000) }
        photo(File(album, "second.jpg"), Color.GREEN).setLastModified(2_000_000)
        // A photo outside the album must not be listed, which is why the count is 2.
        photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "other.jpg"), Color.BLUE)
        val tabs = openGuestTabs().get()
        val tab = photosTab(tabs)
        val grid = tab.findViewById<GridView>(R.id.gridview)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.rlGalleryEmpty).visibility)
        assertEquals(2, grid.adapter.count)

        option(grid, R.id.ivView)
        val view = shadowOf(tabs).nextStartedActivity
        assertEquals(first.path, view.getStringExtra("image"))
        val full = Robolectric.buildActivity(FullImageActivity::class.java, view).setup().get()
        waitFor("the full picture") { full.findViewById<ImageView>(R.id.ivFullImage).drawable != null }

        option(grid, R.id.ivShare)
        val chooser = shadowOf(tabs).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared stream is a content URI under the com.galvidor authority. Reading it back
        // yields the file's full length.
        assertEquals("com.galvidor", stream.authority)
        assertEquals(first.length().toInt(), tabs.contentResolver.openInputStream(stream)!!.use { it.readBytes().size })

        option(grid, R.id.ivEdit)
        val editor = shadowOf(tabs).nextStartedActivityForResult
        assertEquals(PhotoEditorActivity::class.java.name, editor.intent.component!!.className)
        assertEquals(Uri.fromFile(first), editor.intent.data)
        assertEquals(1, editor.requestCode)
        // Every filter in the editor's UI list must be a known filter asset or the NONE filter; an
        // empty list of leftovers means none is unknown.
        val settings = PhotoEditorActivity.settingsFor(editor.intent.getIntExtra(PhotoEditorActivity.SETTINGS, 0))
        val assets = settings.config.getAssetMap(FilterAsset::class.java).map { it.id } + FilterAsset.NONE_FILER.id
        val filters = settings.getSettingsModel(UiConfigFilter::class.java).filterList.flatMap { (it as FolderItem).items }
        assertEquals(emptyList<String>(), filters.map { it.id }.filter { it !in assets })

        option(grid, R.id.ivDelete)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ivYes).performClick()
        // Confirming with ivYes deletes the file and drops the grid to one item.
        assertFalse(first.exists())
        assertEquals(1, grid.adapter.count)
    }
}
