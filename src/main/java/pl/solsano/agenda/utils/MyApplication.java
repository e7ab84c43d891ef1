/*
 * Acts as the process-wide holder, reached through getInstance: onCreate stores the singleton,
 * opens the package-named preferences and installs a crash handler that schedules a restart. Login
 * state, the access token and the loaded agenda code are saved in preferences, and the token and
 * code are also cached in static fields on first read. Choosing an agenda loads its Header from
 * the Sugar database, then the first Worker for that cycle, and sets the user type from that
 * worker's ids. Rooms, days, selected room and the lecture map live only in fields.
 */
package pl.solsano.agenda.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.solsano.agenda.SplashScreen;
import pl.solsano.agenda.objects.Day;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.Room;
import pl.solsano.agenda.objects.Worker;

public class MyApplication extends SugarApp {
    private static MyApplication instance;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private boolean userLoggedToAgendaCorrectly = false;
    private static String accessToken;
    private static Long loadedAgendaCode;
    private StaticValues.UserType userType;
    private Worker worker;
    private Header agendaHeader;
    private Map<Day, List<LectureData>> lectureDataByDateMap;
    private Integer selectedRoomId = -1;
    private List<Room> roomsList;
    private boolean apiSynchronizeRun = false;
    private String shamatColor = "#406E9E";
    private ArrayList<Day> daysList;
    public Fabric mFabric;
    public HashMap<String, String> timesMap;
    public Calendar lastTime;

    private Thread.UncaughtExceptionHandler defaultUEH;

    public FirebaseAnalytics mFirebaseAnalytics;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // The handler already in place is saved so the custom handler can pass each crash on to
        // it.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
        Log.i("PIFA","onCreate MyApplication.java");
        // The static getters reach preferences through getInstance(), so they only work after this
        // assignment.
        instance = this;
        timesMap = new HashMap<>();
        pref = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFabric = Fabric.with(this, new Crashlytics());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Builds a one-shot PendingIntent that opens SplashScreen in a fresh task, arms an RTC alarm
     * one second ahead, then hands the exception to the saved handler so the usual crash handling
     * still runs.
     */
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pIntent = PendingIntent.getActivity(getInstance().getBaseContext(), 192837, intent, PendingIntent.FLAG_ONE_SHOT);

