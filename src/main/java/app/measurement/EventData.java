/*
 * Holds one event's variable name, time, category and label as a Task. It can print those four
 * fields as a debug string and merge its set fields into another EventData.
 */
package app.measurement;

import android.text.TextUtils;

import java.util.HashMap;

import tasks.Task;

public final class EventData extends Task {
    public String variableName;

    public long timeInMillis;

    /**
     * Event category.
     */
    public String category;

    /**
     * Event label.
     */
    public String label;

    @Override
    public final String toString() {
        final HashMap<Object, Object> map = new HashMap<>();
        map.put("variableName", variableName);
        map.put("timeInMillis", timeInMillis);
        map.put("category", category);
        map.put("label", label);
        return Task.toDebugString(0, map);
    }

    /**
     * Copies the fields that are set here into the given task.
     */
    @Override
    public final void dispatch(final Task task) {
        // The cast throws ClassCastException if the target is not an EventData.
        final EventData eventData = (EventData) task;
        // Null or empty strings and a zero time count as unset, so they never overwrite values the
        // target already holds.
        if (!TextUtils.isEmpty(variableName)) {
            eventData.variableName = variableName;
        }

        if (timeInMillis != 0L) {
            eventData.timeInMillis = timeInMillis;
        }

        if (!TextUtils.isEmpty(category)) {
            eventData.category = category;
        }

        if (!TextUtils.isEmpty(label)) {
            eventData.label = label;
        }
    }
}
