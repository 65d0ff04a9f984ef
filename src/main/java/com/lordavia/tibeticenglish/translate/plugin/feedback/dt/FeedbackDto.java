/*
 * Carries one feedback submission as plain fields read through getters. The constructor fills the
 * text, phone, keys and type, while email, imgs and imgNames stay null and peply stays 0, as
 * nothing in the class sets them.
 */
package com.lordavia.tibeticenglish.translate.plugin.feedback.dt;

/**
 * A feedback to submit; each field goes out as the query field of the same name.
 */
public class FeedbackDto {
    private String feedback;
    private String particulars;
    private String phone;
    private String email;
    private String imgs;
    private String imgNames;
    private String appKey;
    private int peply;
    private String androidKey;
    private int type;

    /**
     * Arguments are stored as given, and null arguments stay null.
     */
    public FeedbackDto(String feedback, String particulars, String phone, String appKey, String androidKey, int type) {
        this.feedback = feedback;
        this.particulars = particulars;
        this.phone = phone;
        this.appKey = appKey;
        this.androidKey = androidKey;
        this.type = type;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getParticulars() {
        return particulars;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getImgs() {
        return imgs;
    }

    public String getImgNames() {
        return imgNames;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getPeply() {
        return peply;
    }

    public String getAndroidKey() {
        return androidKey;
    }

    public int getType() {
        return type;
    }
}
