/*
 * Shared text-tool constants: a default font size and a background corner radius, both in display
 * units that textCacheBitmap multiplies by its bitmap scale, plus lists of font and color choices.
 */
@file:JvmName("TextStateScopeKt")

package renrevik.image.editor.editor.state.scope

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import renrevik.image.basic.R

const val textProcessBackgroundRadius = 16.0f

val textProcessDefSp = 24.sp

/**
 * Pairs each font resource with its label. The cuqianjianti entry matches the TextFamilyValue
 * default font.
 */
val textProcessFontValueList = listOf(
    FontResValue(R.font.fzsjt, "宋简体"),
    FontResValue(R.font.cuqianjianti, "方正粗倩简体"),
    FontResValue(R.font.cuyuanjianti, "方正粗圆简体"),
    FontResValue(R.font.fangzhengcuhuoyi, "方正粗活意简体"),
    FontResValue(R.font.feifanjianti, "方正非凡简体"),
    FontResValue(R.font.hupojianti, "方正琥珀简体"),
    FontResValue(R.font.jiangnanqingren, "江南情人"),
    FontResValue(R.font.jianzhijianti, "方正剪纸简体"),
    FontResValue(R.font.katongjianti, "方正卡通简体"),
    FontResValue(R.font.fzxbsjt, "方正小标宋简体"),
    FontResValue(R.font.fzshjt, "方正水黑简体"),
    FontResValue(R.font.fzskjt, "方正尚酷简体"),
    FontResValue(R.font.fzxs, "方正像素")
)

/**
 * Color choices for text and background, starting with four named Compose colors.
 */
val textProcessColorList = listOf(
    Color.White,
    Color.Gray,
    Color.Black,
    Color.Red,
    Color(0xFF65CCFF),
    Color(0xFF6486FC),
    Color(0xFF8367FB),
    Color(0xFFBB67E1),
    Color(0xFFFB67C9),
    Color(0xFFE3524E),
    Color(0xFFF08953),
    Color(0xFFFACE66),
    Color(0xFFFCF761),
    Color(0xFFCAFF64),
    Color(0xFF9BEF95),
    Color(0xFF52FFE6),
)
