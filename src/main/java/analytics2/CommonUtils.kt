package analytics2

import android.annotation.TargetApi
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ImageUtils
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommonUtils {
    companion object CommonUtilsHelper {
        /**
         * Flutter assets are opened through AssetManager and any other path through
         * ImageUtils.getBitmap. The bitmap is then scaled down if its allocation exceeds the cap.
         * For example, a 3 MiB bitmap on API level 33, where the cap is 2 MiB, is scaled by about
         * 0.82 per side. On other levels the same bitmap is returned unchanged.
         */
        fun loadBitmap(path: String): Bitmap =
            if (isFlutterAsset(path)) {
                Utils.getApp().resources.assets
                    .open(path)
                    .use { BitmapFactory.decodeStream(it) }
            } else {
                ImageUtils.getBitmap(path)
            }.let { bitmap ->
                val maxSize = (if (Build.VERSION.SDK_INT == 33) 2 else 4) * 1024 * 1024
                // allocationByteCount is the size of the bitmap's pixel buffer in memory, so the
                // cap limits decoded memory, not file size.
                val size = bitmap.allocationByteCount
                if (size > maxSize) {
                    // Bytes grow with the square of the axis scale, so each axis takes the root of the
                    // byte ratio, e.g. 8 MiB against a 4 MiB cap gives about 0.71.
                    val scale: Float = Math.sqrt(maxSize * 1.0 / size).toFloat()
                    ImageUtils.scale(bitmap, scale, scale)!!
                } else {
                    bitmap!!
                }
            }

        /**
         * Creates the file only when needCreate is true and the file does not exist yet. Callers
         * pass the result of file.delete(), so an empty file takes the old one's place only after
         * a successful delete. Failures are printed, not thrown.
         */
        private fun createFileSafely(
            file: File,
            needCreate: Boolean,
        ) {
            try {
                if (needCreate) {
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // Flutter 的资源文件需要使用AssetManager来获取
        fun toAssetUrl(relativePath: String): String = "file:///android_asset/$relativePath"

        /**
         * A null context or an API level below 28 does nothing; Application.getProcessName exists
         * only from API level 28.
         */
        fun initProcessWebView(application: Context?) {
            if (application == null) return
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    // Android 9.0 对WebView进程独川了处理
                    val processName = Application.getProcessName()
                    val pkgName = application.packageName
                    // A secondary process, whose name differs from the package name, gets its own
                    // WebView data directory suffix so it does not share the main process's
                    // directory. An empty name falls back to "main:webview".
                    if (pkgName != processName) {
                        val processName =
                            if (TextUtils.isEmpty(processName)) "main:webview" else processName
                        WebView.setDataDirectorySuffix(processName)
                    } else {
                        // In the main process, the lock cleanup runs on GlobalScope, off the
                        // caller's thread and not tied to any lifecycle.
                        GlobalScope.launch { clearWebViewLock(application) }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.P)
        private fun clearWebViewLock(application: Context) {
            try {
                val dataDir = application.dataDir
                val path = "${dataDir.absolutePath}/app_webview/webview_data.lock"
                val file = File(path)
                if (file.exists()) try {
                    RandomAccessFile(file, "rw").use { randomAccessFile ->
                        val fileLock =
                            randomAccessFile.channel.tryLock()
                        if (fileLock != null) {
                            fileLock.close()
                        } else {
                            createFileSafely(file, file.delete())
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // Reached when opening or locking throws, for example
                    // OverlappingFileLockException when this process already holds the lock. The
                    // file is deleted and recreated in the same way.
                    try {
                        if (file.exists()) {
                            createFileSafely(file, file.delete())
                        } else {
                            createFileSafely(file, false)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        fun decodeResource2(
            context: Context,
            @DrawableRes imageResId: Int,
        ): Bitmap = BitmapFactory.decodeResource(context.resources, imageResId)

        /**
         * Reads "CHANNEL_KEY" from the application's manifest meta-data. A missing bundle, a
         * missing or non-string value, or any lookup exception yields "ggps". The chosen name is
         * logged in every case.
         */
        fun getChannelName(): String =
            try {
                val metaData = Utils.getApp().packageManager
                    .getApplicationInfo(
                        Utils.getApp().packageName,
                        PackageManager.GET_META_DATA,
                    ).metaData
                val channelment = metaData?.getString("CHANNEL_KEY") ?: "ggps"
                channelment
            } catch (e: Exception) {
                e.printStackTrace()
                "ggps"
            }.also {
                Log.d("CommonUtils", "当前渠道号：$it")
            }

        /**
         * Bitwise OR keeps the caller's other bits, so FLAG_UPDATE_CURRENT passed in stays set
         * alongside FLAG_IMMUTABLE.
         */
        fun withImmutableFlag(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE

        fun getFlutterAssetPath(path: String): String {
            Log.d("CommonUtils", "getFlutterAssetFilePath: $path")
            // Only Flutter asset paths are rewritten; every other path is returned as given.
            return if (isFlutterAsset(path)) toAssetUrl(path) else path
        }

        /**
         * The test is case-sensitive and matches anywhere in the path. A path such as
         * "/sdcard/flutter_assets/x.png" therefore also counts and is opened through AssetManager.
         */
        fun isFlutterAsset(path: String): Boolean = path.contains("flutter_assets", ignoreCase = false)
    }
}
