/*
 * Shared Compose building blocks for the app's screens. ScreenScaffold gives each screen its
 * collapsing top bar and hands inner padding to its content. LoadContent takes that padding and
 * turns a Load state into a spinner, a status message or the real content. The rest are cards,
 * headers, images and item rows that screens assemble inside it. Favorite state and text scale are
 * read from LocalDeps settings, and the Hindi or English wording comes from the language in
 * LocalStrings, so these composables render differently as those values change.
 */
package com.syroza.app.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.syroza.app.R
import com.syroza.app.data.ContentItem
import com.syroza.app.data.assetImageUri
import com.syroza.app.data.pick
import com.syroza.app.ui.Load
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space

import kotlin.math.roundToInt

// ── chapter scaffold ────────────────────────────────────────────────

/** Screen frame with a collapsing top bar and a status-bar backdrop.
 *  [titleColor] overrides the title tint.
 *  [showTitle] = false fades the title out but keeps the back button and
 *  the actions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenScaffold(
    title: String,
    onBack: (() -> Unit)?,
    actions: @Composable () -> Unit = {},
    background: Color = MaterialTheme.colorScheme.background,
    showTitle: Boolean = true,
    titleColor: Color? = null,
    content: @Composable (PaddingValues) -> Unit,
) {
    // enterAlways hides the bar as content scrolls up and brings it back on any downward scroll.
    // The behavior is created here and passed both to the bar and to the nested-scroll modifier
    // below; without the nestedScroll link the bar would never collapse.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    // A Box lets the status-bar strip below be drawn after, and so on top of, the Scaffold. It
    // then covers whatever the collapsing bar or the scrolled content would otherwise show there.
    Box(Modifier.fillMaxSize()) {
        // The content lambda gets the Scaffold's inner padding, which already accounts for the top
        // bar; callers must apply it themselves, as LoadContent does.
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                TopAppBar(
                    title = {
                        AnimatedVisibility(showTitle, enter = fadeIn(), exit = fadeOut()) {
                            // One line with an ellipsis keeps the bar height fixed whatever the
                            // title length; titleColor, when given, wins over the theme's heading
                            // colour.
                            Text(
                                title,
                                color = titleColor ?: DharmaTheme.colors.heading,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    },
                    navigationIcon = {
                        if (onBack != null) {
                            // With onBack null no navigation icon is placed at all, so root
                            // screens show only the title and actions.
                            IconButton(onClick = onBack) {
                                Icon(Icons.Outlined.ArrowBack, contentDescription = stringResource(R.string.back))
                            }
                        }
                    },
                    actions = { actions() },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = background,
                        scrolledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                        titleContentColor = MaterialTheme.colorScheme.primary,
                    ),
                    scrollBehavior = scrollBehavior,
                )
            },
            containerColor = background,
            content = content,
        )
        // Paints the status bar area in the screen background.
        Box(
            Modifier
                .fillMaxWidth()
                .windowInsetsTopHeight(WindowInsets.statusBars)
                .background(background),
        )
    }
}

// ── load states for data-backed screens ─────────────────────────────

/** Renders [state] the same way on every data screen:
 *  - `Loading` → a centered spinner
 *  - `Missing` → the bilingual "not available" message
 *  - `Failed`  → "couldn't open this page" with a retry button
 *  - `Ready`   → [content] with the loaded value */
