package app.feedback.files

import android.view.View
import android.view.ViewGroup
import java.io.File

/**
 * Click on one file row of LogHelper: hands the file's path to the row action.
 */
class FileClickListener(
    val file: File,
    val action: (String) -> Unit,
    val viewGroup: ViewGroup
) : View.OnClickListener {
    override fun onClick(view: View?) {
        action(file.absolutePath)
    }
}
