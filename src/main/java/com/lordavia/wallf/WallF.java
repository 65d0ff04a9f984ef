/*
 * Holds the process-wide service registry and sets up logging and crash reporting. Services are
 * registered by key into an insertion-ordered map, so the order of registration is the order of
 * loading. initialize runs once, in the main process only. It configures logback and ACRA, then
 * hands the same map to a DefaultServiceLocator with three threads and starts it. Lookups go
 * through findService, either directly or through the static getService and ServiceRef, and throw
 * when a key is unknown. post queues work on the main thread's looper.
 */
package com.lordavia.wallf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.config.LimiterConfigurationBuilder;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;
import org.slf4j.LoggerFactory;

import com.lordavia.wallf.f.ServiceNotFoundException;
import com.lordavia.wallf.f.ServiceRef;
import com.lordavia.wallf.f.Service;

/**
 * 管理器，负责管理和声明周期的服务
 */
public final class WallF {
    /**
     * Shared by reference with the locator, which walks it in insertion order.
     */
    private LinkedHashMap<String, Service> services = new LinkedHashMap<>();
    private WallFConfig config;
    private Context context;
    private boolean initialized;
    /**
     * Bound to the main looper when created, so post always runs the work on the main thread,
     * whatever thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServiceLocator serviceLocator;
    /**
     * Absolute path of the active log file; it is set only when a file appender was configured.
     */
    private String logFilePath;

    /**
     * Repeated calls return without effect. config is stored before logging is configured because
     * configureLogging and getConfig both read the field.
     */
    public void initialize(Application application, WallFConfig config){
        if(isMainProcess(application)){
            if(initialized)return;
            this.config = config;
            this.context = application;
            configureLogging(this.context);
            configureCrashReporting(application);
            //初始化服务加载器
            if(serviceLocator == null){
                // Created only if no locator exists yet; its three threads let loading run on a
                // pool instead of the caller's thread.
                serviceLocator = new DefaultServiceLocator(this, this.services, 3);
            }
            //标记已初始化
            initialized = true;
            //启动服务加载
            startLocator();
        }
    }

    /**
     * 启动服务加载
     */
    private void startLocator() {
        serviceLocator.start();
    }

    private void configureLogging(Context context){
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Resetting drops the appenders of any earlier configuration, so the root logger ends up
        // with exactly the appenders added below.
        loggerContext.reset();
        Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);

        if(config != null){
            // No file appender is added when config is null or the file cannot be found or
            // created; logcat output is still set up below.
            final File logFile = getLogFile(context, config.getLogDirectory(), config.getLogFileName());
            if(logFile != null){
                RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<>();
                fileAppender.setAppend(true);
                fileAppender.setContext(loggerContext);
                logFilePath = logFile.getAbsolutePath();
                fileAppender.setFile(logFilePath);

                TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<>();
                // Rolled files go beside the active file and are named by the config pattern. With
                // the default pattern, %d uses logback's daily date format, so each day gets its
                // own file and seven are kept.
                policy.setFileNamePattern(logFile.getParent() + "/"+config.getLogFilePattern());
                policy.setMaxHistory(7);
                policy.setParent(fileAppender);
                policy.setContext(loggerContext);
                policy.start();

                fileAppender.setRollingPolicy(policy);

                PatternLayoutEncoder layoutEncoder = new PatternLayoutEncoder();
                layoutEncoder.setContext(loggerContext);
                layoutEncoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
                layoutEncoder.start();
                Log.v("wallf", layoutEncoder.getPattern());
                fileAppender.setEncoder(layoutEncoder);
                fileAppender.start();
                root.addAppender(fileAppender);
            }
        }

        PatternLayoutEncoder logcatEncoder = new PatternLayoutEncoder();
        logcatEncoder.setContext(loggerContext);
        logcatEncoder.setPattern("[%thread] %msg%n");
        logcatEncoder.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(loggerContext);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.start();

        root.addAppender(logcatAppender);

