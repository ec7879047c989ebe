/*
 * Tests ContentRepository and the helpers dailyDharma and normalizeDeity against the real bundled
 * assets, read through the Robolectric application context. The assertions name specific ids,
 * counts and fields, so they pin the asset content as well as the parsing: renaming an entry or
 * reordering a file fails here. Each test builds its results from the shared repo and checks
 * related and prayersFor results through their item ids.
 */
package com.syroza.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {
    private val assets = ApplicationProvider.getApplicationContext<Context>().assets
    private val repo = ContentRepository(assets)

    /**
     * Results are compared by id, so order and membership are checked without comparing whole
     * items.
     */
    private fun ids(items: List<ContentItem>) = items.map { it.id }

    @Test
    fun dailyDharmaTakesTheWordFromSingleLinesPreferringTheWeekdayDeity() {
        val shlokas = repo.shlokas()
        // The seed day is a Tuesday, whose word must be a single-line shloka for Hanuman; the day
        // before must give a Shiva one.
        val tuesday = LocalDate.of(2027, 1, 5)
        val daily = dailyDharma(shlokas, tuesday)
        assertEquals(listOf("Hanuman"), daily.word!!.deities)
        // The mantra is a single line and the thought has several, so the picks draw on different
        // line counts.
        assertEquals(1, daily.mantra!!.text.size)
        assertTrue(daily.thought!!.text.size > 1)
        assertEquals("shiva", normalizeDeity(dailyDharma(shlokas, tuesday.minusDays(1)).word!!.deities.single()))
        // With no single-line shloka for Friday's deities, any single-line one is taken.
        val noLakshmi = shlokas.filter { "Maa Lakshmi" !in it.deities }
        assertEquals(1, dailyDharma(noLakshmi, LocalDate.of(2027, 1, 8)).word!!.text.size)
        // With only multi-line shlokas there is no candidate, and the word is null rather than a
        // longer text.
        assertNull(dailyDharma(shlokas.filter { it.text.size > 1 }, tuesday).word)
    }

    @Test
    fun normalizeDeityStripsOneAffixOfEachKindAndMapsAliases() {
        // One input carries surrounding spaces, an honorific before and a title after; the later
        // cases cover a spelling variant, a parenthetical and aliases that map to a canonical key.
        assertEquals("hanuman", normalizeDeity(" Shri Hanuman Baba "))
        assertEquals("ram", normalizeDeity("Lord Rama"))
        assertEquals("vishnu", normalizeDeity("Vishnu (Narayan)"))
        assertEquals("durga", normalizeDeity("Maa Ambe"))
        assertEquals("shani", normalizeDeity("Shani Dev"))
        assertEquals("hanuman", normalizeDeity("Bajrang Baan"))
    }

    @Test
    fun relatedSharesADeityWithinTheKindAndLinksGitaShlokasWithGitaArticles() {
        // Only other chalisas sharing a deity come back, and the item itself is left out.
        assertEquals(listOf("bajrang-baan"), ids(repo.related(Kind.CHALISA, "hanuman-chalisa")))
        val gita = repo.related(Kind.SHLOKA, "karmanye-vadhikaraste")
        assertTrue(gita.any { it.kind == Kind.BLOG && it.id == "how-to-read-bhagavad-gita-daily" })
        assertTrue(gita.any { it.id == "yada-yada-hi-dharmasya" })
        assertTrue(gita.none { it.id == "karmanye-vadhikaraste" })
        assertTrue("karmanye-vadhikaraste" in ids(repo.related(Kind.BLOG, "how-to-read-bhagavad-gita-daily")))
        // A Shiva shloka gets no blog items, so the cross-link to articles applies only to Gita
        // shlokas.
        assertTrue(repo.related(Kind.SHLOKA, "om-namah-shivaya").none { it.kind == Kind.BLOG })
        // Gods relate to other gods through a shared deity.
        assertEquals(listOf("ram"), ids(repo.related(Kind.GOD, "hanuman")))
        // An unknown id gives an empty list rather than failing.
        assertEquals(emptyList<ContentItem>(), repo.related(Kind.CHALISA, "no-such-id"))
    }

    @Test
    fun searchTextFindsLinesWithTheBlockToJumpTo() {
        // Several items may contain the word; single keeps the one hit in hanuman-chalisa and
        // fails if that item gives more than one.
        val hit = repo.searchText("पवनसुत").single { it.item.id == "hanuman-chalisa" }
        assertEquals("अंजनि-पुत्र पवनसुत नामा॥", hit.line)
        // The index is the block position the reader jumps to for this hit.
        assertEquals(3, hit.index)
        val stuti = repo.searchText("कृपालु").single()
        assertEquals("stuti:ram-stuti" to 0, stuti.item.key to stuti.index)
        // Transliteration and translation open only behind tap-to-reveal, so they give no hits.
        assertEquals(emptyList<ContentRepository.TextHit>(), repo.searchText("Kripalu") + repo.searchText("Kamadeva"))
        assertEquals(listOf(0), repo.searchText("नमः शिवाय").filter { it.item.kind == Kind.SHLOKA }.map { it.index })
        // A blank query gives no hits instead of matching every line.
        assertEquals(emptyList<ContentRepository.TextHit>(), repo.searchText("  "))
    }

    @Test
    fun prayersForMatchDeityKeysAndTheFestivalsDeity() {
        val hanuman = ids(repo.prayersFor(listOf(normalizeDeity("Shri Hanuman"))))
        assertTrue(hanuman.containsAll(listOf("hanuman-chalisa", "bajrang-baan", "hanuman-mantra", "manojavam-marutatulyavegam")))
        assertTrue("shiv-chalisa" !in hanuman)
        assertTrue("lakshmi-mantra" in ids(repo.prayersForFestival(repo.festival("diwali")!!)))
        assertTrue("shiv-chalisa" in ids(repo.prayersForFestival(repo.festival("maha-shivratri")!!)))
    }

    @Test
    fun everyKindParsesFromTheBundledAssets() {
        // Every Kind must parse at least one item from the assets.
        assertTrue(Kind.entries.all { repo.items(it).isNotEmpty() })
        // Keys stay unique across all kinds; a duplicate would shrink the set.
        assertEquals(repo.allItems().size, repo.allItems().map { it.key }.toSet().size)
        assertEquals("Diwali", repo.item("festival:diwali")!!.titleEn)

        val chalisa = repo.chalisa("hanuman-chalisa")!!
        assertEquals(40, chalisa.blocks.count { it.type == "Chaupai" })
        assertEquals(listOf("Doha", "Doha"), chalisa.blocks.take(2).map { it.type })
        assertTrue(chalisa.aboutHi!!.faqs.isNotEmpty() && chalisa.aboutEn!!.sections.isNotEmpty())
        // Opening and closing the stream proves the image path exists in the assets, because a
        // missing file throws.
        assets.open(chalisa.item.image!!).close()
        assertNotNull(repo.aarti("om-jai-jagdish-hare")!!.blocks.first().transliteration)

        assertTrue(repo.stuti("ram-stuti")!!.sections.map { it.type }.containsAll(listOf("transliteration", "translation")))
        val vishnu = repo.stotra("vishnu-sahasranama")!!.text!!
        assertTrue(vishnu.divisions.isNotEmpty() && vishnu.names.isNotEmpty() && vishnu.keyChapters.isNotEmpty())
        assertTrue(vishnu.verses.first().names.isNotEmpty() && vishnu.famousHymns.isNotEmpty())
        assertNotNull(vishnu.invocation!!.sanskrit)
        assertNotNull(vishnu.phalaShruti)
        val tandav = repo.stotra("shiv-tandav-stotram")!!
        // A stotra without full text has null text and carries a stuti fallback instead.
        assertNull(tandav.text)
        assertTrue(tandav.stutiFallback.isNotEmpty())

        val gayatri = repo.shloka("gayatri-mantra")!!
        assertEquals(4, gayatri.text.size)
        // Source and reference are kept as separate fields.
        assertEquals("Rigveda" to "3.62.10", gayatri.source to gayatri.sourceRef)

        val god = repo.god("hanuman")!!
        assertTrue(god.detailHi!!.mantras.isNotEmpty() && god.detailEn!!.places.isNotEmpty())
        val diwali = repo.festival("diwali")!!
        assertEquals("2027-10-29", diwali.item.date)
        // The significance is a pair of optional texts, and at least one side must be present.
        assertNotNull(diwali.significance.first ?: diwali.significance.second)
        // Oldest first: the festival list's "past" and "upcoming" labels rest on that order.
        val dates = repo.items(Kind.FESTIVAL).map { it.date!! }
        assertEquals(dates.sorted(), dates)
        val kashi = repo.place("kashi-vishwanath")!!
        assertTrue(kashi.darshan.first.isNotEmpty() && kashi.darshan.second.isNotEmpty())
        assertNotNull(kashi.travelEn.first)
        val blog = repo.blog("how-to-read-bhagavad-gita-daily")!!
        assertTrue(blog.sections.isNotEmpty() && blog.faqs.isNotEmpty())
        // Blog sources mix plain citations with a blank link and entries with a web link; the
        // reader test above opens one of the linked kind.
        assertTrue(blog.sources.any { it.second.isBlank() } && blog.sources.any { it.second.startsWith("https://") })
        val sunderkand = repo.sunderkand()
        assertEquals("Shloka", sunderkand.first().type)
        // The sunderkand list opens with a Shloka block and holds at least four Doha blocks and
        // some Chaupai.
        assertTrue(sunderkand.count { it.type == "Doha" } >= 4 && sunderkand.any { it.type == "Chaupai" })
    }
}
