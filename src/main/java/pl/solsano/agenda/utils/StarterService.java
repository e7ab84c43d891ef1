/*
 * Turns a start intent that carries a lecture or news id into one posted notification.
 * onStartCommand reads the id extras, loads the matching LectureData or News record, builds
 * ticker, message and time text, and posts a notification that opens SplashScreen when tapped. A
 * nonzero lecture id is used ahead of the news id. Each return path gives START_STICKY, including
 * missing extras, unknown ids and any exception caught while loading.
 */
package pl.solsano.agenda.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import pl.solsano.agenda.R;
import pl.solsano.agenda.SplashScreen;
import pl.solsano.agenda.objects.LectureData;
import pl.solsano.agenda.objects.News;

public class StarterService extends Service {
    private static final String TAG = "ServiceHandler";
    NotificationManager nm;
    Intent intent;
    String ticker, message, time;
    AlarmManager am;
    News news;
    LectureData lectureData;
    Long lectureId, newsId;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            Bundle extras = intent.getExtras();

            if (extras == null) {
                Log.d("Krko cepe", "Nie udało się wczytać powiadomienia");
                return START_STICKY;
            }

            // Bundle.getLong yields 0 when the key is absent, so 0 is read as no id.
            lectureId = extras.getLong("lectureDataId");
            newsId = extras.getLong("newsId");
            if (lectureId != null && lectureId != 0L) {
                lectureData = LectureData.findById(LectureData.class, lectureId);
            } else if (newsId != null && newsId != 0L) {
                news = News.findById(News.class, newsId);
            } else {
                Log.d("Krko cepe", "Nie udało się wczytać powiadomienia");
                return START_STICKY;
            }
            ticker = "Masz nadchodzące wydarzenie!";
            if (lectureData != null && lectureId != 0L) {
                message = "Nie zapomnij o " + lectureData.getTopic() + "\nPlanowana godzina: ";
                // A lecture's start and end are already HH:mm.
                time = lectureData.getStart() + " - " + lectureData.getEnd();

            } else if (news != null && newsId != 0L) {
                message = "Nie zapomnij o " + news.getTittle();
                // Indexes 11 to 15 of a value shaped like YYYY-MM-DD HH:MM:SS hold HH:MM, so each
                // end of the range shows only the time.
                time = "\nPlanowana godzina: " + news.getDateFrom().substring(11, 16) + " - " + news.getDateTo().substring(11, 16);
            } else {
                Log.d("Krko cepe", "Nie udało się wczytać powiadomienia");
                return START_STICKY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return START_STICKY;
        }

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        builder.setDefaults(Notification.DEFAULT_ALL);
        Intent mainIntent = new Intent(this, SplashScreen.class);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, 0));

        builder.setSmallIcon(R.drawable.calendar_white);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(ticker);
        builder.setContentText(message + time);
        builder.setContentTitle(ticker);
        builder.setOnlyAlertOnce(true);
        // Android reads this as wait 1000 ms, vibrate 0 ms, pause 1000 ms.
        long[] pattern = {1000, 0, 1000};
        builder.setVibrate(pattern);
        Notification notification;
        // Builder.build exists from API 16; older releases use getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        // The record id is also the notification id, so a repeat for the same lecture or news
        // replaces its earlier notification, and intValue keeps only the low 32 bits.
        if (lectureData != null && lectureId != 0L) {
            nm.notify(lectureId.intValue(), notification);
        } else {
            nm.notify(newsId.intValue(), notification);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }
}
