package pl.solsano.agenda;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import pl.solsano.agenda.retrofit.ApiManager;
import pl.solsano.agenda.utils.MyApplication;

/**
 * Refreshes the cycles and then the news of a signed-in user with the stored token, one run at a
 * time, and stops itself when done.
 */
public class UpdateService extends Service {

    private static final String TAG = "Agenda UpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication app = (MyApplication) getApplication();
        if (!app.isUserLoggedToAgendaCorrectly() || app.isApiSynchronizeRun()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        app.setApiSynchronizeRun(true);
        String token = MyApplication.getAccessToken();
        ApiManager.Companion.getAllCyclesAndSave(token,
                cyclesSaved -> ApiManager.Companion.getAllAdvertimentAndSave(token,
                        newsSaved -> stopSelf(startId),
                        error -> {
                            Log.e(TAG, "Ogłoszenia: " + error.getMessage());
                            stopSelf(startId);
                        }),
                error -> {
                    Log.e(TAG, "Agendy: " + error.getMessage());
                    app.setApiSynchronizeRun(false);
                    stopSelf(startId);
                },
                progress -> {
                });
        return START_NOT_STICKY;
    }
}
