/*
 * Lets a reading list scroll itself at a steady, user-set speed measured in lines per minute.
 * rememberAutoScroll creates an AutoScrollState for each key, seeded with that key's saved speed.
 * AutoScrollHost reads the state's running, touching and speed values, advances the LazyListState
 * on each frame, and marks the state as touching while a finger is down. AutoScrollPanel edits the
 * same state by toggling running, sliding the speed and calling stop. When a slider drag ends, the
 * host saves the speed under the same key.
 */
package com.syroza.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syroza.app.data.pick
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.LocalReadingStyles
import kotlinx.coroutines.isActive

/**
 * These bound only the panel's slider; the host converts whatever speed the state holds without
 * clamping it.
 */
const val MIN_LINES_PER_MINUTE = 4f
const val MAX_LINES_PER_MINUTE = 60f

/**
 * Returns an [AutoScrollState] for [key], seeded with the speed saved for that key.
 */
@Composable
fun rememberAutoScroll(key: String): AutoScrollState {
    val settings = LocalDeps.current.settings
    // Keying remember on key builds a fresh state whenever the key changes, so each key starts
    // from its own saved speed.
    return remember(key) { AutoScrollState(settings.scrollSpeed(key)) }
}

/**
 * Hosts [content]; while running, scrolls [listState] every frame at the state's lines-per-minute
 * speed (converted to px/sec via the verse font size) and stops at the end of the list. When enabled,
 * a play/pause + speed panel is shown at the bottom of the content.
 */
@Composable
fun AutoScrollHost(
    state: AutoScrollState,
    listState: LazyListState,
    key: String,
    accent: Color,
    bottomInset: Dp,
    content: @Composable BoxScope.() -> Unit
) {
    val settings = LocalDeps.current.settings
    val density = LocalDensity.current
    val styles = LocalReadingStyles.current
    // This treats one line as one verse font size in height; for example, 30 lines/min with a 20
    // px font gives 0.5 × 20 = 10 px/s.
    val pxPerSecond = (state.speed / 60f) * with(density) { styles.verse.fontSize.toPx() }

    // Drive the scroll from a frame clock while running; stop once the list can't scroll any further.
    LaunchedEffect(state.running, state.touching, pxPerSecond) {
        if (!state.running) return@LaunchedEffect

        // Paused while a finger is down on the list.
        if (state.touching) return@LaunchedEffect
        // Zero marks "no previous frame", so the first frame only records a timestamp and never
        // scrolls by a huge gap; at 10 px/s, frames 16.7 ms apart then move about 0.167 px each.
        var last = 0L
        while (isActive) {
            withFrameNanos { now ->
                if (last != 0L) listState.dispatchRawDelta(pxPerSecond * (now - last) / 1e9f)
                last = now
            }
            // Clearing running here changes an effect key, so the restarted effect returns at the
            // first check instead of looping at the end of the list.
            if (!listState.canScrollForward) { state.running = false; break }
        }
    }


    // Overlay the controls unobtrusively; scrolling itself happens in the content.
    // The Initial pass sees touches before the content consumes them, so the ticker pauses while touched.
    Box(Modifier.fillMaxSize().pointerInput(state) {
        // Using the Initial pass with requireUnconsumed = false catches every press, even ones the
        // list itself consumes.
        awaitEachGesture {
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            state.touching = true
            while (true) {
                val ev = awaitPointerEvent(PointerEventPass.Initial)
                // The loop waits until every pointer is up, so a multi-finger gesture keeps the
                // scroll paused until the last finger lifts.
                if (ev.changes.none { it.pressed }) break
            }
            state.touching = false
        }
    }) {
        // The content is placed first so the panel that follows draws on top of it.
        content()

        // The bottom padding adds bottomInset so the panel sits above the space the caller
        // reserves.
        AnimatedVisibility(
            visible = state.enabled,
            modifier = Modifier.align(Alignment.BottomCenter)
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 10.dp + bottomInset),
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut()
        ) {
            // Saving only when the drag finishes writes settings once per adjustment instead of on
            // every slider step.
            AutoScrollPanel(state, accent) {
                settings.saveScrollSpeed(key, state.speed)
            }
        }
    }
}

/**
 * A compact bar that edits the shared state directly; the caller decides how a finished speed
 * change is saved.
 */
@Composable
private fun AutoScrollPanel(state: AutoScrollState, accent: Color, onSpeedSaved: () -> Unit) {
    val language = LocalStrings.current.language
    Surface(
        modifier = Modifier.widthIn(max = 560.dp).fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 6.dp
    ) {
        Row(
            Modifier.padding(start = 6.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Surface(onClick = { state.running = !state.running },
                shape = MaterialTheme.shapes.extraLarge,
                color = accent,
                contentColor = DharmaTheme.colors.onAccent) {
                Icon(if (state.running) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    if (state.running) language.pick("रोकें", "Pause") else language.pick("चलाएँ", "Play"), Modifier.padding(10.dp))
            }
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                // toInt truncates the speed, so a value of 4.9 is shown as 4.
                Text(language.pick("गति: ${state.speed.toInt()} पंक्ति/मिनट", "Speed: ${state.speed.toInt()} lines/min"),
                    style = MaterialTheme.typography.labelLarge, color = accent,
                    fontWeight = FontWeight.Medium)
                Slider(value = state.speed, onValueChange = { state.speed = it },
                    colors = SliderDefaults.colors(thumbColor = accent, activeTrackColor = accent),
                    valueRange = MIN_LINES_PER_MINUTE..MAX_LINES_PER_MINUTE,
                    onValueChangeFinished = onSpeedSaved)
            }
            IconButton(onClick = { state.stop() }) {
                Icon(Icons.Filled.Close, language.pick("ऑटो-स्क्रॉल बंद करें", "Turn off auto-scroll"))
            }
        }
    }
}
