package app.model;

/**
 * One comment of a video: id holds the author, logo the comment text and name the date, as
 * CommentAdapter shows them.
 */
public class GroupModel extends MediaItem {
    /**
     * CommentAdapter reads these fields by their names, so renaming one means changing it there as
     * well.
     */
    public String id;
    public String logo;
    public String name;
}
