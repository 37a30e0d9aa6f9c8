package app.neighbors

/** The chat connection as the screens hold it: reconnect on demand, close when done. */
interface ApiChat {
    fun disconnect()
    fun close()
}
