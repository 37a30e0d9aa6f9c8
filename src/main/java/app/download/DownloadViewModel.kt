package app.download

/** ChatModule's names for the chat push setting and the holder of the open room that gives it. */
typealias NotificationFetcher = ApiFeedback
typealias DefaultNotificationFetcher = DownloadViewModel

/**
 * The room whose chat screen is open. RoomFragment sets it while the room is on screen; that room's
 * pushes are not shown as notifications (ChatNotificationManager asks isNotificationEnabled).
 */
class DownloadViewModel : ApiFeedback {
    @Volatile
    private var activeRoomId: Int? = null

    fun setActiveRoom(roomId: Int?) {
        activeRoomId = roomId
    }

    override fun isNotificationEnabled(roomId: Int): Boolean = roomId != activeRoomId
}
