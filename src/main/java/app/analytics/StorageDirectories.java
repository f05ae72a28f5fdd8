/*
 * Creates the base and affix directories once, through a synchronized lazy singleton, and offers a
 * pass that clears and recreates a list of directory paths. Static initialization runs top to
 * bottom: the first block sets up the holder and the lazy value, the second derives both paths
 * from DomainLogger, and the BASE_DIR and AFFIX_DIR aliases copy them last. The constructor reads
 * the paths, so the lazy value must not be forced before the second block finishes.
 */
package app.analytics;

import kotlin.jvm.internal.Intrinsics;

import app.ad.util.StringUtils;
import core.log.DomainLogger;
import app.network.io.FileWriter;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class StorageDirectories {

    public static final StorageDirectoriesHolder companion;
    @NotNull
    public static final Lazy<StorageDirectories> lazyInstance;

    @JvmField
    @NotNull
    public static final String baseDirectory;
    // "affix" subdirectory of the files directory
    @JvmField
    @NotNull
    public final static String affixDirectory;

    /**
     * Each directory is made only when it is missing. If mkdir returns false, a plain file is
     * created at that path instead, and exceptions from these calls are swallowed.
     */
    public StorageDirectories() {
        File baseDir = new File(baseDirectory);
        try {
            if (!baseDir.exists() && !baseDir.mkdir()) {
                baseDir.createNewFile();
            }
        } catch (Exception ex) {
            // best effort, failures are ignored
        }
        File affixDir = new File(affixDirectory);
        try {
            if (!affixDir.exists() && !affixDir.mkdir()) {
                affixDir.createNewFile();
            }
        } catch (Exception ex) {
            // best effort, failures are ignored
        }
    }

    /**
     * Runs two passes over the paths. The first hands each existing path to FileWriter.delete and
     * makes each missing one with mkdir. The second makes any path still missing, or creates it as
     * a file if mkdir fails. For ["a", "b"] with only "a" present, pass one deletes "a" and makes
     * "b", and pass two remakes "a" if the delete removed it. An exception, including one from a
     * null element, ends both passes and is printed.
     */
    public final void createDirectories(@NotNull String[] filePaths) {
        if (filePaths == null) {
            Intrinsics.checkNotNullParameter(filePaths, "filePaths");
            throw null;
        }
        try {
            int count = filePaths.length;
            int start = 0;
            int index;
            String filePath;
            File file;
            for (index = 0; index < count; ++index) {
                filePath = filePaths[index];
                file = new File(filePath);
                if (file.exists()) {
                    FileWriter.INSTANCE.delete(file);
                } else {
                    file.mkdir();
                }
            }

            count = filePaths.length;

            for (int i = start; i < count; ++i) {
                String path = filePaths[i];
                File dir = new File(path);
                if (!dir.exists()) {
                    if (!dir.mkdir()) {
                        dir.createNewFile();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static {
        companion = StorageDirectoriesHolder.INSTANCE;
        lazyInstance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, StorageDirectoriesFactory.INSTANCE);
    }

    /** The first call makes the directories. */
    @NotNull
    public static StorageDirectories getInstance() {
        return companion.getInstance();
    }

    /** Makes the directories, once. */
    public static void prepare() {
        getInstance();
    }

    /** Leaves each of the paths an empty directory (see createDirectories). */
    public final void deleteDirs(@NotNull String... paths) {
        createDirectories(paths);
    }

    static {
        baseDirectory = DomainLogger.INSTANCE.getBaseDirectory();
        String filesDirectory = DomainLogger.INSTANCE.getFilesDirectory();
        affixDirectory = StringUtils.appendTwoStrings(new StringBuilder().append(filesDirectory), File.separator, "affix");
    }

    // The same directories under the names FeedbackActivity uses; declared after the block above,
    // which sets their values first.
    @NotNull
    public static final String BASE_DIR = baseDirectory;
    @NotNull
    public static final String AFFIX_DIR = affixDirectory;
}
