package reflect

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * ConcurrentHashMap allows lookups and writes from any thread without external locking.
 */
private val fullNameCache: MutableMap<KClass<out Any>, String> = ConcurrentHashMap()

/**
 * Returns the JVM class name, caching it per class
 */
fun KClass<out Any>.getFullName(): String {
    // Get-then-put isn't atomic, so two threads may both store the same name.
    return fullNameCache[this] ?: saveCache()
}

fun KClass<out Any>.saveCache(): String {
    return java.name.apply {
        fullNameCache[this@saveCache] = this
    }
}
