/*
 * Accepts files whose name starts with the string held in suffix, which is used as a prefix rather
 * than an ending. Kind 1 returns false for a null file or name, while kind 0 requires both to be
 * non-null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileFilter;

public final class NameMatchFilter implements FileFilter {

    public final int kind;
    public final Object suffix;

    @Override
    public final boolean accept(File file) {
        String fileName;
        int kind = this.kind;
        boolean matches = false;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            } else if (file != null && (fileName = file.getName()) != null) {
                matches = fileName.startsWith((String) this.suffix);
            }
            return matches;
        } else {
            // These Kotlin checks throw when the file or its name is null instead of returning
            // false.
            Intrinsics.checkNotNullExpressionValue(file, "pathname");
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "pathname.name");
            return name.startsWith((String) this.suffix);
        }
    }

    public NameMatchFilter(int kind, Object suffix) {
        this.kind = kind;
        this.suffix = suffix;
    }
}
