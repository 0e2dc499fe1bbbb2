/*
 * Copies files bundled in the app's assets into /mnt/sdcard/test under the same names, handing the
 * open asset stream and an optional key to DesFileUtils.copyStreamToFile.
 */
package com.cybenor.adas.vision;

import android.content.Context;

import com.selvarel.des.DesFileUtils;

import java.io.File;
import java.io.InputStream;

/**
 * 资产 复制
 */
public final class AssetCopier {

    /**
     * init
     */
    private static void init() {
    }

    /**
     * copy 模型
     */
    private static void copyModels(Context context) {
        // Model files are written with a null key, unlike copyConfig.
        copyAsset("shufflenet.bin", "/mnt/sdcard/test", context,null);
        copyAsset("shufflenet.param.bin", "/mnt/sdcard/test", context,null);
    }

    /**
     * 拷贝配置
     */
    private static void copyConfig(Context context, String key) {
        copyAsset("config.txt", "/mnt/sdcard/test", context, key);
    }

    /**
     * 拷贝文件
     */
    private static void copyAsset(String fileSrc, String fileDst, Context context, String key) {
        // The asset stream is closed by try-with-resources; any failure, including a missing
        // asset, is only printed, so callers get no signal.
        try (InputStream in = context.getAssets().open(fileSrc)) {

            File bf = new File(fileDst);
            if (!bf.exists()) {
                bf.mkdirs();
            }

            File f = new File(bf, fileSrc);

            DesFileUtils.copyStreamToFile(f,in, key);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
