/*
 * Shows a picker for the values in a SideStateScope: an optional width slider above a horizontally
 * scrolling strip of square tiles. The scope holds all the state. The composable reads sideValue,
 * sideValueIndex, sideValueList and sideWidthProportion, and writes changes back through sidePick
 * and the slider. Index -1 stands for the leading "None" tile, and real entries use their position
 * in sideValueList.
 */
package renrevik.image.editor.editor.widget.bottombar.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HideSource
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import renrevik.common.basic.widget.RenrevikSlider
import renrevik.image.editor.editor.state.scope.SideStateScope

@Composable
fun SideProcess(modifier: Modifier = Modifier, scope: SideStateScope) {
  // Keyed on Unit, so sideInit runs once when this enters composition, not on each recomposition.
  LaunchedEffect(Unit) { scope.sideInit() }
  Column(
      modifier = modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start) {
        AnimatedVisibility(scope.sideValue?.widthProRange != null) {
          // The range is read again and null-checked because the exit animation can still compose
          // this content after widthProRange becomes null, and a property of another object cannot
          // be smart-cast.
          val range = scope.sideValue?.widthProRange
          if (range != null) {
            // Each drag value is written straight into sideWidthProportion, bounded by the value's
            // own range.
            RenrevikSlider(
                value = scope.sideWidthProportion,
                onValueChange = { scope.sideWidthProportion = it },
                modifier = Modifier.padding(16.dp),
                valueRange = range)
          }
        }
        // The 80dp height minus 8dp top and bottom leaves 64dp, and each tile's 4dp padding
        // shrinks its square content to 56dp.
        Row(
            modifier =
                Modifier.fillMaxWidth()
                    .height(80.dp)
                    .padding(vertical = 8.dp)
                    .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
              // The border sits between the two paddings, so selected and unselected tiles use the
              // same paddings and keep the same size.
              val selectedModifier =
                  Modifier.padding(start = 8.dp)
                      .border(1.dp, MaterialTheme.colorScheme.primary)
                      .padding(4.dp)
              val noneImgModifier =
                  (if (scope.sideValueIndex == -1) selectedModifier
                      else Modifier.padding(start = 8.dp).padding(4.dp))
                      .fillMaxHeight()
                      .aspectRatio(1f)
              // Tapping this tile passes -1, the same value that highlights it above.
              Box(
                  modifier = noneImgModifier.clickable { scope.sidePick(-1) },
                  contentAlignment = Alignment.Center) {
                    Icon(Icons.Filled.HideSource, "None")
                  }

              // forEachIndexed indices match list positions, so the tile whose index equals
              // sideValueIndex gets the border.
              scope.sideValueList.forEachIndexed { index, sideValue ->
                val imgModifier =
                    (if (index == scope.sideValueIndex) selectedModifier
                        else Modifier.padding(start = 8.dp).padding(4.dp))
                        .fillMaxHeight()
                        .aspectRatio(1f)
                // FillBounds stretches the thumbnail to fill the square without keeping its aspect
                // ratio.
                Image(
                    painter = painterResource(sideValue.thumb),
                    contentDescription = "Thumb",
                    modifier = imgModifier.clickable { scope.sidePick(index) },
                    contentScale = ContentScale.FillBounds)
              }
            }
      }
}
