package app.state;

import java.util.LinkedHashMap;
import java.util.List;

import app.model.MediaItem;

/**
 * Hands a section's items from the screen that lists it to the screen that shows all of it
 * (CategoryAdapter2 fills it before opening the endless list).
 */
public final class AppState {

    /**
     * A LinkedHashMap, so sections keep the order they were put in; null until filled.
     */
    public static LinkedHashMap<String, List<MediaItem>> allItemsData;
}
