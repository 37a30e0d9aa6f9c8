package data.store;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import push.ServerNotification;

/**
 * Each method takes a Continuation and returns Object, following the Kotlin suspend-call
 * convention.
 */
public interface ItemDataSource {
    Object insert(ServerNotification item, Continuation<? super Unit> continuation);

    Object deleteById(int id, Continuation<? super Unit> continuation);

    /**
     * limit bounds how many notifications are returned in the page.
     */
    Object loadPage(int limit,Continuation<? super List<ServerNotification>> continuation);
}
