package com.syroza.app.data

import java.time.LocalDate
import java.time.ZoneId

// ── Daily dharma: rule-based, fully on-device, no network ────────────────────

private val practicesEn = listOf(
    "Begin with Surya remembrance" to "Offer a quiet prayer to Surya and spend a moment in gratitude.",
    "Remember Lord Shiva" to "Chant \"Om Namah Shivaya\" 11 times with a calm mind.",
    "Seek Hanuman's strength" to "Recite a Hanuman mantra or read a few verses of Hanuman Chalisa.",
    "Begin with wisdom" to "Read one shloka and reflect on its meaning for a few minutes.",
    "Remember your Guru" to "Offer gratitude to your teachers and chant a Guru mantra.",
    "Practice gratitude" to "Take a quiet moment to remember the blessings present in your life.",
    "Remember Lord Shani" to "Spend a few mindful minutes in prayer, patience, and self-reflection.",
)

/** The current date in India (IST). */
fun indiaToday(): LocalDate = LocalDate.now(ZoneId.of("Asia/Kolkata"))

/** Picks the day's practice, word and thought, rotating by weekday and date. */
fun dailyDharma(shlokas: List<Shloka>, date: LocalDate = indiaToday()): DailyDharma {
    // DayOfWeek runs Monday=1 to Sunday=7, so this gives Sunday=0 through Saturday=6. That matches
    // the practice lists, which start with Surya.
    val weekdayIndex = date.dayOfWeek.value % 7
    // Days since the epoch grow by one each day, so each pool advances one entry daily.
    val epochDay = date.toEpochDay()
    // Both language lists share this index, so both must hold seven entries in the same weekday
    // order.
    val practice = DailyPractice(
        titleHi = practicesHi[weekdayIndex].first,
        bodyHi = practicesHi[weekdayIndex].second,
        titleEn = practicesEn[weekdayIndex].first,
        bodyEn = practicesEn[weekdayIndex].second,
    )
    // single-line shlokas form the "word of the day" pool
    val wordPool = shlokas.filter { it.text.size == 1 }
    val weekdayDeities = weekdayDevotion(date.dayOfWeek).keys
    val preferredWord = wordPool.filter { shloka ->
        shloka.deities.any { normalizeDeity(it) in weekdayDeities }
    }
    // This prefers the weekday's deities, then falls back to any single-line shloka, then null.
    // For example, epochDay 20000 with a pool of 7 picks entry 1. The thought below is offset by 5.
    val word = preferredWord.ifEmpty { wordPool }.ifEmpty { null }
        ?.let { it[(epochDay % it.size).toInt()] }
    // multi-line shlokas form the "thought" pool
    val thought = shlokas.filter { it.text.size > 1 }.ifEmpty { null }
        ?.let { it[((epochDay + 5) % it.size).toInt()] }
    return DailyDharma(practice = practice, word = word, thought = thought)
}

/**
 * The order must match practicesEn: Sunday first, Saturday last.
 */
private val practicesHi = listOf(
    "सूर्य स्मरण से दिन प्रारंभ करें" to
        "सूर्यदेव को प्रणाम करें और कुछ क्षण कृतज्ञता में बिताएँ।",
    "भगवान शिव का स्मरण करें" to "\"ॐ नमः शिवाय\" का 11 बार शांत मन से जाप करें।",
    "हनुमान जी से शक्ति प्राप्त करें" to "हनुमान मंत्र का जाप करें या हनुमान चालीसा की कुछ चौपाइयाँ पढ़ें।",
    "ज्ञान से दिन प्रारंभ करें" to "एक श्लोक पढ़ें और कुछ मिनट उसके अर्थ पर मनन करें।",
    "गुरु का स्मरण करें" to "अपने गुरु और शिक्षकों के प्रति कृतज्ञता व्यक्त करें।",
    "कृतज्ञता का अभ्यास करें" to "जीवन में प्राप्त आशीर्वादों को याद करने के लिए कुछ शांत क्षण निकालें।",
    "शनिदेव का स्मरण करें" to "प्रार्थना, धैर्य और आत्मचिंतन के लिए कुछ समय निकालें।",
)
