/*
 * Robolectric tests of the Story Collage tab and its editor. One test checks that the header
 * filters resize the collage grid and that a collage opens in the editor. One checks that every
 * collage layout has as many image slots as its thumbnail's name says. The last runs a full edit:
 * a picked gallery photo stays in its slot when the layout changes, and the saved JPEG lands in
 * the PocketStudio album with the photo's colour at that slot's position.
 */
package com.galvidor

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.galvidor.activities.ImageActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.activities.SelectedCollageActivity
import com.galvidor.fragments.PhotosFragment
import com.galvidor.utils.Constants
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Story Collage tab and the collage editor. */
class CollageTest : AppTest() {
    /**
     * Ids any collage layout may use for an image slot. Counting how many of them a layout
     * contains gives its slot count.
     */
    private val slots = listOf(R.id.ivOne, R.id.ivTwo, R.id.ivThree, R.id.ivFour, R.id.ivFive, R.id.ivSix, R.id.ivSeven,
        R.id.ivEight, R.id.ivNine, R.id.ivTen, R.id.ivEleven, R.id.ivTwelve, R.id.ivThirteen, R.id.ivFourteen, R.id.ivFifteen)

    /**
     * Tab 1 is Story Collage. Idling lets the pager attach its fragment, and the root view
     * returned is searched for both the header list and the grid.
     */
    private fun collageTab(tabs: ProfilesActivity): View {
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        return tabs.findViewById<RecyclerView>(R.id.rvHeader).rootView
    }

    /**
     * Idling lets the grid's adapter apply the header's filter before the count is read.
     */
    private fun header(tab: View, position: Int) {
        tab.findViewById<RecyclerView>(R.id.rvHeader).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<TextView>(R.id.tvCollageHeader).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Robolectric does not start activities on its own. The editor is therefore built from the
     * intent that the card's click recorded.
     */
    private fun openCollage(tabs: ProfilesActivity, header: Int, position: Int): SelectedCollageActivity {
        val tab = collageTab(tabs)
        header(tab, header)
        tab.findViewById<RecyclerView>(R.id.rvCollages).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<CardView>(R.id.cvCollage).performClick()
        return Robolectric.buildActivity(SelectedCollageActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
    }

    @Test
    fun theHeadersFillTheGridAndACollageOpensTheEditor() {
        val tabs = openGuestTabs().get()
        val tab = collageTab(tabs)
        val grid = tab.findViewById<RecyclerView>(R.id.rvCollages)
        // With no header chosen, the grid holds all 22 collages.
        assertEquals(22, grid.adapter!!.itemCount)
        // Each pair is a header position and the grid size it should give. Header 0 is tapped last
        // to show that it brings back all 22 after filtering.
        for ((position, count) in listOf(1 to 7, 2 to 12, 3 to 2, 4 to 2, 0 to 22)) {
            header(tab, position)
            assertEquals(count, grid.adapter!!.itemCount)
        }

        // Header 2 keeps 12 collages, and the editor offers the same 12 as options. The first of
        // them has a slot two but no slot three.
        val editor = openCollage(tabs, 2, 0)
        val options = editor.findViewById<RecyclerView>(R.id.rvCollageOptions)
        assertEquals(12, options.adapter!!.itemCount)
        val shown = editor.findViewById<FrameLayout>(R.id.flView).getChildAt(0)
        assertNotNull(shown.findViewById(R.id.ivTwo))
        assertNull(shown.findViewById(R.id.ivThree))
        // Each option draws its thumbnail as the ImageView's background.
        assertNotNull(options.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.ivCollageDemo).background)
    }

    @Test
    fun everyLayoutHasTheSlotsOfItsThumbnail() {
        // The part of a thumbnail's entry name before '_' spells its slot count, so a name
        // starting "two_" means 2 slots.
        val names = Constants.AllStoryCollageList().map { RuntimeEnvironment.getApplication().resources.getResourceEntryName(it.name) }
        val counts = mapOf("one" to 1, "two" to 2, "three" to 3, "four" to 4, "five" to 5, "nine" to 9, "thirteen" to 13, "fifteen" to 15)
        val layouts = Constants.layoutAllImageList()
        // Thumbnails and layouts are paired by index across all 22 entries.
        for (i in 0 until 22) {
            val view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layouts[i].layout, null)
            // Every layout wraps its slots in the cvImage card, which is the view that is saved
            // later.
            assertTrue(view.findViewById<View>(R.id.cvImage) is CardView)
            val expected = counts.getValue(names[i].substringBefore('_'))
            // The failure message numbers layouts from 1.
            assertEquals("layout ${i + 1}", expected, slots.count { view.findViewById<View>(it) is ImageView })
        }
    }

