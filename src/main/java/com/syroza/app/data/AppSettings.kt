package com.syroza.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.core.content.edit
import org.json.JSONArray

/**
 * Lightweight SharedPreferences-backed settings + favorites. Exposed as Compose state
 * so the UI reacts immediately to changes (e.g. switching language in Settings).
 */
class AppSettings(context: Context) {
    private val prefs = context.getSharedPreferences("syroza_settings", Context.MODE_PRIVATE)

    private var languageState by mutableStateOf(
        runCatching {
            // valueOf throws when the stored name matches no constant. runCatching turns that into
            // the HI default. A missing value returns HI directly.
            Language.valueOf(prefs.getString(KEY_LANGUAGE, null) ?: return@runCatching Language.HI)
        }.getOrDefault(Language.HI),
    )
    /**
     * Setters are private, so every change goes through an update function that also persists it.
     */
    var language: Language
        get() = languageState
        private set(value) { languageState = value }

    private var themeModeState by mutableStateOf(
        runCatching {
            ThemeMode.valueOf(prefs.getString(KEY_THEME, null) ?: return@runCatching ThemeMode.SYSTEM)
        }.getOrDefault(ThemeMode.SYSTEM),
    )
    var themeMode: ThemeMode
        get() = themeModeState
        private set(value) { themeModeState = value }

    // Surface design style.
    private var designVariantState by mutableStateOf(DesignVariant.fromStored(prefs.getString(KEY_DESIGN, null)))
    var designVariant: DesignVariant
        get() = designVariantState
        private set(value) { designVariantState = value }

    // Text-size multiplier, kept in prefs; defaults to 1.0.
    private var textScaleState by mutableStateOf(prefs.getFloat(KEY_TEXT_SCALE, 1.0f).coerceIn(MIN_SCALE, MAX_SCALE))
    var textScale: Float
        get() = textScaleState
        private set(value) { textScaleState = value }

    val favorites: SnapshotStateList<String> = mutableStateListOf<String>().apply {
        // If the stored JSON fails to parse, the error is swallowed and favorites load without it.
        prefs.getString(KEY_FAVORITES, null)?.let { json ->
            runCatching { addAll(JSONArray(json).strings()) }
        }
    }

    private var tapHintSeenState by mutableStateOf(prefs.getBoolean(KEY_TAP_HINT, false))
    var tapHintSeen: Boolean
        get() = tapHintSeenState
        private set(value) { tapHintSeenState = value }

    // Has the reader's one-time "here is auto-scroll" tip been shown? It only ever fires once.
    private var autoScrollTipSeenState by mutableStateOf(prefs.getBoolean(KEY_AUTO_TIP, false))
    var autoScrollTipSeen: Boolean
        get() = autoScrollTipSeenState
        private set(value) { autoScrollTipSeenState = value }

    // Finished the first-run welcome? Onboarding shows only until this flips, then never again.
    private var onboardedState by mutableStateOf(prefs.getBoolean(KEY_ONBOARDED, false))
    var onboarded: Boolean
        get() = onboardedState
        private set(value) { onboardedState = value }

    // Daily paths count PER TEXT. Keyed by the text's stable key with the India date rolling the
    // count over at midnight. Observing pathsToday() re-reads on bump.
    var pathCountVersion by mutableStateOf(0)
        private set

    /** Paths completed for this specific text today (read live). */
    fun pathCountToday(key: String): Int {
        val today = indiaToday().toString()
        // A count only counts if its stored day equals today. Once the day moves on, this returns
        // 0 and the stale keys are simply ignored, never deleted.
        return if (prefs.getString("path_day.$key", null) == today) prefs.getInt("path_count.$key", 0) else 0
    }

    /** Total paths completed today across every text. */
    fun pathsToday(): Int {
        // Reading this registers a Compose snapshot read, so callers recompose when addPath bumps
        // the version. SharedPreferences itself is not observable.
        @Suppress("UNUSED_EXPRESSION") pathCountVersion
        val today = indiaToday().toString()
        // Old days' entries stay in prefs, so scan every key and keep only day markers dated
        // today. Each text's count sits under the matching "path_count." key.
        return prefs.all.keys
            .filter { it.startsWith("path_day.") && prefs.getString(it, null) == today }
            .sumOf { prefs.getInt("path_count." + it.removePrefix("path_day."), 0) }
    }

    /** Record one more completed path for this text today (resets automatically each new day). */
    fun addPath(key: String) {
        // Goes through pathCountToday so the first path on a new day stores 1, not yesterday's
        // count plus one.
        val next = pathCountToday(key) + 1
        // apply() updates the in-memory prefs at once and writes to disk later, so the version
        // bump below already sees the new count.
        prefs.edit().putString("path_day.$key", indiaToday().toString()).putInt("path_count.$key", next).apply()
        pathCountVersion++   // invalidate observers so the home and reader counts refresh immediately
    }

    // ── Daily reminder ────────────────────────────────────────────────────
    // Off by default.
    private var reminderEnabledState by mutableStateOf(prefs.getBoolean(KEY_REMINDER, false))
    var reminderEnabled: Boolean
        get() = reminderEnabledState
        private set(value) { reminderEnabledState = value }

    // Hour-of-day (0–23). 6 by default.
    private var reminderHourState by mutableStateOf(prefs.getInt(KEY_REMINDER_HOUR, 6))
    var reminderHour: Int
        get() = reminderHourState
        private set(value) { reminderHourState = value }

