/*
 * Shows either the privacy policy or the terms page in a WebView, based on the "string" argument,
 * and sets the toolbar title to match.
 */
package com.galvidor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.galvidor.R

import kotlinx.android.synthetic.main.fragment_web_view.*

class WebViewFragment : Fragment() {
    // Set in both branches below before it is loaded.
    private lateinit var loadUrl: String
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any value other than exactly "Privacy Policy", including a missing one, shows the terms
        // page.
        if (requireArguments().getString("string") == "Privacy Policy") {
            toolbar.title = getString(R.string.privacyPolicy)
            loadUrl = "https://dev.sample-host.example:8000/privacy"
        } else {
            toolbar.title = getString(R.string.termsOfService)
            loadUrl = "https://dev.sample-host.example:8000/terms-of-services"
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Keep every followed link inside this WebView
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String
            ): Boolean {
                view?.loadUrl(url)
                // Returning true tells the WebView that the load was already handled by the call
                // above, so it does no default handling of its own.
                return true
            }
        }
        webView.loadUrl(loadUrl)
    }
}
