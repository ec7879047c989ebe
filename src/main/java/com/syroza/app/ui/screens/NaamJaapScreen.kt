/*
 * Shows a chanting counter: a round button ringed with beads, chips to pick a mantra and a target,
 * running stats, and a history grouped by date. Every count, target, mantra and history value
 * comes from the jaap object in LocalDeps, and user actions only call its methods. One tap lambda
 * built in NaamJaapScreen serves both the on-screen button and the hardware volume keys, so both
 * give the same haptics and round-done message. Dialog visibility is held in local remembered
 * flags, and the history card keeps its own flag for its clear confirmation.
 */
package com.syroza.app.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syroza.app.data.JaapHistoryEntry
import com.syroza.app.data.jaapTargets
import com.syroza.app.data.pick
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.components.InfoCard
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space

import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.delay

/**
 * Naam Jaap — a digital mala. A large center button for tapping; a ring that
 * fills toward the session target; and a history of past sittings.
 */
@Composable
fun NaamJaapScreen(onBack: () -> Unit) {
    // s supplies the localized strings and also s.language, which is passed to pick with the
    // inline Hindi and English texts below.
    val s = LocalStrings.current
    // jaap is the single source of the values shown on this screen; user actions call its methods
    // rather than changing local copies.
    val jaap = LocalDeps.current.jaap
    val haptics = LocalHapticFeedback.current

    // Keep the screen awake while this screen is open; cleared on dispose.
    val view = LocalView.current
    // Keyed on view, so if the hosting view changes, the flag is cleared on the old view and set
    // on the new one.
    DisposableEffect(view) {
        view.keepScreenOn = true
        onDispose { view.keepScreenOn = false }
    }

    // Set when a round completes; while positive the round-done message shows
    // for a moment, then it is reset.
    val malaCelebration = remember { mutableIntStateOf(0) }
    // Keyed on the counter value. Each new round bumps it, which cancels any running delay and
    // starts a fresh 2200 ms wait, so two rounds finished close together keep the message up until
    // 2200 ms after the later one. Resetting to 0 relaunches the effect, which then does nothing.
    LaunchedEffect(malaCelebration.intValue) {
        if (malaCelebration.intValue > 0) {
            delay(2200)
            malaCelebration.intValue = 0
        }
    }

    // The Boolean from increment tells whether this tap finished a round. Only then does the
    // strong LongPress haptic fire and the celebration counter rise; otherwise a lighter
    // TextHandleMove tick is given.
    val tap = {
        val rolledRound = jaap.increment()
        if (rolledRound) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            malaCelebration.intValue += 1
        } else {
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        }
    }
    // Route the hardware volume keys to this screen's tap handler while it is
    // open; cleared when the screen leaves composition.
    val deps = LocalDeps.current
    // Keyed on Unit, so the lambda is stored once when the screen enters composition, not on every
    // recomposition. The null set in onDispose stops key presses from counting once the screen
    // leaves.
    DisposableEffect(Unit) {
        deps.volumeCounter.value = tap
        onDispose { deps.volumeCounter.value = null }
    }

    // showCustomMantra is raised from the custom chip; showResetConfirm asks before the round
    // restarts.
    var showCustomMantra by remember { mutableStateOf(false) }
    var showResetConfirm by remember { mutableStateOf(false) }

    // Top padding sits outside verticalScroll so content starts below the top bar. Bottom padding
    // plus FloatingNavBarSpace sits inside the scroll, so the last items can scroll up clear of
    // the floating nav bar.
    ScreenScaffold(title = s.naamJaapTitle, onBack = onBack) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding())
                .verticalScroll(rememberScrollState())
                .padding(bottom = padding.calculateBottomPadding() + FloatingNavBarSpace),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = s.naamJaapSub,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
            )

            // ── Mantra & target pickers ──
            InfoCard {
                SessionLabel(s.jMantra)
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip is selected when its id equals jaap.mantraId; tapping it passes that
                    // id to selectMantra.
                    items(jaap.mantras.size) { i ->
                        val m = jaap.mantras[i]
                        FilterChip(
                            selected = m.id == jaap.mantraId,
                            onClick = { jaap.selectMantra(m.id) },
                            label = { Text(m.text) },
                        )
                    }
                    // This chip is always drawn unselected; it only raises showCustomMantra, which
                    // composes CustomMantraDialog further down.
                    item {
                        // Custom mantra: opens a dialog where the user types
                        // their own text.
                        FilterChip(
                            selected = false,
                            onClick = { showCustomMantra = true },
                            label = { Text("+ " + s.jMyMantraTitle) },
                        )
                    }
                }
                SessionLabel(s.jGoal)
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // jaapTargets is read by index; the chip equal to jaap.target is highlighted,
                    // and tapping a chip calls selectTarget with its value.
                    items(jaapTargets.size) { i ->
                        val t = jaapTargets[i]
                        FilterChip(
                            selected = t == jaap.target,
                            onClick = { jaap.selectTarget(t) },
                            label = { Text(t.toString()) },
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // onTap is the same tap lambda handed to the volume keys, so both inputs behave
            // identically.
            JaapCounter(
                count = jaap.count,
                target = jaap.target,
                mantra = jaap.mantra.text,
                mantraEn = jaap.mantra.textEn,
                onTap = tap,
            )

            // Clamped at zero so a count past the target never shows a negative number. For
            // example, target 108 with count 100 gives 8, and count 110 gives 0.
            val remaining = kotlin.math.max(jaap.target - jaap.count, 0)
            Box(
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .padding(horizontal = 24.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The round-done message replaces the hint while the celebration counter is
                // positive. Both texts sit in the same Box, which keeps at least 44 dp of height,
                // so the layout below does not jump.
                if (malaCelebration.intValue > 0) {
                    Text(
                        text = "🙏 " + s.jGoalDone,
                        style = MaterialTheme.typography.titleMedium,
                        color = DharmaTheme.colors.ceremonialMark,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                } else {
                    // At count zero the tap hint shows. Otherwise the remaining number is shown in
                    // the current language, and the English text uses the singular only when
                    // exactly one chant is left.
                    Text(
                        text = if (jaap.count == 0) s.jTapInstruction
                               else pick(
                                   s.language,
                                   "$remaining जाप बाकी",
                                   if (remaining == 1) "1 chant to go" else "$remaining chants to go",
                               ),
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // Composed only while showCustomMantra is true, so each opening creates a fresh dialog that
            // starts from the saved custom text, or from empty when there is none.
            if (showCustomMantra) {
                CustomMantraDialog(
                    initial = jaap.customText ?: "",
                    onDismiss = { showCustomMantra = false },
                    onSave = { text ->
                        jaap.saveCustomMantra(text)
                        showCustomMantra = false
                    },
                )
            }

            Text(
                text = s.jVolumeHint,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp),
            )

            // Each Stat gets weight 1f, so the three boxes split the row width equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Stat(s.jToday, jaap.today.toString(), Modifier.weight(1f))
                Stat(s.jRoundsToday, jaap.malas.toString(), Modifier.weight(1f))
                Stat(s.jTotalChants, jaap.total.toString(), Modifier.weight(1f))
            }

            // Disabled at count zero, since the current round then has nothing to restart.
            TextButton(
                onClick = { showResetConfirm = true },
                modifier = Modifier.heightIn(min = Space.touch),
                enabled = jaap.count > 0,
            ) {
                Icon(Icons.Filled.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(Modifier.size(6.dp))
                Text(s.jReset)
            }

            JaapHistoryCard(
                history = jaap.history,
                onClear = { jaap.clearHistory() },
            )

            // Asks before calling resetRound. The body text interpolates the current jaap.count so
            // the user sees how many chants go back to zero.
            if (showResetConfirm) {
                AlertDialog(
                    onDismissRequest = { showResetConfirm = false },
                    confirmButton = {
                        TextButton(onClick = { jaap.resetRound(); showResetConfirm = false }) {
                            Text(s.jReset)
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { showResetConfirm = false }) { Text(s.cancel) }
                    },
                    title = { Text(pick(s.language, "यह माला फिर से शुरू करें?", "Restart this round?")) },
                    text = {
                        Text(
                            pick(
                                s.language,
                                "इस माला के ${jaap.count} जाप शून्य हो जाएँगे। आज का कुल और इतिहास वैसा ही रहेगा।",
                                "The ${jaap.count} chants of this round go back to zero. Today's total and your history stay as they are.",
                            )
                        )
                    },
                )
            }
        }
    }
}

/**
 * Draws the tappable bead ring with the mantra and count in its centre. All values come from the
 * caller; it keeps only press and animation state.
 */
@Composable
private fun JaapCounter(
    count: Int,
    target: Int,
    mantra: String,
    mantraEn: String,
    onTap: () -> Unit,
) {
    // The interaction source is shared with clickable so the pressed state can drive the shrink
    // animation. Ripple is off (indication = null), so this 0.95 scale is the only visual press
    // feedback.
    val interaction = remember { MutableInteractionSource() }
    val pressed = interaction.collectIsPressedAsState().value
    val scale = animateFloatAsState(if (pressed) 0.95f else 1f, label = "tapScale")
    // Fraction of the current mala completed, animated between counts.
    val progress by animateFloatAsState(count.toFloat() / target, label = "progress")
    val track = MaterialTheme.colorScheme.outlineVariant
    val gold = DharmaTheme.colors.ceremonialMark
    val ink = MaterialTheme.colorScheme.onPrimaryContainer
    // The semantics block gives screen readers the mantra followed by the count over the target,
    // such as the mantra text then "27 / 108".
    Box(
        modifier = Modifier
            .size(270.dp)
            .scale(scale.value)
            .clip(CircleShape)
            .background(
                Brush.radialGradient(
                    listOf(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.surfaceContainer)
                )
            )
            .clickable(interactionSource = interaction, indication = null, role = Role.Button, onClick = onTap)
            .semantics { contentDescription = "$mantra $count / $target" },
        contentAlignment = Alignment.Center,
    ) {
        // Ring of at most 108 beads; beads up to the progress are lit, and a
        // larger marker bead sits at the top.
        Canvas(Modifier.fillMaxSize().padding(12.dp)) {
            // Targets above 108 still draw 108 beads, so each bead stands for several chants.
            // Target 1008 with count 504 gives progress 0.5 and lit = 54. toInt truncates, so a
            // bead lights only once its whole share is reached.
            val beads = target.coerceAtMost(108)
            val lit = (progress * beads).toInt()
            val outer = size.minDimension / 2f
            // Bead size is the ring circumference shared among the beads, then clamped. The
            // drawing area is 246 dp (270 dp less 12 dp padding each side), so outer is 123 dp,
            // and 2π·123/108/2.6 ≈ 2.75 dp. A target of 11 would give about 27 dp, clamped to 9
            // dp.
            val beadRadius = (outer * 2 * PI / beads / 2.6).toFloat()
                .coerceIn(2.5.dp.toPx(), 9.dp.toPx())
            // Subtracting the bead radius keeps the outermost beads inside the canvas instead of
            // cut at its edge.
            val ringRadius = outer - beadRadius
            val centre = Offset(size.width / 2f, size.height / 2f)
            for (i in 0 until beads) {
                // Subtracting 90 degrees puts bead 0 at the top; the beads then run clockwise
                // because screen y grows downward.
                val angle = Math.toRadians(i * 360.0 / beads - 90.0)
                val bead = Offset(
                    centre.x + cos(angle).toFloat() * ringRadius,
                    centre.y + sin(angle).toFloat() * ringRadius,
                )
                if (i < lit) {
                    drawCircle(color = gold, radius = beadRadius, center = bead)
                } else {
                    // Unlit beads are drawn at 80 % of the radius in the track colour, so lit
                    // beads stand out.
                    drawCircle(color = track, radius = beadRadius * 0.8f, center = bead)
                }
            }
            // Drawn last, on top of bead 0 at the top of the ring, as a larger marker for where
            // the round starts.
            drawCircle(color = gold, radius = beadRadius * 1.5f, center = Offset(centre.x, centre.y - ringRadius))
        }
        // Box stacks children, so this text column lies over the Canvas. The horizontal paddings
        // keep long mantra text inside the round face.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = mantra,
                style = MaterialTheme.typography.titleLarge,
                color = ink,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 40.dp),
            )
            Text(
                text = count.toString(),
                fontWeight = FontWeight.Bold,
                fontSize = 64.sp,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = "/ $target",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = mantraEn,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 48.dp),
            )
        }
    }
}


