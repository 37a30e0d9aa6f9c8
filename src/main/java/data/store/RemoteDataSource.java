package data.store;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.chat.ExitInfo;
import app.chat.Message;
import app.chat.MessageComplaint;
import app.chat.MessagePostResult;
import app.chat.ProfileInfo;
import app.chat.ReadRoomResult;
import app.chat.RoomItem;
import app.chat.DeleteRoomResult;
import messages.ChatMessagesResult;

/**
 * All calls follow the Kotlin suspend convention: the Continuation receives the typed result and
 * the return value is Object.
 */
public interface RemoteDataSource {
    Object getProfile(Continuation<? super ProfileInfo> continuation);

    /**
     * Result pairs an Integer with the list of rooms.
     */
    Object getRooms(Continuation<? super Pair<Integer, ? extends List<RoomItem>>> continuation);

    Object readRoom(int room, ZonedDateTime time, Continuation<? super ReadRoomResult> continuation);

    Object getExitInfo(Continuation<? super List<ExitInfo>> continuation);

    Object deleteRoom(int room, ZonedDateTime time, Continuation<? super DeleteRoomResult> continuation);

    /**
     * Needs a token in addition to the room id.
     */
    Object loadMessages(String token, int room,Continuation<? super ChatMessagesResult> continuation);

    Object sendMessage(Message message, Continuation<? super MessagePostResult> continuation);

    /**
     * startMessage and pollDate together select which messages in the room to fetch.
     */
    Object getMessages(int room, int startMessage, LocalDateTime pollDate, Continuation<? super List<Message>> continuation);

    Object deleteMessage(Message message, Continuation<? super Unit> continuation);

    Object complain(MessageComplaint complaint, Continuation<? super Unit> continuation);
}
