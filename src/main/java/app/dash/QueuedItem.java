/*
 * Immutable record of one queued row: its database id, kind tag and JSON body, with equals and
 * hashCode covering all three fields.
 */
package app.dash;

import java.util.Objects;

import org.json.JSONObject;

public final class QueuedItem {
    public final long id;
    public final String kind;
    public final JSONObject body;

    public QueuedItem(long id, String kind, JSONObject body) {
        this.id = id;
        this.kind = kind;
        this.body = body;
    }

    @Override
    public String toString() {
        return "Item(id=" + this.id + ", kind=" + this.kind + ", body=" + this.body + ")";
    }

    @Override
    public int hashCode() {
        // Combines id, kind and body with the multiplier 31; kind must be non-null here.
        return (((Long.hashCode(this.id) * 31) + this.kind.hashCode()) * 31) + this.body.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QueuedItem)) {
            return false;
        }
        QueuedItem queuedItem = (QueuedItem) obj;
        return this.id == queuedItem.id && Objects.equals(this.kind, queuedItem.kind) && Objects.equals(this.body, queuedItem.body);
    }
}
