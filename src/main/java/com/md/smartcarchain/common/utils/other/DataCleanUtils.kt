/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getTotalCacheSize sums both trees through getFolderSize and
 * formats the byte count with getFormatSize, while clearAllCache removes both trees through the
 * recursive deleteDir.
 */
package com.md.smartcarchain.common.utils.other

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object DataCleanUtils
{
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String
    {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
        {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    fun clearAllCache(context: Context): Boolean
    {
        // Only the internal cache result is returned; whether the external cache was deleted is
        // not checked.
        val result = deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
        {
            deleteDir(context.externalCacheDir)
        }
        return result
    }

    // Deletes depth first, children before their directory; the first child that fails stops the
    // walk with false and leaves the rest in place. A plain file is deleted directly.
    private fun deleteDir(dir: File?): Boolean
    {
        if (dir != null && dir.isDirectory)
        {
            for (file in dir.list())
            {
                val success = deleteDir(File(dir, file))
                if (!success)
                {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long
    {
        // Sums file lengths recursively; if listing or reading throws, the trace is printed and
        // the size counted so far is returned.
        var size: Long = 0
        if (file != null)
        {
            try
            {
                val fileList = file.listFiles()
                for (child in fileList)
                {
                    if (child.isDirectory)
                    {
                        size = size + getFolderSize(child)
                    }
                    else
                    {
                        size = size + child.length()
                    }
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
        return size
    }

    fun getFormatSize(size: Double): String
    {
        // Divides by 1024 per unit and rounds half up to two places: 5,242,880 bytes gives 5.00M,
        // and anything under 1024 bytes gives 0.00M.
        val kiloByte = size / 1024
        if (kiloByte < 1)
        {
            return "0.00M"
        }
        val megaByte = kiloByte / 1024
        val gigaByte = megaByte / 1024
        if (gigaByte < 1)
        {
            return BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1)
        {
            return BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G"
        }
        return BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T"
    }
}
