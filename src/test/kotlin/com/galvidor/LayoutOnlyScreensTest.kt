/*
 * Puts DeleteFragment, ExportFragment and ImportFragment in turn into MainActivity with
 * CommonMethods.replaceFragment. The test passes when each fragment's view tree contains a
 * TextView whose text equals the given title.
 */
package com.galvidor

import android.widget.TextView
import com.galvidor.activities.MainActivity
import com.galvidor.fragments.DeleteFragment
import com.galvidor.fragments.ExportFragment
import com.galvidor.fragments.ImportFragment
import com.galvidor.utils.CommonMethods
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** DeleteFragment, ExportFragment and ImportFragment show their layouts. */
class LayoutOnlyScreensTest : AppTest() {

    @Test
    fun eachShowsItsLayout() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((fragment, title) in listOf(DeleteFragment() to "Delete", ExportFragment() to "Export", ImportFragment() to "Import")) {
            CommonMethods.replaceFragment(activity.supportFragmentManager, fragment)
            // Idling the looper applies the replacement before the fragment's view is read.
            ShadowLooper.idleMainLooper()
            val texts = mutableListOf<String>()
            // Walks the tree depth-first and collects the text of every TextView, including nested
            // ones.
            fun collect(view: android.view.View) {
                if (view is TextView) texts.add(view.text.toString())
                if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
            }
            collect(fragment.requireView())
            // The failure message names the fragment and lists every text that was found.
            assertTrue("$title: $texts", title in texts)
        }
    }
}
