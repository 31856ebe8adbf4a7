package renrevik.common.basic.widget

import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialShapes
import androidx.compose.material3.toShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape

/**
 * The eight-pointed star of the Material shape set, behind the loading indicator.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
val MaterialStarShape: Shape
    @Composable get() = MaterialShapes.SoftBurst.toShape()
