package app.channel

import java.util.ArrayList

import kotlinx.coroutines.internal.k0_2
import kotlinx.coroutines.internal.v_2

/**
 * Channel whose buffer is never full: an offer either succeeds or reports that the channel is closed.
 */
internal open class UnlimitedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {
    /**
     * These flags tell the base class the buffer never fills, so an offer never waits for space.
     */
    protected final override val isBufferAlwaysFull: Boolean get() = false
    protected final override val isBufferFull: Boolean get() = false
    protected final override val isBufferAlwaysEmpty: Boolean get() = true
    protected final override val isBufferEmpty: Boolean get() = true

    /**
     * resumed is null, a single Send, or an ArrayList of Sends; buffered sends feed
     * onUndeliveredElement, the rest resume with the closed token.
     */
    override fun completeResumeSend(resumed: Any?, closed: Closed<*>) {
        var undeliveredElementException: k0_2? = null
        if (resumed != null) {
            if (resumed !is ArrayList<*>) {
                val send = resumed as Send
                if (send is AbstractSendChannel.SendBuffered<*>) {
                    undeliveredElementException = onUndeliveredElement?.let { v_2.c(it, send.element, null) }
                } else {
                    send.resumeSendClosed(closed)
                }
            } else {
                // Several pending sends are kept in a list and handled from the last to the first
                for (i in resumed.size - 1 downTo 0) {
                    val send = resumed[i] as Send
                    if (send is AbstractSendChannel.SendBuffered<*>) {
                        undeliveredElementException = onUndeliveredElement?.let {
                            // Each result is passed on to the next call, so one value covers every
                            // buffered send in the list.
                            v_2.c(it, send.element, undeliveredElementException)
                        }
                    } else {
                        send.resumeSendClosed(closed)
                    }
                }
            }
        }
        // Thrown only after every pending send has been handled, so one bad element cannot leave
        // later sends unresumed.
        undeliveredElementException?.let { throw it }
    }

    protected override fun offerInternal(element: E): Any {
        // Loops until an offer succeeds or a Closed turns up, so callers never receive
        // OFFER_FAILED.
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === OFFER_SUCCESS -> return OFFER_SUCCESS
                result === OFFER_FAILED -> {
                    // no receiver waits: the element is buffered (null), unless the channel closed
                    when (val receive = sendBuffered(element)) {
                        null -> return OFFER_SUCCESS
                        is Closed<*> -> return receive
                    }
                    // otherwise a receiver now waits: retry the offer
                }
                result is Closed<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
        }
    }
}
