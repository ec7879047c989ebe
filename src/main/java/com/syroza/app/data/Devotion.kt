/*
 * Holds fixed bilingual devotional data: a glossary of terms and a mapping from weekday to the
 * deity worshipped that day. Each glossary entry carries a Hindi term, its English
 * transliteration, a Hindi explanation and an English explanation, in that order. The weekday
 * function takes a java.time DayOfWeek and defaults to indiaToday()'s weekday, so calling it with
 * no argument depends on that function's notion of today. It returns a WeekdayDevotion holding the
 * Hindi and English day names, the Hindi and English deity names, and a list of lowercase key
 * strings.
 */
package com.syroza.app.data

import java.time.DayOfWeek

// ── Glossary ────────────────────────────────────────────────────────

/** Devotional and Panchang terms, each with a Hindi and an English explanation. */
val glossary: List<GlossaryTerm> = listOf(
    GlossaryTerm("दोहा", "Doha", "दो पंक्तियों का छंद; हर पंक्ति के दो भाग होते हैं। चालीसा प्रायः दोहे से शुरू और समाप्त होती है।", "A two-line verse; each line has two parts. A Chalisa usually begins and ends with dohas."),
    GlossaryTerm("चौपाई", "Chaupai", "चार चरणों वाला छंद। चालीसा की चालीस चौपाइयाँ होती हैं, इसलिए इसका नाम चालीसा है।", "A four-quarter verse. A Chalisa has forty chaupais, which gives it its name."),
    GlossaryTerm("सोरठा", "Soratha", "दोहे जैसा छंद, जिसमें चरणों का क्रम उल्टा होता है।", "A verse form like the doha, with its parts in reverse order."),
    GlossaryTerm("चालीसा", "Chalisa", "किसी देवता की स्तुति में चालीस चौपाइयों का भक्ति-काव्य।", "A devotional hymn of forty chaupais in praise of a deity."),
    GlossaryTerm("आरती", "Aarti", "पूजा के अंत में दीपक घुमाकर गाया जाने वाला भक्ति-गीत।", "A devotional song sung while waving a lamp, usually at the end of puja."),
    GlossaryTerm("स्तोत्र", "Stotra", "संस्कृत में देवता की महिमा का स्तुति-पाठ।", "A hymn of praise to a deity, usually in Sanskrit."),
    GlossaryTerm("स्तुति", "Stuti", "देवता की प्रशंसा और वंदना।", "Words of praise and reverence for a deity."),
    GlossaryTerm("श्लोक", "Shloka", "संस्कृत का छंदबद्ध पद, जैसे ग्रंथों के श्लोक।", "A metrical verse in Sanskrit, as found in the scriptures."),
    GlossaryTerm("मंत्र", "Mantra", "जप के लिए पवित्र शब्द या वाक्य, जैसे ॐ नमः शिवाय।", "A sacred word or phrase for chanting, such as Om Namah Shivaya."),
    GlossaryTerm("नाम जाप", "Naam Jaap", "भगवान के नाम या मंत्र का बार-बार स्मरणपूर्वक उच्चारण।", "Repeating a divine name or mantra with remembrance."),
    GlossaryTerm("माला", "Mala", "जप की गिनती के लिए प्रायः 108 मनकों की माला।", "A string of beads, usually 108, used to count chants."),
    GlossaryTerm("संकल्प", "Sankalp", "पूजा या जप से पहले लिया गया निश्चय, जैसे 108 बार जप।", "A resolve made before puja or chanting, such as 108 repetitions."),
    GlossaryTerm("पाठ", "Path", "किसी ग्रंथ या स्तुति का श्रद्धापूर्वक पढ़ना।", "The devoted reading or recitation of a text or hymn."),
    GlossaryTerm("फलश्रुति", "Phala Shruti", "पाठ के अंत में बताया गया उसका पुण्य-फल।", "The verses at the end of a hymn describing its merit."),
    GlossaryTerm("पंचांग", "Panchang", "हिंदू कैलेंडर के पाँच अंग: तिथि, वार, नक्षत्र, योग और करण।", "The Hindu calendar's five parts: tithi, weekday, nakshatra, yoga and karana."),
    GlossaryTerm("तिथि", "Tithi", "चंद्र दिवस; चंद्रमा और सूर्य की दूरी से तय होता है। एक माह में 30 तिथियाँ।", "A lunar day, set by the angle between moon and sun; 30 in a lunar month."),
    GlossaryTerm("पक्ष", "Paksha", "चंद्र माह के दो भाग: शुक्ल (बढ़ता चंद्रमा) और कृष्ण (घटता चंद्रमा)।", "The two halves of a lunar month: Shukla (waxing) and Krishna (waning)."),
    GlossaryTerm("नक्षत्र", "Nakshatra", "चंद्रमा जिस तारामंडल में हो; कुल 27 नक्षत्र हैं।", "The lunar mansion the moon is in; there are 27."),
    GlossaryTerm("योग", "Yoga", "पंचांग का अंग, सूर्य और चंद्रमा की स्थिति के योग से बनता है; 27 योग।", "A Panchang element from the combined positions of sun and moon; 27 in all."),
    GlossaryTerm("करण", "Karana", "तिथि का आधा भाग; पंचांग का पाँचवाँ अंग।", "Half of a tithi; the fifth element of the Panchang."),
    GlossaryTerm("मुहूर्त", "Muhurat", "किसी शुभ कार्य के लिए उपयुक्त समय।", "An auspicious time chosen for an important act."),
    GlossaryTerm("एकादशी", "Ekadashi", "हर पक्ष की ग्यारहवीं तिथि; प्रायः विष्णु व्रत का दिन।", "The eleventh tithi of each paksha, a common day of fasting for Vishnu."),
    GlossaryTerm("पूर्णिमा", "Purnima", "पूर्ण चंद्रमा की तिथि, शुक्ल पक्ष का अंतिम दिन।", "The full-moon tithi, ending the Shukla paksha."),
    GlossaryTerm("अमावस्या", "Amavasya", "नए चंद्रमा की तिथि, कृष्ण पक्ष का अंतिम दिन।", "The new-moon tithi, ending the Krishna paksha."),
    GlossaryTerm("व्रत", "Vrat", "श्रद्धा से रखा गया उपवास या नियम।", "A vow, often a fast, kept with devotion."),
)