@Composable
fun <T> LoadContent(
    state: Load<T>,
    padding: PaddingValues,
    content: @Composable (T) -> Unit,
) {
    // Read once per composition, so a language change recomposes every state's wording together.
    val lang = LocalStrings.current.language
    // Loading, Missing and Failed apply the padding themselves. Ready passes only the value, so
    // the content lambda is responsible for applying the same padding. Failed gets a retry button
    // wired to state.retry, while Missing offers none.
    when (state) {
        Load.Loading -> LoadingState(Modifier.padding(padding))
        Load.Missing -> StatusMessage(
            icon = Icons.Outlined.SearchOff,
            title = lang.pick("यह सामग्री उपलब्ध नहीं है", "This content isn't available"),
            body = lang.pick(
                "हो सकता है यह ऐप के नए संस्करण में हटा दी गई हो। खोज से इसे ढूँढ़ कर देखें।",
                "It may have been removed in a newer version of the app. Try finding it with Search.",
            ),
            modifier = Modifier.padding(padding),
        )
        is Load.Failed -> StatusMessage(
            icon = Icons.Outlined.ErrorOutline,
            title = lang.pick("यह पन्ना खुल नहीं पाया", "This page couldn't open"),
            body = lang.pick(
                "ऐप के अंदर रखी सामग्री पढ़ने में समस्या हुई। फिर से कोशिश करें; बात न बने तो ऐप दोबारा इंस्टॉल करें।",
                "There was a problem reading the content stored in the app. Try again; if it keeps happening, reinstall the app.",
            ),
            modifier = Modifier.padding(padding),
            actionLabel = lang.pick("फिर से कोशिश करें", "Try again"),
            onAction = state.retry,
        )
        is Load.Ready -> content(state.value)
    }
}