    // ── City (Panchang) ────────────────────────────────────────────────────
    // Stored as a city id. Default Delhi.
    private var panchangCityState by mutableStateOf(prefs.getString(KEY_CITY, null) ?: "new-delhi")
    var panchangCity: String
        get() = panchangCityState
        private set(value) { panchangCityState = value }

    fun updatePanchangCity(id: String) {
        panchangCity = id
        prefs.edit().putString(KEY_CITY, id).apply()
    }

    private var lastReadKeyState by mutableStateOf(prefs.getString(KEY_LAST_READ, null))
    var lastReadKey: String?
        get() = lastReadKeyState
        private set(value) { lastReadKeyState = value }

    // Pending (text key, index) jump target for the reader.
    var jumpTarget: Pair<String, Int>? = null
    /**
     * This and jumpTarget live in memory only. They are neither saved nor Compose state, so
     * setting them triggers no recomposition and they are lost on process restart.
     */
    var resumeKey: String? = null

    private var lastReadIndexState by mutableStateOf(prefs.getInt(KEY_LAST_INDEX, 0))
    var lastReadIndex: Int
        get() = lastReadIndexState
        private set(value) { lastReadIndexState = value }

    fun updateLanguage(value: Language) {
        language = value
        prefs.edit { putString(KEY_LANGUAGE, value.name) }
    }

    fun updateThemeMode(value: ThemeMode) {
        themeMode = value
        prefs.edit { putString(KEY_THEME, value.name) }
    }

    fun updateDesignVariant(value: DesignVariant) {
        designVariant = value
        prefs.edit { putString(KEY_DESIGN, value.name) }
    }

    fun updateTextScale(value: Float) {
        // Clamped before storing, and clamped again on load, so the scale always stays between
        // MIN_SCALE and MAX_SCALE.
        textScale = value.coerceIn(MIN_SCALE, MAX_SCALE)
        prefs.edit { putFloat(KEY_TEXT_SCALE, textScale) }
    }

    // Remember each reader's last scroll speed (lines/min), by text key, so re-opening a chant
    // resumes at the user's own pace. "last" is the fallback for a reader with no saved speed yet.
    fun scrollSpeed(key: String): Float = prefs.getFloat("lpm.$key", prefs.getFloat("lpm.last", 18f))

    fun saveScrollSpeed(key: String, linesPerMinute: Float) {
        // Also writes "lpm.last", so a text with no saved speed starts at the most recent speed
        // used on any text. It falls back to 18 only before any save.
        prefs.edit { putFloat("lpm.$key", linesPerMinute).putFloat("lpm.last", linesPerMinute) }
    }

    /** Flip the flag once so the first-reader hint appears only the first time. */
    fun markTapHintSeen() {
        // Already set, so skip a redundant write.
        if (tapHintSeen) return
        tapHintSeen = true
        prefs.edit { putBoolean(KEY_TAP_HINT, true) }
    }

    /** Flip the flag once so the auto-scroll discovery tip fires only the first time. */
    fun markAutoScrollTipSeen() {
        if (autoScrollTipSeen) return
        autoScrollTipSeen = true
        prefs.edit { putBoolean(KEY_AUTO_TIP, true) }
    }

    /** Mark the welcome as done so first-run onboarding never shows again. */
    fun finishOnboarding() {
        onboarded = true
        prefs.edit { putBoolean(KEY_ONBOARDED, true) }
    }

    fun updateReminder(enabled: Boolean, hour: Int = reminderHour) {
        reminderEnabled = enabled
        reminderHour = hour
        // commit (not apply): the write hits disk synchronously.
        prefs.edit(commit = true) {
            putBoolean(KEY_REMINDER, enabled)
                .putInt(KEY_REMINDER_HOUR, hour)
        }
    }

    fun saveReadingPosition(key: String, index: Int) {
        lastReadKey = key
        lastReadIndex = index
        // Key and index are written in one edit, so they are saved together.
        prefs.edit {
            putString(KEY_LAST_READ, key)
                .putInt(KEY_LAST_INDEX, index)
        }
    }

    fun isFavorite(key: String): Boolean = favorites.contains(key)

    fun toggleFavorite(key: String) {
        // remove() returns false when the key is absent, which makes this a toggle. New favorites
        // go to the front, and the order is kept in the saved JSON.
        if (!favorites.remove(key)) favorites.add(0, key)
        prefs.edit { putString(KEY_FAVORITES, JSONArray(favorites.toList()).toString()) }
    }

    companion object {
        private const val KEY_LANGUAGE = "language"
        private const val KEY_THEME = "theme"
        private const val KEY_DESIGN = "design_variant"
        private const val KEY_TEXT_SCALE = "text_scale"
        const val MIN_SCALE = 0.85f
        const val MAX_SCALE = 1.6f
        private const val KEY_FAVORITES = "favorites"
        private const val KEY_LAST_READ = "last_read"
        private const val KEY_LAST_INDEX = "last_read_index"
        private const val KEY_TAP_HINT = "tap_hint_seen"
        private const val KEY_AUTO_TIP = "auto_scroll_tip_seen"
        private const val KEY_ONBOARDED = "onboarded"
        private const val KEY_REMINDER = "reminder"
        private const val KEY_REMINDER_HOUR = "reminder_hour"
        private const val KEY_CITY = "panchang_city"
    }
}
