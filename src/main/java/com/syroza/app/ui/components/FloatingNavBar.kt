/*
 * Draws the app's bottom navigation as a rounded pill that floats over the screen content and
 * blurs whatever lies behind it through the given HazeState. The bar measures its own width,
 * splits it into one equal slot per item, and slides a filled capsule to the slot of the first
 * selected item. Each item is an icon and label in a tappable tab column laid over that capsule.
 * FloatingNavBarSpace is the bottom padding that screens add to their lists so the last rows can
 * scroll above the bar.
 */
package com.syroza.app.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syroza.app.ui.theme.DharmaTheme
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect

/** One item of the floating bar. */
class FloatingNavItem(
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
    val selected: Boolean,
    val onClick: () -> Unit,
)

/**
 * With a 64 dp bar and 16 dp margins, FloatingNavBarSpace works out to 64 + 16 × 2 = 96 dp.
 */
private val BarHeight = 64.dp
private val BarMargin = 16.dp

/** Bottom clearance that lets the last items scroll clear of the floating bar. */
val FloatingNavBarSpace = BarHeight + BarMargin * 2

/** A floating pill over the content, blurring what lies behind it, with a capsule under the selected item. */
@Composable
fun FloatingNavBar(items: List<FloatingNavItem>, hazeState: HazeState) {
    // The theme surface colour is used twice: as the blur background and, at 72% alpha, as the
    // tint laid over the blur.
    val surface = MaterialTheme.colorScheme.surface
    // Modifier order matters here. The navigation-bar inset comes first so the pill sits above the
    // system bar. The 16 dp margin and the 480 dp width cap follow. Clipping happens before
    // hazeEffect so the blur stays inside the pill, and the border is drawn last on top.
    BoxWithConstraints(
        Modifier
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(BarMargin)
            .widthIn(max = 480.dp)
            .fillMaxWidth()
            .height(BarHeight)
            .clip(CircleShape)
            .hazeEffect(state = hazeState, style = HazeStyle(surface, HazeTint(surface.copy(alpha = 0.72f)), 24.dp))
            .border(BorderStroke(1.dp, DharmaTheme.colors.cardBorder), CircleShape),
    ) {
        // maxWidth is the width left after the padding and cap above. coerceAtLeast(1) stops an
        // empty list from dividing by zero. For example, 360 dp across 4 items gives 90 dp slots.
        val slot = maxWidth / items.size.coerceAtLeast(1)
        // The capsule slides to the selected slot.
        val capsuleX by animateDpAsState(slot * items.indexOfFirst { it.selected }.coerceAtLeast(0), label = "capsule")
        // With no selected item, indexOfFirst returns -1 and is coerced to 0 so the animation
        // still has a target. The capsule itself is then not drawn. With item 2 selected in 90 dp
        // slots, the capsule goes to 180 dp.
        if (items.any { it.selected }) {
            // The capsule is declared before the Row, so it is drawn underneath the items. Its 6
            // dp padding keeps it inset from the pill's edge.
            Box(
                Modifier.offset(x = capsuleX).width(slot).fillMaxHeight().padding(6.dp)
                    .clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
            )
        }
        // Every column gets weight 1f, so each takes exactly one slot width and lines up with the
        // capsule offset.
        Row(Modifier.fillMaxSize()) {
            items.forEach { item ->
                val tint = if (item.selected) MaterialTheme.colorScheme.onPrimaryContainer
                           else MaterialTheme.colorScheme.onSurfaceVariant
                // Clipping before selectable keeps the ripple round. Role.Tab with the selected
                // flag lets accessibility services announce which tab is current.
                Column(
                    Modifier.weight(1f).fillMaxHeight().clip(CircleShape)
                        .selectable(item.selected, role = Role.Tab, onClick = item.onClick),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    // The icon has no content description because the label text right after it
                    // already names the item.
                    Icon(if (item.selected) item.selectedIcon else item.icon, null, Modifier.size(22.dp), tint = tint)
                    // One line with an ellipsis keeps long labels from growing past the fixed 64
                    // dp bar height.
                    Text(item.label, style = MaterialTheme.typography.labelSmall, color = tint,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