/** Centered spinner with a short bilingual "Opening…" line, filling the
 *  available space. */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // fillMaxSize plus centered arrangement puts the spinner in the middle of whatever space the
    // caller's modifier leaves, for example inside the Scaffold padding passed by LoadContent.
    Column(
        modifier.fillMaxSize().padding(Space.xl), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 3dp stroke keeps the spinner weight the same across screens rather than using
        // the component default.
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary, strokeWidth = 3.dp)
        Spacer(Modifier.height(Space.md))
        // The caption wording follows the current language, choosing between the Hindi and English
        // strings passed to pick.
        val lang = LocalStrings.current.language
        Text(
            lang.pick("खुल रहा है…", "Opening…"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Centered icon + title + optional explanation + optional action button,
 *  used for empty and error states.
 *
 *  `fill = false` sizes the message to the full width only instead of the
 *  full size, so it can sit among other items. */
@Composable
fun StatusMessage(
    icon: ImageVector,
    title: String,
    body: String? = null,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    fill: Boolean = true,
) {
    // The caller's modifier comes first, so its padding (such as Scaffold insets) sits outside the
    // fill and the inner horizontal and vertical spacing.
    Column(
        modifier
            .then(if (fill) Modifier.fillMaxSize() else Modifier.fillMaxWidth())
            .padding(horizontal = Space.xxl, vertical = Space.xl),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon sits in a 64dp tinted circle; clip must come before background so the fill is
        // circular rather than square.
        Box(
            Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                icon, contentDescription = null, modifier = Modifier.size(30.dp),
                tint = DharmaTheme.colors.chipIcon,
            )
        }
        Spacer(Modifier.height(Space.lg))
        // Marked as a heading so screen readers can jump to the message title.
        Text(
            title, style = MaterialTheme.typography.titleMedium, color = DharmaTheme.colors.heading,
            fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
            modifier = Modifier.semantics { heading() },
        )
        // With a null body the extra spacer is skipped too, so the title is not followed by a
        // dangling gap.
        if (body != null) {
            Spacer(Modifier.height(Space.xs))
            Text(
                body, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
        // The button appears only when both a label and a handler are given; either one alone
        // renders no button. heightIn keeps it at least the touch-target height.
        if (actionLabel != null && onAction != null) {
            Spacer(Modifier.height(Space.lg))
            OutlinedButton(onClick = onAction, modifier = Modifier.heightIn(min = Space.touch)) {
                Text(actionLabel)
            }
        }
    }
}

// ── surfaces ────────────────────────────────────────────────────────

/** The app's card: one shape, one hairline border. Pass [onClick] to make
 *  it tappable. */
@Composable
fun DharmaCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    container: Color = MaterialTheme.colorScheme.surface,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Shape and border are built once and shared by both branches, so tappable and static cards
    // look identical.
    val shape = MaterialTheme.shapes.large
    val border = BorderStroke(1.dp, DharmaTheme.colors.cardBorder)
    // Two branches because Material3 Card has a separate overload taking onClick. The tappable one
    // gets click handling, ripple and button semantics, while the static one stays
    // non-interactive.
    if (onClick != null) {
        Card(
            onClick = onClick, modifier = modifier, shape = shape,
            colors = CardDefaults.cardColors(containerColor = container),
            border = border, content = content,
        )
    } else {
        Card(
            modifier = modifier, shape = shape,
            colors = CardDefaults.cardColors(containerColor = container),
            border = border, content = content,
        )
    }
}

/** A section label row. [top] sets the gap above it; an optional [action]
 *  sits at the end of the row. */
@Composable
fun SectionHeader(
    text: String,
    modifier: Modifier = Modifier,
    top: Dp = Space.section,
    action: (@Composable () -> Unit)? = null,
) {
    // The colour set decides both whether the ornamental dot appears and which colour the label
    // uses.
    val c = DharmaTheme.colors
    // Start padding is the page margin plus an extra xs, so labels sit slightly indented from the
    // cards below; only the top gap is configurable.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .padding(start = Space.page + Space.xs, top = top, end = Space.sm, bottom = Space.md),
    ) {
        // Ornate themes put a small dot ahead of the label.
        if (c.ornate) {
            // A 7dp dot in the ceremonial colour, followed by a small spacer, shown only when the
            // theme is ornate.
            Box(
                Modifier
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(c.ceremonialMark),
            )
            Spacer(Modifier.width(Space.sm + Space.xxs))
        }
        // weight(1f) lets the label take the remaining width, which pushes any action to the row's
        // end and lets long labels wrap instead of overlapping it.
        Text(
            text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
            color = if (c.ornate) c.heading else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier
                .weight(1f)
                .semantics { heading() },
        )
        // With no action the row ends with the label alone.
        action?.invoke()
    }
}

// ── screen actions ──────────────────────────────────────────────────

/** Favorite toggle for the app bar: filled heart when saved, outline when not. */
@Composable
fun FavoriteAction(key: String) {
    // The favorite state is read directly from settings on each composition, and the icon and its
    // description switch on that value.
    val deps = LocalDeps.current
    val strings = LocalStrings.current
    val saved = deps.settings.isFavorite(key)
    // The click lambda is remembered per settings object and key, so the same instance is reused
    // across recompositions until either changes.
    val toggle: () -> Unit = remember(deps.settings, key) { { deps.settings.toggleFavorite(key) } }
    IconButton(onClick = toggle) {
        // Filled heart with the primary tint means saved, and its description offers removal. The
        // outline heart means unsaved and offers adding.
        if (saved) {
            Icon(
                Icons.Filled.Favorite, contentDescription = strings.favRemove,
                tint = MaterialTheme.colorScheme.primary,
            )
        } else {
            Icon(
                Icons.Filled.FavoriteBorder, contentDescription = strings.favAdd,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** Share button that hands [text] to the system share sheet. */
@Composable
fun ShareAction(text: () -> String) {
    // The text is supplied as a lambda so it is only built when the button is tapped, not on every
    // recomposition.
    val context = LocalContext.current
    // Keyed on the text lambda and the context, so a new lambda from the caller produces a share
    // action that calls it.
    val share = remember(text, context) {
        {
            // ACTION_SEND with text/plain and EXTRA_TEXT is the standard plain-text share intent.
            // createChooser with a null title always shows the system chooser instead of a
            // remembered default app.
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text())
            context.startActivity(Intent.createChooser(intent, null))
        }
    }
    IconButton(onClick = share) {
        Icon(Icons.Filled.Share, contentDescription = stringResource(R.string.share))
    }
}

/** Reading-size control: an app bar button opening a menu with smaller,
 *  percentage and larger steps, plus a reset entry when not at 100%. */
@Composable
fun TextSizeAction() {
    val deps = LocalDeps.current
    val strings = LocalStrings.current
    // Only whether the menu is open is local state; the scale itself lives in settings, so it
    // persists beyond this menu.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }) {
            Icon(Icons.Filled.FormatSize, contentDescription = strings.settingsTextSize)
        }
        // Dismissing by tapping outside or pressing back closes the menu; the step buttons leave
        // it open so several steps can be taken in a row.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Each press moves the scale by 0.1. The enable limits sit between step values
                // (0.86, 1.59) so float drift from repeated ±0.1 cannot wrongly disable a step. If
                // the setting keeps the value passed, the buttons stop at 80% at the low end (0.9
                // > 0.86 still enabled, 0.8 is not) and at 160% at the high end (1.5 < 1.59
                // enabled, 1.6 is not).
                IconButton(
                    onClick = { deps.settings.updateTextScale(deps.settings.textScale - 0.1f) },
                    enabled = deps.settings.textScale > 0.86f,
                ) {
                    Icon(Icons.Filled.Remove, contentDescription = strings.decrease)
                }
                // roundToInt hides float drift in the label: a stored 0.8999999 times 100 shows as
                // 90%. The fixed 56dp width keeps the buttons from shifting as the digit count
                // changes.
                Text("${(deps.settings.textScale * 100).roundToInt()}%", modifier = Modifier.width(56.dp), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
                IconButton(
                    onClick = { deps.settings.updateTextScale(deps.settings.textScale + 0.1f) },
                    enabled = deps.settings.textScale < 1.59f,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = strings.increase)
                }
            }
            // A tolerance band instead of an exact comparison with 1f, because 1.0 + 0.1 - 0.1
            // need not be exactly 1.0. Within 0.99..1.01 the reset entry is hidden.
            if (deps.settings.textScale !in 0.99f..1.01f) {
                TextButton(
                    onClick = { deps.settings.updateTextScale(1f) },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                ) { Text(strings.language.pick("सामान्य आकार (100%)", "Reset to 100%")) }
            }
        }
    }
}

