/*
 * Closed set of image-display states; only Success carries the ImagePickerItem list.
 */
package renrevik.image.basic.imagepicker

sealed interface DisplayImagesStatus {
    data object Loading : DisplayImagesStatus

    data object Empty : DisplayImagesStatus

    data class Success(val images: List<ImagePickerItem>) : DisplayImagesStatus
}
