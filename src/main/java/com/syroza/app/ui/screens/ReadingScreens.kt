/*
 * Builds the chalisa/aarti, stuti, stotra and shloka reading screens and the chrome they share.
 * Each screen loads its content with rememberContent. It takes a list state from
 * rememberReaderListState, which opens at a pending jump target or a resume index and saves the
 * position on exit, then wraps a LazyColumn in ReaderScaffold for keep-awake, title-bar actions,
 * auto-scroll and a progress bar. Lists are built from LazyListScope helpers whose items carry
 * fixed string keys. One open-part id per screen, from rememberOpenVerse, decides which
 * tap-to-reveal block is expanded. The shared readingMode flag in LocalDeps hides headers, info
 * and related sections and the share, text-size and favourite actions.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipState
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syroza.app.data.AboutInfo
import com.syroza.app.data.ContentItem
import com.syroza.app.data.Kind
import com.syroza.app.data.Language
import com.syroza.app.data.Passage
import com.syroza.app.data.StotraVerse
import com.syroza.app.data.StutiSection
import com.syroza.app.data.VerseBlock
import com.syroza.app.data.favoriteKey
import com.syroza.app.data.pick
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalNavigate
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.Load
import com.syroza.app.ui.rememberContent
import com.syroza.app.ui.components.AutoScrollHost
import com.syroza.app.ui.components.BodyText
import com.syroza.app.ui.components.ContentCard
import com.syroza.app.ui.components.ExpandableText
import com.syroza.app.ui.components.FavoriteAction
import com.syroza.app.ui.components.FilledImage
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.components.InfoCard
import com.syroza.app.ui.components.LabeledValue
import com.syroza.app.ui.components.ListCard
import com.syroza.app.ui.components.LoadContent
import com.syroza.app.ui.components.MeaningSection
import com.syroza.app.ui.components.OrnamentDivider
import com.syroza.app.ui.components.PassageView
import com.syroza.app.ui.components.SacredLines
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.SectionTitle
import com.syroza.app.ui.components.ShareAction
import com.syroza.app.ui.components.ShareVerseImageButton
import com.syroza.app.ui.components.StotraNameView
import com.syroza.app.ui.components.TapHint
import com.syroza.app.ui.components.TapToReveal
import com.syroza.app.ui.components.TextCard
import com.syroza.app.ui.components.TextSizeAction
import com.syroza.app.ui.components.Transliteration
import com.syroza.app.ui.components.VerseBlockView
import com.syroza.app.ui.components.rememberAutoScroll
import com.syroza.app.ui.components.verseTypeLabel
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.LocalReadingStyles
import com.syroza.app.ui.theme.LocalVerseAccent
import com.syroza.app.ui.theme.Space
import com.syroza.app.ui.theme.deityAccent
import kotlinx.coroutines.delay
import java.util.Locale

// ── Shared reading chrome ──────────────────────────────────────────────────

/** Share-sheet footer appended to every verse-text share. */
internal const val SHARE_FOOTER = "\n\n🙏 धर्म पथ · SyroZa\nhttps://www.devotional-reader.example"

/** "🙏 *title* 🙏" — the header line of a shared text. */
internal fun shareTitle(title: String?) = title?.let { "🙏 *$it* 🙏" }

/** Whether the enclosing reader's auto-scroll is running. Provided by [ReaderScaffold];
 * `false` outside it. */
val LocalAutoScrollOn = compositionLocalOf { false }