// ── links ───────────────────────────────────────────────────────────

/** Opens [url] in an external app, showing [failMessage] as a toast when no
 *  app can handle it. */
fun openExternal(context: Context, url: String, failMessage: String) {
    // ACTION_VIEW lets the system choose a browser or other app for the parsed URI.
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // When no installed app can handle the URI, a short toast shows the caller's message
        // instead of the app crashing.
        Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show()
    }
}

// ── images ──────────────────────────────────────────────────────────

/** An asset image scaled to fit. In dark theme the art is drawn slightly
 *  translucent. Nothing is drawn when the path has no asset. */
@Composable
fun AssetImage(path: String?, contentDescription: String?, modifier: Modifier = Modifier) {
    // A path that does not resolve to an asset URI ends the composable before anything is laid
    // out, so it takes no space.
    val uri = assetImageUri(path) ?: return
    val dark = DharmaTheme.colors.isDark
    // Fit keeps the whole picture visible inside the modifier's bounds, which may leave empty
    // bands. In dark theme the 0.85 alpha lets the background show through slightly.
    AsyncImage(
        model = uri,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Fit,
        alpha = if (dark) 0.85f else 1f,
    )
}

/** An asset image filling its frame, cropped and anchored at the top. */
@Composable
fun FilledImage(path: String?, contentDescription: String?, modifier: Modifier = Modifier) {
    // Same early exit as AssetImage: no asset URI means nothing is drawn.
    val uri = assetImageUri(path) ?: return
    val dark = DharmaTheme.colors.isDark
    // Crop fills the frame and cuts off the overflow. TopCenter keeps the top of the picture and
    // trims from the bottom and sides. It uses the same dark-theme alpha as AssetImage.
    AsyncImage(
        model = uri,
        contentDescription = contentDescription,
        modifier = modifier,
        alignment = Alignment.TopCenter,
        contentScale = ContentScale.Crop,
        alpha = if (dark) 0.85f else 1f,
    )
}