        // In debug mode the root level is DEBUG; otherwise only WARN and above reach both
        // appenders.
        if(config != null){
            //调试模式要记录到log文件中
            if(config.isDebug()){
                root.setLevel(Level.DEBUG);
            }else{
                root.setLevel(Level.WARN);
            }
        }
    }

    private void configureCrashReporting(Application application){
        if(config != null){
            TextUtils.isEmpty(config.getAppName());
            TextUtils.isEmpty(logFilePath);
        }
        // The limiter allows one report per exception class, one per stack trace, one overall and
        // one failed send. Reports are sent as JSON by POST, with a five second connection
        // timeout.
        CoreConfigurationBuilder builder = new CoreConfigurationBuilder(application);
        //核心配置
        builder.setBuildConfigClass(BuildConfigHolder.class).setReportFormat(StringFormat.JSON);
        //配置插件：限流和HTTP发送

        builder.getPluginConfigurationBuilder(LimiterConfigurationBuilder.class)
                .setExceptionClassLimit(1)
                .setStacktraceLimit(1)
                .setOverallLimit(1)
                .setFailedReportLimit(1)
                .setEnabled(true);

        builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                // The endpoint; runs and tests point the "crash.uri" setting elsewhere.
                .setUri(System.getProperty("crash.uri", "https://errlog.example/api/v1/ErrLog/add"))
                .setHttpMethod(HttpSender.Method.POST)
                .setConnectionTimeout(5000)
                .setEnabled(true);
        //初始化
        ACRA.init(application,builder);
    }

    /**
     * Uses the app's external files directory when external storage is mounted, and a private
     * internal one otherwise. It returns null unless the directory exists and the file already
     * exists or could be created.
     */
    private File getLogFile(Context context, String logDirName, String logFileName){
        File directory;
        if(Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())){
            directory = context.getExternalFilesDir(logDirName);
        }else{
            directory = context.getDir(logDirName, Context.MODE_PRIVATE);
        }

        if(directory != null && directory.exists() && directory.isDirectory()){
            File logFile = new File(directory, logFileName);
            if(!logFile.exists()){
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    logFile = null;
                }
            }

            if(logFile != null && logFile.isFile()){
                return logFile;
            }
        }
        return null;
    }

    /**
     * Compares the name of this pid's process with the package name, which the app's main process
     * carries.
     */
    public static boolean isMainProcess(Context context){
        String processName = getProcessName(context, android.os.Process.myPid());
        if(processName.equals(context.getPackageName())){
            return true;
        }
        return false;
    }

    public WallFConfig getConfig(){
        return config;
    }

    /**
     * Adding a key that already exists replaces its service but keeps the key's original place in
     * the load order.
     */
    public synchronized void addService(String key, Service service){
        services.put(key, service);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls all get the same instance.
     */
    public static synchronized WallF getInstance(){
        if(instance == null){
            instance = new WallF();
        }
        return instance;
    }

    private static WallF instance;

    public void post(Runnable runnable){
        mainHandler.post(runnable);
    }

    public static void init(Application application, WallFConfig config){
        WallF.getInstance().initialize(application, config);
    }

    /**
     * Throws instead of returning null, so a missing service never reaches the caller as null.
     */
    public synchronized Service findService(String key) throws ServiceNotFoundException {
        Service service = services.get(key);
        if(service == null){
            throw new ServiceNotFoundException(key);
        }
        return service;
    }

    public static void register(String key, Service service){
        WallF.getInstance().addService(key, service);
    }

    public static Service getService(String key) throws ServiceNotFoundException{
        return getInstance().findService(key);
    }

    /**
     * 创建一个延迟查找服务的引用
     */
    public static <T> ServiceRef<T> serviceRef(String key){
        // Only the key is stored and the lookup happens on each get, so the reference can be made
        // before the service is registered.
        return new ServiceRef<>(key);
    }

    public Context getContext(){
        return context;
    }

    /**
     * Scans the running app processes for the pid and returns null if none matches.
     */
    public static String getProcessName(Context context, int pid){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if(appProcess.pid == pid){
                return appProcess.processName;
            }
        }
        return null;
    }

}
