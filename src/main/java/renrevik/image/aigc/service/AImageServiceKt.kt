/*
 * Converts a Compose IntOffset into a segmentation request point with the same x and y.
 */
@file:JvmName("AImageServiceKt")

package renrevik.image.aigc.service

import androidx.compose.ui.unit.IntOffset

import renrevik.image.aigc.protocol.ImageInteractiveSegmentationRequest

fun IntOffset.toInteractiveSegmentationPoint() = ImageInteractiveSegmentationRequest.Point(x, y)
