/*
 * Settings read by WallF during initialize: debug mode, which picks DEBUG or WARN logging, the log
 * directory, the file name and rolling pattern, and an app name.
 */
package com.lordavia.wallf;

public class WallFConfig {

    private boolean debug;
    /**
     * logback's rolling policy fills in %d with the date of each period.
     */
    private String logFilePattern = "wallf%d.log";
    private String logFileName = "wallf.log";
    private String logDirectory = "logs";
    private String appName;

    public void setDebug(boolean debug){
        this.debug = debug;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public String getLogFilePattern() {
        return logFilePattern;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
