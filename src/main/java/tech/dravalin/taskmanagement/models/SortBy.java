/*
 * Lists three orderings: name, date and priority.
 */
package tech.dravalin.taskmanagement.models;

public enum SortBy {
    NAME,
    DATE,
    PRIORITY
}