/**
 * Shared chrome of every reading screen: title bar with auto-scroll, reading-mode,
 * share and favourite actions, the reading paper background, and — when a list state
 * is given — the auto-scroll host and a reading-progress hairline.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReaderScaffold(
    kind: Kind,
    id: String,
    item: ContentItem?,
    onBack: () -> Unit,
    shareText: (() -> String)?,
    extraActions: @Composable () -> Unit = {},
    listState: LazyListState? = null,
    content: @Composable (PaddingValues) -> Unit,
) {
    val str = LocalStrings.current
    // Auto-scroll state is keyed by the same favourite key that the host and favourite action use,
    // so each item gets its own state.
    val autoScroll = rememberAutoScroll(favoriteKey(kind, id))
    val deps = LocalDeps.current
    // Keep the display awake while a reading screen is shown.
    val view = LocalView.current
    // Keyed on the view, so a new host view re-runs the effect and the old one is disposed first.
    DisposableEffect(view) {
        view.keepScreenOn = true
        // On exit this restores the app-wide default rather than false, so a keep-awake setting
        // outside readers is not switched off, and turns reading mode and auto-scrolling off.
        ReaderScaffoldDispose(view, deps)
    }
    LaunchedEffect(autoScroll) {
        // snapshotFlow emits the current enabled value and then each change, so deps learns both
        // the starting state and every later start or stop.
        snapshotFlow { autoScroll.enabled }.collect(deps::onAutoScrollActiveChange)
    }
    // Read during composition, so the toolbar and content below are rebuilt whenever the
    // scaffold's own button flips this value.
    val readingMode = deps.readingMode.value
    // May be null, for example while the item is still loading, which is why later uses fall back
    // to the theme's primary colour.
    val accent = deityAccent(item, DharmaTheme.colors.isDark)
    // The header counts as gone once the list has scrolled past its first item.
    val headerGone by remember(listState) {
        // With no list state the title is shown at once. With one, it appears only after item 0,
        // normally the page header, has scrolled off the top. derivedStateOf limits recomposition
        // to the moments that boolean changes.
        derivedStateOf { listState == null || listState.firstVisibleItemIndex > 0 }
    }
    val autoLabel = pick(str.language, "ऑटो-स्क्रॉल", "Auto-scroll")
    // Persistent, so once the first-run effect shows it, it stays up until the user dismisses it
    // rather than timing out.
    val autoTip = rememberTooltipState(isPersistent = true)
    // Introduce auto-scroll once, on the first reading screen that supports it.
    if (listState != null && !deps.settings.autoScrollTipSeen) {
        // The seen flag is checked on every composition. The effect runs once per entry into
        // composition. If the screen is left during the 800 ms delay, the effect is cancelled
        // before the tip is marked seen, so it will be offered again next time. A persistent
        // tip's show() ends only by cancellation, when the tip is dismissed or the screen closes,
        // so a shown tip is marked seen in finally.
        LaunchedEffect(Unit) {
            delay(800)
            try { autoTip.show() } finally { deps.settings.markAutoScrollTipSeen() }
        }
    }

    // Before the item loads, the title bar falls back to the generic label for the kind.
    ScreenScaffold(
        title = item?.let { pick(str.language, it.titleHi, it.titleEn) } ?: str.kindLabel(kind),
        onBack = onBack,
        actions = {
            if (listState != null) LabeledAction(label = autoLabel, tip = pick(str.language,
                "ऑटो-स्क्रॉल: पाठ अपने आप धीरे-धीरे आगे बढ़ेगा। फिर से दबाकर रोकें।",
                "Auto-scroll: the text moves on slowly by itself. Tap again to stop."), state = autoTip) {
                // One button toggles: start when stopped, stop when running. Its tint below
                // mirrors the current state.
                IconButton(onClick = {
                    if (autoScroll.enabled) autoScroll.stop() else autoScroll.start()
                }) {
                    Icon(Icons.Outlined.Info, contentDescription = autoLabel,
                        tint = if (autoScroll.enabled) MaterialTheme.colorScheme.primary
                               else MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            extraActions()
            val modeLabel = if (readingMode) str.exitReadingMode else str.enterReadingMode
            LabeledAction(label = modeLabel) {
                // Writes the shared flag that isReadingMode reads, so every reading screen
                // switches mode together.
                IconButton(onClick = { deps.readingMode.value = !readingMode }) {
                    Icon(if (readingMode) Icons.AutoMirrored.Filled.ArrowBack else Icons.AutoMirrored.Outlined.ArrowBack,
                        contentDescription = modeLabel,
                        // Lit while reading mode is on.
                        tint = if (readingMode) MaterialTheme.colorScheme.primary
                               else MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // Reading mode strips the toolbar: no share, no save.
            if (shareText != null && !readingMode) ShareAction(shareText)
            if (!readingMode) TextSizeAction()
            if (!readingMode) FavoriteAction(favoriteKey(kind, id))
        },
        background = DharmaTheme.colors.readingPaper,
        showTitle = headerGone,
        titleColor = accent,
    ) { padding ->
        CompositionLocalProvider(LocalVerseAccent provides accent,
            LocalAutoScrollOn provides autoScroll.enabled) {
            // Screens without a list state get plain content, with no auto-scroll host and no
            // progress bar.
            if (listState == null) {
                content(padding)
            } else {
                // The Box stacks the progress hairline over the scrolling host. The bar comes
                // later in the Box, so it draws on top.
                Box(Modifier.fillMaxSize()) {
                    // The host's bottom inset adds the floating nav clearance to the scaffold's
                    // bottom padding, matching what listPadding reserves for the list.
                    AutoScrollHost(autoScroll, listState, favoriteKey(kind, id),
                        accent = accent ?: MaterialTheme.colorScheme.primary,
                        bottomInset = padding.calculateBottomPadding() + FloatingNavBarSpace,
                    ) {
                        content(padding)
                    }
                    // A hairline just below the top bar.
                    ReadingProgress(listState, accent ?: MaterialTheme.colorScheme.primary,
                        modifier = Modifier.padding(top = padding.calculateTopPadding()))
                }
            }
        }
    }
}

/** Icon button whose purpose is named (and explained) on hover/long-press. [tip] defaults to
 *  the label; [state] lets a caller show it at a moment of their choosing. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LabeledAction(
    label: String,
    tip: String = label,
    state: TooltipState = rememberTooltipState(),
    content: @Composable () -> Unit,
) {
    // The plain tooltip is capped at 260 dp wide so the longer auto-scroll explanation wraps
    // instead of spanning the screen.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = { PlainTooltip(modifier = Modifier.widthIn(max = 260.dp)) { Text(tip) } },
        state = state,
        content = content,
    )
}

/** How much of the list has been scrolled past, as a thin bar. Hidden at the very top. */
@Composable
private fun ReadingProgress(
    listState: LazyListState,
    color: Color,
    modifier: Modifier = Modifier,
) {
    val str = LocalStrings.current
    // Derived from layoutInfo, so the bar recomputes on every scroll frame but recomposes only
    // when the fraction changes.
    val progress by remember(listState) {
        derivedStateOf {
            val info = listState.layoutInfo
            val count = info.totalItemsCount
            val visible = info.visibleItemsInfo
            // An empty or single-item list has nothing to measure, so it reports zero and the bar
            // stays hidden.
            if (count <= 1 || visible.isEmpty()) return@derivedStateOf 0f
            // The last item fully on screen counts as finished.
            if (visible.last().index >= count - 1) {
                val last = visible.last()
                // The last item counts only when its bottom edge is inside the viewport. A last
                // item that is partly cut off falls through to the ordinary estimate.
                if (last.offset + last.size <= info.viewportEndOffset) return@derivedStateOf 1f
            }
            val first = visible.first()
            // Fraction of the first visible item scrolled above the top. The offset is negative
            // once scrolled, for example offset -50 with size 200 gives 0.25. A zero size avoids
            // division by zero.
            val scrolledIntoFirst = if (first.size > 0) (-first.offset).toFloat() / first.size
                                    else 0f
            val read = first.index + scrolledIntoFirst.coerceIn(0f, 1f)
            // Items not on screen approximate how far there is to scroll. Example: 20 items, 5
            // visible, first index 6 at 0.25 gives 6.25 / 15, about 0.42. The floor of 1 keeps the
            // divisor positive when every item is visible.
            val total = (count - visible.size).coerceAtLeast(1)
            (read / total).coerceIn(0f, 1f)
        }
    }
    // At the very top the progress is 0, so nothing is drawn at all.
    if (progress <= 0f) return
    // Screen readers get the whole percent.
    val percent = (progress * 100).toInt()
    // StrokeCap.Butt, a zero gap and an empty stop indicator give a flat, continuous hairline. The
    // track uses the same colour at 12 % alpha.
    LinearProgressIndicator(
        progress = { progress },
        modifier = modifier
            .fillMaxWidth()
            .height(3.dp)
            .withContentDescription(pick(str.language, "$percent% पढ़ा", "$percent% read")),
        color = color,
        trackColor = color.copy(alpha = 0.12f),
        strokeCap = StrokeCap.Butt,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

/**
 * Appends a semantics node so screen readers announce the label, for example "41% read" for a
 * progress of 0.416, which truncates.
 */
private fun Modifier.withContentDescription(label: String): Modifier =
    then(Modifier.semantics { contentDescription = label })

/**
 * Reads the same readingMode holder that ReaderScaffold's button writes. List builders use it to
 * drop non-essential items.
 */
@Composable
fun isReadingMode(): Boolean = LocalDeps.current.readingMode.value

/** List state that opens at a pending jump target or the saved resume position. */
@Composable
fun rememberReaderListState(
    kind: Kind,
    id: String,
    /** Added to a jump target's index. */
    jumpOffset: Int = 1,
): LazyListState {
    // Settings is the one store for pending jumps, resume requests and saved positions.
    val settings = LocalDeps.current.settings
    val key = favoriteKey(kind, id)
    // Remembered per key, so the start index is chosen once per item. Each branch clears the
    // setting it used, making a jump or resume one-shot.
    val startIndex = remember(key) {
        val jumpTarget = settings.jumpTarget
        when {
            // A jump applies only when it names this exact item. With the default offset of 1, a
            // stored index 3 opens at list item 4.
            jumpTarget != null && jumpTarget.first == key -> {
                val index = jumpTarget.second + jumpOffset
                settings.jumpTarget = null
                index
            }
            // The resume branch is reached only when no matching jump is pending, so a jump wins
            // over a resume.
            settings.resumeKey == key -> {
                val index = settings.lastReadIndex
                settings.resumeKey = null
                index
            }
            else -> 0
        }
    }
    // The initial index matters only for the first composition, so later changes to startIndex
    // would not move the list.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = startIndex)
    DisposableEffect(key) {
        // Leaving the screen marks it for resume and saves the current first visible item.
        // Reopening the same key then takes the resume branch and reads settings.lastReadIndex.
        onDispose {
            settings.resumeKey = key
            settings.saveReadingPosition(key, listState.firstVisibleItemIndex)
        }
    }
    return listState
}

/** Content padding for a reading list: scaffold padding + floating-nav clearance. */
fun PaddingValues.listPadding(): PaddingValues =
    PaddingValues(
        top = calculateTopPadding(),
        bottom = calculateBottomPadding() + FloatingNavBarSpace + 16.dp,
    )

/** The page's title block; with [thumbnail] it is the decorated [ReadingHeader]. */
fun LazyListScope.titleHeader(
    item: ContentItem,
    description: String?,
    thumbnail: Boolean = false,
    meta: String? = null,
) {
    // The decorated header replaces the plain column entirely. Both branches use the key "header"
    // so the list sees the same item identity either way.
    if (thumbnail) {
        item(key = "header") { ReadingHeader(item, description, meta) }
        return
    }
    // Plain centred block: title with a Hindi, then English, then empty fallback, an English
    // subtitle when it differs, and an optional description.
    item(key = "header") {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = if (thumbnail) Alignment.Start else Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (thumbnail && item.image != null) {
                    Box(
                        Modifier.size(76.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .background(MaterialTheme.colorScheme.surfaceVariant),
                    ) {
                        FilledImage(item.image, null, Modifier.fillMaxSize())
                    }
                    Spacer(Modifier.width(14.dp))
                }
                Column(
                    Modifier.weight(1f, fill = false),
                    horizontalAlignment = if (thumbnail) Alignment.Start else Alignment.CenterHorizontally,
                ) {
                    Text(
                        item.titleHi ?: item.titleEn ?: "",
                        style = MaterialTheme.typography.headlineSmall,
                        color = DharmaTheme.colors.heading,
                        textAlign = if (thumbnail) TextAlign.Start else TextAlign.Center,
                    )
                    // The subtitle is skipped when it is blank or identical to the main title, so
                    // an English-only item shows its title once.
                    if (!item.titleEn.isNullOrBlank() && item.titleEn != item.titleHi) {
                        Text(item.titleEn, style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.secondary)
                    }
                }
            }
            if (!description.isNullOrBlank()) {
                Text(
                    description,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = if (thumbnail) TextAlign.Start else TextAlign.Center,
                )
            }
        }
    }
}

/** The decorated header of a reading page: ringed image, title, meta pill, a collapsible
 *  description and an ॐ rule. */
@Composable
private fun ReadingHeader(item: ContentItem, description: String?, meta: String?) {
    val accent = LocalVerseAccent.current ?: MaterialTheme.colorScheme.primary
    // Saved across configuration changes and keyed by the item, so a new item starts collapsed.
    var showAll by rememberSaveable(item.key) { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (item.image != null) {
            // The border is drawn first, then 5 dp of padding, then the clip. This leaves a gap
            // between the accent ring and the circular image.
            Box(
                Modifier.size(104.dp).border(2.5.dp, accent, CircleShape).padding(5.dp).clip(CircleShape),
            ) { FilledImage(item.image, null, Modifier.fillMaxSize()) }
            Spacer(Modifier.height(4.dp))
        }
        Text(
            item.titleHi ?: item.titleEn ?: "",
            style = MaterialTheme.typography.headlineSmall,
            color = accent,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
        )
        if (!item.titleEn.isNullOrBlank() && item.titleEn != item.titleHi) {
            Text(item.titleEn, style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.secondary)
        }
        if (!meta.isNullOrBlank()) {
            // Pill background is the accent at 10 % alpha, with the text in full accent colour.
            Surface(shape = CircleShape, color = accent.copy(alpha = 0.1f)) {
                Text(
                    meta,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 5.dp),
                    style = MaterialTheme.typography.labelMedium,
                    color = accent,
                )
            }
        }
        // Collapsed to three lines; a tap shows it all.
        if (!description.isNullOrBlank()) {
            // The clip comes before clickable, so the ripple follows the rounded shape.
            // Int.MAX_VALUE lifts the line limit when expanded.
            Text(description,
                modifier = Modifier.clip(MaterialTheme.shapes.small).clickable { showAll = !showAll }.padding(4.dp),
                style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = if (showAll) Int.MAX_VALUE else 3, overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center)
        }
        // Two 48 dp hairlines at 40 % accent alpha flank a centred symbol to form the closing
        // rule.
        Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.width(48.dp).height(1.dp).background(accent.copy(alpha = 0.4f)))
            Text("  ॐ  ", color = accent, style = MaterialTheme.typography.labelLarge)
            Box(Modifier.width(48.dp).height(1.dp).background(accent.copy(alpha = 0.4f)))
        }
    }
}

