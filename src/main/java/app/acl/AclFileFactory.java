package app.acl;

import android.content.Context;

import app.ad.util.AdStrings;

import lang.platform.support.ConstructorMarker;

import shared.runtime.Preconditions;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class AclFileFactory {
    public AclFileFactory(ConstructorMarker marker) {}

    @NotNull
    public final File getAclFile(@NotNull String id, @NotNull Context context) {
        try {
            if (id == null) {
                Preconditions.throwParameterIsNull("id");
                throw null;
            } else if (context == null) {
                Preconditions.throwParameterIsNull("context");
                throw null;
            } else {
                File file = new File(context.getNoBackupFilesDir(), AdStrings.toBundle(id, ".acl"));
                if (!file.exists()) {
                    // The boolean result is ignored; an IOException escapes unchecked through
                    // rethrow.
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
