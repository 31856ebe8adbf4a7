/*
 * Lays out two numeric text fields side by side that edit the width and height of the exported
 * gradient held in GradientState. Each field shows the stored pixel value. Each edit is bounded by
 * the limit that the other dimension sets before it is written back, so the two fields constrain
 * each other through maxWidth and maxHeight.
 */
package renrevik.image.tools.gradient

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import renrevik.common.basic.extension.clearFocusOnKeyboardDismiss
import renrevik.image.tools.noise.restrict

internal class GradientSizeFieldsContent(private val state: GradientState) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedTextField(
                value = state.gradientIntSize.width.let { it.takeIf { it != 0 }?.toString() }.orEmpty(),
                onValueChange = remember(state) {
                    {
                        // The bound maxWidth is derived from the current height. A result of
                        // restrict that does not parse as an Int, such as empty text, is stored as
                        // 0.
                        state.updateGradientWidth(restrict(it, state.maxWidth).toIntOrNull() ?: 0)
                        Unit
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .clearFocusOnKeyboardDismiss(),
                label = `ComposableSingletons$GradientPageKt`.lambda_6

                ,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                shape = RoundedCornerShape(8.dp)

            )

            OutlinedTextField(
                value = state.gradientIntSize.height.let { it.takeIf { it != 0 }?.toString() }.orEmpty(),
                onValueChange = remember(state) {
                    {
                        // Mirrors the width field: the bound comes from the current width, and
                        // text that cannot be parsed becomes a height of 0.
                        state.updateGradientHeight(restrict(it, state.maxHeight).toIntOrNull() ?: 0)
                        Unit
                    }
                },
                modifier = Modifier
                    .weight(1f)
                    .clearFocusOnKeyboardDismiss(),
                label = `ComposableSingletons$GradientPageKt`.lambda_7

                ,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                shape = RoundedCornerShape(8.dp)

            )
        }
    }
}
