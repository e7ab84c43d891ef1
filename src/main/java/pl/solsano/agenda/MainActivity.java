/*
 * Main screen of the agenda app: a navigation drawer beside a content frame that shows one
 * fragment at a time. onCreate sets up the toolbar and drawer, hides drawer items by user type,
 * rebuilds the agenda switch submenu from stored Header rows, picks a start screen and schedules
 * an hourly update broadcast. Drawer taps, back presses, state restore and openHotelMap all swap
 * the content frame; every path except openHotelMap goes through displayView, which also records
 * savedInstanceFragmentId and viewIsAtHome. The header field set by setAgendaTittle decides
 * whether a real fragment or NoDataFragment is shown. onResume and onNewIntent refresh the news
 * list and the unread counter.
 */
package pl.solsano.agenda;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.annotation.IdRes;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.droidparts.util.Strings;

import pl.solsano.agenda.fragments.NoDataFragment;
import pl.solsano.agenda.menufragments.AgendaFragment;
import pl.solsano.agenda.menufragments.FavoriteFragment;
import pl.solsano.agenda.menufragments.LecturersFragment;
import pl.solsano.agenda.menufragments.MapaObiektuFragment;
import pl.solsano.agenda.menufragments.NewsFragment;
import pl.solsano.agenda.menufragments.ProductLinesFragment;
import pl.solsano.agenda.menufragments.WorkshopGroupFragment;
import pl.solsano.agenda.menufragments.WyborMapyFragment;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Hotel;
import pl.solsano.agenda.objects.MainGroup;
import pl.solsano.agenda.objects.News;
import pl.solsano.agenda.objects.Subgroup;
import pl.solsano.agenda.objects.Worker;
import pl.solsano.agenda.objectsrelations.SubgroupGroupRelations;
import pl.solsano.agenda.retrofit.ApiManager;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.StaticValues;
import pl.solsano.agenda.utils.Utils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Application object cast in onCreate; the source of the user type, the worker, the access
     * token and the loaded agenda cycle.
     */
    private MyApplication app;
    /**
     * Private preferences file named after the package; editor is its editor, used to store the
     * firstRun flag.
     */
    private SharedPreferences pref;
    private ImageView imageViewHeader;
    private SharedPreferences.Editor editor;
    private TextView versionBadgeTextView;
    private TextView countDownTextView;
    private View navigationViewHeader;
    /**
     * permissionCheckPhone receives the checkSelfPermission result for READ_PHONE_STATE in
     * checkSdCardPermissions.
     */
    int permissionCheckPhone,permissionCheckSdCardRead,permissionCheckSdCardWrite;
    private static final int MY_PERMISSIONS_REQUEST_SDCARD = 1003;
    /**
     * Request code passed to requestPermissions from the information dialog.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1010;
    private Menu menu;
    private LinearLayout linlaHeaderProgress;
    /**
     * First stored Header, assigned at the start of setAgendaTittle; null until then or when none
     * is stored, and read by displayView and openHotelMap to choose between the real fragment and
     * NoDataFragment.
     */
    private Header header;
    private NavigationView navigationView;
    /**
     * Menu item id of the screen last shown by displayView or openHotelMap; saved into the state
     * bundle and replayed through displayView on restore. It stays 0 until the first screen is
     * shown.
     */
    private int savedInstanceFragmentId;
    /**
     * Rebuilt on each checkSdCardPermissions call and read later by the dialog button, so the
     * request covers whatever was missing when the dialog was built.
     */
    private List<String> listPermissionsNeeded;
    /**
     * True for the main screens (product lines, agendas, workshop groups, my lectures).
     * onBackPressed uses it to choose between returning to the start screen and leaving the app.
     */
    private boolean viewIsAtHome;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The cast throws ClassCastException unless the manifest names MyApplication as the
        // application class.
        app = (MyApplication) getApplication();
        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        linlaHeaderProgress=(LinearLayout) findViewById(R.id.linlaHeaderProgress);
        menu = (Menu) findViewById(R.id.drawerMenu);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered and then synced so the toolbar icon matches the drawer's
        // current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Must run after navigationView is assigned, because it reads and edits the drawer menu.
        setMenuVisibility();



        // setAgendaTittle uses get(0) on query results, which throws when a lookup finds no row or
        // the worker is missing. The title then falls back to "Agenda". header is still set,
        // because it is assigned before any lookup.
        try {
            setAgendaTittle();
        } catch (Exception e) {
            getSupportActionBar().setTitle("Agenda");
        }

        // Header view 0 is the drawer header layout that holds the banner image and the version
        // badge.
        navigationViewHeader = navigationView.getHeaderView(0);
        imageViewHeader = (ImageView) navigationViewHeader.findViewById(R.id.imageViewHeader);

        versionBadgeTextView = (TextView) navigationViewHeader.findViewById(R.id.versionBadgeTextView);
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            // Shows the versionName from the package manifest. If the package lookup fails, the
            // badge is hidden instead.
            versionBadgeTextView.setText("Wersja aplikacji " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionBadgeTextView.setVisibility(View.GONE);
        }

        // Start screen: non-workers get product lines and workers get My Agenda. onBackPressed
        // repeats the same choice.
        if (app.getUserType() != StaticValues.UserType.USER_TYPE_WORKER) {
            displayView(R.id.item_linie_produktowe);
            navigationView.setCheckedItem(R.id.item_linie_produktowe);
        } else {
            displayView(R.id.item_moja_agenda);
            navigationView.setCheckedItem(R.id.item_moja_agenda);
        }


        setHeaderImage();
        // The boolean result is ignored. If the phone-state permission is missing, the call only
        // shows the explanation dialog.
        checkSdCardPermissions();


        startUpdateService();
    }

    /**
     * Guards against a theme with no support action bar, where getSupportActionBar returns null.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);

        //DEBUG
        Calendar ct = Calendar.getInstance();
        // Timing entry for the app's debug map: the current time, formatted as day-month-year and
        // hours:minutes:seconds, is stored under a fixed key, and lastTime is reset to now.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String ctStr = sdf.format(ct.getTime());
        app.timesMap.put("8. Zakoncvzono ladowanie mainactivity", ctStr);
        app.lastTime = Calendar.getInstance();
    }


    /**
     * Builds the toolbar title as "header name, main group name, subgroup name" for the loaded
     * cycle. Every lookup also filters on cycle_id equal to the loaded agenda code. For example,
     * header "Kongres", group "Zespół A" and no subgroup give "Kongres, Zespół A". With no header
     * the string starts empty, so the same groups give ", Zespół A".
     */
    private void setAgendaTittle() {
        header = Header.getFirstElement();

        Worker worker = app.getWorker();
        // get(0) throws when the worker's main group has no row in the loaded cycle; both callers
        // catch this and set "Agenda".
        MainGroup mainGroup = MainGroup.find(MainGroup.class, "main_group_id = ? and cycle_id = ?", worker.getMainGroupId() + "", MyApplication.getLoadedAgendaCode() + "").get(0);
        Subgroup subgroup = null;

        // Takes the first of the worker's subgroup ids that has a row in the loaded cycle. Ids
        // missing from this cycle are skipped, and if none match, subgroup stays null.
        if (worker.getSubgroupId() != null && worker.getSubgroupId().size() > 0) {
            for (Long subgroupIt : worker.getSubgroupId()) {
                List<Subgroup> subgroupList = Subgroup.find(Subgroup.class, "subgroup_id = ? and cycle_id = ?", subgroupIt + "", MyApplication.getLoadedAgendaCode() + "");
                if (subgroupList != null && subgroupList.size() > 0) {
                    subgroup = subgroupList.get(0);
                    break;
                }
            }
        } else if (worker.getMainGroupId() != null) {
            // Without subgroup ids, the subgroup comes from the first relation row of the worker's
            // main group in this cycle. It throws if no relation or no matching subgroup exists.
            List<SubgroupGroupRelations> subgroupGroupRelationsList = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ? and cycle_id = ?", worker.getMainGroupId() + "", MyApplication.getLoadedAgendaCode() + "");
            SubgroupGroupRelations subgroupGroupRelations = subgroupGroupRelationsList.get(0);
            subgroup = Subgroup.find(Subgroup.class, "subgroup_id = ? and cycle_id = ?", subgroupGroupRelations.getSubgroupId() + "", MyApplication.getLoadedAgendaCode() + "").get(0);
        }

        String agendaName = "";

        if (header != null) {
            agendaName = header.getName() + "";
        }
        if (mainGroup != null) {
            agendaName += ", " + mainGroup.getName();
        }
        if (subgroup != null) {
            agendaName += ", " + subgroup.getName();
        }

        // The local setTitle overload, which is a no-op without an action bar.
        setTitle(agendaName);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fetches the news from the API and stores it, then updates the counter in the success
        // callback. The direct setMenuUnreadNewsCounter call below shows the stored count right
        // away, before the fetch finishes.
        ApiManager.Companion.getAllAdvertimentAndSave(MyApplication.getAccessToken(), res -> {
            Log.d("Agenda", "Pobrano dane newsów");
            setMenuUnreadNewsCounter();
        }, error -> Log.e("Agenda", "Błąd pobierania danych newsów "+error.getMessage()));
        setHeaderImage();
        // Reruns the menu setup so the hidden items and the agenda switch submenu match the
        // current user type and stored headers.
        setMenuVisibility();
        setMenuUnreadNewsCounter();
    }

    /**
     * Hides drawer items by their position, not their id, so the hidden items depend on the item
     * order in the drawer menu layout. Workers lose positions 1, 2, 3 and 6, lecturers lose 0, 1
     * and 8, and unassigned users lose 0, 1, 3 and 8. It then hides workshop groups when no main
     * group has a relation, and rebuilds the agenda switch submenu.
     */
    private void setMenuVisibility() {
        StaticValues.UserType userType = app.getUserType();
        // Child 0 of NavigationView is the menu list. The null check covers the case where it is
        // not yet laid out, and the scrollbar is kept visible.
        final NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);

        if (navigationMenuView != null) {
            navigationMenuView.setScrollbarFadingEnabled(false);
        }

        if (userType == StaticValues.UserType.USER_TYPE_WORKER) {

            MenuItem prelegenci = navigationView.getMenu().getItem(1);
            MenuItem ulubione = navigationView.getMenu().getItem(2);
            MenuItem grupyWarsztatowe = navigationView.getMenu().getItem(3);
            MenuItem mojePrelekcje = navigationView.getMenu().getItem(6);

            prelegenci.setVisible(false);
            ulubione.setVisible(false);
            grupyWarsztatowe.setVisible(false);
            mojePrelekcje.setVisible(false);
        } else if (userType == StaticValues.UserType.USER_TYPE_LECTURER) {
            MenuItem mojaAgenda = navigationView.getMenu().getItem(0);
            MenuItem agenda = navigationView.getMenu().getItem(1);
            MenuItem grupyWarsztatowe = navigationView.getMenu().getItem(8);

            agenda.setVisible(false);
            mojaAgenda.setVisible(false);
            grupyWarsztatowe.setVisible(false);
        } else if (userType == StaticValues.UserType.USER_TYPE_UNASSIGNED) {
            MenuItem wylogowanie = navigationView.getMenu().getItem(0);
            MenuItem agenda = navigationView.getMenu().getItem(1);
            MenuItem ulubione = navigationView.getMenu().getItem(3);
            MenuItem grupyWarsztatowe = navigationView.getMenu().getItem(8);

            wylogowanie.setVisible(false);
            agenda.setVisible(false);
            ulubione.setVisible(false);
            grupyWarsztatowe.setVisible(false);
        }

        // These main groups and relations are queried across all cycles, with no cycle filter. The
        // filtered list only decides whether the workshop groups item stays visible.
        List<MainGroup> mainGroupList = MainGroup.listAll(MainGroup.class);
        List<MainGroup> mainGroupsFiltered = new ArrayList<>();

        for (MainGroup mainGroup : mainGroupList) {
            List<SubgroupGroupRelations> subgroupGroupRelationsList = SubgroupGroupRelations.find(SubgroupGroupRelations.class, "main_group_id = ?", mainGroup.getMainGroupId() + "");
            if (subgroupGroupRelationsList.size() > 0) {
                mainGroupsFiltered.add(mainGroup);
            }
        }

        if (mainGroupsFiltered.size() == 0) {
            navigationView.getMenu().findItem(R.id.item_grupy_warsztatowe).setVisible(false);
        }

        Menu menu = navigationView.getMenu().findItem(R.id.switch_agenda_item).getSubMenu();

        List<Header> headerList = Header.all(Header.class);

        // The submenu is cleared before it is refilled, so repeated calls such as from onNewIntent
        // do not duplicate the cycle entries.
        menu.clear();

        // With zero or one stored cycle there is nothing to switch to, so the whole switch entry
        // is hidden. The loop below still adds the single header to the hidden submenu.
        if (headerList == null || headerList.isEmpty() || headerList.size() == 1) {
            navigationView.getMenu().findItem(R.id.switch_agenda_item).setVisible(false);
        } else {
            navigationView.getMenu().findItem(R.id.switch_agenda_item).setVisible(true);
            // Sorts cycles by start date, earliest first. When either date fails to parse or is
            // null, compare returns -1 whatever the order of the arguments.
            Collections.sort(headerList, new Comparator<Header>() {
                    @Override
                    public int compare(Header header, Header header2) {
                        String pattern = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
                        SimpleDateFormat format = new SimpleDateFormat(pattern);

                        try {
                            Date date1 = format.parse(header.getCycleDateStart());
                            Date date2 = format.parse(header2.getCycleDateStart());
                            if(date1 != null && date2 != null) {
                                return date1.compareTo(date2);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return -1;
                    }
                });
        }
        int i = 0;
        for (Header header : headerList) {
            // Each entry uses the cycle id as its menu item id and i as its order. displayView's
            // default branch maps the id back to a Header. A cycle id equal to one of the fixed
            // item ids would match that fixed case instead.
            MenuItem item = menu.add(R.id.switch_agenda_menu_group, header.getCycleId().intValue(), i, header.getName());
            item.setIcon(R.drawable.agenda_ico);
            item.setCheckable(true);
            // Checks the entry for the cycle of Header.getFirstElement(), which is queried again
            // on each pass.
            if (Header.getFirstElement().getCycleId().equals(header.getCycleId())) {
                item.setChecked(true);
            }
            i++;
        }
    }


    private void setHeaderImage() {
        Header header = Header.getFirstElement();
        // With no header, or with its data hidden, the banner keeps whatever it showed before.
        if (header != null && header.isDataVisible()) {
            setImageResource(imageViewHeader, header.getCycleimg());
        }
    }

    /**
     * Runs only while firstRun is unset or true. It cancels the UpdateService alarm and schedules
     * a new one, then stores false with a synchronous commit.
     */
    private void deleteOldAlarmManagerAndSetNew() {
        if (pref.getBoolean("firstRun", true)) {
            Intent intent = new Intent(app.getApplicationContext(), UpdateService.class);
            // Same target, request code 0 and flag as setTimerForApiUpdate, so cancel matches and
            // removes the alarm that method sets.
            PendingIntent pendingIntent = PendingIntent.getService(app.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager manager1 = (AlarmManager) app.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            manager1.cancel(pendingIntent);
            setTimerForApiUpdate();
            editor.putBoolean("firstRun", false).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same news refresh as onNewIntent, without rebuilding the menu. The immediate counter
        // call shows stored data while the fetch runs.
        ApiManager.Companion.getAllAdvertimentAndSave(MyApplication.getAccessToken(), res -> {
            Log.d("Agenda", "Pobrano dane newsów");
            setMenuUnreadNewsCounter();
        }, error -> Log.e("Agenda", "Błąd pobierania danych newsów "+error.getMessage()));
        setHeaderImage();
        setMenuUnreadNewsCounter();
    }



    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
        // A value of 0 means no screen was shown yet. On restore, displayView(0) then reaches the
        // default branch and only matches a cycle whose id is 0.
        savedInstanceState.putInt("FragmentMenuId", savedInstanceFragmentId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreate has already shown the start screen, so this replaces it with the
            // saved screen and checks that item in the drawer.
            int fragmentMenuId = savedInstanceState.getInt("FragmentMenuId");
            displayView(fragmentMenuId);
            navigationView.setCheckedItem(fragmentMenuId);
        }
    }


    @Override
    public void onBackPressed() {
        // Back handling has three steps: close an open drawer, go from a secondary screen to the
        // start screen, or leave from a home screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!viewIsAtHome) {
            if (app.getUserType() != StaticValues.UserType.USER_TYPE_WORKER) {
                displayView(R.id.item_linie_produktowe);
                navigationView.setCheckedItem(R.id.item_linie_produktowe);
            } else {
                displayView(R.id.item_moja_agenda);
                navigationView.setCheckedItem(R.id.item_moja_agenda);
            }
        } else {
            // Moves the task to the background and finishes this activity, so pressing back on a
            // home screen closes it.
            this.moveTaskToBack(true);
            this.finish();
        }
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true makes the drawer mark the tapped item as selected.
        displayView(item.getItemId());
        return true;
    }

    /**
     * Maps a menu item id to a fragment, a title and the two state fields. For example, item_mapa
     * gives WyborMapyFragment with title "Obiekty" and viewIsAtHome false, so back then returns to
     * the start screen. Logout and the agenda switch entries create no fragment and leave the
     * state fields unchanged, so only the title falls back to the app name.
     */
    public void displayView(int viewId) {
        String title = getString(R.string.app_name);
        Fragment fragment = null;
        switch (viewId) {
            case R.id.item_linie_produktowe2:
                fragment = new ProductLinesFragment();
                title = "Linie produktowe";
                savedInstanceFragmentId = R.id.item_linie_produktowe2;
                viewIsAtHome = true;
                break;
            case R.id.item_linie_produktowe:
                fragment = new ProductLinesFragment();
                title = "Linie produktowe";
                savedInstanceFragmentId = R.id.item_linie_produktowe;
                viewIsAtHome = true;
                break;
            case R.id.item_moja_agenda:
                fragment = new AgendaFragment();
                title = "Moja Agenda";
                savedInstanceFragmentId = R.id.item_moja_agenda;
                viewIsAtHome = true;

                break;
            case R.id.item_agenda:
                fragment = new AgendaFragment();
                title = "Agenda";
                savedInstanceFragmentId = R.id.item_agenda;
                viewIsAtHome = true;
                break;
            case R.id.item_mapa:
                fragment = new WyborMapyFragment();
                title = "Obiekty";
                savedInstanceFragmentId = R.id.item_mapa;
                viewIsAtHome = false;
                break;
            case R.id.item_ogloszenia:
                fragment = new NewsFragment();
                title = "Ogłoszenia";
                savedInstanceFragmentId = R.id.item_ogloszenia;
                viewIsAtHome = false;
                break;
            case R.id.item_prelegenci:
                fragment = new LecturersFragment();
                title = "Prowadzący";
                savedInstanceFragmentId = R.id.item_prelegenci;
                viewIsAtHome = false;
                break;
            case R.id.item_grupy_warsztatowe:
                fragment = new WorkshopGroupFragment();
                title = "Grupy warsztatowe";
                savedInstanceFragmentId = R.id.item_grupy_warsztatowe;
                viewIsAtHome = true;
                break;
            case R.id.item_ulubione:
                fragment = new FavoriteFragment();
                title = "Ulubione";
                savedInstanceFragmentId = R.id.item_ulubione;
                viewIsAtHome = false;
                break;
            case R.id.item_wylogowanie:
                logout();
                break;
            case R.id.item_moje_prelekcje:
                Bundle args = new Bundle();
                args.putLong("lecturerDbId", 10);
                fragment = new AgendaFragment();
                fragment.setArguments(args);
                title = "Moje prelekcje";
                savedInstanceFragmentId = R.id.item_moje_prelekcje;
                viewIsAtHome = true;
                break;
            default:
                // Items of the agenda switch submenu use the cycle id as their item id
                List<Header> headerList = Header.all(Header.class);
                for (Header header : headerList) {
                    if (viewId == header.getCycleId().intValue()) {
                        // Stores the chosen cycle as the logged-in agenda, then restarts
                        // MainActivity and finishes this one so every screen reloads for that
                        // cycle.
                        app.setUserLoggedToAgendaCorrectly(true, header.getCycleId());
                        startActivity(new Intent(this, MainActivity.class
                        ));
                        finish();
                    }
                }
                break;
        }

        if (fragment != null) {
            // The progress layout is shown and hidden within the same call. commit only queues the
            // transaction, so the fragment attaches after this method returns.
            linlaHeaderProgress.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Reads the header field that setAgendaTittle assigns as its first statement; onCreate
            // calls that before any displayView, so the field is set even when the rest of the
            // title lookup throws. With no stored header or its data hidden, NoDataFragment is
            // shown, but the title and saved item still follow the requested item.
            if (header != null && header.isDataVisible()) {
            transaction.replace(R.id.content_frame, fragment);
            } else {
                transaction.replace(R.id.content_frame, new NoDataFragment());
            }
            transaction.commit();
            linlaHeaderProgress.setVisibility(View.GONE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        // Agenda screens replace the fixed title with the header, group and subgroup title. This
        // also reassigns header from storage.
        if (viewId == R.id.item_moja_agenda || viewId == R.id.item_agenda) {
            try {
                setAgendaTittle();
            } catch (Exception e) {
                getSupportActionBar().setTitle("Agenda");
            }
        }

        // The drawer closes for every id, including logout, where the confirmation dialog stays
        // open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        setHeaderImage();
    }


    /**
     * Confirming logout clears the application data, the preferences the app holds in memory and
     * deletes "agenda_db", then starts
     * SplashScreen in a new task with CLEAR_TOP and finishes this screen. Declining only closes
     * the dialog.
     */
    private void logout() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setTitle("Wylogowanie");
        alert.setMessage("Czy na pewno chcesz się wylogować?");
        alert.setPositiveButton("Tak",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Utils.clearApplicationData(app);
                        app.clearAllPreferences();
                        getApplicationContext().deleteDatabase("agenda_db");
                        Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
        alert.setNegativeButton("Nie",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    public void setMenuUnreadNewsCounter() {
        // Unread news are the rows with read_status "2" whose display window contains the current
        // moment. Both bounds are exclusive: a window from 10:00 to 12:00 counts at 11:00, but not
        // at exactly 10:00 or 12:00.
        List<News> newsList = News.find(News.class, "read_status = ?", "2");
        List<News> newsSelected = new ArrayList<>();
        Calendar currentTime = Calendar.getInstance();
        for (News news : newsList) {
            Calendar dateSince = Utils.convertStringToDate2(news.getDateFrom());
            Calendar dateTill = Utils.convertStringToDate2(news.getDateTo());
            if (currentTime.after(dateSince) && currentTime.before(dateTill)) {
                newsSelected.add(news);
            }
        }
        setMenuCounter(R.id.item_ogloszenia, newsSelected.size());
    }

    /**
     * The item must have an action view that contains a TextView with id counter. A count of 0 or
     * less clears the text and makes the view INVISIBLE, so it keeps its space in the layout.
     */
    public void setMenuCounter(@IdRes int itemId, int count) {
        TextView counterView = (TextView) navigationView.getMenu().findItem(itemId).getActionView().findViewById(R.id.counter);
        counterView.setText((count > 0) ? String.valueOf(count) : null);
        if (count > 0) {
            counterView.setVisibility(View.VISIBLE);
        } else {
            counterView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Checks only READ_PHONE_STATE. When it is missing, the dialog is shown and false is returned.
     * No request is made until the user taps the dialog button.
     */
    private boolean checkSdCardPermissions() {
        listPermissionsNeeded = new ArrayList<>();
        permissionCheckPhone = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (permissionCheckPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            showInformationDialog();
            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        }
    }

    /**
     * The dialog can be cancelled; cancelling it sends no permission request. The button requests
     * every permission gathered in listPermissionsNeeded under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private void showInformationDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(true);
        builder.setTitle("Zaakceptuj dostęp");
        builder.setMessage("Pozwolenie dostępu do pamięci urządzenia wymagane jest do przechowywania zdjęć i obrazków.");
        builder.setPositiveButton("Rozumiem",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                REQUEST_ID_MULTIPLE_PERMISSIONS);


                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Starts UpdateService now and then every hour. RTC_WAKEUP wakes the device for each run.
     */
    private void setTimerForApiUpdate() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent updateIntent = new Intent(this, UpdateService.class);
        PendingIntent pendingUpdatetent = PendingIntent.getService(this, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR, pendingUpdatetent);
    }


    /**
     * A null or empty link hides the view. Otherwise a local copy in the "files" folder of
     * external storage, named by Utils.getNameFromFile, is loaded at 560 px wide. Without one, the
     * link is loaded at 480 px with the empty-logo placeholder. A height of 0 tells Picasso to
     * keep the aspect ratio.
     */
    public void setImageResource(ImageView imageView, String imageLink) {

        if (imageLink == null || imageLink.equals("")) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        File pictureDirectory = new File(Environment.getExternalStorageDirectory() + "/files/");

        String imageName = Utils.getNameFromFile(imageLink);
        File readFile = new File(pictureDirectory.getPath() + "/" + imageName);
        if (readFile.exists() && !imageName.equals("")) {
            Picasso.get().load(readFile).resize(560, 0).into(imageView);
        } else if (imageLink != null && !Strings.isEmpty(imageLink)) {

            Picasso.get().load(imageLink).resize(480, 0).placeholder(R.drawable.menu_logo_empty).into(imageView);
        }
    }

    /**
     * Schedules UpdateBroadcastReciver to fire 60 s from now, then every hour. Request code 7 with
     * FLAG_UPDATE_CURRENT yields the same PendingIntent on every onCreate, so the alarm is replaced
     * rather than stacked.
     */
    private void startUpdateService() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 60);
        Intent intent = new Intent(this, UpdateBroadcastReciver.class);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_HOUR, pendingIntent);
        ComponentName receiver = new ComponentName(getApplicationContext(), UpdateBroadcastReciver.class);
        PackageManager pm = getApplicationContext().getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Opens the map for one hotel, passing its database id as "hotel_db_id". It records item_mapa
     * as the saved screen, so a state restore shows the object list from displayView instead of
     * this hotel's map. viewIsAtHome is false, so back returns to the start screen.
     */
    public void openHotelMap(Hotel hotel) {
        Fragment fragment = new MapaObiektuFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("hotel_db_id", hotel.getId());
        fragment.setArguments(bundle);
        savedInstanceFragmentId = R.id.item_mapa;
        viewIsAtHome = false;
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Like displayView, this uses the header field set during onCreate, and it shows
        // NoDataFragment when there is no stored header or the cycle's data is hidden.
        if (header != null && header.isDataVisible()) {
            transaction.replace(R.id.content_frame, fragment);
        } else {
            transaction.replace(R.id.content_frame, new NoDataFragment());
        }
        transaction.commit();
        linlaHeaderProgress.setVisibility(View.GONE);
    }

}
