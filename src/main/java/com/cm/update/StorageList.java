/*
 * Chooses a storage root when constructed and publishes it through static fields that the static
 * getters read, so those getters return "", false and 0 until a constructor has run. If external
 * storage is mounted, the root is the app's external files directory with a trailing slash.
 * Otherwise it asks `StorageManager` for volume paths and builds "<first volume>/<package name>/",
 * creating that directory if needed. `GetStorage` reports the free bytes at the chosen root.
 */
package com.cm.update;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageList {

    /**
     * Shared by all instances; each construction overwrites both fields.
     */
    public static String mountedPathString = "";
    public static boolean isMounted = false;

    public StorageList(Activity activity) {
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            isMounted = true;
            mountedPathString = activity.getExternalFilesDir(null).getPath() + "/";
            Log.d("Unity", mountedPathString);
        }
        else
        {
            // Both fields are reset first so that any exception below leaves the storage marked
            // unusable.
            isMounted = false;
            mountedPathString = "";
            StorageManager manager = (StorageManager) activity
                    .getSystemService(Activity.STORAGE_SERVICE);
            Class<?> volumePathClass;
            String[] paths = null;
            try
            {
                volumePathClass = manager.getClass();
                // Uses reflection to call getVolumePaths on StorageManager. If the method is
                // missing, the exception is swallowed, and the storage stays marked unusable.
                Method getVolumePathMethod = volumePathClass.getMethod("getVolumePaths");
                paths = (String[]) getVolumePathMethod.invoke(manager);

                if (paths.length > 0)
                {
                    isMounted = true;
                    // Only the first volume is used, e.g. "/storage/x" becomes
                    // "/storage/x/com.example.app/".
                    mountedPathString = paths[0];
                    mountedPathString += "/";
                    mountedPathString += activity.getPackageName();
                    mountedPathString += "/";

                    File file = new File(mountedPathString);
                    if (!file.exists()) {
                        if(!file.mkdirs())
                        {
                            // If `mkdirs` fails, the path string is kept but `IsMounted` reports
                            // false.
                            isMounted = false;
                        }
                    }
                    Log.d("Unity", mountedPathString);
                }
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }

    }

    public static String GetSDPath()
    {
        return mountedPathString;
    }

    public static long GetStorage() {
        long sizeAll = 0;
        // Returns 0 when not mounted. For example, a 4096-byte block size with 1000 available
        // blocks gives 4,096,000 bytes, computed in `long`.
        if (isMounted) {
            StatFs statFs = new StatFs(mountedPathString);
            long blockSize = statFs.getBlockSize();

            // 计算当前可用的区块数
            long availableBlocks = statFs.getAvailableBlocks();
            sizeAll = blockSize * availableBlocks;
        }
        return sizeAll;
    }

    public static boolean IsMounted() {
        return isMounted;
    }
}
