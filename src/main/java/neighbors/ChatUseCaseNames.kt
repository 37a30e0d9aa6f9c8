package neighbors

import app.chat.Message
import app.neighbors.BatchMessageSaver
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.DefinitionParameters

/** AppModule's names for chat types app.neighbors declares under others. */
typealias PendingRoomsUseCase = app.neighbors.ApiProfile
typealias RoomsUseCase = app.neighbors.RoomLoader
typealias RoomMessagesUseCase = app.neighbors.ApiRating

/** Saves a batch of messages on the device (BatchMessageSaver). */
interface BatchMessageSource {
    suspend fun saveMessages(items: List<Message>)

    companion object : KoinComponent {
        fun create(params: DefinitionParameters): BatchMessageSource = BatchMessageSaver(get())
    }
}
