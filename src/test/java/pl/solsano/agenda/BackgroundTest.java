/*
 * Drives the periodic refresh and the reminder notifications. assertServiceRefreshes makes the
 * stored Header look out of date and empties News, runs UpdateService with the intent an alarm
 * would deliver, and waits for the service to stop itself before checking the header version, the
 * news count and that the app's synchronize flag has dropped. The service intent is obtained two
 * ways: from the broadcast alarm scheduled once the main screen opens, and from the alarm
 * BootReceiver sets. Reminders go through StarterService, whose notification is looked up by the
 * database id passed in its extra.
 */
package pl.solsano.agenda;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import pl.solsano.agenda.asynctask.BootReceiver;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.retrofit.ApiManager;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.StarterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the hourly refresh from the alarm and after a boot, and reminders. */
public class BackgroundTest extends AgendaTestCase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Makes the stored data stale, runs the service the intent names, and checks that it refreshed both. */
    private void assertServiceRefreshes(Intent service) throws Exception {
        // Version 0 is below the version 3 expected after the refresh, so the service has newer
        // data to take; emptying News lets the count of 3 prove the news were fetched again.
        Header header = Header.getFirstElement();
        header.setVersion(0L);
        header.save();
        News.deleteAll(News.class);

        // startCommand(0, 1) passes no flags and start id 1; the service stopping itself marks the
        // end of its work, so the test waits up to 20 seconds for that.
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        assertTrue(StubServer.idleUntil(() -> shadowOf(controller.get()).isStoppedBySelf(), 20000));
        assertEquals(Long.valueOf(3), Header.getFirstElement().getVersion());
        assertEquals(3, News.listAll(News.class).size());
        assertFalse(app.isApiSynchronizeRun());
    }

    @Test
    public void hourlyAlarmFromMainScreenRefreshesCyclesAndNews() throws Exception {
        signedInMain(WORKER);
        // The main screen's own news fetch is awaited first so it has finished before the alarm is
        // inspected.
        StubServer.idleUntil(() -> News.listAll(News.class).size() == 3, 10000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
        assertEquals(60 * 60 * 1000, alarm.interval);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance()).onReceive(app, broadcast);

        // The receiver, instantiated by reflection from the broadcast's component and called
        // directly, is expected to have started UpdateService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertServiceRefreshes(service);
    }

    @Test
    public void bootSchedulesTheHourlyRefresh() throws Exception {
        signIn(WORKER);
        // BootReceiver is called directly with the boot action and must schedule the same hourly
        // alarm, 3600000 ms.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(3600000, alarm.interval);
        assertServiceRefreshes(shadowOf(alarm.operation).getSavedIntent());

        // A parse that stopped after saving the new header version left the lectures flagged old;
        // the next refresh parses again instead of sweeping them away.
        int lectures = LectureData.all(LectureData.class).size();
        // Clearing stillInDatabase on every lecture and marking the header unsuccessful reproduces
        // that state before the service runs again.
        for (LectureData lecture : LectureData.all(LectureData.class)) {
            lecture.setStillInDatabase(false);
            lecture.save();
        }
        Header header = Header.getFirstElement();
        header.setSuccess(false);
        header.save();
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
        assertTrue(StubServer.idleUntil(() -> shadowOf(controller.get()).isStoppedBySelf(), 20000));
        // The count taken before the flags were cleared must survive the second run.
        assertEquals(lectures, LectureData.all(LectureData.class).size());
    }

    /**
     * The posted notification is looked up under the record's database id cast to int, and its
     * EXTRA_TEXT is returned.
     */
    private String reminder(String extra, long id) {
        Robolectric.buildService(StarterService.class, new Intent(app, StarterService.class).putExtra(extra, id)).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) id);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void remindersNameTheLectureOrNewsAndTheirPlannedTime() throws Exception {
        signIn(WORKER);
        // Reminders read stored News rows, so the news are fetched through ApiManager with no-op
        // callbacks and awaited by their count.
        ApiManager.Companion.getAllAdvertimentAndSave(MyApplication.getAccessToken(), saved -> { }, error -> { });
        StubServer.idleUntil(() -> News.listAll(News.class).size() == 3, 10000);
        LectureData opening = LectureData.find(LectureData.class, "lecture_data_id = ?", "1").get(0);
        News dinner = News.find(News.class, "news_id = ?", "2").get(0);

        // Each text joins the item's title with its planned start and end times; the dinner news
        // spans 00:00 - 23:00.
        assertEquals("Nie zapomnij o Otwarcie kongresu\nPlanowana godzina: 09:00 - 10:00", reminder("lectureDataId", opening.getId()));
        assertEquals("Nie zapomnij o Kolacja\nPlanowana godzina: 00:00 - 23:00", reminder("newsId", dinner.getId()));
    }
}
