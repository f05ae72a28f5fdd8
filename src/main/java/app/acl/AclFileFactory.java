/*
 * Returns the file named by id plus ".acl" in the app's no-backup files directory, creating it
 * empty when it does not exist yet.
 */
package app.acl;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class AclFileFactory {
    public AclFileFactory(DefaultConstructorMarker marker) {}

    @NotNull
    public final File getAclFile(@NotNull String id, @NotNull Context context) {
        try {
            if (id == null) {
                Intrinsics.checkNotNullParameter(id, "id");
                throw null;
            } else if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            } else {
                // The id is used as given, so id "main" gives <noBackupFilesDir>/main.acl.
                File file = new File(context.getNoBackupFilesDir(), id + ".acl");
                if (!file.exists()) {
                    file.createNewFile();
                }

                return file;
            }
        } catch (Throwable error) {
            // Failures such as an IOException from createNewFile leave here unchanged and
            // undeclared.
            throw rethrow(error);
        }
    }

    // Lets a checked exception pass without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
