/*
 * Exception carrying a message plus the given exception, which becomes its cause.
 */
package exception

class WrappedException(msg: String, parent: Exception) : Exception(msg, parent)
