package app.store

import java.io.FileNotFoundException
import okio.FileSystem
import okio.Path as FilePath
import okio.buffer
import storage.StorageReader

/**
 * 类 SerializedStore
 *
 * 专用于读取需要序列化/反序列化的数据，使用Okio库读取文件，并交给序列化器（Snapshot Serializer）解析。
 *
 * 如果文件不存在，则返回默认值；
 *
 * @param T   待序列化的值类型
 * @param fileSystem
 * @param path 路径，本地的文件路径
 * @param serializer 类型化的序列化器
 * @see StorageReader
 *
 */
open class SerializedStore<T>(
    val fileSystem: FileSystem,
    val path: FilePath,
    val serializer: SnapshotSerializer<T>
) : StorageReader<T> {


    val closedFlag: BooleanFlag = BooleanFlag(false)
    /**
     * Throws IllegalStateException once close() has run.
     */
    override suspend fun read(): T {
        ensureOpen()

        try {

            val source = fileSystem.source(path).buffer()
            // use closes the source even if readFrom throws.
            val snapshot = source.use {
                serializer.readFrom(source)
            }
            return snapshot
        } catch (e: FileNotFoundException){
            // Only a genuinely missing file yields the default; otherwise the read is retried
            // once.
            if(!fileSystem.exists(path)){
                return serializer.defaultValue
            }
            // The file exists, so a FileNotFoundException from this second attempt is passed through.
            val source = fileSystem.source(path).buffer()
            val snapshot = source.use {
                serializer.readFrom(source)
            }
            return snapshot
        }

    }

    override fun close() {
        // Only marks the store closed; reads already in progress are not interrupted.
        closedFlag.setFlag(true)
    }

    fun ensureOpen() {
        check(!closedFlag.getFlag()) { "This scope has already been closed." }
    }
}