private const val HERO_ASPECT = 4f / 3f

/** A rounded, full-width hero image in a [HERO_ASPECT] frame, capped at
 *  [maxHeight]. Nothing is drawn when the path has no asset. */
@Composable
fun HeroImage(path: String?, contentDescription: String?, maxHeight: Dp = 360.dp) {
    // Checked here as well as inside FilledImage, because otherwise the rounded tinted frame below
    // would still be drawn around an empty image.
    if (assetImageUri(path) == null) return
    // The maxHeight parameter, named apart from BoxWithConstraints' own maxHeight below.
    val cap = maxHeight
    // Clip comes before background so the surfaceVariant fill, which shows while the image loads,
    // follows the 20dp rounded corners.
    BoxWithConstraints(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Space.page)
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        // Height follows width at 4:3, so a 480dp-wide frame is 360dp tall, exactly the default
        // cap. Wider frames are held to the cap, and Crop fills whatever frame results.
        FilledImage(
            path, contentDescription,
            Modifier
                .fillMaxWidth()
                .height(minOf(maxWidth / HERO_ASPECT, cap)),
        )
    }
}

// ── content primitives ──────────────────────────────────────────────

/** A [SectionHeader] with a slightly smaller gap above it. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier, action: (@Composable () -> Unit)? = null) {
    // The gap above is xl minus xs, smaller than the section default that SectionHeader uses, for
    // titles inside a screen rather than between major sections.
    SectionHeader(text = text, modifier = modifier, top = Space.xl - Space.xs, action = action)
}

/** A divider line with a small dot in the middle. */
@Composable
fun OrnamentDivider(modifier: Modifier = Modifier) {
    // The 48dp side inset keeps the ornament narrower than the content.
    Row(
        modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Two equally weighted dividers share the width left after the dot, so the dot stays
        // centered at any width.
        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.outlineVariant)
        Box(
            Modifier
                .padding(horizontal = 10.dp)
                .size(6.dp)
                .clip(CircleShape)
                .background(DharmaTheme.colors.ceremonialMark),
        )
        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.outlineVariant)
    }
}

/** A padded content card with an optional heading. A null [title] makes it
 *  untitled. */
@Composable
fun InfoCard(modifier: Modifier = Modifier, title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    // The horizontal page padding is applied outside the card, so the card itself is inset from
    // the screen edges; vertical padding spaces stacked cards apart.
    DharmaCard(
        modifier
            .fillMaxWidth()
            .padding(horizontal = Space.page, vertical = Space.xs + Space.xxs),
    ) {
        // spacedBy puts the same gap between the title and each child, so callers need no spacers
        // between items.
        Column(
            Modifier.padding(Space.lg + Space.xxs),
            verticalArrangement = Arrangement.spacedBy(Space.md - Space.xxs),
        ) {
            if (title != null) {
                Text(
                    title, style = MaterialTheme.typography.titleMedium, color = DharmaTheme.colors.heading,
                    fontWeight = FontWeight.SemiBold,
                    // Card titles are headings for screen readers.
                    modifier = Modifier.semantics { heading() },
                )
            }
            content()
        }
    }
}

/** One paragraph of body text. Blank or null input → nothing. */
@Composable
fun BodyText(text: String?, modifier: Modifier = Modifier) {
    // The smart cast after isNullOrBlank lets text be used as non-null below; whitespace-only text
    // also renders nothing.
    if (text.isNullOrBlank()) return
    Text(
        text, modifier = modifier, style = MaterialTheme.typography.bodyLarge,
    )
}

/** A small caption above its value. Blank value → nothing. */
@Composable
fun LabeledValue(label: String, value: String?) {
    // Returning early drops the label as well, so a missing value leaves no orphan caption.
    if (value.isNullOrBlank()) return
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.secondary)
        Text(value, style = MaterialTheme.typography.bodyLarge)
    }
}

