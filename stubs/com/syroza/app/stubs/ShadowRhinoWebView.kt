/*
 * Stand-in for Android's WebView, which runs no JavaScript under Robolectric.
 *
 * A Robolectric shadow that runs a page's <script src="…"> files from the app's assets with
 * Mozilla Rhino, and implements only what PanchangEngine calls: loadDataWithBaseURL (then
 * onPageFinished) and evaluateJavascript (the JSON-encoded result, as Chrome hands it back).
 * Everything else stays with Robolectric's own ShadowWebView.
 */
package com.syroza.app.stubs

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import java.net.URI
import org.mozilla.javascript.Context as Rhino
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowRhinoWebView : ShadowWebView() {

    @field:RealObject
    private lateinit var view: WebView
    private var scope: Scriptable? = null
    private val main = Handler(Looper.getMainLooper())

    @Implementation
    override fun loadDataWithBaseURL(
        baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?,
    ) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        val base = URI(baseUrl ?: "file://$ASSET_DIR")
        scope = rhino { cx ->
            cx.initStandardObjects().also { global ->
                for (src in SCRIPT_SRC.findAll(data.orEmpty())) {
                    val url = base.resolve(src.groupValues[1])
                    val path = url.path.orEmpty()
                    if (url.scheme != "file" || !path.startsWith(ASSET_DIR)) continue
                    val code = view.context.assets.open(path.removePrefix(ASSET_DIR)).bufferedReader().use { it.readText() }
                    // As in a browser, a failing script is reported and the page still finishes.
                    try {
                        cx.evaluateString(global, code, path, 1, null)
                    } catch (e: RhinoException) {
                        System.err.println("$path: ${e.message}")
                    }
                }
            }
        }
        main.post { webViewClient?.onPageFinished(view, baseUrl) }
    }

    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val json = rhino { cx ->
            val global = scope ?: cx.initStandardObjects().also { scope = it }
            // A thrown script, undefined and null all come back as "null", like Chrome's.
            val value = try {
                cx.evaluateString(global, script.orEmpty(), "evaluateJavascript", 1, null)
            } catch (e: RhinoException) {
                null
            }
            (NativeJSON.stringify(cx, global, value, null, null) as? CharSequence)?.toString() ?: "null"
        }
        main.post { callback?.onReceiveValue(json) }
    }

    private fun <T> rhino(block: (Rhino) -> T): T {
        val cx = Rhino.enter()
        try {
            cx.languageVersion = Rhino.VERSION_ES6
            cx.isInterpretedMode = true
            return block(cx)
        } finally {
            Rhino.exit()
        }
    }

    private companion object {
        const val ASSET_DIR = "/android_asset/"
        val SCRIPT_SRC = Regex("<script[^>]*\\ssrc=\"([^\"]+)\"")
    }
}
