package app.config3;

import shared.runtime.Preconditions;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public abstract class NoBackupFiles {
    @NotNull
    public static final File getNoBackupFile(@NotNull String fileName) {
        try {
            if (fileName == null) {
                Preconditions.throwParameterIsNull("fileName");
                throw null;
            } else {
                File file = new File(ServiceController.instance.getApp().getNoBackupFilesDir() + "/" + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                return file;
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Lets a checked exception pass without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
