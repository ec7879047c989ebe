/*
 * Tracks mantra-chanting counts and keeps them in SharedPreferences, exposing each value as
 * Compose state so the UI redraws when it changes. Counters are stored per mantra under keys
 * prefixed with the mantra id, and a separate JSON history maps each date to a [today, malas] pair
 * per mantra. The store loads the selected mantra's counters when it is built and whenever the
 * mantra changes. increment updates the counters, saves them, then rewrites the history entry and
 * rereads the list.
 */
package com.syroza.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

val jaapMantras = listOf(
    JaapMantra("om-namah-shivaya", "ॐ नमः शिवाय", "Om Namah Shivaya"),
    JaapMantra("hare-krishna", "हरे कृष्ण", "Hare Krishna"),
    JaapMantra("jai-shri-ram", "जय श्री राम", "Jai Shri Ram"),
    JaapMantra("om-gam-ganapataye", "ॐ गं गणपतये नमः", "Om Gam Ganapataye Namah"),
    JaapMantra("radhe-radhe", "राधे राधे", "Radhe Radhe"),
    JaapMantra("om", "ॐ", "Om"),
)

val jaapTargets = listOf(11, 21, 51, 108, 1008)

class JaapStore(context: Context) {
    companion object { const val CUSTOM_ID = "custom" }
    private val prefs: SharedPreferences = context.getSharedPreferences("naam_jaap", Context.MODE_PRIVATE)
    // Falls back to the first built-in mantra when no selection has been saved.
    var mantraId by mutableStateOf(prefs.getString("mantra", null) ?: jaapMantras[0].id)
        private set
    var target by mutableIntStateOf(prefs.getInt("target", 108))
        private set
    var count by mutableIntStateOf(0); private set
    var today by mutableIntStateOf(0); private set
    var total by mutableIntStateOf(0); private set
    var malas by mutableIntStateOf(0); private set
    var history by mutableStateOf<List<JaapHistoryEntry>>(emptyList())
        private set
    var customText by mutableStateOf(prefs.getString("custom_text", null))
        private set

    // A corrupt or missing history string gives an empty object, so the history reads as empty
    // instead of throwing.
    private fun historyJson(): JSONObject = try {
        JSONObject(prefs.getString("history", null) ?: "{}")
    } catch (_: Throwable) {
        JSONObject()
    }

    // Flattens date → mantra id → [today, malas] into entries, with a missing array counting as
    // zero, and drops entries whose count is zero. The result is sorted by date string descending,
    // then by count.
    private fun readHistory(): List<JaapHistoryEntry> {
        val obj = historyJson()
        return obj.keys().asSequence()
            .flatMap { date ->
                val dayObj = obj.optJSONObject(date) ?: JSONObject()
                dayObj.keys().asSequence().map { id ->
                    val arr = dayObj.optJSONArray(id)
                    JaapHistoryEntry(date, id, arr?.optInt(0) ?: 0, arr?.optInt(1) ?: 0)
                }
            }
            .filter { it.count > 0 }
            .sortedWith(compareByDescending<JaapHistoryEntry> { it.date }.thenByDescending { it.count })
            .toList()
    }

    // Property initializers have already run by this point, so load() reads keys for the restored
    // mantraId.
    init {
        load()
        history = readHistory()
    }

    // Overwrites today's entry for the current mantra with the running totals, so each date keeps
    // only the latest values.
    private fun recordHistory() {
        val obj = historyJson()
        val date = indiaToday().toString()
        val dayObj = obj.optJSONObject(date) ?: JSONObject().also { obj.put(date, it) }
        dayObj.put(mantraId, JSONArray().put(today).put(malas))
        prefs.edit { putString("history", obj.toString()) }
        history = readHistory()
    }

    fun clearHistory() {
        // Removes every key except the mantra and target selections: counters for all mantras, the
        // history and the custom text. load() then reads zeros.
        prefs.edit { prefs.all.keys.filter { it != "mantra" && it != "target" }.forEach { remove(it) } }
        customText = null
        load()
        history = emptyList()
    }
    val mantras: List<JaapMantra>
        get() = jaapMantras + listOfNotNull(customText?.let {
            JaapMantra(CUSTOM_ID, it, it)
        })

    fun saveCustomMantra(text: String) {
        val clean = text.trim().take(60)
        if (clean.isEmpty()) return
        customText = clean
        prefs.edit { putString("custom_text", clean) }
        selectMantra(CUSTOM_ID)
    }
    // If the selected id is the custom one but the custom text was cleared, this falls back to the
    // first mantra.
    val mantra: JaapMantra get() = mantras.find { it.id == mantraId } ?: jaapMantras[0]

    // For example, "om.count" for the mantra "om".
    private fun key(name: String) = "${mantraId}.$name"

    private fun load() {
        val todayDate = indiaToday().toString()
        count = prefs.getInt(key("count"), 0)
        total = prefs.getLong(key("total"), 0L).toInt()
        // On a new day, today and malas restart at zero, while count and total carry over.
        val same = prefs.getString(key("day"), null) == todayDate
        today = if (same) prefs.getInt(key("today"), 0) else 0
        malas = if (same) prefs.getInt(key("malas"), 0) else 0
    }

    private fun save() {
        prefs.edit {
            putString("mantra", mantraId)
            putInt("target", target)
            putInt(key("count"), count)
            putLong(key("total"), total.toLong())
            putString(key("day"), indiaToday().toString())
            putInt(key("today"), today)
            putInt(key("malas"), malas)
        }
    }

    fun selectMantra(id: String) {
        mantraId = id
        prefs.edit { putString("mantra", id) }
        load()
    }

    fun selectTarget(value: Int) {
        target = value
        // With a count of 30, switching to a target of 21 clears the round, while switching to 51
        // keeps it.
        if (count >= target) count = 0
        save()
    }

    /** Returns true if this count completed a mala round. */
    fun increment(): Boolean {
        val todayDate = indiaToday().toString()
        // Checked here because load() only runs at construction and on mantra change, so the app
        // may stay open past a date change.
        if (prefs.getString(key("day"), null) != todayDate) {
            today = 0
            malas = 0
        }
        count += 1
        today += 1
        total += 1
        // With a target of 108 and a count of 107, the count becomes 108, malas rises by one, the
        // count resets to 0, and the method returns true.
        val completed = count >= target
        if (completed) {
            malas += 1
            count = 0
        }
        save()
        recordHistory()
        return completed
    }

    // Clears only the current round; today, total and malas stay unchanged.
    fun resetRound() {
        count = 0
        save()
    }
}
