/*
 * Full-screen login screen with two actions. The button opens an external login address in a
 * browser. The text link starts DeepLinkActivity directly with the BEZLOGOWANIA extra and no data
 * URI, so that activity falls back to stored credentials.
 */
package pl.solsano.agenda.appactivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pl.solsano.agenda.R;

public class LogToADFSActivity extends Activity {

    private Button zaloguj;
    private TextView bezLogowania;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 16 the window fullscreen flag is used; newer versions hide the status bar
        // through system UI visibility.
        if(Build.VERSION.SDK_INT < 16){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_log_to_adfs);

        initView();
    }


    private void initView(){
        zaloguj = (Button) findViewById(R.id.button1);
        bezLogowania = (TextView) findViewById(R.id.textView5);

        bezLogowania.setOnClickListener(v -> {
            Intent intent = new Intent(this, DeepLinkActivity.class);
            intent.putExtra("BEZLOGOWANIA",true);
            startActivity(intent);
        });

        // The listener consumes every event, so the button's own click handling never runs. The
        // browser opens on ACTION_UP, and any other action, such as a cancel, restores full
        // opacity.
        zaloguj.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    v.setAlpha(0.7f);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    v.setAlpha(1);
                    // A system property named agenda.adfs.url overrides the address taken from
                    // resources.
                    Uri uri = Uri.parse(System.getProperty("agenda.adfs.url", getString(R.string.adfsaddress)));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    break;
                }
                default: {
                    v.setAlpha(1);
                    break;
                }
            }

            return true;
        });
    }
}
