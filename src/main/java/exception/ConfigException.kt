/*
 * Exception subclass whose sole constructor argument becomes its message.
 */
package exception

class ConfigException(s: String) : Exception(s)
