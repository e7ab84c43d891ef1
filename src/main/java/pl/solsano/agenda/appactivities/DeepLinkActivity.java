/*
 * Entry point reached with a login result. It takes the user's email and access token from the
 * launching URI, or from shared preferences when the URI lacks either, stores and publishes the
 * token, then starts a download of all cycles through ApiManager. The success callback leads to
 * goToShowAgenda, which sorts the saved Header records by cycle start and chooses between the
 * login screen, the agenda selection screen, and the main or tutorial screen. The error callback
 * leads to handleGettingJsonError, which mostly returns to LogToADFSActivity, and progress
 * callbacks update an on-screen percentage while the download runs.
 */
package pl.solsano.agenda.appactivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.solsano.agenda.AgendaSelectionActivity;
import pl.solsano.agenda.MainActivity;
import pl.solsano.agenda.R;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.retrofit.ApiManager;
import pl.solsano.agenda.utils.Configuration;
import pl.solsano.agenda.utils.MyApplication;

public class DeepLinkActivity extends Activity {
    private PackageInfo pInfo = null;
    private TextView version;
    private TextView user;
    private TextView token;
    private MyApplication app;
    private boolean userLoggedBefore = false;
    private String userMail;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private String accessToken;
    private Context context;
    private Header agendaHeader;
    private boolean agendaBezLogowania = false;
    private LinearLayout mainLayout;
    private String userType = null;
    private TextView progressTextView;
    private TextView loginText;
    private String TAG = "Krko " + DeepLinkActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        mainLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
        loginText = (TextView) findViewById(R.id.textView1);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        context = this;
        app = (MyApplication) getApplication();
        agendaHeader = Header.getFirstElement();
        pref = app.getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        editor = pref.edit();

        logStep("1. BackFromDeeplink");

        Uri data = getIntent().getData();
        if (data != null) {
            userMail = data.getQueryParameter("email");
            accessToken = data.getQueryParameter("access_token");
        }

        // Both parameters must be present for the link to count. Otherwise the previously saved
        // pair is used, defaulting to empty strings, and nothing is written back. Starting this
        // activity without a data URI, as LogToADFSActivity does, always takes this branch.
        if (userMail == null || accessToken == null) {
            userMail = pref.getString("User", "");
            accessToken = pref.getString("UserToken", "");
            userLoggedBefore = true;
        } else {
            editor.putString("User", userMail);
            editor.putString("UserToken", accessToken);
            editor.apply();

        }

        if (app != null && app.mFirebaseAnalytics != null) {
            if (userMail != null && !userMail.isEmpty()) {
                app.mFirebaseAnalytics.setUserId(userMail);
            }
        }

        MyApplication.setAccessToken(accessToken);