/** A bulleted list. */
@Composable
fun BulletList(items: List<String>) {
    // Every item is composed eagerly in the caller's column, which suits short lists; an empty
    // list renders nothing.
    items.forEach { item ->
        Row(verticalAlignment = Alignment.Top) {
            // A separate bullet Text with top alignment keeps wrapped lines of an item aligned
            // with its first line instead of flowing under the bullet.
            Text(
                "•", color = MaterialTheme.colorScheme.secondary,
                modifier = Modifier.padding(end = 8.dp),
            )
            Text(item, style = MaterialTheme.typography.bodyLarge)
        }
    }
}

/** An [InfoCard] holding a [BulletList], rendered only if [items] is
 *  non-empty. */
@Composable
fun ListCard(title: String, items: List<String>) {
    // Checking before InfoCard avoids an empty card with only a title.
    if (items.isEmpty()) return
    InfoCard(title = title) { BulletList(items) }
}

/** An [InfoCard] holding a single block of body text, only if it's non-blank. */
@Composable
fun TextCard(title: String, text: String?) {
    // Null, empty and whitespace-only text all skip the card entirely.
    if (text.isNullOrBlank()) return
    InfoCard(title = title) { BodyText(text) }
}

/** A section whose body is revealed on tap, collapsed unless
 *  [initiallyOpen]. The open state survives configuration changes and is
 *  keyed by [title]. */
