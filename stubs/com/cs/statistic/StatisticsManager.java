/*
 * Stand-in for the maker's statistics SDK, which can't be had: each upload becomes one record, a
 * line appended in call order to statistics_records.txt in the app's files folder and logged to
 * logcat (tag StatisticsManager). Nothing is sent anywhere.
 */
package com.cs.statistic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cs.statistic.beans.OptionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.UUID;

public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static final String RECORD_FILE = "statistics_records.txt";
    private static final String PREFERENCES = "StatisticsManager";
    private static final String SEPARATOR = "||";
    /**
     * The log id of the basic-info (start-up) record.
     */
    private static final int BASIC_INFO_LOG_ID = 19;

    private static Application sApplication;
    private static String sProductId = "";
    private static StatisticsManager sInstance;

    private final Context mContext;
    private boolean mLogEnabled = true;
    private boolean mDebug;

    private StatisticsManager(Context context) {
        mContext = context;
    }

    /**
     * Keeps the application whose files folder takes the records.
     */
    public static void enableApplicationStateStatistic(Application application) {
        sApplication = application;
    }

    /**
     * Keeps the product id, which the basic-info record carries. The process name and the
     * provider authority are not needed: the stand-in writes its records itself.
     */
    public static void initBasicInfo(String processName, String productId, String providerAuthority) {
        sProductId = productId;
    }

    /**
     * The manager writing to the files folder of the kept application, or of the context's own
     * application when none is kept.
     */
    public static synchronized StatisticsManager getInstance(Context context) {
        Context application = sApplication != null ? sApplication : context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new StatisticsManager(application);
        }
        return sInstance;
    }

    /**
     * Whether each record is also logged to logcat (on at first).
     */
    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    /**
     * Logs, with each record, the file it went to and its option.
     */
    public void setDebugMode() {
        mDebug = true;
    }

    public void uploadStaticData(int logId, int funId, String data) {
        record(logId + SEPARATOR + funId + SEPARATOR + data, null);
    }

    /**
     * @param reserved passed as null by the game; not used
     */
    public void uploadStaticDataForOptions(int logId, int funId, String data, Object reserved,
                                           OptionBean option) {
        record(logId + SEPARATOR + funId + SEPARATOR + data, option);
    }

    /**
     * The game passes false for firstFlag and secondFlag; the record leaves them out.
     */
    public void upLoadBasicInfoStaticData(String channel, boolean firstFlag, boolean secondFlag,
                                          String abTestId, boolean isNewUser) {
        record(BASIC_INFO_LOG_ID + SEPARATOR + sProductId + SEPARATOR + channel + SEPARATOR
                + abTestId + SEPARATOR + (isNewUser ? "1" : "0"), null);
    }

    /**
     * A record that the caller built whole.
     */
    public void upLoadStaticData(String data) {
        record(data, null);
    }

    /**
     * The user id, made on first use and kept.
     */
    public static String getUserId(Context context) {
        return getOrMakeId(context, "user_id");
    }

    /**
     * The advertising id, made on first use and kept.
     */
    public static String getGoogleAdID(Context context) {
        return getOrMakeId(context, "google_ad_id");
    }

    private static synchronized String getOrMakeId(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }

    private synchronized void record(String line, OptionBean option) {
        File file = new File(mContext.getFilesDir(), RECORD_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "Can't write " + file, e);
        }
        if (mLogEnabled) {
            Log.i(TAG, line);
        }
        if (mDebug) {
            Log.d(TAG, "written to " + file + (option != null ? ", option " + option : ""));
        }
    }
}
