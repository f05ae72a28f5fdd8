/*
 * Static helpers that measure disk usage recursively and turn byte counts into short text in B,
 * KB, MB or GB.
 */
package app.support;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.DecimalFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileUtils {

    // Size of a file, or the recursive sum of all files below a directory.
    public static final long getFolderSize(@NotNull File file) {
        if (file == null) {
            Intrinsics.checkNotNullParameter(file, "file");
            throw null;
        }

        // A missing path counts as 0 rather than failing.
        if (!file.exists()) {
            return 0L;
        }

        long size = 0L;
        if (file.isDirectory()) {
            // list() returns null when a directory can't be read, so that directory adds 0.
            // Recursion uses one stack frame per directory level.
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    size += getFolderSize(new File(file, child));
                }
            }
        } else {
            size = file.length();
        }

        return size;
    }

    @NotNull
    public static final String formatSize(@Nullable Long size) {
        // The pattern "#.0" always prints one decimal and drops a leading zero, so 0.5 would print
        // as ".5".
        DecimalFormat df = new DecimalFormat("#.0");
        // A null or zero size short-cuts to "0B" instead of going through the decimal format.
        if (size == null || size == 0L) {
            return "0B";
        }

        String formattedSize;
        String formatSize;

        // The thresholds are powers of 1024. For example, 1536 becomes 1536/1024 = 1.5, printed as
        // "1.5KB", and 500 prints as "500.0B". Negative sizes also take this first branch.
        if (size < 1024) {
            formattedSize = df.format((double) size);
            formatSize = formattedSize + "B";
        } else if (size < 1048576) {
            formattedSize = df.format((double) size / 1024);
            formatSize = formattedSize + "KB";
        } else if (size < 1073741824) {
            formattedSize = df.format((double) size / 1048576);
            formatSize = formattedSize + "MB";
        } else {
            formattedSize = df.format((double) size / 1073741824);
            formatSize = formattedSize + "GB";
        }

        return formatSize;
    }
}
