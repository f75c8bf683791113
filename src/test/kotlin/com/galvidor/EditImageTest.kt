/*
 * Robolectric tests of EditImageActivity. The first opens a path passed in "Selected Image",
 * checks that Tools sends its Uri to the editor, and checks the preset string each named filter
 * puts in subFilterTypes. The second opens a file name passed in "fileName", runs the queued
 * upload job, and checks the returned URL and the downloaded bytes against the server and the
 * file. It then checks the filter list, its lock icons, and the edit URL handed to
 * PhotoEditorActivity.
 */
package com.galvidor

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobProxy
import com.evernote.android.job.util.JobCat
import com.galvidor.activities.EditImageActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** EditImageActivity shows, uploads (through the Cloudinary SDK) and filters a photo. */
class EditImageTest : AppTest() {
    /**
     * Both tests share this server, and uploads() lists what reached it.
     */
    companion object {
        /** A class rule, so that ApplicationGlobal hands Cloudinary the stand-in's upload prefix. */
        @ClassRule
        @JvmField
        val api = StandInServer()
    }

    /** Runs the jobs that the device's job scheduler holds, as it would when they are due. */
    private fun runScheduledJobs() {
        val context = RuntimeEnvironment.getApplication()
        // Each pending request is looked up by job id, marked as starting and then executed. The
        // upload's reply is awaited afterwards with waitFor.
        for (request in JobManager.instance().allJobRequests) {
            val job = JobProxy.Common(context, JobCat("scheduler"), request.jobId)
            val pending = job.getPendingRequest(true, true)!!
            job.markStarting(pending)
            job.executeJobRequest(pending, null)
        }
    }

    private fun item(list: RecyclerView, position: Int): View {
        // RecyclerView only binds rows near the screen, so the list is scrolled first to make the
        // holder exist.
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tap(list: RecyclerView, position: Int) {
        // The click goes to rlImage inside the row, not to the row itself.
        item(list, position).findViewById<View>(R.id.rlImage).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Reads every filter name by scrolling to each row in turn.
     */
    private fun names(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        item(list, it).findViewById<TextView>(R.id.tvFliterName).text.toString()
    }

    @Test
    fun aSelectedImageIsShown() {
        val file = photo(File(RuntimeEnvironment.getApplication().filesDir, "a.jpg"), Color.RED)
        val intent = Intent(RuntimeEnvironment.getApplication(), EditImageActivity::class.java)
            .putStringArrayListExtra("Selected Image", arrayListOf(file.path))
        val activity = Robolectric.buildActivity(EditImageActivity::class.java, intent).setup().get()
        waitFor("the photo") { activity.findViewById<ImageView>(R.id.ivEditImage1).drawable != null }
        activity.findViewById<Button>(R.id.btnTools).performClick()
        // Before any upload, Tools hands the editor the local file's Uri.
        assertEquals(Uri.fromFile(file), shadowOf(activity).nextStartedActivityForResult.intent.data)

        val categories = activity.findViewById<RecyclerView>(R.id.rvCollection)
        val filters = activity.findViewById<RecyclerView>(R.id.rvFillter)
        // Selects a category, then a filter by its shown name, and returns the preset string this
        // sets.
        fun effect(category: Int, name: String): String {
            tap(categories, category)
            tap(filters, names(filters).indexOf(name))
            return activity.subFilterTypes
        }
        // Shown names differ from preset file names. For example, "Crystal Clear" maps to
        // Film_Crystal.xmp, and "Cancún" maps to Beach_Cancun.xmp.
        assertEquals("lightroom:xmp:Film_Crystal.xmp", effect(1, "Crystal Clear"))
        assertEquals("lightroom:xmp:Film_Island.xmp", effect(1, "Island Hopping"))
        assertEquals("lightroom:xmp:Film_B_Dark.xmp", effect(1, "B&W Dark"))
        assertEquals("lightroom:xmp:Beach_Salty.xmp", effect(3, "Salty"))
        assertEquals("lightroom:xmp:Beach_Cancun.xmp", effect(3, "Cancún"))
        assertEquals("lightroom:xmp:Basic_Girl.xmp", effect(4, "Girl Code"))
    }

    @Test
    fun aFileIsUploadedThenFilteredAndOpenedInTheEditor() {
        photo(File(RuntimeEnvironment.getApplication().filesDir, "shot.jpg"), Color.GREEN)
        val intent = Intent(RuntimeEnvironment.getApplication(), EditImageActivity::class.java).putExtra("fileName", "shot.jpg")
        val activity = Robolectric.buildActivity(EditImageActivity::class.java, intent).setup().get()
        val image = activity.findViewById<ImageView>(R.id.ivEditImage1)
        // The local file is shown at once, before any upload.
        assertTrue(image.drawable != null)

        runScheduledJobs()
        // imageUrl stays empty until the upload reply arrives.
        waitFor("the upload") { activity.imageUrl.isNotEmpty() }
        val stored = api.uploads().single()
        // The URL is made of the server's prefix, the cloud path, a segment starting with /v, and
        // the stored name. The bytes fetched from it must match the file's length.
        assertEquals(api.server.uploadPrefix() + "/example-cloud/image/upload/", activity.imageUrl.substringBeforeLast("/v") + "/")
        assertTrue(activity.imageUrl.endsWith("/$stored"))
        assertEquals(File(activity.filesDir, "shot.jpg").length(), java.net.URL(activity.imageUrl).readBytes().size.toLong())

        val categories = activity.findViewById<RecyclerView>(R.id.rvCollection)
        val filters = activity.findViewById<RecyclerView>(R.id.rvFillter)
        // Before any category is tapped, the list holds the default category, whose second filter
        // is Vacay.
        assertEquals("Vacay", names(filters)[1])
        tap(categories, 1)
        assertEquals(listOf("Normal", "Maldives", "B&W Flat", "Desert"), names(filters).take(4))
        // Desert at position 3 shows a lock, and B&W Flat at position 2 does not.
        assertEquals(View.VISIBLE, item(filters, 3).findViewById<View>(R.id.ivLock).visibility)
        assertEquals(View.GONE, item(filters, 2).findViewById<View>(R.id.ivLock).visibility)

        // A locked filter shows rlEditImage. An unlocked one hides it and builds imageEditUrl from
        // its preset and imageName.
        tap(filters, 3)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rlEditImage).visibility)
        tap(filters, 1)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlEditImage).visibility)
        // This URL is built on the public Cloudinary host rather than the upload server, so it is
        // compared as text and never fetched.
        assertEquals("https://res.cloudinary.com/sample-cloud/image/upload/e_lightroom:xmp:Film_Maldives.xmp/" + activity.imageName,
            activity.imageEditUrl)

        // After filtering, Tools hands PhotoEditorActivity the filtered URL instead of the local
        // file.
        activity.findViewById<Button>(R.id.btnTools).performClick()
        val editor = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoEditorActivity::class.java.name, editor.intent.component!!.className)
        assertEquals(activity.imageEditUrl, editor.intent.data.toString())
    }
}