/** e.g. "40 चौपाई · लगभग 5 मिनट", assuming about five seconds per non-blank line. */
fun verseMeta(blocks: List<VerseBlock>, language: Language): String {
    // Blocks whose type is Chaupai in any letter case decide the label. With none, the label
    // counts all blocks as verses instead.
    val chaupais = blocks.count { it.type.equals("Chaupai", ignoreCase = true) }
    // Only non-blank lines count toward reading time, so spacer lines in a block do not lengthen
    // the estimate.
    val lines = blocks.sumOf { it.lines.count { l -> l.isNotBlank() } }
    // Integer maths at five seconds a line: 100 lines gives 500 / 60 = 8 minutes. Ten lines gives
    // 0, which is raised to 1.
    val minutes = (lines * 5 / 60).coerceAtLeast(1)
    val verses = if (chaupais > 0) pick(language, "$chaupais चौपाई", "$chaupais chaupais")
                 else pick(language, "${blocks.size} पद", "${blocks.size} verses")
    return "$verses · " + pick(language, "लगभग $minutes मिनट", "about $minutes min")
}

/** A screen's about block: summary bullets, sections and FAQs. */
fun LazyListScope.aboutSection(about: AboutInfo?) {
    // A null about block adds no list item at all.
    about ?: return
    // Everything sits in one lazy item, so the summary, sections and FAQs compose and scroll as a
    // single block.
    item(key = "about") {
        val str = LocalStrings.current
        SectionTitle(str.secKnowMore)
        if (about.bullets.isNotEmpty()) ListCard(str.secSummary, about.bullets)
        about.sections.forEach { TextCard(it.heading, it.body) }
        if (about.faqs.isNotEmpty()) {
            InfoCard(title = str.secFaq) {
                about.faqs.forEach { faq -> ExpandableText(faq.question, faq.answer) }
            }
        }
    }
}

