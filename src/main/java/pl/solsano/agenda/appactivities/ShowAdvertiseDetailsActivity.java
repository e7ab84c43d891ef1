/*
 * Shows one news item as an HTML page in a WebView: onCreate reads an int id from the intent,
 * looks the item up, sets its read status to 0 and saves it, then formats the title, date,
 * optional image and message into markup, each value passed through escapeHtml. Any failure in the
 * lookup or the formatting ends in the same toast and finish(). The action bar's up button goes
 * back like the back key.
 */
package pl.solsano.agenda.appactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import pl.solsano.agenda.R;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.utils.MyApplication;

public class ShowAdvertiseDetailsActivity extends AppCompatActivity {

    private MyApplication app;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_advertise_details);

        app = (MyApplication) getApplication();

        webView = (WebView) findViewById(R.id.webView);

        initActionBar();

        Intent intent = getIntent();

        try {

            int advertiseId = intent.getIntExtra("ADVERTISEID", -1);

            // finish() does not end onCreate, so the return does. A stored news item that is
            // missing fails in the lookup below, and the catch shows the same message.
            if (advertiseId == -1) {
                Toast.makeText(this, "Błąd ładowania ogłoszenia", Toast.LENGTH_SHORT)
                        .show();
                finish();
                return;
            }

            News news = News.findById(News.class, new Long(advertiseId));

            news.setReadStatus(0);
            news.save();

            CharSequence description = "";

            String imagePath = news.getImage();
            // True only for a non-null empty path; a null path is not counted as empty and takes
            // the image branch.
            boolean isImageEmpty = (imagePath != null) && imagePath.isEmpty();

            if (isImageEmpty) { // czyli nie ma obrazka, nie pokazuj tagu img

                description = String
                        .format("<body style=\"margin:25;padding:0;border:0;\"><big><big><big>%s</big></big></big><br><br><small>%s</small><br><br><big><p>%s</p></big></body>",
                                escapeHtml(news.getTittle()), escapeHtml(news.getDateFrom()), escapeHtml(news.getMessage()));
            } else {

                // "100%" is passed as an argument rather than written into the template, so
                // String.format does not read its % as a format specifier.
                description = String
                        .format("<body style=\"margin:25;padding:0;border:0;\"><big><big><big>%s</big></big></big><br><br><small>%s</small><br><br><center><img style=\"max-width:%s\"  src=\"%s\"/></center><br><big><p>%s</p></big></body>",
                                escapeHtml(news.getTittle()), escapeHtml(news.getDateFrom()), "100%", escapeHtml(news.getImage()), escapeHtml(news.getMessage()));
            }

            // Loaded with a base URL, so the "#" of escaped quotes and the "%" in the template are
            // taken as text rather than URL syntax; UTF-8 keeps Polish characters.
            webView.loadDataWithBaseURL(null, description.toString(), "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Błąd ładowania ogłoszenia", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    private void initActionBar() {
        // Showing the up arrow makes its press arrive in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * String.valueOf turns null into the text "null", and htmlEncode replaces <, >, & and quote
     * characters with entities, so for example A & B becomes A &amp; B and stored text is shown as
     * text rather than parsed as tags.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
