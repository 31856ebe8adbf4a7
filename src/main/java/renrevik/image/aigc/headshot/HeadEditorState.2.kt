package renrevik.image.aigc.headshot

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import renrevik.image.aigc.R

/**
 * parameterId and context are plain constructor parameters, not properties, so nothing outside the
 * constructor can read them.
 */
class HeadEditorState(
    parameterId: Int,
    context: Context
)

/**
 * Forty entries, clothing_0 through clothing_39, so valid indexes run from 0 to 39.
 */
val ClothingIds = listOf(
    R.drawable.clothing_0,
    R.drawable.clothing_1,
    R.drawable.clothing_2,
    R.drawable.clothing_3,
    R.drawable.clothing_4,
    R.drawable.clothing_5,
    R.drawable.clothing_6,
    R.drawable.clothing_7,
    R.drawable.clothing_8,
    R.drawable.clothing_9,
    R.drawable.clothing_10,
    R.drawable.clothing_11,
    R.drawable.clothing_12,
    R.drawable.clothing_13,
    R.drawable.clothing_14,
    R.drawable.clothing_15,
    R.drawable.clothing_16,
    R.drawable.clothing_17,
    R.drawable.clothing_18,
    R.drawable.clothing_19,
    R.drawable.clothing_20,
    R.drawable.clothing_21,
    R.drawable.clothing_22,
    R.drawable.clothing_23,
    R.drawable.clothing_24,
    R.drawable.clothing_25,
    R.drawable.clothing_26,
    R.drawable.clothing_27,
    R.drawable.clothing_28,
    R.drawable.clothing_29,
    R.drawable.clothing_30,
    R.drawable.clothing_31,
    R.drawable.clothing_32,
    R.drawable.clothing_33,
    R.drawable.clothing_34,
    R.drawable.clothing_35,
    R.drawable.clothing_36,
    R.drawable.clothing_37,
    R.drawable.clothing_38,
    R.drawable.clothing_39
)

@Composable
fun rememberHeadEditorState(id: Int): HeadEditorState {
    val context = LocalContext.current
    /**
     * Keyless remember builds the state once per call site; a later id or context change does not
     * rebuild it.
     */
    val state = remember {
        HeadEditorState(id, context)
    }
    return state
}