/** Which verse part is open (at most one), keyed by [key]; tapping the open one closes it. */
@Composable
fun rememberOpenVerse(key: String): Pair<String?, (String) -> Unit> {
    // Saved per key, so the open part survives rotation and each item starts with nothing open.
    var open by rememberSaveable(key) { mutableStateOf<String?>(null) }
    // Opening "b3" while "b2" is open replaces it. Toggling "b3" again sets null, which closes it.
    return open to { id -> open = if (open == id) null else id }
}

/**
 * Adds the reveal hint as one keyed item. Callers decide when it is worth showing.
 */
fun LazyListScope.tapHint() {
    item(key = "tap-hint") { TapHint() }
}

/** "Completed a path" button with today's count for this item. */
fun LazyListScope.pathDoneSection(kind: Kind, id: String) {
    item(key = "path-done") {
        val str = LocalStrings.current
        val settings = LocalDeps.current.settings
        val key = favoriteKey(kind, id)
        // Recomputed only when pathCountVersion changes, not on every recomposition. The shown
        // count follows that counter.
        val count = remember(settings.pathCountVersion) { settings.pathCountToday(key) }
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            OrnamentDivider()
            // Each tap records one more completion for this item's key.
            Button(onClick = { settings.addPath(key) }) {
                Icon(Icons.Filled.CheckCircle, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.size(8.dp))
                Text(str.pathComplete)
            }
            // Zero completions today shows a hint, and any other number shows the count for today.
            Text(
                if (count == 0) str.pathCompleteHint else str.timesToday(count),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.secondary,
            )
        }
    }
}

