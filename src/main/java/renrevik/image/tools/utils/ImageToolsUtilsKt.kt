/*
 * Deletes the file at the receiver path if it exists.
 */
package renrevik.image.tools.utils

import java.io.File

/**
 * 清除缓存文件
 */
fun String.clearCache() {
    File(this).also { file ->
        if (file.exists()) file.delete()
    }
}
