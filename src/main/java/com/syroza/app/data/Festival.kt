/*
 * Holds one festival's data as an immutable value: a ContentItem, optional date and calendar text,
 * paired text sections, paired string lists, and plain dos and donts lists.
 */
package com.syroza.app.data

/**
 * Either half of each text pair can be null on its own, but list pairs and dos/donts are non-null,
 * so missing entries must be empty lists; generated equals and copy cover all seventeen
 * properties.
 */
data class Festival(
    val item: ContentItem,
    val date: String?,
    val dateFormatted: String?,
    val lunarDate: String?,
    val tithi: String?,
    val muhurat: String?,
    val deity: String?,
    val significance: Pair<String?, String?>,
    val history: Pair<String?, String?>,
    val mythology: Pair<String?, String?>,
    val celebration: Pair<String?, String?>,
    val traditions: Pair<List<String>, List<String>>,
    val rituals: Pair<List<String>, List<String>>,
    val food: Pair<List<String>, List<String>>,
    val regional: Pair<List<String>, List<String>>,
    val dos: List<String>,
    val donts: List<String>
)