/**
 * Horizontal row of content cards under a title. A tap on a card goes through the shared navigate
 * action.
 */
@Composable
fun PrayerRow(title: String, items: List<ContentItem>) {
    // An empty list renders nothing, not even the title.
    if (items.isEmpty()) return
    val str = LocalStrings.current
    val navigate = LocalNavigate.current
    Column {
        SectionTitle(title)
        LazyRow(
            contentPadding = PaddingValues(horizontal = Space.page),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Cards are keyed by item key, so the same item twice in a list is a duplicate lazy
            // key, which Compose rejects.
            items(items, key = { it.key }) { item -> ContentCard(item, str, PrayerRowItemClick(navigate, item)) }
        }
    }
}

/** Related items, loaded only once this section is composed. */
fun LazyListScope.relatedSection(kind: Kind, id: String) {
    // Wrapping the row in its own item defers the related lookup until the user scrolls near the
    // end.
    item(key = "related") { RelatedRow(kind, id) }
}

@Composable
private fun RelatedRow(kind: Kind, id: String) {
    val str = LocalStrings.current
    val navigate = LocalNavigate.current
    // The load is cached under "related" plus kind and id, and the query runs against the content
    // source passed to the lambda.
    val state by rememberContent("related", kind, id) { it.related(kind, id) }
    // Loading, failure and an empty result all collapse to an empty list, and then the section is
    // left out.
    val items = (state as? Load.Ready)?.value ?: emptyList()
    if (items.isEmpty()) return
    Column {
        SectionTitle(str.pairingTitle)
        LazyRow(
            contentPadding = PaddingValues(horizontal = Space.page),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(items, key = { it.key }) { item -> ContentCard(item, str, RelatedRowItemClick(navigate, item)) }
        }
    }
}

/**
 * Chalisa and aarti reader: a block list of verses, each able to reveal transliteration and
 * meaning, followed by completion, about and related sections.
 */
@Composable
fun VerseTextScreen(kind: Kind, id: String, onBack: () -> Unit) {
    val language = LocalStrings.current.language
    val state by rememberContent("verses", kind, id) {
        // Only CHALISA loads a chalisa. Every other kind passed here is loaded as an aarti.
        if (kind == Kind.CHALISA) it.chalisa(id) else it.aarti(id)
    }
    val text = (state as? Load.Ready)?.value
    // The remembered key includes the kind, so a chalisa and an aarti sharing an id keep separate
    // open state.
    val (open, toggle) = rememberOpenVerse("$kind:$id")
    val listState = rememberReaderListState(kind, id)
    val readingMode = isReadingMode()
    // The share text is built lazily inside a lambda and stays null until content is ready, which
    // also hides the share action while loading. The result is a title line, then each block's
    // lines, with blocks separated by blank lines, then the footer.
    val shareText = text?.let { t ->
        {
            (listOfNotNull(shareTitle(t.item.titleHi)) + t.blocks.map { block -> block.lines.joinToString("\n") })
                .joinToString("\n\n") + SHARE_FOOTER
        }
    }
    ReaderScaffold(kind, id, text?.item, onBack, shareText, listState = listState) { padding ->
        LoadContent(state, padding) { t ->
            LazyColumn(state = listState, contentPadding = padding.listPadding()) {
                // The description is dropped when blank, so the header shows no empty paragraph.
                if (!readingMode) titleHeader(t.item,
                    pick(language, t.descriptionHi, t.descriptionEn).takeIf { it.isNotBlank() },
                    thumbnail = true,
                    meta = verseMeta(t.blocks, language),
                )
                // The hint only when some block has something to reveal.
                if (!readingMode && t.blocks.any {
                        // A block has something to reveal when it has a non-blank transliteration
                        // or either meaning is present.
                        !it.transliteration.isNullOrBlank() || it.meaningHi != null || it.meaningEn != null
                    }) tapHint()
                // Keys "b0", "b1" and so on match the ids passed to toggle. The fifth argument is
                // true for the first block and whenever the type changes from the previous one,
                // ignoring case. For types Doha, Chaupai, Chaupai it gives true, true, false.
                itemsIndexed(t.blocks, key = { index, _ -> "b$index" }) { index, block ->
                    VerseBlockView(block, open == "b$index", { toggle("b$index") }, index == 0 || !t.blocks[index - 1].type.equals(block.type, true), t.item.titleHi)
                }
                // The completion button stays in reading mode, unlike the header and about
                // sections.
                pathDoneSection(kind, id)
                if (!readingMode) {
                    // Prefers the about block in the current language and falls back to the other
                    // when it is missing.
                    val about = if (language == Language.HI) t.aboutHi ?: t.aboutEn
                                else t.aboutEn ?: t.aboutHi
                    aboutSection(about)
                    relatedSection(kind, id)
                }
            }
        }
    }
}

