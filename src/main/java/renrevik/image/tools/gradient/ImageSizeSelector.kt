/*
 * Two number fields edit a width and a height that the caller owns. Each edit reports the whole
 * pair through onSizeChanged, passing the other dimension on unchanged, and the fields show
 * whatever values the caller passes back in.
 */
package renrevik.image.tools.gradient

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import renrevik.common.basic.extension.clearFocusOnKeyboardDismiss
import renrevik.image.tools.noise.restrict

/**
 * Width and height fields of an image size; a size of 0 shows as an empty field.
 */
@Composable
fun ImageSizeSelector(
    width: Int,
    height: Int,
    onSizeChanged: (width: Int, height: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text that does not parse as an Int after restrict(Int.MAX_VALUE), such as an empty
        // field, is reported as 0. That 0 then shows as an empty field, so clearing the field
        // stays stable.
        OutlinedTextField(
            value = width.takeIf { it != 0 }?.toString().orEmpty(),
            onValueChange = { onSizeChanged(it.restrict(Int.MAX_VALUE).toIntOrNull() ?: 0, height) },
            modifier = Modifier.width(96.dp).clearFocusOnKeyboardDismiss(),
            label = { Text("宽度") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(8.dp)
        )
        // This mirrors the width field: only the height comes from the edit, and the current width
        // is passed through.
        OutlinedTextField(
            value = height.takeIf { it != 0 }?.toString().orEmpty(),
            onValueChange = { onSizeChanged(width, it.restrict(Int.MAX_VALUE).toIntOrNull() ?: 0) },
            modifier = Modifier.width(96.dp).clearFocusOnKeyboardDismiss(),
            label = { Text("高度") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            shape = RoundedCornerShape(8.dp)
        )
    }
}
