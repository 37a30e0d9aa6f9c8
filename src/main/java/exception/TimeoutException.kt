/*
 * Message-only Exception subclass that adds no fields or behavior.
 */
package exception

class TimeoutException(msg: String) : Exception(msg)
