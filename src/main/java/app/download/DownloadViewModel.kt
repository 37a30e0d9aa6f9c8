package app.download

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
