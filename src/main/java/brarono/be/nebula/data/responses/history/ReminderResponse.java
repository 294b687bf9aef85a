/*
 * Holds a reminder's type and id, fixed by the constructor, plus a minutes count that only has a
 * getter.
 */
package brarono.be.nebula.data.responses.history;

public class ReminderResponse {
    private String id;
    private int minutes;
    private String type;

    public ReminderResponse(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getType() {
        return type;
    }
}
