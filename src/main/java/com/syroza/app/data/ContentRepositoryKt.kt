package com.syroza.app.data

private val GITA_ARTICLES = setOf(
    "how-to-read-bhagavad-gita-daily",
    "bhagavad-gita-teachings-daily-life",
    "karma-yoga-work-as-worship",
)

/** Normalises a deity name to a canonical lowercase key. */
internal fun normalizeDeity(name: String): String {
    // Each affix is stripped at most once, in this order, after trimming. For example, "Shri
    // Hanuman Baba" becomes "hanuman".
    val n = name.lowercase().trim()
        .removePrefix("shri ")
        .removePrefix("maa ")
        .removePrefix("ma ")
        .removePrefix("lord ")
        .removeSuffix(" mata")
        .removeSuffix(" dev")
        .removeSuffix(" baba")
        .substringBefore(" (")   // "Vishnu (Narayan)" -> "vishnu"
    // Aliases apply to the stripped name, so "Lord Rama" maps to "ram".
    return when (n) {
        "rama" -> "ram"
        "shiv" -> "shiva"
        "ganesh" -> "ganesha"
        "ambe" -> "durga"
        "bajrang baan" -> "hanuman"
        else -> n
    }
}

/** Maps deity / figure names found in Hindi text to canonical deity keys. */
internal fun deityKeysFromHindi(text: String): Set<String> = buildSet {
    val map = listOf(
        "कृष्ण" to "krishna", "विष्णु" to "vishnu", "गणेश" to "ganesha",
        "राम" to "ram", "दुर्गा" to "durga", "लक्ष्मी" to "lakshmi",
        "शिव" to "shiva", "गंगा" to "ganga", "हनुमान" to "hanuman",
        "गौरी" to "parvati", "सरस्वती" to "saraswati", "सूर्य" to "surya",
        "जन्माष्टमी" to "krishna", "शिवरात्रि" to "shiva",
        "नवरात्रि" to "durga", "दीवाली" to "lakshmi",
    )
    // This is a substring test, so one word can match several entries; "शिवरात्रि" also contains
    // "शिव". The set keeps each key once.
    for ((hi, key) in map) if (hi in text) add(key)
}
