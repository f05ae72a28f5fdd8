/*
 * Builds one clickable row per matching file in a directory and adds the rows to a given
 * ViewGroup. Callers share one instance through LogHelper.instance or getInstance, created lazily
 * by HelperFactory.
 */
package app.feedback.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.support.FileUtils
import app.util.DisplayUtils
import com.android.vpn.base.VpnApp
import com.rabbitvpn.vpn.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.NameMatchFilter

class LogHelper {
    /**
     * Does nothing when rootPath is missing or not a directory. Otherwise it adds a row for each
     * file that NameMatchFilter(0, prefix) accepts, in listing order, and keeps rows already in
     * viewGroup.
     */
    fun render(
        rootPath: String,
        prefix: String,
        viewGroup: ViewGroup,
        action: (String) -> Unit,
    ) {
        val file = File(rootPath)
        if (!file.exists() || !file.isDirectory) return
        val files: Array<File> = file.listFiles(NameMatchFilter(0, prefix))

        for (f in files) {
            val view: View = LayoutInflater.from(VpnApp.getAppContext()).inflate(R.layout.layout_file, null)
            // Each row is full width and 50 dp tall, converted to pixels through DisplayUtils.
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(VpnApp.getAppContext(), 50))
            view.setLayoutParams(layoutParams)
            val tvFileName: TextView = view.findViewById(R.id.tv_name)
            val tvFileSize: TextView = view.findViewById(R.id.tv_size)
            val tvFileTime: TextView = view.findViewById(R.id.tv_time)
            tvFileName.setText(f.getName())
            tvFileSize.setText(FileUtils.formatSize(FileUtils.getFolderSize(f)))
            val t: Long = f.lastModified()
            val formatter: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
            val date: Date = Date(t)
            val modifiedDate: String = formatter.format(date)
            tvFileTime.setText(modifiedDate)
            // A click passes the file, the action callback and the parent group to
            // FileClickListener.
            view.setOnClickListener(FileClickListener(f, action, viewGroup))
            viewGroup.addView(view)
        }

    }

    companion object {
        /**
         * With SYNCHRONIZED, HelperFactory runs at most once, even when threads first access it at
         * the same time.
         */
        val instance: LogHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED, HelperFactory)
    }
}

/** The shared helper, as LogFragment asks for it. */
fun LogHelper.Companion.getInstance(): LogHelper = LogHelper.instance