/**
 * A stuti section. Transliteration and translation open behind tap-to-reveal; every
 * other section shows its lines directly, followed by a divider.
 */
@Composable
fun StutiSectionView(section: StutiSection, expanded: Boolean, onToggle: () -> Unit) {
    // Reads the current app language for section labels.
    val language = LocalStrings.current.language
    // Locale.ROOT keeps the lowercasing independent of the device locale, so type matching does
    // not change with the system language.
    val type = section.type.lowercase(Locale.ROOT)
    // Any other type shows its label and lines directly, ignoring expanded and onToggle, then ends
    // with a divider.
    if (type != "transliteration" && type != "translation") {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            verseTypeLabel(section.type, language)?.let {
                Text(it, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary)
            }
            SacredLines(section.lines)
        }
        OrnamentDivider()
        return
    }
    TapToReveal(
        open = expanded,
        onToggle = onToggle,
        enabled = true,
        collapsed = {
            Text(
                verseTypeLabel(section.type, language) ?: "",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.secondary,
            )
        },
    ) {
        // Transliteration is joined into one string. Three or more newlines become exactly two, so
        // "a\n\n\n\nb" becomes "a\n\nb".
        if (type == "transliteration") {
            // Collapse runs of blank lines to a single paragraph gap.
            Transliteration(section.lines.joinToString("\n").replace(Regex("\n{3,}"), "\n\n"))
        } else {
            // In a translation, each blank line turns into an 8 dp gap instead of an empty text
            // line.
            section.lines.forEach { line ->
                if (line.isNotBlank()) Text(line, Modifier.fillMaxWidth(), style = LocalReadingStyles.current.meaning)
                else Spacer(Modifier.height(8.dp))
            }
        }
    }
}

/**
 * Stuti reader: the sections in order, with only transliteration and translation sections behind
 * tap-to-reveal.
 */
@Composable
fun StutiScreen(id: String, onBack: () -> Unit) {
    val state by rememberContent("stuti", id) { it.stuti(id) }
    val text = (state as? Load.Ready)?.value
    val (open, toggle) = rememberOpenVerse("stuti:$id")
    val listState = rememberReaderListState(Kind.STUTI, id)
    val readingMode = isReadingMode()
    val shareText = text?.let { t ->
        {
            // Only the first section's lines are shared. A stuti with no sections shares just its
            // title, an empty line and the footer.
            listOfNotNull(
                shareTitle(t.item.titleHi),
                (t.sections.firstOrNull()?.lines ?: emptyList()).joinToString("\n"),
            ).joinToString("\n\n") + SHARE_FOOTER
        }
    }
    ReaderScaffold(Kind.STUTI, id, text?.item, onBack, shareText, listState = listState) { padding ->
        LoadContent(state, padding) { t ->
            LazyColumn(state = listState, contentPadding = padding.listPadding()) {
                if (!readingMode) titleHeader(t.item, t.excerpt, thumbnail = true)
                // Keys "s0", "s1" and so on are also the ids compared against the open part.
                itemsIndexed(t.sections, key = { index, _ -> "s$index" }) { index, section ->
                    StutiSectionView(section, open == "s$index", StutiToggleAction(toggle, index))
                }
                // The completion section stays in reading mode, while related items are shown only
                // outside it.
                pathDoneSection(Kind.STUTI, id)
                if (!readingMode) relatedSection(Kind.STUTI, id)
            }
        }
    }
}

