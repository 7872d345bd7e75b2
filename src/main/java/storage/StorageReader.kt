package storage

import java.io.Closeable

/** Reads the stored value of a store; close() ends the reads. */
interface StorageReader<T> : Closeable {
    suspend fun read(): T
}