/**
 * One equal-width stat box, with the value in bold above its label, framed by the card border
 * colour.
 */
@Composable
private fun Stat(label: String, value: String, modifier: Modifier) {
    val c = DharmaTheme.colors
    Column(
        modifier = modifier
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .border(1.dp, c.cardBorder, MaterialTheme.shapes.medium)
            .padding(horizontal = 4.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}

/// Small section label used to caption a row of selectable chips (Mantra,
/// Target).
@Composable
private fun SessionLabel(text: String) {
    val c = DharmaTheme.colors
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        color = c.heading,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Lists past sessions grouped under formatted dates and offers a confirmed clear; clearing itself
 * is left to onClear.
 */
@Composable
private fun JaapHistoryCard(
    history: List<JaapHistoryEntry>,
    onClear: () -> Unit,
) {
    val s = LocalStrings.current
    var showClear by remember { mutableStateOf(false) }
    // The Hindi language uses the hi-IN locale for month and weekday names; every other language
    // falls back to English.
    val locale = if (s.language == com.syroza.app.data.Language.HI) Locale.forLanguageTag("hi-IN") else Locale.ENGLISH
    // Rebuilt only when the locale changes. The pattern prints the day, the full month name and
    // the year, then the full weekday name.
    val formatter = remember(locale) { DateTimeFormatter.ofPattern("d MMMM yyyy, EEEE", locale) }
    InfoCard(
        title = s.jHistoryTitle,
    ) {
        if (history.isEmpty()) {
            Text(
                s.jHistoryEmpty,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        } else {
            // Group by date; at most 30 dates are shown.
            val byDate = history.groupBy { it.date }
            // groupBy keeps keys in order of first appearance, so the dates kept are the first 30
            // distinct ones in the history list's order, each with its sessions in list order.
            byDate.entries.take(30).forEach { (date, sessions) ->
                val pretty = runCatching { java.time.LocalDate.parse(date).format(formatter) }.getOrDefault(date)
                Text(
                    pretty,
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(top = 6.dp),
                )
                sessions.forEach { session ->
                    val mantra = LocalDeps.current.jaap.mantras.firstOrNull { it.id == session.mantraId }?.text ?: session.mantraId
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            mantra,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier.weight(1f),
                        )
                        // The rounds part is appended only when at least one round was finished.
                        // For example, "150 … · 1 …" appears for one round, while 40 chants shows
                        // only the count.
                        Text(
                            "${session.count} ${s.jChants}" + if (session.malas > 0) " · ${session.malas} ${s.jRounds}" else "",
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
            // The divider and clear button are composed only when the history is non-empty.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 6.dp),
                color = MaterialTheme.colorScheme.outlineVariant,
            )
            TextButton(onClick = { showClear = true }, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Icon(
                    Icons.Outlined.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = MaterialTheme.colorScheme.error,
                )
                Spacer(Modifier.size(6.dp))
                Text(s.jHistoryClear, color = MaterialTheme.colorScheme.error)
            }
        }
    }
    // Placed outside InfoCard. The confirm action runs onClear first, then hides the dialog.
    if (showClear) {
        AlertDialog(
            onDismissRequest = { showClear = false },
            confirmButton = {
                TextButton(onClick = { onClear(); showClear = false }) {
                    Text(s.clear, color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showClear = false }) { Text(s.cancel) }
            },
            title = { Text(s.jHistoryClearTitle) },
            text = { Text(s.jHistoryClearText) },
        )
    }
}

/// A small dialog where the user types their own mantra. Input is capped at
/// 60 characters.
@Composable
private fun CustomMantraDialog(
    initial: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    val s = LocalStrings.current
    // Remembered with initial only on first composition; each opening still starts fresh because
    // the caller removes the dialog from composition when it closes.
    var text by remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(enabled = text.isNotBlank(), onClick = { onSave(text) }) {
                Text(s.onbStart)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(s.cancel) } },
        title = { Text(s.jMyMantraTitle) },
        text = {
            TextField(
                value = text,
                onValueChange = { text = it.take(60) },
                singleLine = true,
                placeholder = { Text(s.jMyMantraAdd) },
            )
        },
    )
}