            // Restart the app from the splash screen one second after the crash
            AlarmManager mgr = (AlarmManager) getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pIntent);

            defaultUEH.uncaughtException(thread, ex);
        }
    };

    /**
     * commit writes at once; the static accessToken and loadedAgendaCode fields are left as they
     * are.
     */
    public void clearAllPreferences() {
        if (editor != null)
            editor.clear().commit();
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public Integer getSelectedRoomId() {
        return selectedRoomId;
    }

    public void setSelectedRoomId(Integer selectedRoomId) {
        this.selectedRoomId = selectedRoomId;
    }

    public List<Room> getRoomsList() {
        return roomsList;
    }

    public void setRoomsList(List<Room> roomsList) {
        this.roomsList = roomsList;
    }

    public boolean isApiSynchronizeRun() {
        return apiSynchronizeRun;
    }

    public void setApiSynchronizeRun(boolean apiSynchronizeRun) {
        this.apiSynchronizeRun = apiSynchronizeRun;
    }

    /**
     * Both the saved flag and at least one Header row are required, so a true flag with an empty
     * Header table still returns false.
     */
    public boolean isUserLoggedToAgendaCorrectly() {
        boolean sentence = pref.getBoolean("userLoggedToAgendaCorrectly", false);
        if (!sentence) {
            return sentence;
        }
        List<Header> list = Header.listAll(Header.class);
        if (list.isEmpty()) {
            return false;
        }
        return sentence;
    }

    /**
     * The flag is committed before the agenda loads; loadedAgendaID must match a Header cycle_id,
     * because setLoadedAgendaCode takes element 0 of that query.
     */
    public void setUserLoggedToAgendaCorrectly(boolean userLoggedToAgendaCorrectly, Long loadedAgendaID) {
        this.userLoggedToAgendaCorrectly = userLoggedToAgendaCorrectly;
        this.editor.putBoolean("userLoggedToAgendaCorrectly", userLoggedToAgendaCorrectly).commit();
        setLoadedAgendaCode(loadedAgendaID);
    }

    /**
     * With nothing saved this yields Long.MAX_VALUE; after the first read the static field answers
     * without touching preferences.
     */
    public static Long getLoadedAgendaCode() {
        if (loadedAgendaCode == null)
            loadedAgendaCode = MyApplication.getInstance().getPref().getLong("loadedAgendaCode", Long.MAX_VALUE);
        return loadedAgendaCode;
    }

    /**
     * Falls back to an empty string when no token was saved, and caches that result just like any
     * stored one.
     */
    public static String getAccessToken() {
        if (accessToken == null)
            accessToken = MyApplication.getInstance().getPref().getString("accessToken", "");
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        MyApplication.accessToken = accessToken;
        MyApplication.getInstance().getPref().edit().putString("accessToken", accessToken).commit();
    }

    /**
     * Order: static cache, Header lookup by cycle_id (code 42 queries with the argument "42"),
     * persisted code, then worker and user type.
     */
    public void setLoadedAgendaCode(Long loadedAgendaCode) {
        MyApplication.loadedAgendaCode = loadedAgendaCode;
        this.agendaHeader = Header.find(Header.class, "cycle_id = ?", "" + String.valueOf(loadedAgendaCode)).get(0);
        this.editor.putLong("loadedAgendaCode", MyApplication.loadedAgendaCode).commit();
        setWorker(loadedAgendaCode);
    }

    /**
     * A lecturer id takes precedence, so a worker with both a lecturer id and a main group id
     * counts as a lecturer; with neither it is unassigned.
     */
    private void setWorker(Long loadedAgendaCode) {
        this.worker = Worker.getFirstElement(loadedAgendaCode);
        if (worker.getLecturerId() != null) {
            setUserType(StaticValues.UserType.USER_TYPE_LECTURER);
        } else if (worker.getMainGroupId() != null) {
            setUserType(StaticValues.UserType.USER_TYPE_WORKER);
        } else {
            setUserType(StaticValues.UserType.USER_TYPE_UNASSIGNED);
        }
    }

    public String getShamatColor() {
        return shamatColor;
    }

    public void setShamatColor(String shamatColor) {
        this.shamatColor = shamatColor;
    }

    public StaticValues.UserType getUserType() {
        return userType;
    }

    public void setUserType(StaticValues.UserType userType) {
        this.userType = userType;
    }

    /**
     * With no cached worker, it is loaded from the current header's cycle id, and getAgendaHeader
     * falls back to the first Header row.
     */
    public Worker getWorker() {
        if (this.worker != null) {
            this.worker.getSubgroupId();
            return this.worker;
        } else {
            this.worker = Worker.getFirstElement(getAgendaHeader().getCycleId());
            this.worker.getSubgroupId();
            return this.worker;
        }
    }

    public Header getAgendaHeader() {
        if (this.agendaHeader == null) {
            this.agendaHeader = Header.getFirstElement();
        }
        return this.agendaHeader;
    }

    /**
     * setLoadedAgendaCode queries the header again by cycle id, replaces the one just stored,
     * persists the code and reloads the worker.
     */
    public void setAgendaHeader(Header agendaHeader) {
        this.agendaHeader = agendaHeader;
        setLoadedAgendaCode(agendaHeader.getCycleId());
    }

    public Map<Day, List<LectureData>> getLectureDataByDateMap() {
        return this.lectureDataByDateMap;
    }

    public void setLectureDataByDateMap(Map<Day, List<LectureData>> lectureDataByDateMap) {
        this.lectureDataByDateMap = lectureDataByDateMap;
    }

    public ArrayList<Day> getDaysList() {
        return daysList;
    }

    public void setDaysList(ArrayList<Day> daysList) {
        this.daysList = daysList;
    }

}
