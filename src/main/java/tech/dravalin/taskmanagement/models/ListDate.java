package tech.dravalin.taskmanagement.models;

/**
 * <p>A date heading in the report list. It goes in front of the tasks that share this date.</p>
 */
public class ListDate {

    private final String date;

    /**
     * @param date The date as it is shown, already formatted.
     */
    public ListDate(String date) {
        this.date = date;
    }

    /**
     * @return The formatted date of this heading.
     */
    public String getDate() {
        return date;
    }
}
