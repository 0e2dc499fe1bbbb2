package com.example.muheda.idas.video;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * Files of the I-Das recordings: the albums on external storage (screenshots of the camera view,
 * hard-braking videos), the internal storage sizes shown beside them, and deleting one.
 */
public class FileUtils {
    /** Album of the camera view screenshots. */
    public static final String PHOTO_ALBUM = "截图";
    /** Album of the hard-braking videos. */
    public static final String VIDEO_ALBUM = "视频";

    /** The folder that holds one folder per album. */
    public static File getAlbumRoot() {
        return new File(Environment.getExternalStorageDirectory(), "idata");
    }

    public static File getAlbumDir(String album) {
        File dir = new File(getAlbumRoot(), album);
        dir.mkdirs();
        return dir;
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Size in the largest unit that keeps it at least 1, in 1024 steps. With onlyInteger the number is
     * whole and the unit one letter ("12G"), otherwise it has two decimals ("12.34GB").
     */
    public static String formatFileSize(long size, boolean onlyInteger) {
        String[] units = onlyInteger ? new String[]{"B", "K", "M", "G", "T"} : new String[]{"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return onlyInteger ? (long) value + units[unit] : String.format(Locale.US, "%.2f", value) + units[unit];
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