@Composable
internal fun StotraVerseView(
    verse: StotraVerse,
    expanded: Boolean,
    onToggle: () -> Unit,
    shareTitle: String?,
) {
    // A verse is tappable only when at least one of transliteration, translation, meaning or names
    // has content.
    val str = LocalStrings.current
    val hasDetails = !verse.transliteration.isNullOrBlank() || !verse.translation.isNullOrBlank() ||
        !verse.meaning.isNullOrBlank() || verse.names.isNotEmpty()
    // The collapsed view shows the verse number badge and the Sanskrit lines. Either is left out
    // when absent.
    TapToReveal(
        open = expanded,
        onToggle = onToggle,
        enabled = hasDetails,
        collapsed = {
            verse.number?.let { NumberBadge(it) }
            verse.sanskrit?.let { SacredLines(it.lines()) }
        },
    ) {
        Transliteration(verse.transliteration)
        if (verse.names.isNotEmpty()) {
            Text(
                verse.names.joinToString("  ·  "),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.secondary,
                textAlign = TextAlign.Center,
            )
        }
        // Translation and meaning appear only when present.
        verse.translation?.let { RevealText(str.secTranslation, it) }
        // Some verses repeat the same paragraph as both translation and meaning.
        if (verse.meaning != verse.translation) verse.meaning?.let { RevealText(str.secMeaning, it) }
        // The image-share button is offered only for verses with Sanskrit text, and it shares
        // those lines.
        verse.sanskrit?.let { ShareVerseImageButton(shareTitle, it.lines()) }
    }
}

/**
 * Titled reveal block used for translation and meaning. It forwards both values to MeaningSection.
 */
@Composable
internal fun RevealText(title: String, body: String) {
    MeaningSection(title, body)
}

/**
 * Small pill with the verse number on the primary container colour.
 */
