/*
 * Renders a title and verse lines onto a fixed-size bitmap card, saves it as a PNG in the app
 * cache, and hands it to the system share chooser. The button launches a coroutine that runs
 * renderVerseCard on the IO dispatcher, wraps the returned file in a FileProvider content URI, and
 * starts a chooser. renderVerseCard paints background, frames, logo, title, verse and footer in
 * that order. It uses renderVerseCardLayout to build each centered, wrapped text block.
 */
package com.syroza.app.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.syroza.app.R
import com.syroza.app.ui.LocalStrings

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Render the title and verse lines as a branded 1080x1350 PNG card and open
 * the system share sheet. A Canvas draw onto a Bitmap, then a single
 * FileProvider handoff.
 */
@Composable
fun ShareVerseImageButton(
    title: String?,
    lines: List<String>,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val s = LocalStrings.current
    TextButton(
        onClick = {
            scope.launch {
                // Drawing and PNG compression happen off the main thread; the scope from
                // rememberCoroutineScope is cancelled when this composable leaves composition.
                val file = withContext(Dispatchers.IO) {
                    renderVerseCard(ctx, title, lines)
                }
                // The authority is the package name plus ".files". A FileProvider with that
                // authority must cover the cache "shared" directory, or getUriForFile throws
                // IllegalArgumentException.
                val uri: Uri = FileProvider.getUriForFile(
                    ctx,
                    "${ctx.packageName}.files",
                    file,
                )
                // The read-grant flag lets the receiving app open the content URI without the file
                // itself being exported.
                val send = Intent(Intent.ACTION_SEND)
                    .setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                ctx.startActivity(Intent.createChooser(send, null))
            }
        },
    ) {
        Icon(Icons.Outlined.Share, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.size(6.dp))
        Text(s.shareAsImage)
    }
}

private fun renderVerseCard(
    ctx: Context,
    title: String?,
    lines: List<String>,
): File {
    val width = 1080
    val height = 1350
    // At 1080x1350 with 4 bytes per pixel the bitmap holds about 5.8 MB until it is recycled.
    val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)

    val navy = 0xFF1F3A68.toInt()
    val maroonDeep = 0xFFB0436B.toInt()
    val goldDeep = 0xFFC98A1E.toInt()
    val ink = 0xFF172033.toInt()

    // Background — soft vertical gradient.
    val bg = Paint().apply {
        shader = LinearGradient(
            0f, 0f, 0f, height.toFloat(),
            0xFFFFFFFF.toInt(), 0xFFEEF2F9.toInt(),
            Shader.TileMode.CLAMP,
        )
    }
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bg)

    // Outer frame.
    val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = navy
        strokeWidth = 10f
    }
    // The navy outline is inset 36 px and the gold ornament 58 px, giving two concentric rounded
    // borders.
    canvas.drawRoundRect(
        RectF(36f, 36f, width - 36f, height - 36f),
        36f, 36f, frame,
    )
    val ornament = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = goldDeep
        strokeWidth = 3f
    }
    canvas.drawRoundRect(
        RectF(58f, 58f, width - 58f, height - 58f),
        26f, 26f, ornament,
    )

    // Brand glyph at top.
    val glyph = ContextCompat.getDrawable(ctx, R.drawable.ic_logo)
    // If the drawable cannot be loaded, the card is drawn without a logo.
    glyph?.let {
        val glyphSize = 120
        // (1080 - 120) / 2 = 480, so the logo spans x 480..600 and y 100..220, leaving 30 px
        // before text starts at 250.
        val left = (width - glyphSize) / 2
        it.setBounds(left, 100, left + glyphSize, 100 + glyphSize)
        it.draw(canvas)
    }

    // Title, centered, only when present.
    var top = 250f
    if (!title.isNullOrBlank()) {
        val titleLayout = renderVerseCardLayout(
            text = title,
            textSize = 46f,
            color = maroonDeep,
            bold = true,
            maxWidth = width - 200,
        )
        canvas.save()
        // Shifting by 100 with a layout width of 880 places the text block at x 100..980, so
        // centered lines are centered on the card.
        canvas.translate(100f, top)
        titleLayout.draw(canvas)
        canvas.restore()
        // The verse area starts below the title plus a 30 px gap; with no title it starts at 250.
        top += titleLayout.height.toFloat() + 30f
    }

    // Verse lines, centered in the remaining space.
    val combined = lines.joinToString("\n").trim()
    var verseLayout = renderVerseCardLayout(
        text = combined,
        textSize = 60f,
        color = ink,
        bold = true,
        maxWidth = width - 200,
    )
    // Auto-shrink if it overflows the safe area.
    val safeBottom = height - 230f
    // The verse gets the span from top down to y 1120; without a title that is 870 px.
    val availableHeight = safeBottom - top
    var verseSize = 60f
    // The size drops 2 px per rebuild, at most 15 times, down to 30. A layout still too tall at 30
    // is drawn anyway, centered on the same area.
    while (verseLayout.height > availableHeight && verseSize > 30f) {
        verseSize -= 2f
        verseLayout = renderVerseCardLayout(
            text = combined,
            textSize = verseSize,
            color = ink,
            bold = true,
            maxWidth = width - 200,
        )
    }
    // For example, 870 px available and a 400 px layout give verseTop = 250 + 235 = 485.
    val verseTop = top + (availableHeight - verseLayout.height) / 2f
    canvas.save()
    canvas.translate(100f, verseTop)
    verseLayout.draw(canvas)
    canvas.restore()

    // Footer rule + watermark.
    val rule = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = goldDeep
        strokeWidth = 3f
    }
    // rx = 540 - 160 = 380, so the 320 px rule runs from 380 to 700 at y 1175, centered.
    val rx = (width / 2 - 160).toFloat()
    val ry = height - 175f
    canvas.drawLine(rx, ry, rx + 320, ry, rule)

    val footerLayout = renderVerseCardLayout(
        text = "धर्म पथ · verses.example",
        textSize = 38f,
        color = navy,
        bold = true,
        maxWidth = width - 200,
    )
    canvas.save()
    canvas.translate(100f, height - 150f)
    footerLayout.draw(canvas)
    canvas.restore()

    // The file name is fixed, so each share overwrites the previous image.
    val outDir = File(ctx.cacheDir, "shared").apply { mkdirs() }
    val out = File(outDir, "syroza-verse.png")
    // PNG is lossless, so the quality value 100 has no effect; use closes the stream even if
    // compress throws.
    FileOutputStream(out).use { fos ->
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
    }
    bmp.recycle()
    return out
}

/**
 * Builds a centered StaticLayout wrapped to maxWidth, with bold or default typeface. Its height,
 * including the 1.25 line-spacing multiplier, is what the shrink loop measures.
 */
private fun renderVerseCardLayout(
    text: String,
    textSize: Float,
    color: Int,
    bold: Boolean,
    maxWidth: Int,
): StaticLayout {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = textSize
        this.color = color
        this.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
    return StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setLineSpacing(0f, 1.25f)
        .build()
}