    @Test
    fun picksKeepTheirSlotsAcrossLayoutsAndSaveGoesToThePhotosTab() {
        // The only photo on the device. The picker shows it at position 1.
        val red = photo(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "red.jpg"), Color.RED)
        val tabs = openGuestTabs().get()
        // The tabs screen asks for camera and storage through Dexter. Granting them here lets the
        // gallery be read.
        passPermissionScreen(tabs)
        val editor = openCollage(tabs, 2, 0)
        // Saving before any photo has been added is refused with a toast.
        editor.findViewById<Button>(R.id.btnSave).performClick()
        assertEquals("Please add image first", ShadowToast.getTextOfLatestToast())

        // Tapping slot two asks ImageActivity for a photo with request code 200.
        editor.findViewById<FrameLayout>(R.id.flView).findViewById<ImageView>(R.id.ivTwo).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(200, pick.requestCode)
        // The picker is built by hand, and its result is fed back with receiveResult, as the
        // system would do when the picker finishes.
        val picker = Robolectric.buildActivity(ImageActivity::class.java, pick.intent).setup().get()
        picker.findViewById<RecyclerView>(R.id.rvGallery).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        picker.findViewById<Button>(R.id.btnDone).performClick()
        assertEquals(red.path, shadowOf(picker).resultIntent.getStringExtra("fileName"))
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        // Option 1 inflates another layout. The red photo must show again in that layout's slot
        // two, while slot one keeps its add icon.
        editor.findViewById<RecyclerView>(R.id.rvCollageOptions).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<CardView>(R.id.cvCollage).performClick()
        val card = editor.findViewById<FrameLayout>(R.id.flView).getChildAt(0)
        val slot = card.findViewById<ImageView>(R.id.ivTwo)
        // Glide loads off the main thread, so the test waits for the drawable.
        waitFor("the photo in the new layout") { slot.drawable != null }
        assertEquals(View.GONE, card.findViewById<View>(R.id.ivAddTwo).visibility)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.ivAddOne).visibility)

        // Saving switches back to tab 0, whose PhotosFragment then lists exactly one path.
        editor.findViewById<Button>(R.id.btnSave).performClick()
        ShadowLooper.idleMainLooper()
        val photos = tabs.supportFragmentManager.fragments.filterIsInstance<PhotosFragment>().single()
        val saved = File(photos.imagePaths.single())
        assertEquals("PocketStudio", saved.parentFile!!.name)
        assertEquals(0, tabs.findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition)
        val bitmap = BitmapFactory.decodeFile(saved.path)
        val cardView = card.findViewById<CardView>(R.id.cvImage)
        // Taking both window locations relative to cvImage maps slot two's centre onto the saved
        // bitmap, which the test treats as the card at its on-screen size. The loose colour bounds
        // allow for JPEG loss.
        val location = IntArray(2).also { slot.getLocationInWindow(it) }
        val origin = IntArray(2).also { cardView.getLocationInWindow(it) }
        val pixel = bitmap.getPixel(location[0] - origin[0] + slot.width / 2, location[1] - origin[1] + slot.height / 2)
        assertTrue("slot two is red: ${Integer.toHexString(pixel)}", Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60)
    }
}
