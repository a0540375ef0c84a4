package events;

/**
 * Told by CastManager what the TV plays: the play state (0 playing, 1 buffering, 2 paused or idle,
 * 3 finished), and the position and duration polled each second.
 */
public interface CastPlaybackListener {
    void onPlaybackStateChanged(int state);

    void onStatusUpdate();

    void onDurationChanged(long duration);

    void onPositionChanged(long position);
}
