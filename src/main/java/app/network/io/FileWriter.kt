package app.network.io

import java.io.File

/**
 * Small file helpers: read a file's text, write or append text, delete a file or folder tree.
 */
object FileWriter {

    /** The file's text, or null when it cannot be read. */
    fun read(file: File): String? = try {
        file.readText()
    } catch (e: Exception) {
        null
    }

    fun write(file: File, text: String, append: Boolean) {
        file.parentFile?.mkdirs()
        if (append) file.appendText(text) else file.writeText(text)
    }

    fun delete(file: File): Boolean = file.deleteRecursively()
}
