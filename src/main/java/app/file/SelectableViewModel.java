/*
 * Marker interface: a ListItem subtype that adds no members of its own.
 */
package app.file;

import model.ListItem;

public interface SelectableViewModel extends ListItem {
}