@Composable
fun ExpandableText(title: String, body: String, initiallyOpen: Boolean = false) {
    // rememberSaveable keeps the open flag across configuration changes. The title key resets it
    // to initiallyOpen when the same call site shows a different title.
    var open by rememberSaveable(title) { mutableStateOf(initiallyOpen) }
    // clip comes before clickable so the ripple has rounded corners. animateContentSize smooths
    // the height change when the body appears or disappears.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable { open = !open }
            .animateContentSize()
            .padding(vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            // The chevron is decorative (null description); the tappable column as a whole carries
            // the action.
            Icon(
                if (open) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore, contentDescription = null,
            )
        }
        // AnimatedVisibility adds the body only while open, so collapsed sections compose no body
        // text.
        AnimatedVisibility(open) {
            Text(
                body, modifier = Modifier.padding(top = 6.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

// ── content item card and row ───────────────────────────────────────

/** Grid card for [ContentItem]: a square image (or ॐ placeholder) with a
 *  favorite badge, then an optional label, the title and the subtitle. */
@Composable
fun ItemCard(
    item: ContentItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    /** `false` hides the subtitle and keeps the title to one line. */
    showSubtitle: Boolean = true,
) {
    // The title and subtitle use the current language's strings from the item, via pick.
    val lang = LocalStrings.current.language
    DharmaCard(modifier, onClick = onClick) {
        // A square frame; the background is surfaceVariant behind images and primaryContainer
        // behind the ॐ placeholder.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(if (item.image != null) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            // Images are cropped to fill the square from the top, so a non-square image still fits
            // the grid cell.
            if (item.image != null) {
                FilledImage(item.image, null, Modifier.fillMaxSize())
            } else {
                Text(
                    "ॐ", style = MaterialTheme.typography.headlineMedium, color = DharmaTheme.colors.heading,
                )
            }
            // Placed last so it draws above the image; FavoriteBadge renders nothing when the item
            // is not a favorite.
            FavoriteBadge(item.key, Modifier.align(Alignment.TopEnd).padding(Space.sm))
        }
        Column(Modifier.padding(12.dp)) {
            // The optional label sits above the title, in the secondary colour.
            if (label != null) {
                Text(label, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary)
            }
            // The measured title line count decides whether a filler line is
            // added below, so cards in a row keep equal heights.
            var titleLines by remember(item.key) { mutableStateOf(1) }
            // With the subtitle shown the title may take two lines, otherwise one. onTextLayout
            // reports the actual line count after each layout.
            Text(
                lang.pick(item.titleHi, item.titleEn), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                maxLines = if (showSubtitle) 2 else 1, overflow = TextOverflow.Ellipsis,
                onTextLayout = { titleLines = it.lineCount },
            )
            // A blank subtitle in the chosen language skips both the spacer and the text.
            val subtitle = lang.pick(item.subtitleHi, item.subtitleEn)
            if (showSubtitle && subtitle.isNotBlank()) {
                Spacer(Modifier.height(4.dp))
                // minLines 2 makes every subtitle occupy two lines, so short and long subtitles
                // give the same card height.
                Text(
                    subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2, minLines = 2, overflow = TextOverflow.Ellipsis,
                )
            }
            // On the first pass titleLines is 1, so the filler appears. If layout then reports a
            // two-line title, the state changes and recomposition removes it. Either way a
            // one-line title plus filler takes about the same height as a two-line title.
            if (showSubtitle && titleLines < 2) Text(" ", style = MaterialTheme.typography.titleSmall)
        }
    }
}

/** A small heart badge, shown only when [key] is a favorite. */
@Composable
fun FavoriteBadge(key: String, modifier: Modifier = Modifier) {
    // Only the favorite flag from settings decides whether the badge is drawn.
    val deps = LocalDeps.current
    if (!deps.settings.isFavorite(key)) return
    // A nearly opaque surface circle keeps the heart readable over busy images.
    Box(
        modifier
            .size(28.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)),
        contentAlignment = Alignment.Center,
    ) {
        // Unlike the toolbar toggle, the description here names the state with a fixed bilingual
        // string.
        Icon(
            Icons.Filled.Favorite, contentDescription = LocalStrings.current.language.pick("पसंदीदा", "Favourite"),
            tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(16.dp),
        )
    }
}

/** Single dense row for [ContentItem]: a thumbnail, optional label, title,
 *  subtitle, an optional favorite mark and a [trailing] slot. */
@Composable
fun ItemRow(
    item: ContentItem,
    onClick: () -> Unit,
    label: String? = null,
    /** Shows a heart when the item is a favorite. */
    showFavorite: Boolean = true,
    /** Content placed at the end of the row. */
    trailing: @Composable () -> Unit = {},
) {
    // The same language lookup as ItemCard, so rows and cards show matching titles.
    val lang = LocalStrings.current.language
    // heightIn keeps every row at least 72dp for a comfortable touch target even with a one-line
    // title. The whole row is clickable, with padding inside the click area.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = Space.page, vertical = Space.sm + Space.xxs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The thumbnail is a fixed 56dp square with the theme's medium corner shape. It always has
        // a surfaceVariant background, unlike ItemCard's primaryContainer placeholder.
        Box(
            Modifier
                .size(56.dp)
                .clip(MaterialTheme.shapes.medium)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            if (item.image != null) {
                FilledImage(item.image, null, Modifier.fillMaxSize())
            } else {
                Text("ॐ", style = MaterialTheme.typography.titleLarge, color = DharmaTheme.colors.heading)
            }
        }
        // weight(1f) lets the text column take the width left after the thumbnail, the heart and
        // the trailing slot, so those never get squeezed out.
        Column(Modifier.weight(1f).padding(horizontal = Space.md)) {
            if (label != null) {
                Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.secondary)
            }
            // Up to two title lines with an ellipsis; the subtitle below is limited to one line to
            // keep rows dense.
            Text(lang.pick(item.titleHi, item.titleEn), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            val subtitle = lang.pick(item.subtitleHi, item.subtitleEn)
            if (subtitle.isNotBlank()) {
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The favorite is checked only when showFavorite is true, and the heart sits before the
        // trailing slot.
        if (showFavorite && LocalDeps.current.settings.isFavorite(item.key)) {
            Icon(
                Icons.Filled.Favorite, contentDescription = LocalStrings.current.language.pick("पसंदीदा", "Favourite"),
                tint = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(end = Space.xs).size(18.dp),
            )
        }
        // The trailing content is always composed last, at the row's end; the default empty lambda
        // adds nothing.
        trailing()
    }
}
