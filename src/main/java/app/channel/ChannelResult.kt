/*
 * Packs a channel outcome into one untyped holder: the bare value on success, the shared FAILED
 * instance on failure, or a Closed with an optional cause. Because Closed extends Failed, every
 * `is Failed` check also matches a closed result, while isClosed and exceptionOrNull see only
 * Closed.
 */
package app.channel

@JvmInline
public value class ChannelResult<out T>
@PublishedApi
internal constructor(
    @PublishedApi
    internal val holder: Any?,
) {
    public fun isClosed(): Boolean = holder is Closed

    @Suppress("UNCHECKED_CAST")
    public fun getOrNull(): T? =
        if (holder is Failed) {
            null
        } else {
            // A successful null value also yields null here, so the result alone cannot tell a
            // stored null from a failure.
            holder as T
        }

    @Suppress("UNCHECKED_CAST")
    public fun getOrThrow(): T {
        if (holder is Failed) {
            // A cause is rethrown as it is; a plain failure, or a closure without a cause, raises
            // IllegalStateException through error instead.
            if (holder is Closed && holder.cause != null) throw holder.cause
            error("Trying to call 'getOrThrow' on a failed channel result: $holder")
        }
        return holder as T
    }

    public fun exceptionOrNull(): Throwable? = (holder as? Closed)?.cause

    override fun toString(): String {
        return when (holder) {
            is Closed -> holder.toString()
            else -> "Value($holder)"
        }
    }

    public open class Failed {
        override fun toString(): String = "Failed"
    }

    public class Closed(@JvmField public val cause: Throwable?) : Failed() {
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        /**
         * With a null cause, this call resolves to Kotlin's Any?.hashCode extension and returns 0,
         * matching equals, which treats two cause-less Closed values as equal.
         */
        override fun hashCode(): Int = cause.hashCode()
        override fun toString(): String = "Closed($cause)"
    }

    internal companion object {
        /**
         * Failed does not override equals, so failed results compare by this single shared
         * instance.
         */
        private val FAILED = Failed()
        fun <E> success(value: E): ChannelResult<E> = ChannelResult(value)
        fun <E> failed(): ChannelResult<E> = ChannelResult(FAILED)
        fun <E> closed(cause: Throwable?): ChannelResult<E> = ChannelResult(Closed(cause))
    }

}