// MARK: Weekday → deity

/** The deity traditionally worshipped on [day]; defaults to today's weekday in India. */
fun weekdayDevotion(day: DayOfWeek = indiaToday().dayOfWeek): WeekdayDevotion =
    when (day) {
        // The when has a branch for each of the seven DayOfWeek constants, so it is exhaustive
        // over the enum and needs no else branch. Each call builds a new WeekdayDevotion and a new
        // key list rather than returning a shared instance. Sunday yields a single key.
        DayOfWeek.SUNDAY -> WeekdayDevotion("रविवार", "Sunday", "सूर्य देव", "Surya Dev", listOf("surya"))
        // Monday, like Sunday and Wednesday, names one deity and carries exactly one key.
        DayOfWeek.MONDAY -> WeekdayDevotion("सोमवार", "Monday", "भगवान शिव", "Lord Shiva", listOf("shiva"))
        // The "hanuman" key returned here also appears in Saturday's list, so filtering the seven
        // results by a key can match two weekdays rather than one.
        DayOfWeek.TUESDAY -> WeekdayDevotion("मंगलवार", "Tuesday", "हनुमान जी", "Hanuman ji", listOf("hanuman"))
        // Wednesday follows the single-deity pattern, with the English name prefixed "Lord" as for
        // Shiva and Vishnu.
        DayOfWeek.WEDNESDAY -> WeekdayDevotion("बुधवार", "Wednesday", "भगवान गणेश", "Lord Ganesha", listOf("ganesha"))
        // Thursday is the last single-key day; Friday and Saturday return more than one key.
        DayOfWeek.THURSDAY -> WeekdayDevotion("गुरुवार", "Thursday", "भगवान विष्णु", "Lord Vishnu", listOf("vishnu"))
        // Friday's display names join two deities with "और" in Hindi and "&" in English, but its
        // key list has three entries, so the keys are not derived from the display strings and can
        // differ from them.
        DayOfWeek.FRIDAY -> WeekdayDevotion(
            "शुक्रवार",
            "Friday",
            "माँ लक्ष्मी और माँ दुर्गा",
            "Maa Lakshmi & Maa Durga",
            listOf("lakshmi", "durga", "santoshi"),
        )
        // Saturday's keys appear in the same order as the deities in its display names, Shani
        // first and Hanuman second, so it returns two keys.
        DayOfWeek.SATURDAY -> WeekdayDevotion(
            "शनिवार",
            "Saturday",
            "शनि देव और हनुमान जी",
            "Shani Dev & Hanuman ji",
            listOf("shani", "hanuman"),
        )
    }
