/*
 * Opens the screen behind Create account and follows the two links in its terms text. It checks
 * each WebViewFragment's toolbar title and the URL its WebView was asked to load.
 */
package com.galvidor

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.galvidor.activities.MainActivity
import com.galvidor.fragments.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The Terms and Privacy links open WebViewFragment with the right title and page. */
class TermsLinksTest : AppTest() {

    /**
     * Finds the span whose covered text equals the label and calls its onClick directly, then
     * idles the looper so the fragment transaction that the click queues is committed.
     */
    private fun clickLink(main: MainActivity, text: String) {
        val terms = main.findViewById<TextView>(R.id.tvTermsCondition)
        val spanned = terms.text as Spanned
        val link = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .single { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() == text }
        link.onClick(terms)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun termsAndPrivacyOpenTheirPages() {
        val main = startApp()
        main.findViewById<Button>(R.id.btnCreateAccount).performClick()
        ShadowLooper.idleMainLooper()

        clickLink(main, "Terms of Service")
        val terms = current(main) as WebViewFragment
        assertEquals("Terms of Service", terms.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        // lastLoadedUrl is what the shadow WebView recorded from loadUrl; no page is fetched.
        assertEquals("https://dev.sample-host.example:8000/terms-of-services",
            shadowOf(terms.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Back pops the Terms page, so the Privacy link is looked up on the same screen as before.
        main.onBackPressed()
        ShadowLooper.idleMainLooper()
        clickLink(main, "Privacy Policy")
        val privacy = current(main) as WebViewFragment
        assertEquals("Privacy Policy", privacy.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("https://dev.sample-host.example:8000/privacy",
            shadowOf(privacy.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
