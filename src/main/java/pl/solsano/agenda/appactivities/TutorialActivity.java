/*
 * Runs a full-screen, swipeable introduction to the app's features before the main screen.
 * onCreate binds the pager and its page indicator, builds the list of entries, then attaches a
 * pager adapter that turns each entry into a page fragment. That order matters because the adapter
 * reads both the views and the list. The list depends on the user type reported by the application
 * object. Dragging past the last page calls onTutorialEnd, which records that the tutorial was
 * seen, stores a timestamp on the application object and replaces this screen with MainActivity.
 */
package pl.solsano.agenda.appactivities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pixelcan.inkpageindicator.InkPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pl.solsano.agenda.MainActivity;
import pl.solsano.agenda.R;
import pl.solsano.agenda.fragments.TutorialPageFragment;
import pl.solsano.agenda.model.TutorialEntry;
import pl.solsano.agenda.utils.Configuration;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.StaticValues;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Scroll states seen while on the last page; keeping the pair lets onPageScrollStateChanged
     * tell a drag that ended without moving from one that turned a page.
     */
    private int currentPagerScrollState;
    private int previousPagerScrollState;

    private MyApplication app;

    private InkPageIndicator tutorialInkPageIndicator;
    private ViewPager tutorialViewPager;
    private PagerAdapter tutorialPagerAdapter;

    private LinearLayout bcgLayout;

    private ArrayList<TutorialEntry> tutorialEntries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16, so older versions fall back to the
        // window flag.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_tutorial);

        app = (MyApplication) getApplication();

        connectElements();

        initTutorial();

        initUi();
    }

    private void initTutorial() {

        // Rebuilt on every onCreate, so the page count matches the current user type.
        tutorialEntries = new ArrayList<>();

        // The welcome entry passes null for the preview, and getItem leaves out bundle keys whose
        // value is null.
        tutorialEntries.add(
                new TutorialEntry(R.drawable.menu_logo_empty,
                        "Witaj w kolejnej odsłonie aplikacji AGENDA!"
                        , "Za chwilę dowiesz się o nowych funkcjonalnościach. Aby przejść dalej przesuń palcem w lewo po ekranie."
                        , null)
        );

        // Every user type except worker gets the three favourites pages: seven pages in total
        // against four for a worker.
        if (((MyApplication) getApplication()).getUserType() != StaticValues.UserType.USER_TYPE_WORKER) {

            tutorialEntries.add(
                    new TutorialEntry(R.drawable.star_icon_white
                            , "Ulubione wydarzenia"
                            , "Stwórz listę ulubionych wydarzeń. Aby dodać wydarzenie do ulubionych, przejdź do widoku agendy i zaznacz ikonę gwiazdki. Używaj tej funkcji, gdy chcesz oznaczyć wybrane wydarzenie jako ważne dla Ciebie."
                            , R.drawable.ulubione_1)
            );

            tutorialEntries.add(
                    new TutorialEntry(R.drawable.star_icon_white
                            , "Usuwanie ulubionych wydarzeń"
                            , "Zaznaczona ikona gwiazdki oznacza, że dane wydarzenie zostało dodane do ulubionych, aby je usunąć wystarczy kliknąć ponownie ikonę."
                            , R.drawable.ulubione_2)
            );

            tutorialEntries.add(
                    new TutorialEntry(R.drawable.star_icon_white
                            , "Lista ulubionych wydarzeń"
                            , "Jeśli chcesz sprawdzić listę ulubionych wydarzeń wybierz ikonę gwiazdki z bocznego paska menu."
                            , R.drawable.ulubione_3)
            );
        }

        tutorialEntries.add(
                new TutorialEntry(R.drawable.pobierz_icon_white
                        , "Pobierz plik"
                        , "Klikając w ikonę pobierania załadujesz plik PDF, który został przypisany do konkretnego wydarzenia. Plik możesz potem przeglądać w aplikacji."
                        , R.drawable.pobieranie_pliku)
        );

        tutorialEntries.add(
                new TutorialEntry(R.drawable.grupy_warsztatowe_ico
                        , "Grupy warsztatowe"
                        , "Za pomocą wyszukiwarki szybko sprawdzisz, do której grupy warsztatowej został przypisany dany Przedstawiciel."
                        , R.drawable.tutorial_wyszukiwarka_andr)
        );


        // The five-argument constructor marks this entry as the last one. It is added
        // unconditionally, so the final page is always the menu page.
        tutorialEntries.add(
                new TutorialEntry(R.drawable.hamburger_1
                        , "Menu"
                        , "Pod ikoną \"menu\" znajdują się informacje o pozostałych zakładkach aplikacji."
                        , R.drawable.hamburger_2, true)
        );
    }

    private void initUi() {

        tutorialPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        tutorialViewPager.setAdapter(tutorialPagerAdapter);
        tutorialInkPageIndicator.setViewPager(tutorialViewPager);
        tutorialViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Scroll states are tracked only on the last index, for example index 6 of seven
                // entries.
                if (tutorialViewPager.getCurrentItem() == tutorialEntries.size() - 1) {

                    previousPagerScrollState = currentPagerScrollState;
                    currentPagerScrollState = state;

                    // 1 and 0 are ViewPager's dragging and idle states. A drag that turns a page
                    // passes through settling (2) before idle, while a drag on the last page
                    // toward a page that does not exist goes straight from dragging back to idle.
                    if (previousPagerScrollState == 1 && currentPagerScrollState == 0) {
//                      user dragged past the last page, so the tutorial ends

                        onTutorialEnd();
                    }
                }
            }
        });
    }

    private void connectElements() {
        tutorialViewPager = (ViewPager) findViewById(R.id.tutorialViewPager);
        tutorialInkPageIndicator = (InkPageIndicator) findViewById(R.id.tutorialInkPageIndicator);
    }

    @Override
    public void onBackPressed() {

        // Back steps to the previous page, and only on the first page does it leave the activity
        // normally.
        if (tutorialViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            tutorialViewPager.setCurrentItem(tutorialViewPager.getCurrentItem() - 1);
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            TutorialPageFragment fragment = new TutorialPageFragment();

            TutorialEntry tutorialEntry = tutorialEntries.get(position);

            Bundle args = new Bundle();

            args.putString(TutorialPageFragment.BundleKeys.ENTRY_TITLE.toString(), tutorialEntry.getTitle());
            args.putString(TutorialPageFragment.BundleKeys.ENTRY_CONTENT.toString(), tutorialEntry.getContent());

            // Icon and preview are nullable, and absent values are left out of the bundle instead
            // of being stored, so the page must cope with a missing key.
            if (tutorialEntry.getIcon() != null) {
                args.putInt(TutorialPageFragment.BundleKeys.ENTRY_ICON.toString(), tutorialEntry.getIcon());
            }

            if (tutorialEntry.getPreview() != null) {
                args.putInt(TutorialPageFragment.BundleKeys.ENTRY_PREVIEW.toString(), tutorialEntry.getPreview());
            }

            args.putBoolean(TutorialPageFragment.BundleKeys.IS_LAST.toString(), tutorialEntry.getIsLast());

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count comes straight from the list, so initTutorial must run before the adapter
            // is set.
            return tutorialEntries.size();
        }
    }

    /**
     * Persists the TUTORIAL key as true through the app's own Configuration class (not Android's).
     * It then logs the time under the key "7. Po tutorialu" in the application's timesMap, as
     * day-month-year hours:minutes:seconds, and resets lastTime.
     */
    public void onTutorialEnd() {

        Configuration config = new Configuration(getApplication());
        config.save(Configuration.Key.TUTORIAL, true);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = df.format(c.getTime());
        app.timesMap.put("7. Po tutorialu", currentTime);
        app.lastTime = Calendar.getInstance();

        Intent mainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK brings up MainActivity with any activities above an existing
        // instance removed; finish() then drops the tutorial so back does not return to it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }
}
