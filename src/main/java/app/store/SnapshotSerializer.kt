package app.store

import java.io.IOException
import okio.BufferedSink as FileSink
import okio.BufferedSource

/**
 * SerializedStore falls back to defaultValue when the file does not exist.
 */
interface SnapshotSerializer<T> {
    /** 文件不存在时使用的[T]默认值 */
    val defaultValue: T

    /**
     * 从[source]中读取数据，并返回解析生成的 [T] 值。
     */
    suspend fun readFrom(source: BufferedSource): T

    /**
     * 将传入的 [t] 写入 [sink]。
     */
    @Throws(IOException::class)
    suspend fun writeTo(t: T, sink: FileSink)
}
