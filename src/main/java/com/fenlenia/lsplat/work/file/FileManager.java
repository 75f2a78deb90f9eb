package com.fenlenia.lsplat.work.file;

import com.longse.lsapc.lsacore.BitdogInterface;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's media folders, one per kind (3: snapshots, 4: videos), under its external files folder. */
public class FileManager {
    private static final String MEDIA_DIR = "media";

    public static File getMediaVideoDir(int kind) {
        // The kind number names the folder: videos are media/4.
        File dir = new File(BitdogInterface.getInstance().getApplicationContext().getExternalFilesDir(MEDIA_DIR), String.valueOf(kind));
        // Made on every call; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }

    /** The files in dir, or null when there is no such folder. */
    public static List<File> getLinkedFiles(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });
        // Null also when dir is no folder or cannot be read; subfolders are left out. The list can
        // be changed by the caller.
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }
}
