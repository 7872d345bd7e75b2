/*
 * Returns path strings for the app's private storage directories. Each method falls back to a path
 * under the data directory when the Context call returns null.
 */
package app.storage2;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

public final class AppDirs {

    /**
     * 获取Cache目录
     */
    @NonNull
    public static String getCachePath(@NonNull Context context) {
        // Order of preference: the code cache directory, then the regular cache directory, then
        // "cache" under the data directory.
        File dir = context.getCodeCacheDir();

        if (null == dir){
            dir = context.getCacheDir();
        }

        if (null == dir){
            dir = new File(getDataPath(context), "cache");
        }

        return dir.getPath();
    }

    /**
     * 获取存储目录
     */
    public static String getDataPath(Context context) {
        return context.getDataDir().getPath();
    }

    @NonNull
    public static String getFlutterPath(@NonNull Context context) {
        File flutterDir = context.getDir("flutter", //NON-NLS
                Context.MODE_PRIVATE);
        if (null == flutterDir){
            flutterDir = new File(getDataPath(context), "app_flutter"); //NON-NLS
        }
        return flutterDir.getPath();
    }

    /**
     * 获取Files目录
     */
    @NonNull
    public static String getFilesPath(@NonNull Context context) {
        File dir = context.getFilesDir();
        if (null == dir){
            dir = new File(getDataPath(context), "files");
        }
        return dir.getPath();
    }

}