@Composable
internal fun NumberBadge(number: Int) {
    Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
        Text(
            number.toString(),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}

/**
 * Adds a titled run of passages. The key prefix namespaces both the lazy keys and the open ids, so
 * "chapters-0" and "hymns-0" never clash.
 */
private fun LazyListScope.passageSection(
    key: String,
    title: String,
    passages: List<Passage>,
    open: String?,
    toggle: (String) -> Unit,
) {
    // An empty passage list adds neither the title nor any items.
    if (passages.isEmpty()) return
    item(key = "$key-title") { SectionTitle(title) }
    itemsIndexed(passages, key = { index, _ -> "$key-$index" }) { index, passage ->
        PassageView(passage, open == "$key-$index", { toggle("$key-$index") })
    }
}

/**
 * Stotra reader. With structured text it shows info, invocation, verses, names, chapters, hymns
 * and phala shruti. Without it, it shows the stuti-style fallback sections. All reveal ids share
 * one open state, so opening any part closes every other.
 */
@Composable
fun StotraScreen(id: String, onBack: () -> Unit) {
    val str = LocalStrings.current
    val language = str.language
    val state by rememberContent("stotra", id) { it.stotra(id) }
    val stotra = (state as? Load.Ready)?.value
    val (open, toggle) = rememberOpenVerse("stotra:$id")
    val listState = rememberReaderListState(Kind.STOTRA, id)
    val readingMode = isReadingMode()
    val stotraText = stotra?.text
    // Sharing needs the structured text. The fallback sections give no share action, and verses
    // without Sanskrit are skipped.
    val shareText: (() -> String)? = if (stotra != null && stotraText != null) {
        {
            (listOfNotNull(shareTitle(stotra.item.titleHi)) + stotraText.verses.mapNotNull { it.sanskrit })
                .joinToString("\n\n") + SHARE_FOOTER
        }
    } else null
    ReaderScaffold(Kind.STOTRA, id, stotra?.item, onBack, shareText, listState = listState) { padding ->
        LoadContent(state, padding) { st ->
            LazyColumn(state = listState, contentPadding = padding.listPadding()) {
                if (!readingMode) titleHeader(
                    st.item, pick(language, st.descriptionHi, st.descriptionEn).takeIf { it.isNotBlank() },
                    thumbnail = true,
                )
                val text = st.text
                // The fallback path adds its own completion and related items and returns early,
                // so none of the structured sections below are added.
                if (text == null) {
                    // Without structured text, show its stuti sections instead.
                    itemsIndexed(st.stutiFallback, key = { index, _ -> "s$index" }) { index, section ->
                        StutiSectionView(section, open == "s$index", StutiToggleAction(toggle, index))
                    }
                    pathDoneSection(Kind.STOTRA, id)
                    if (!readingMode) relatedSection(Kind.STOTRA, id)
                    return@LazyColumn
                }

                if (!readingMode) {
                    // The info card, benefits and structure cards make up one lazy item, so they
                    // scroll as a single unit.
                    item(key = "info") {
                        InfoCard {
                            LabeledValue(str.secAuthor, text.author)
                            LabeledValue(str.secSource, text.source)
                            LabeledValue(str.secWhenRecite, text.recitationTime)
                            // Special days are listed comma-separated and only when there are any.
                            if (text.specialDays.isNotEmpty()) LabeledValue(str.secSpecialDays, text.specialDays.joinToString(", "))
                            BodyText(text.note)
                        }
                        ListCard(str.secBenefits, text.benefits)
                        if (text.divisions.isNotEmpty()) InfoCard(title = str.secStructure) {
                            // A division's label is its name with chapters in parentheses. Its
                            // value joins theme and verses with a dot, leaving out missing parts.
                            text.divisions.forEach { division ->
                                LabeledValue(
                                    listOfNotNull(division.name, division.chapters?.let { "($it)" }).joinToString(" "),
                                    listOfNotNull(division.theme, division.verses).joinToString(" · "),
                                )
                            }
                        }
                    }
                    tapHint()
                }
                // The invocation uses the fixed id "inv", so it takes part in the same
                // one-open-at-a-time state as the verses.
                text.invocation?.let { invocation ->
                    item(key = "invocation-title") { SectionTitle(str.secInvocation) }
                    item(key = "invocation") { PassageView(invocation, open == "inv", { toggle("inv") }, false) }
                }
                if (text.verses.isNotEmpty()) {
                    item(key = "verses-title") { SectionTitle(str.secVerses) }
                    // Verse ids "v0", "v1" and so on. Each verse shares under the stotra's Hindi
                    // title.
                    itemsIndexed(text.verses, key = { index, _ -> "v$index" }) { index, verse ->
                        StotraVerseView(verse, expanded = open == "v$index",
                            onToggle = { toggle("v$index") },
                            shareTitle = st.item.titleHi,
                        )
                    }
                }
                if (text.names.isNotEmpty()) {
                    item(key = "names-title") { SectionTitle(str.secNames) }
                    // Name ids use the "n" prefix to stay apart from the verse ids.
                    itemsIndexed(text.names, key = { index, _ -> "n$index" }) { index, name ->
                        StotraNameView(name, open == "n$index", { toggle("n$index") }, str)
                    }
                }
                passageSection("chapters", str.secChapters, text.keyChapters, open, toggle)
                passageSection("hymns", str.secFamousStotras, text.famousHymns, open, toggle)
                // Phala shruti uses the fixed id "phala", placed after all the passage sections.
                text.phalaShruti?.let { phala ->
                    item(key = "phala-title") { SectionTitle(str.secPhala) }
                    item(key = "phala") { PassageView(phala, open == "phala", { toggle("phala") }, false) }
                }
                // The completion button is present in both modes, and related items only outside
                // reading mode.
                pathDoneSection(Kind.STOTRA, id)
                if (!readingMode) relatedSection(Kind.STOTRA, id)
            }
        }
    }
}

/**
 * Shloka reader: an optional title block, the shloka itself behind tap-to-reveal, and a details
 * card. It has no completion button.
 */
@Composable
fun ShlokaScreen(id: String, onBack: () -> Unit) {
    val str = LocalStrings.current
    val state by rememberContent("shloka", id) { it.shloka(id) }
    val shloka = (state as? Load.Ready)?.value
    val (open, toggle) = rememberOpenVerse("shloka:$id")
    val listState = rememberReaderListState(Kind.SHLOKA, id)
    val readingMode = isReadingMode()
    // The title bar shows the shloka's English title.
    val titledItem = shloka?.let { it.item.copy(titleHi = it.item.titleEn) }
    // The shared text is the title, a blank line, the shloka lines, a blank line and the
    // translation lines, joined by single newlines. With no title, it opens with the blank line.
    val shareText = shloka?.let { s ->
        {
            (listOfNotNull(shareTitle(s.item.titleEn), "") + s.text + listOf("") + s.translation)
                .joinToString("\n") + SHARE_FOOTER
        }
    }
    ReaderScaffold(Kind.SHLOKA, id, titledItem, onBack, shareText, listState = listState) { padding ->
        LoadContent(state, padding) { sh ->
            LazyColumn(state = listState, contentPadding = padding.listPadding()) {
                if (!readingMode) {
                    item(key = "title") {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text(
                                sh.item.titleEn ?: "",
                                style = MaterialTheme.typography.headlineSmall,
                                color = DharmaTheme.colors.heading,
                                textAlign = TextAlign.Center,
                            )
                            // Deities and collections are merged with duplicates removed, so a
                            // name in both lists appears once.
                            Text(
                                (sh.deities + sh.collections).distinct().joinToString("  ·  "),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.secondary,
                                textAlign = TextAlign.Center,
                            )
                        }
                        OrnamentDivider()
                    }
                    tapHint()
                }
                // Shown in both modes. It is tappable only when a translation or a short meaning
                // exists, and the image-share button is inside the revealed part.
                item(key = "text") {
                    val hasDetails = sh.translation.isNotEmpty() || !sh.meaningShort.isNullOrBlank()
                    TapToReveal(
                        open = open == "text",
                        onToggle = { toggle("text") },
                        enabled = hasDetails,
                        collapsed = { SacredLines(sh.text, true) },
                    ) {
                        // Translation lines are joined with newlines into one revealed block.
                        if (sh.translation.isNotEmpty()) RevealText(str.secTranslation, sh.translation.joinToString("\n"))
                        sh.meaningShort?.let { RevealText(str.secMeaning, it) }
                        ShareVerseImageButton(sh.item.titleEn, sh.text)
                    }
                    OrnamentDivider()
                }
                if (!readingMode) {
                    item(key = "details") {
                        // The details item groups significance with the source, meter and occasion
                        // card. Source and reference are joined with a dot when both exist.
                        TextCard(str.secSignificance, sh.significance)
                        InfoCard {
                            LabeledValue(str.secSource, listOfNotNull(sh.source, sh.sourceRef).joinToString(" · "))
                            LabeledValue(str.secMeter, sh.meter)
                            if (sh.occasion.isNotEmpty()) LabeledValue(str.secOccasion, sh.occasion.joinToString(", "))
                        }
                    }
                    // Related shlokas follow the details and are also hidden in reading mode.
                    relatedSection(Kind.SHLOKA, id)
                }
            }
        }
    }
}
