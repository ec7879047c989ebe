package com.syroza.app.data

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Panchang calculator: tithi, paksha, nakshatra, yoga, karana, masa and
 * sun/moon rise and set times for a city, right now.
 *
 * The engine is panchang.js, shipped in assets/panchang/ and run here
 * inside a headless WebView.
 *
 * Fails soft on every path.
 */
class PanchangEngine(private val context: Context) {

    private var webView: WebView? = null
    private var ready: CompletableDeferred<Boolean>? = null

    /**
     * Checked once per engine. If the asset is missing, no WebView is ever created.
     */
    val isAvailable: Boolean by lazy {
        try {
            context.assets.open(ASSET).close()
            true
        } catch (_: Throwable) {
            false
        }
    }

    /** Loads the asset in a headless WebView and waits up to 10 s for it to be ready. */
    private suspend fun engine(): WebView? = withContext(Dispatchers.Main) {
        if (!isAvailable) return@withContext null
        val existing = webView
        // Only the first caller creates the WebView and its signal. Later callers await the same
        // signal, even after a timeout, so the page is never loaded twice.
        val wait = ready ?: CompletableDeferred<Boolean>().also { signal ->
            ready = signal
            webView = WebView(context.applicationContext).apply {
                settings.javaScriptEnabled = true
                settings.blockNetworkLoads = true // zero runtime network, ever
                settings.allowFileAccess = false
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // onPageFinished can fire more than once. Only the first complete() has
                        // any effect.
                        signal.complete(true)
                    }
                }
                // Base URL is the asset folder so the relative script src resolves.
                loadDataWithBaseURL(
                    "file:///android_asset/panchang/",
                    "<html><body><script src=\"panchang.js\"></script></body></html>",
                    "text/html", "utf-8", null,
                )
            }
        }
        val ok = withTimeoutOrNull(10_000) { wait.await() }
        // On the first call `existing` is still null, so the view just created is returned. A
        // timeout yields null but keeps the view for the next call.
        if (ok == true) existing ?: webView else null
    }

    private suspend fun call(js: String): String? {
        val view = engine() ?: return null
        val raw = withContext(Dispatchers.Main) {
            suspendCoroutine<String> { cont -> view.evaluateJavascript(js) { cont.resume(it) } }
        }
        // evaluateJavascript hands back a JSON-encoded JS value — unwrap
        // one layer to get the JSON the engine produced.
        return try {
            // The engine must return a JSON string. A returned object or undefined gives null. For
            // example, the raw text "\"[1]\"" unwraps to "[1]".
            JSONTokener(raw).nextValue() as? String
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * A null engine result gives an empty list.
     */
    suspend fun cities(): List<PanchangCity> = call("dharmaLocations()")
        ?.let { JSONArray(it) }?.objects()
        ?.map {
            PanchangCity(
                it.getString("id"),
                it.getString("name"),
                it.getString("nameHi"),
            )
        } ?: emptyList()

    suspend fun today(cityId: String): Panchang? {
        // quote() turns the id into a JS string literal, so quotes in it cannot end the call. The
        // time is epoch milliseconds.
        val js = "dharmaPanchang(${JSONObject.quote(cityId)}, ${System.currentTimeMillis()})"
        val raw = call(js) ?: return null
        return try {
            val p = JSONObject(raw)
            val loc = p.getJSONObject("location")
            // A missing tithi/nakshatra/yoga/karana/masa object throws, and the whole panchang
            // becomes null.
            fun el(key: String) = p.getJSONObject(key).let {
                PanchangPart(it.optString("en"), it.optString("hi"), it.str("end"))
            }
            Panchang(
                city = PanchangCity(
                    loc.getString("id"),
                    loc.getString("name"),
                    loc.getString("nameHi"),
                ),
                tithi = el("tithi"),
                paksha = p.optString("paksha"),
                nakshatra = el("nakshatra"),
                yoga = el("yoga"),
                karana = el("karana"),
                masa = el("masa"),
                sunrise = p.str("sunrise"),
                sunset = p.str("sunset"),
                moonrise = p.str("moonrise"),
                moonset = p.str("moonset"),
            )
        } catch (_: Throwable) {
            null
        }
    }

    companion object {
        private const val ASSET = "panchang/panchang.js"

        /** Instant → "6:12 AM" in IST, local language. */
        fun time(iso: String?, language: Language): String {
            if (iso.isNullOrBlank()) return "—"
            // An unparsable instant also shows "—".
            return runCatching {
                DateTimeFormatter
                    .ofPattern("h:mm a", if (language == Language.HI) Locale.forLanguageTag("hi-IN") else Locale.ENGLISH)
                    .format(Instant.parse(iso).atZone(ZoneId.of("Asia/Kolkata")))
            }.getOrDefault("—")
        }

        /** "shukla" → "शुक्ल"; unknown keys pass through as-is. */
        fun paksha(value: String, language: Language): String = when {
            language == Language.EN -> value
            // Substring match, so "Shukla Paksha" in any case also maps.
            value.contains("shukla", ignoreCase = true) -> "शुक्ल"
            value.contains("krishna", ignoreCase = true) -> "कृष्ण"
            else -> value
        }
    }
}
