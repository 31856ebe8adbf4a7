/*
 * Folder choice: All has the fixed name 所有; Folder takes any name.
 */
package renrevik.image.basic.imagepicker

sealed class ImageFolderType(val name: String) {

    data object All : ImageFolderType("所有")

    class Folder(name: String) : ImageFolderType(name)
}
