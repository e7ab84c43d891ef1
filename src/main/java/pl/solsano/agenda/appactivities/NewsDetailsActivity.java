/*
 * Shows one stored news item: onCreate loads it by the id passed in the launching intent, marks it
 * as shown and saves it, then fills the title, description and image views. In portrait
 * orientation it also sets up a WebView with an HTML snippet whose script supplies an
 * advertisement, and onConfigurationChanged later hides or shows that WebView on rotation.
 * setImageResource prefers a local copy of the image under external storage and falls back to
 * loading the path through Picasso.
 */
package pl.solsano.agenda.appactivities;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;

import org.droidparts.util.Strings;

import pl.solsano.agenda.R;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.Utils;

public class NewsDetailsActivity
        extends AppCompatActivity {

    private MyApplication app;

    /**
     * Holds -1 until an id is read, and the lookup is skipped while it stays -1.
     */
    private long newsDbId = -1;

    private ImageView imageViewImage;
    private TextView textViewTitle;
    private TextView textViewDescription;

    private News news;

    /**
     * Assigned only when onCreate runs in portrait, so it stays null for an activity created in
     * landscape.
     */
    private WebView adWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        app = (MyApplication) getApplication();

        try {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                // Bundle.getLong returns 0 when the key is absent, so a missing extra still leads
                // to a lookup with id 0 rather than skipping it.
                newsDbId = bundle.getLong("newsDbId");

                if (newsDbId != -1) {
                    news = News.findById(News.class, newsDbId);
                }

                // finish() does not stop onCreate; the null check after the try block is what
                // returns.
                if (news == null) {
                    Toast.makeText(this, "Nie udało się wczytać szczegółów ogłoszenia", Toast.LENGTH_LONG)
                            .show();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Nie udało się wczytać szczegółów ogłoszenia", Toast.LENGTH_LONG)
                    .show();
            finish();
        }

        // Also reached with a null bundle or after an exception, where news is still null;
        // returning here keeps the code below from dereferencing it.
        if (news == null) {
            finish();
            return;
        }

        // The shown flag is persisted as soon as the item loads, before any view is filled.
        news.setWyswietlone(true);
        news.save();

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewDescription = (TextView) findViewById(R.id.textViewDesc);
        imageViewImage = (ImageView) findViewById(R.id.imageViewImage);

        textViewTitle.setText(news.getTittle());
        textViewDescription.setText(news.getMessage());

        //jak orientacja pozioma to nie ładuj cepe
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            adWebView = (WebView) findViewById(R.id.webView);
            // The loaded markup is only a script tag, so without JavaScript the view would stay
            // blank.
            adWebView.getSettings().setJavaScriptEnabled(true);
            adWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

            // Together with the viewport meta tag, these fit the ad page to the view width.
            adWebView.getSettings().setLoadWithOverviewMode(true);
            adWebView.getSettings().setUseWideViewPort(true);

            StringBuilder ad = new StringBuilder();

            ad.append("<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>");
            ad.append("<center><script src=\"https://adserver.epph.pl/cdn/cepepoz.pl–android.js\"></script><center>");

            adWebView.loadDataWithBaseURL(null, ad.toString(), "text/html", "utf-8", null);

        }

        setImageResource(imageViewImage, news.getImage());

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

    public void setImageResource(ImageView imageView, String path) {
        if (path == null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        imageView.setVisibility(android.view.View.VISIBLE);
        // A local copy is looked for by file name only, in the files folder at the root of
        // external storage.
        File dir = new File(Environment.getExternalStorageDirectory() + "/files/");
        String filename = Utils.getNameFromFile(path);
        File img = new File(dir.getPath() + "/" + filename);
        if (img.exists() && !filename.equals("")) {
            Bitmap myBitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
        } else if (path != null && !Strings.isEmpty(path)) {
            // With no usable local file, the path itself is handed to Picasso, which loads it
            // asynchronously into the view.
            Picasso.get()
                    .load(path)
                    .into(imageView);

        }

    }


    /**
     * Runs only for configuration changes the activity handles itself. The null checks matter
     * because adWebView is never created when the activity started in landscape, so rotating to
     * portrait then shows no ad.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("AdView cepe", "poziomo");

            if (adWebView != null) {
                adWebView.setVisibility(View.GONE);
            }


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("AdView cepe", "pionowo");

            if (adWebView != null) {
                adWebView.setVisibility(View.VISIBLE);
            }


        }

    }
}
