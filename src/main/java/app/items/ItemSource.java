package app.items;

import java.util.List;

import addresses2.AddressKey;
import kotlin.coroutines.Continuation;

public interface ItemSource {
    /**
     * Java shape of a Kotlin suspend call: returns the list or the suspension marker.
     */
    Object fetchItems(String query, Continuation<? super List<AddressKey>> cont);
}
