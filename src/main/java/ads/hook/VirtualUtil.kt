/*
 * Helpers for pulling values out of ad-related URLs and strings: percent-decoding that tolerates
 * stray percent signs, a regex group lookup bounded by a 500 ms wait, reading an id from a URL
 * nested in another URL's query, and escape decoding. The regex lookup's two functions share one
 * result array and use the executor as the monitor: the worker notifies, the caller waits.
 */
package ads.hook

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.collect.AdKeys
import debug.DebugFlags
import java.io.StringReader
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.Charset
import java.util.Properties
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.regex.Pattern

fun decodeUrl(url: String): String {
    return try {
        // A percent sign not followed by two hex digits becomes %25 so the decoder reads it
        // literally instead of failing; for example 50%off becomes 50%25off and decodes back to
        // 50%off.
        val processedUrl = url.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
        URLDecoder.decode(processedUrl, Charset.defaultCharset().name())
    } catch (e: UnsupportedEncodingException) {
        if (DebugFlags.enabled) Log.e("VirtualUtil", "decodeUrl with error: " + e.message)
        url
    }
}

fun extractMatchedGroupWithTimeout(input: String, regex: String): String {
    val threadService = Executors.newFixedThreadPool(2)
    // The worker fills this slot; if nothing matched or the wait ends first, the caller returns an
    // empty string.
    val result = arrayOfNulls<String>(1)
    threadService.submit(Runnable {
        matchGroupAndNotify(regex, input, result, 1, threadService)
    })
    return try {
        // Wait at most 500 ms for the matching task to signal completion
        synchronized(threadService) {
            (threadService as java.lang.Object).wait(500L)
        }
        threadService.shutdown()
        result[0] ?: ""
    } catch (e: Exception) {
        if (DebugFlags.enabled) Log.e("VirtualUtil", "extractMatchedGroupWithTimeout wait with error: " + e.message)
        threadService.shutdown()
        ""
    }
}

fun matchGroupAndNotify(regex: String, input: String, result: Array<String?>, group: Int, threadService: ExecutorService) {
    try {
        val matcher = Pattern.compile(regex, 34).matcher(CharSequenceWrapper(input))
        if (matcher.find()) {
            result[0] = matcher.group(group)
        }
    } catch (th: Throwable) {
        if (DebugFlags.enabled) Log.e("VirtualUtil", "extractMatchedGroupWithTimeout with error: " + th.message)
    }
    // Notifying even after a failed match releases the waiting caller before its 500 ms limit.
    try {
        synchronized(threadService) {
            (threadService as java.lang.Object).notifyAll()
        }
    } catch (th2: Throwable) {
        if (DebugFlags.enabled) Log.e("VirtualUtil", "extractMatchedGroupWithTimeout notifyAll with error: " + th2.message)
    }
}

fun getAdUrlFromUri(url: String?): String? {
    return try {
        if (TextUtils.isEmpty(url)) {
            ""
        } else {
            // getQueryParameter returns the value already decoded, so the nested URL can be parsed
            // directly for its id parameter.
            val encodedUrl = Uri.parse(url).getQueryParameter(AdKeys.AD_URL_PARAM)
            if (TextUtils.isEmpty(encodedUrl)) {
                ""
            } else {
                getIdFromUri(encodedUrl)
            }
        }
    } catch (th: Throwable) {
        // A non-hierarchical URI makes getQueryParameter throw, which ends here with an empty
        // string.
        if (DebugFlags.enabled) Log.e("VirtualUtil", "getAdUrlFromUri with error: " + th.message)
        ""
    }
}

fun getIdFromUri(url: String?): String? {
    return try {
        if (TextUtils.isEmpty(url)) {
            ""
        } else {
            // Yields null, not an empty string, when the id parameter is absent.
            Uri.parse(url).getQueryParameter(AdKeys.ID_PARAM)
        }
    } catch (th: Throwable) {
        if (DebugFlags.enabled) Log.e("VirtualUtil", "getIdFromUri with error: " + th.message)
        ""
    }
}

fun unescapeValue(escapedString: String?): String? {
    if (escapedString.isNullOrEmpty()) {
        return escapedString
    }

    // 预处理：移除所有换行符、回车符和换页符
    val cleanedString = escapedString
        .replace("\n", "")
        .replace("\r", "")
        .replace("\u000c", "") // 换页符

    // 使用Java内置的Properties类来处理解码，它能很好地处理Unicode转义
    val props = Properties()
    return try {
        props.load(StringReader("k=$cleanedString"))
        props.getProperty("k")
    } catch (e: Exception) {
        // 如果以上任何一步失败，作为后备方案，执行基本的Unicode解码
        val result = StringBuilder()
        var i = 0
        while (i < cleanedString.length) {
            val c = cleanedString[i]
            if (c == '\\' && i + 5 < cleanedString.length && cleanedString[i + 1] == 'u' &&
                cleanedString.substring(i + 2, i + 6).toIntOrNull(16) != null) {
                val hexCode = cleanedString.substring(i + 2, i + 6)
                result.append(Integer.parseInt(hexCode, 16).toChar())
                i += 6
            } else {
                result.append(c)
                i++
            }
        }
        result.toString()
    }
}
