package pl.solsano.agenda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pl.solsano.agenda.appactivities.DeepLinkActivity;
import pl.solsano.agenda.appactivities.LogToADFSActivity;
import pl.solsano.agenda.utils.MyApplication;

/**
 * The launcher: a user signed in to an agenda goes on to it, refreshed by DeepLinkActivity with
 * the stored token; anyone else goes to the sign-in screen.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getApplication();
        Class<?> next = app.isUserLoggedToAgendaCorrectly() ? DeepLinkActivity.class : LogToADFSActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
