/*
 * Constants for the sticker code: the share of displayed width a sticker is drawn at, and the
 * asset paths it loads.
 */
@file:JvmName("StickerStateScopeKt")

package renrevik.image.editor.editor.state.scope

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

const val stickerWidthFraction = 0.3f

/**
 * Indices are zero-padded to four digits, so i = 7 gives emoji_smileys_0007.webp, and the list
 * holds 167 paths in all.
 */
internal val stickers = buildList<String> {
    for (i in 1..63) {
        add("stickers/emoji_smileys_${"%04d".format(i)}.webp")
    }

    for (i in 1..20) {
        add("stickers/emoji_celebration_${"%04d".format(i)}.webp")
    }

    for (i in 1..56) {
        add("stickers/emoji_emotion_${"%04d".format(i)}.webp")
    }

    for (i in 1..28) {
        add("stickers/emoji_gesture_${"%04d".format(i)}.webp")
    }
}

fun Offset.toIntOffset(): IntOffset = IntOffset(x.roundToInt(), y.roundToInt())
