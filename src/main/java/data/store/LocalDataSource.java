package data.store;

import org.threeten.bp.LocalDateTime;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.chat.Message;
import app.chat.MessageStatusUpdate;

/**
 * Suspend-convention methods; each Continuation's type parameter gives the real result type.
 */
public interface LocalDataSource {
    Object clearAll(Continuation<? super Unit> continuation);

    Object insertMessages(List<Message> messages, Continuation<? super Unit> continuation);

    /**
     * The result has type LocalDateTime, scoped to one room.
     */
    Object getLastDate(int room, Continuation<? super LocalDateTime> continuation);

    Object countMessages(int room, Continuation<? super Integer> continuation);

    /**
     * Applies the list to the given room rather than to each message's own room.
     */
    Object updateMessages(int room, List<Message> messages, Continuation<? super Unit> continuation);

    Object insertMessage(Message message, Continuation<? super Unit> continuation);

    Object updateMessage(Message message, Continuation<? super Unit> continuation);

    /**
     * Looks up by the local UUID, not by a server id.
     */
    Object getMessageByLocalId(UUID localId, Continuation<? super Message> continuation);

    Object updateStatus(MessageStatusUpdate update, Continuation<? super Unit> continuation);

    Object deleteMessage(Message message, Continuation<? super Unit> continuation);
}
