package ixranix

import java.lang.ref.SoftReference

// 按id查找的软引用缓存
class SoftCache<T> {
    private val cache = mutableMapOf<String, SoftReference<T>>()
    /**
     * Returns the cached object while its soft reference still holds it; otherwise creates it with
     * createFunc and keeps it under id.
     */
    fun getOrCreate(id: String, createFunc: () -> T): T {
        val ref = cache[id]
        if (ref != null) {
            val obj = ref.get()
            if (obj != null) {
                return obj
            }
        }
        return createFunc().also { cache[id] = SoftReference(it) }
    }
}
