/*
 * Sets up statistics reporting for the application. init stores the Application as the context,
 * sets the install channel from the inherited getChannel, and reports the APK channel as a custom
 * property. It also reports the APK channel once per channel id as a custom event. Then it turns
 * on activity tracking and native crash reporting and requests a device id. trackEvent and both
 * report helpers read the stored context, so init must run before any of them.
 */
package com.lordavia.analyze.mta;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordavia.channel.ChannelConfig;
import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidService;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatService;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MtaAnalyzeService extends ChannelConfig {

    /**
     * Set only by init; reportApkChannel, reportChannelOnce and the public trackEvent all pass it
     * to the SDK.
     */
    private Context context;

    public MtaAnalyzeService() {

    }

    public void init(Application application, String apkChannel) {
        this.context = application;

        String analyzeChannel = getChannel();

        // Both channels are logged before anything is reported, which lets the inherited channel
        // be compared with the one passed in.
        Log.i("MtaSDK_EXAMPLECO_LOG", "AnalyzeService -analyzeChannel:" + analyzeChannel + " ,apkChannel:" + apkChannel);

        // 获取当前渠道号，上报自定义
        // 设置渠道用户统计扩展字段中
        StatConfig.setInstallChannel(analyzeChannel);

        //上报apk的渠道
        reportApkChannel(apkChannel);
        //只上报一次analyzeChannel和apkChannel
        reportChannelOnce(apkChannel, analyzeChannel);

        // 用户统计-使用SDK自动跟踪页面
        StatService.registerActivityLifecycleCallbacks(application);
        // 调用Native Crash开关接口
        StatCrashReporter.getStatCrashReporter(application).setJniNativeCrashStatus(true);

        // The device id request completes asynchronously, and either outcome is only logged.
        MidService.requestMid(application, new MidCallback() {
            @Override
            public void onSuccess(Object mid) {
                Log.i("MtaSDK_EXAMPLECO_LOG", "AnalyzeService success to get mid:" + mid);
            }

            @Override
            public void onFail(int errCode, String msg) {
                Log.e("MtaSDK_EXAMPLECO_LOG", "Analytics failed to get mid, errCode:" + errCode + ",msg:" + msg);
            }
        });

    }


    /**
     * 上报渠道号
     */
    private void reportApkChannel(String channel) {
        // If put throws JSONException, the error is logged and no property is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("apk_channel", channel);
            StatService.reportCustomProperty(context, object);
        } catch (JSONException e) {
            Log.e("MtaSDK_EXAMPLECO_LOG", "setCustomProperty error.", e);
        }
    }

    /**
     * 上报一次渠道号
     */
    private void reportChannelOnce(String apkChannel, String analyzeChannel) {
        // The flag key ends with the inherited channel id, so the event goes out once per channel
        // id stored in these private preferences. A different id reports again.
        final SharedPreferences sp = context.getSharedPreferences("mta_analyze_service",
                Context.MODE_PRIVATE);
        //判断是否已经上传过
        boolean isApkChannelUpload = sp.getBoolean("is_event_apk_channel" + getChannelId(), false);
        if (isApkChannelUpload) {
            return;
        }
        // The flag is written only after trackEvent returns, so an exception thrown here leaves
        // the event to be sent on the next init.
        trackEvent("channel", new String[]{"apkChannel", apkChannel}, new String[]{"analyzeChannel", analyzeChannel});

        sp.edit().putBoolean("is_event_apk_channel" + getChannelId(), true).apply();
    }

    /**
     * 统计事件
     *
     * @param eventId 事件id
     * @param params  键值对，每项为{key, value}
     */
    public void trackEvent(String eventId, String[]... params) {
        // Each param needs at least two elements: index 0 is the key and index 1 the value. A
        // repeated key keeps the later value. Properties rejects null keys and values with a
        // NullPointerException, for example a null apkChannel.
        Properties properties = new Properties();
        for (String[] param : params) {
            properties.setProperty(param[0], param[1]);
        }
        StatService.trackCustomKVEvent(context, eventId, properties);
    }

}
