/*
 * Returns a file with the given name in the no-backup files directory of the app held by
 * ServiceController, creating it empty first when it does not exist.
 */
package app.config3;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract class NoBackupFiles {
    @NotNull
    public static final File getNoBackupFile(@NotNull String fileName) {
        try {
            if (fileName == null) {
                Intrinsics.checkNotNullParameter(fileName, "fileName");
                throw null;
            } else {
                // The path is joined as a string, so "state.json" gives
                // <noBackupFilesDir>/state.json.
                File file = new File(ServiceController.INSTANCE.getApp().getNoBackupFilesDir() + "/" + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                return file;
            }
        } catch (Throwable error) {
            // Failures such as an IOException from createNewFile propagate unchanged.
            throw rethrow(error);
        }
    }

    // Lets a checked exception pass without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
