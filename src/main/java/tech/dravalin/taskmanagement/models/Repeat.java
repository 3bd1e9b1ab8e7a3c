/*
 * Represents a recurrence as a count and a java.util.Calendar field constant. parse reads text
 * such as "2 w" into that pair, and getRepeatDurationParsed writes the same form back, so the two
 * round-trip for the units y, M, w and d. equals and hashCode compare only type and duration.
 * toString returns the name, which parse always sets to an empty string.
 */
package tech.dravalin.taskmanagement.models;

import android.util.Log;

import java.util.Calendar;
import java.util.Objects;

public class Repeat {
    private final String name;
    private final int type;
    private final int duration;

    public int getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public Repeat(String name, int type, int duration){
        this.name = name;
        this.type = type;
        this.duration = duration;
    }

    /**
     * Maps a unit letter case-sensitively; any other letter, including a lowercase "m", falls back
     * to MONTH, so "3 x" means three months.
     */
    private static int getCalType(String unit){
        int type;
        switch (unit){
            case "y":
                type = Calendar.YEAR;
                break;
            case "M":
                type = Calendar.MONTH;
                break;
            case "w":
                type = Calendar.WEEK_OF_YEAR;
                break;
            case "d":
                type = Calendar.DAY_OF_YEAR;
                break;
            default:
                type = Calendar.MONTH;
                break;
        }
        return type;
    }

    /**
     * Example: "2 w" gives duration 2 with WEEK_OF_YEAR, and "5" gives duration 5 with MONTH. A
     * non-numeric first token is logged and leaves duration 0. A string of only spaces splits to
     * an empty array, leaving type -1. Null input throws.
     */
    public static Repeat parse(String repeat){
        String[] split = repeat.split(" ");
        int duration = 0;
        int type = -1;

        if(split.length > 0) {
            try {
                duration = Integer.parseInt(split[0]);
            } catch (NumberFormatException e) {
                Log.e("TAG", "parse: duration ", e);
            }
            if(split.length > 1){
                type = getCalType(split[1]);
            }else{
                type = Calendar.MONTH;
            }
        }

        return new Repeat("", type, duration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Repeat repeat = (Repeat) o;
        // Name is ignored, so two repeats with the same count and unit are equal whatever their
        // labels.
        return type == repeat.type && duration == repeat.duration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration);
    }

    /**
     * Example: duration 2 with WEEK_OF_YEAR gives "2 w". A type outside the four known units, such
     * as -1, appends no letter, giving for instance "0 ".
     */
    public String getRepeatDurationParsed(){
        StringBuilder builder = new StringBuilder();
        builder.append(duration);
        builder.append(" ");
        switch (type){
            case Calendar.YEAR:
                builder.append("y");
                break;
            case Calendar.MONTH:
                builder.append("M");
                break;
            case Calendar.WEEK_OF_YEAR:
                builder.append("w");
                break;
            case Calendar.DAY_OF_YEAR:
                builder.append("d");
                break;
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return name;
    }
}
