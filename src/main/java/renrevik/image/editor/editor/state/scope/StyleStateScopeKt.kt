/*
 * Drawable resource ids of the selectable style images. stylePick looks styles up by their
 * position in this list.
 */
@file:JvmName("StyleStateScopeKt")

package renrevik.image.editor.editor.state.scope

import kotlin.collections.listOf

import renrevik.image.editor.R

/**
 * The list has 26 entries, so the valid style indices run from 0 to 25 and anything else resets
 * the selection.
 */
val styleList = listOf(
    R.drawable.style0,
    R.drawable.style1,
    R.drawable.style2,
    R.drawable.style3,
    R.drawable.style4,
    R.drawable.style5,
    R.drawable.style6,
    R.drawable.style7,
    R.drawable.style8,
    R.drawable.style9,
    R.drawable.style10,
    R.drawable.style11,
    R.drawable.style12,
    R.drawable.style13,
    R.drawable.style14,
    R.drawable.style15,
    R.drawable.style16,
    R.drawable.style17,
    R.drawable.style18,
    R.drawable.style19,
    R.drawable.style20,
    R.drawable.style21,
    R.drawable.style22,
    R.drawable.style23,
    R.drawable.style24,
    R.drawable.style25,
)
