package com.lordavia.tibeticenglish.translate.plugin.feedback.dt;

/**
 * The data of the feedbackUser reply; no member of it is read yet.
 */
public class FeedbackPar {
}
