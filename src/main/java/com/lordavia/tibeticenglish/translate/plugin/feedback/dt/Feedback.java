package com.lordavia.tibeticenglish.translate.plugin.feedback.dt;

/**
 * One entry of one's own feedback list. readState 0 is unread, replyState 1 is answered; the
 * title, destEmail and userName belong to the reply.
 */
public class Feedback {
    /**
     * With no setters or constructor, the fields get values only by reflection, such as a JSON
     * converter, and otherwise stay zero or null.
     */
    private int id;
    private int type;
    private String content;
    /**
     * The date is kept as the server's text and is not parsed here.
     */
    private String date;
    private int readState;
    private int replyState;
    private String destEmail;
    private String title;
    private String userName;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public int getReadState() {
        return readState;
    }

    public int getReplyState() {
        return replyState;
    }

    public String getDestEmail() {
        return destEmail;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }
}
