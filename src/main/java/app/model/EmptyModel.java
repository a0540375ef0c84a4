package app.model;

/**
 * A model that holds no data; the parsers create it for entries that are read but not kept.
 */
public class EmptyModel extends MediaItem {
}
