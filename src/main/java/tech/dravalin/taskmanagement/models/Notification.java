/*
 * Serializable value holding an organisation id, task id, title and body, plus a used flag that
 * setUsed can only move from false to true. toJSON and fromJSON round-trip an instance through
 * Gson, which includes the used flag. toString leaves the flag out.
 */
package tech.dravalin.taskmanagement.models;

import com.google.gson.Gson;

import java.io.Serializable;

public class Notification implements Serializable {
    private String organisationID;
    private String taskID;
    private String title;
    private String body;
    private boolean used = false;

    public Notification(String organisationID, String taskID, String title, String body
    ) {
        this.organisationID = organisationID;
        this.taskID = taskID;
        this.title = title;
        this.body = body;
    }

    public String getOrganisationID(){
        return organisationID;
    }

    public String getTaskID(){
        return taskID;
    }

    public String getTitle(){
        return title;
    }

    public String getBody(){
        return body;
    }

    public void setUsed(){
        this.used = true;
    }

    public boolean isUsed() {
        return used;
    }

    public String toJSON(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * A JSON string that lacks a field leaves that field null, or false for used.
     */
    public static Notification fromJSON(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, Notification.class);
    }

    @Override
    public String toString() {
        return "Notification{" +
                "organisationID='" + organisationID + '\'' +
                ", taskID='" + taskID + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