        logStep("2. CheckUserData");
        // The activity leaves this screen only from inside the success or error callback, so the
        // progress display stays until the download reports one of them.
        ApiManager.Companion.getAllCyclesAndSave(accessToken, response -> {
            Log.d(TAG, "Pobrano dane");
            handleDownloadFinished();
        }, error -> {
            Log.e(TAG, "Błąd pobierania danych " + error.getMessage());
            handleGettingJsonError(error);
        }, progress -> {
            // A progress of 0 marks the start: it switches the label to the loading message and
            // shows the percentage view. Any other value, such as 45, is written as "45%".
            if (progress.equals(0)) {
                loginText.setText("Trwa pobieranie danych");
                progressTextView.setVisibility(View.VISIBLE);
            } else {
                setProgressTextView(progress);
            }
        });

    }

    private void handleDownloadFinished() {
        goToShowAgenda();
    }

    /**
     * Picks the next screen from the stored headers. After sorting by cycle start, the last
     * element is the latest-starting cycle and the first is the earliest.
     */
    private void goToShowAgenda() {

        Configuration configuration = new Configuration(getApplication());

        Intent goToTutorial = null;
        boolean isAgendaDateNotExpired = false;
        boolean isActualAgendaFinished = false;

        List<Header> openedAgendaHeaderList = Header.listAll(Header.class);
        List<Header> headers = Header.all(Header.class);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        //sortowanie po daeCycleStart
        Collections.sort(headers, new Comparator<Header>() {
            @Override
            public int compare(Header e1, Header e2) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
                try {
                    Date d1 = dateFormat.parse(e1.getCycleDateStart());
                    Date d2 = dateFormat.parse(e2.getCycleDateStart());

                    if ((d1 != null) && (d2 != null))
                        return d1.compareTo(d2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return -1;
            }
        });

        if (!headers.isEmpty()) {
            Date dateEnd = null;
            try {
                // The latest-starting cycle counts as finished when its end lies more than three
                // months before now. For example, a cycle that ended four months ago is finished
                // and one that ended two months ago is not; a parse failure leaves it unfinished.
                dateEnd = dateFormat.parse(headers.get(headers.size() - 1).getCycleDateEnd());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -3);
                isActualAgendaFinished = dateEnd.before(calendar.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With nothing to show, the user goes back to the login screen with the task cleared, so
        // pressing back does not return here.
        if (headers.isEmpty() || isActualAgendaFinished) {
            Toast.makeText(DeepLinkActivity.this, "Nowa agenda nie została jeszcze opublikowana, spróbuj zalogować się później.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LogToADFSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        } else {
            Date dateEnd = null;
            if (!openedAgendaHeaderList.isEmpty()) {
                try {
                    // isAgendaDateNotExpired becomes true only when the first header returned by
                    // listAll has an end date already in the past; an empty list or a parse
                    // failure leaves it false.
                    dateEnd = dateFormat.parse(openedAgendaHeaderList.get(0).getCycleDateEnd());
                    isAgendaDateNotExpired = dateEnd.before(Calendar.getInstance().getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // A user already bound to an agenda keeps it unless that check found its end passed. The
        // stored agenda code is reapplied, and the TUTORIAL flag picks MainActivity when set and
        // TutorialActivity otherwise.
        if (app.isUserLoggedToAgendaCorrectly() && !isAgendaDateNotExpired) {
            app.setLoadedAgendaCode(MyApplication.getLoadedAgendaCode());
            if (configuration.getBoolean(Configuration.Key.TUTORIAL)) {
                goToTutorial = new Intent(DeepLinkActivity.this, MainActivity.class);
            } else {
                goToTutorial = new Intent(DeepLinkActivity.this, TutorialActivity.class);
            }
        }  else if (headers.size() != 1) {
            Header agendaToLogHeader = null;
            for (Header itemHeader : headers) {
                Date dateStart = null;
                Date dateEnd = null;
                try {
                    dateStart = dateFormat.parse(itemHeader.getCycleDateStart());
                    dateEnd = dateFormat.parse(itemHeader.getCycleDateEnd());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A cycle is current when now lies strictly between its start and end. The first
                // current cycle is kept, and a second match stops the loop without replacing it.
                if (dateStart.before(Calendar.getInstance().getTime()) && dateEnd.after(Calendar.getInstance().getTime())) {
                    if (agendaToLogHeader != null) {
                        break;
                    } else {
                        agendaToLogHeader = itemHeader;
                    }
                }
            }
            // With no current cycle, the earliest cycle is chosen only if the first two cycles
            // start at different times; two cycles sharing the earliest start leave the choice to
            // AgendaSelectionActivity.
            if (agendaToLogHeader == null && headers.size() >= 2 && !headers.get(0).getCycleDateStart().equals(headers.get(1).getCycleDateStart())) {
                agendaToLogHeader = headers.get(0);
            }

            if (agendaToLogHeader != null) {
                // Records the chosen cycle's id in MyApplication together with the logged-in flag.
                app.setUserLoggedToAgendaCorrectly(true, agendaToLogHeader.getCycleId());
                if (configuration.getBoolean(Configuration.Key.TUTORIAL)) {
                    goToTutorial = new Intent(DeepLinkActivity.this, MainActivity.class);
                } else {
                    goToTutorial = new Intent(DeepLinkActivity.this, TutorialActivity.class);
                }
            } else {
                goToTutorial = new Intent(DeepLinkActivity.this, AgendaSelectionActivity.class);
            }
        } else {
            app.setUserLoggedToAgendaCorrectly(true, headers.get(0).getCycleId());

            if (configuration.getBoolean(Configuration.Key.TUTORIAL)) {
                goToTutorial = new Intent(DeepLinkActivity.this, MainActivity.class);
            } else {
                goToTutorial = new Intent(DeepLinkActivity.this, TutorialActivity.class);
            }

        }

        // Every branch above that did not return assigns goToTutorial, and finish removes this
        // activity so back does not reopen it.
        startActivity(goToTutorial);
        finish();
    }

    /**
     * Maps download failures to a screen. An IOException for a user already bound to an agenda
     * falls back to the data stored earlier through goToShowAgenda. Every other case shows a toast
     * and restarts the task at LogToADFSActivity.
     */
    private void handleGettingJsonError(Throwable error) {
        if (error instanceof IOException) {
            if (app.isUserLoggedToAgendaCorrectly()){
                goToShowAgenda();
            }
            else {
                Toast.makeText(this, "Wystąpił problem z pobieraniem danych." , Toast.LENGTH_LONG).show();
                Intent intent = new Intent(this, LogToADFSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else if ("Wystąpił problem z logowaniem.".equals(error.getMessage())) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LogToADFSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if ("Nowa agenda nie została jeszcze opublikowana, spróbuj zalogować się później.".equals(error.getMessage())) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LogToADFSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if ("Błąd parsowania danych.".equals(error.getMessage())) {
            Toast.makeText(this, "Wystąpił błąd w działaniu aplikacji, spróbuj zalogować się ponownie!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LogToADFSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "Wystąpił problem z pobieraniem danych.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LogToADFSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    public void setProgressTextView(int progress) {
        progressTextView.setText(progress + "%");
    }

    /**
     * Records the current time, formatted as day-month-year with seconds, under the step name in
     * the application's timesMap and sets lastTime. A repeated step name overwrites the earlier
     * entry.
     */
    private SimpleDateFormat logStep(String step) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("pl_PL"));
        String currentDate = dateFormat.format(calendar.getTime());
        app.timesMap.put(step, currentDate);
        app.lastTime = Calendar.getInstance();
        return dateFormat;
    }
}
