/*
 * Shows a hotel's floor map in a WebView, with a row of floor tabs and a searchable room list. The
 * view is built from two optional arguments, a room id and a hotel id, and the first Header row
 * decides whether the map or a placeholder screen appears. To show the map, the bundled HTML
 * assets and the hotel's SVG from external storage are copied into the app's files/map folder,
 * mapa.html is loaded, and the page is driven with javascript:loadImage calls that carry a floor
 * index and pixel offsets. Floor tabs, search results and a preselected room all update
 * selectedMenuElement and rebuild the tabs. The search and level headers swap by fading the list
 * and the map, and currentHeaderType tracks which one is active.
 */
package pl.solsano.agenda.menufragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.droidparts.widget.ClearableEditText;

import pl.solsano.agenda.MainActivity;
import pl.solsano.agenda.R;
import pl.solsano.agenda.adapters.RoomsListAdapter;
import pl.solsano.agenda.fragmentswrappers.MapaObiektuActivity;
import pl.solsano.agenda.objects.Floor;
import pl.solsano.agenda.objects.Header;
import pl.solsano.agenda.objects.Hotel;
import pl.solsano.agenda.objects.Room;
import pl.solsano.agenda.utils.MyApplication;
import pl.solsano.agenda.utils.Utils;

/**
 * Is hosted by either MainActivity or MapaObiektuActivity; initView sets the action bar title on
 * whichever one it is attached to.
 */
public class MapaObiektuFragment extends Fragment
{
    private MyApplication app;
    /**
     * Stays null until the first switchHeader(type, ...) call; the toggling switchHeader(boolean)
     * treats null the same as SEARCH and switches to LEVELS.
     */
    private HeaderType currentHeaderType;
    private Hotel hotel;
    /**
     * Database id of the room to mark, read from the room_db_id argument; null when the argument
     * is absent. When set, it takes priority over hotel_db_id for choosing the hotel and floor
     * list.
     */
    private Long preMarkRoom;
    private Header dataHeader;

    private RoomsListAdapter roomsListAdapter;

    /**
     * Index of the highlighted floor tab, which is also the image index sent to loadImage. The tab
     * click handler, setMarker and prepareMenuView all share it, and it keeps its value across
     * rotations because the instance is retained.
     */
    private int selectedMenuElement = 0;


    private WebView mapaWebView;
    private ImageView searchImageView;
    private ListView roomsListView;
    private ClearableEditText searchClearableEditText;
    private LinearLayout searchLinearLayout;
    private LinearLayout levelSelectorLinerLayout;
    private LinearLayout plugLinearLayout;
    private LinearLayout wyborPoziomuLayout;
    private LinearLayout menuLinerLayout;
    private LinearLayout contentLinearLayout;
    private LinearLayout noSearchResultsTextView;
    private WebView adWebView;

    /**
     * The two header modes: SEARCH shows the search box and room list, and LEVELS shows the floor
     * tabs and the map.
     */
    public enum HeaderType
    {
        SEARCH,
        LEVELS
    }


    /**
     * Shows the no-results panel when the flag is true and hides it when false. The fragment is
     * passed to RoomsListAdapter when it is constructed, and _showHeader also hides the panel when
     * returning to the map.
     */
    public void invalidateData(boolean isDataAviable)
    {
        if(isDataAviable)
        {
            noSearchResultsTextView.setVisibility(View.VISIBLE);

        } else
        {
            noSearchResultsTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With the instance retained, fields such as hotel, preMarkRoom and selectedMenuElement
        // survive configuration changes. onCreateView still runs again and re-binds every view
        // field, so those fields must not be trusted across that boundary.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_menu_mapa_obiektu, container, false);

        app  = (MyApplication)getActivity().getApplication();

        try
        {
            // Integer.MAX_VALUE, widened to long, is the marker for a missing argument. A stored
            // room id equal to that value would be indistinguishable from no argument.
            preMarkRoom  = Long.valueOf(getArguments().getLong("room_db_id", Integer.MAX_VALUE));

        } catch(Exception e)
        {
            e.printStackTrace();
        }

        // W przypadku nie przekazania nic
        if(preMarkRoom.longValue() == Integer.MAX_VALUE)
        {
            preMarkRoom = null;
        }


        try
        {
            // The hotel is loaded only from a real id. Otherwise hotel stays unchanged, which is
            // null on a fresh instance, and initView depends on it being set when no room id was
            // given.
            Long hotel_id  = Long.valueOf( getArguments().getLong("hotel_db_id", Integer.MAX_VALUE));

            if(hotel_id.longValue() != Integer.MAX_VALUE)
            {
                hotel = Hotel.findById(Hotel.class, hotel_id);
            }

        } catch(Exception e)
        {
            e.printStackTrace();
        }


        // initView must run after both arguments are resolved, because it branches on preMarkRoom
        // and hotel.
        initView(rootView);

        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the id of the map menu item under FragmentMenuId in the saved state bundle.
        outState.putInt("FragmentMenuId", R.id.item_mapa);

        super.onSaveInstanceState(outState);
    }


    private void initView(View rootView)
    {
        // Every view reference is re-bound here on each onCreateView, because with a retained
        // instance the previous references belong to the destroyed view hierarchy.
        menuLinerLayout = (LinearLayout) rootView.findViewById(R.id.dataLayout);
        searchLinearLayout = (LinearLayout) rootView.findViewById(R.id.searchLinearLayout);
        levelSelectorLinerLayout = (LinearLayout) rootView.findViewById(R.id.levelSelectorLinearLayout);
        contentLinearLayout = (LinearLayout) rootView.findViewById(R.id.contentLinearLayout);
        plugLinearLayout = (LinearLayout) rootView.findViewById(R.id.plugLinearLayout);
        mapaWebView = (WebView) rootView.findViewById(R.id.mapaWebView);
        searchImageView = (ImageView) rootView.findViewById(R.id.searchImageView);
        roomsListView = (ListView) rootView.findViewById(R.id.roomsListView);
        searchClearableEditText = (ClearableEditText) rootView.findViewById(R.id.searchClearableEditText);
        adWebView = (WebView) rootView.findViewById(R.id.webView);
        noSearchResultsTextView = (LinearLayout) rootView.findViewById(R.id.noSearchResultsTextView);
        wyborPoziomuLayout = (LinearLayout) rootView.findViewById(R.id.wyborPoziomuLayout);
        try
        {
            // Only the first Header row is consulted for map availability. With no rows the
            // exception is logged, dataHeader stays as it was, and a null one shows the no-map
            // screen.
            dataHeader = Header.listAll(Header.class).get(0);
        } catch(Exception e)
        {
            e.printStackTrace();
        }


        prepareAds();

        // A preselected room decides the hotel. Its hotel_id column is used to look up the Hotel,
        // replacing any hotel loaded from hotel_db_id, because displayMap, prepareSearch and
        // prepareMenuView all read the hotel field.
        if(preMarkRoom != null)
        {
            // Room.findById returns null for an unknown id, and room.getHotelId() is then called
            // on it inside the next condition.
            Room room = Room.findById(Room.class, preMarkRoom);
            // sprawdzamy czy obiekt zawieraj koder Mapy
            if(dataHeader != null && dataHeader.isMapAviable(room.getHotelId()))
            {
                // zmieniam header na plany poziom贸w
                switchHeader(HeaderType.LEVELS, false);

                // pobieram obiekt, poniewa偶 hotel nie mo偶e by nullem
                hotel = Hotel.find(Hotel.class, "hotel_id = ?", room.getHotelId() + "").get(0);

                // wywietlam map, z konkretnym Hotelem
                displayMap(hotel);
            } else
            {
                displayContentPlug();
            }
        } else
        {
            // sprawdzamy czy obiekt zawieraj koder Mapy
            if(dataHeader != null && dataHeader.isMapAviable(hotel.getHotelId()))
            {
                // zmieniam header na plany poziom贸w
                switchHeader(HeaderType.LEVELS, false);

                // wywietlam map, z konkretnym Hotelem
                displayMap(hotel);

            } else
            {
                // wy砖wietlaj ekran z grafik, informujc o braku mapy
                displayContentPlug();
            }
        }

        // The title is set only when a hotel was resolved by one of the branches above; for any
        // other host activity the title is left unchanged.
        if(hotel != null)
        {
            FragmentActivity activity = getActivity();
            if(activity instanceof MainActivity)
            {
                ((MainActivity) activity).getSupportActionBar().setTitle(hotel.getName());
            } else if(activity instanceof MapaObiektuActivity)
            {
                ((MapaObiektuActivity) activity).getSupportActionBar().setTitle(hotel.getName());
            }
        }
    }


    /**
     * Switches to the map content and then performs three steps. Each of the first two is wrapped
     * in its own catch, so a failure in the tabs and search setup or in copying the files still
     * lets the WebView load whatever files already exist in files/map.
     */
    private void displayMap(Hotel hotel)
    {
        contentLinearLayout.setVisibility(View.VISIBLE);
        plugLinearLayout.setVisibility(View.GONE);

        try
        {
            prepareMenuView();
            prepareSearch();

        } catch(Exception e)
        {
            e.printStackTrace();
        }

        // Pr贸ba skopiowania svg z dysku zewntrznego
        try
        {
            // The hotel's map path is reduced to a file name by Utils.getFileName and then looked
            // up under the external storage files folder. If that file is missing, map.svg has
            // already been deleted, so the page loads without an image.
            copyAssets(Utils.getFileName(hotel.getHotelMap()));

        } catch(Exception e)
        {
            e.printStackTrace();
        }


        // Runs last so that mapa.html loads only after the asset copy has finished.
        prepareWebView();
    }


    private void displayContentPlug()
    {
        contentLinearLayout.setVisibility(View.GONE);
        plugLinearLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The ad page is built only when the view is created in portrait. onConfigurationChanged later
     * only toggles the visibility of adWebView and never loads content into it.
     */
    private void prepareAds()
    {
        // Ustawiam reklam wycznie dla orientacji pionowej
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            WebSettings webSettings = adWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setLoadWithOverviewMode( true );
            webSettings.setUseWideViewPort(true);

            // A minimal HTML page with a device-width viewport and a single external ad script. It
            // is loaded with a null base URL, so the page has no origin of its own.
            String html = "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>";
            html += "<center>";
            html += "<script src=\"https://ads.example/cdn/agenda\u2013android.js\"></script>";
            html += "<center>";

            adWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null );
        }
    }

    /**
     * Each floor tab carries its index as a tag, set in prepareMenuView. A click selects that
     * floor's image with fixed offsets of -60 and -50, zooms back out, and rebuilds the tabs so
     * the highlight moves to the clicked one.
     */
    private View.OnClickListener textViewDayClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            selectedMenuElement = (int) view.getTag();
            mapaWebView.loadUrl("javascript:loadImage(" + selectedMenuElement + ", " + -60 + ", " + -50 + ")");
            resetZoom();

            prepareMenuView();
        }
    };


    /**
     * Loads the rooms of the current hotel and sorts them case-insensitively by name, so "b101"
     * sorts before "B102". The list is copied into a new ArrayList for the adapter. Selecting an
     * item and typing in the search box are both wired to this list.
     */
    private void prepareSearch()
    {
        List<Room> roomsList = Room.find(Room.class, "hotel_id = ?", hotel.getHotelId() + "");

        // Sortowanie pokoi alfabetycznie
        Collections.sort(roomsList, new Comparator<Room>()
        {
            public int compare(Room o1, Room o2)
            {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        roomsListAdapter = new RoomsListAdapter(getActivity(), new ArrayList(roomsList), MapaObiektuFragment.this);
        roomsListView.setAdapter(roomsListAdapter);
        roomsListView.setOnItemClickListener(roomsListViewOnItemClickListener);



        searchClearableEditText.addTextChangedListener(searchClearableEditTextTextChangedListener);


        searchImageView.setOnClickListener(searchImageViewClickListener);
    }


    private View.OnClickListener searchImageViewClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switchHeader(true);
        }
    };


    private TextWatcher searchClearableEditTextTextChangedListener = new TextWatcher()
    {

        public void afterTextChanged(Editable s) {
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Filters the adapter on every keystroke using the full current text.
            roomsListAdapter.getFilter().filter(s);
        }

    };


    /**
     * Configures the map WebView and loads files/map/mapa.html. JavaScript is enabled because
     * every floor change and marker placement is a javascript:loadImage call.
     */
    private void prepareWebView()
    {
        WebSettings mWebSettings = mapaWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setUseWideViewPort( true );
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setLoadWithOverviewMode( true );
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setMinimumFontSize(1);

        // ResetPadding
        mapaWebView.setPadding(0, 0, 0, 0);

        if ( Build.VERSION.SDK_INT >= 16 )
        {
            // The page may read other file: URLs such as map.svg, but may not reach other origins
            // from a file: page. The request interceptor below additionally confines file reads to
            // the map folder.
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setAllowFileAccessFromFileURLs(true);
        }

        // The allowed root for file: requests. It is captured as final because the anonymous
        // WebViewClient reads it.
        final File mapDirectory = new File(getContext().getFilesDir(), "map");


        mapaWebView.setWebChromeClient(new WebChromeClient()
        {
        });


        mapaWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                // Only file: URLs are checked; any other scheme goes to the default handling. A
                // file: request outside the map folder is answered with an empty text/plain body
                // instead of the file's contents.
                if(url != null && url.startsWith("file:") && !isInsideMapDirectory(mapDirectory, url))
                {
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                Context context = getContext();
                if(context != null)
                {
                    if(url.equals( "file://" + new File(getContext().getFilesDir().getAbsolutePath() + "/map/mapa.html").getAbsolutePath()))
                    {
                        // W przypadku podania Id pokoju zaznaczam pokoju
                        if(preMarkRoom != null)
                        {
                            setMarker(Room.findById(Room.class, preMarkRoom));

                        } else
                        {
                            mapaWebView.loadUrl("javascript:loadImage(" + 0 + ", " + -60 + ", " + -50 + ")");
                        }
                    }
                }
            }
        });

        // mapa.html and map.svg are resolved again here only to log whether both exist; the page
        // is loaded in either case.
        File fileIndex = new File(getContext().getFilesDir().getAbsolutePath() + "/map/mapa.html");
        File fileSVG = new File(getContext().getFilesDir().getAbsolutePath() + "/map/map.svg");

        if(fileSVG.exists() && fileIndex.exists())
        {
            Log.d("agendaCEPE", "Obraz mapy na dysku");

        } else
        {
            Log.d("agendaCEPE", "Obraz mapy niedost\u0119pny");
        }

        mapaWebView.loadUrl("file://" + fileIndex.getAbsolutePath() );
    }


    /**
     * Returns true only when the URL's decoded path, once canonicalised, lies under the canonical
     * map folder. The added trailing separator stops a sibling such as files/map2/x from matching
     * files/map. Canonicalising resolves ".." segments, so files/map/../other becomes files/other
     * and is rejected.
     */
    private static boolean isInsideMapDirectory(File mapDirectory, String url)
    {
        // A null path, or an IOException while resolving a path, counts as outside the folder.
        String path = Uri.parse(url).getPath();
        if(path == null)
        {
            return false;
        }
        try
        {
            String basePath = mapDirectory.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch(IOException e)
        {
            return false;
        }
    }

    /**
     * Kopiuje pliki z katalogu Assets do MEMORY_INTERNAL_APP_ROOT/files/map/
     * i podmienia map.svg plikiem mapy z dysku zewnętrznego
     * @param phone nazwa pliku mapy w katalogu files na dysku zewnętrznym
     *
     * @throws IOException
     */
    private void copyAssets(String phone) throws IOException
    {
        // Asset files are copied only when they are absent, so an asset that already exists in
        // files/map is never refreshed. map.svg is the exception: it is always deleted and
        // replaced from external storage.
        AssetManager assetManager = getContext().getAssets();

        // Pobieram listę plików z katalogu map w Assets
        String[] indexFileList = assetManager.list("map");

        // Iterowanie plik贸w
        for(String fileName : indexFileList)
        {
            // The folder is created lazily, just before the first missing asset is written.
            String mapPath = getContext().getFilesDir().getAbsolutePath() + "/map/";
            File mapFolder = new File(mapPath);
            File file = new File(mapPath, fileName);

            // W przypadku braku pliku, tworz i kopiuj go do MEMORY_INTERNAL_APP_ROOT/files/map/
            if(!file.exists())
            {
                // W przypadku nie istnienia katalogu, tworze go
                if (!mapFolder.exists())
                {
                    mapFolder.mkdirs();
                }

                // The streams are closed only when the copy succeeds; an IOException leaves the
                // method at once and reaches displayMap's catch.
                InputStream in = assetManager.open("map/" + fileName);
                OutputStream out = new FileOutputStream(file);
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
            }
        }


        // Kopiowanie pliku svg z dysku zewntrznego i podmiana wczeniej skopiowanego obrazu
        // copy map
        File mapFileFromExternalStorage = new File(Environment.getExternalStorageDirectory() + "/files/" + phone);
        // The name given as phone is appended under the external storage files folder; for
        // example, a name of plan.svg is read from that root's /files/plan.svg.
        String mapPath = getContext().getFilesDir().getAbsolutePath() + "/map/";

        File mapFileInternalStorage = new File(mapPath, "map.svg");
        if(mapFileInternalStorage.exists())
        {
            // Any earlier map.svg is removed first. If the delete fails, the exists check below
            // stays true and no new copy is made.
            mapFileInternalStorage.delete();
        }

        if(!mapFileInternalStorage.exists())
        {
            // A missing source file throws FileNotFoundException at this point, after the old
            // map.svg has already been removed.
            InputStream in = new FileInputStream(mapFileFromExternalStorage);
            OutputStream out = new FileOutputStream(mapFileInternalStorage);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Only the number of bytes actually read in
     * each pass is written, so a short final chunk is not padded. Neither stream is closed here;
     * the caller closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Przygotowuje dynamicznie header wybory pitra
     */
    private void prepareMenuView()
    {
        List<Floor> floorList = null;
        int listCount = 0;
        String hotelName = "";

        menuLinerLayout.removeAllViews();

        // The floor list comes from the preselected room's hotel when a room id was given, and
        // from the hotel field otherwise. Every call removes the existing tabs first, so repeated
        // calls never duplicate them.
        List<Header> header = Header.listAll(Header.class);
        if(preMarkRoom != null)
        {
            Room  room = Room.findById(Room.class, preMarkRoom);
            List<Hotel> roomHotelList = Hotel.find(Hotel.class, "hotel_id = ?", room.getHotelId() + "");
            floorList = roomHotelList.get(0).getHotelFloor();

            listCount =  floorList.size();
            hotelName = roomHotelList.get(0).getName();

        } else
        {
            floorList = hotel.getHotelFloor();

            listCount =  hotel.getHotelFloor().size();
            hotelName = hotel.getName();
        }


        for(int i = 0; i < listCount; i++)
        {
            // Each tab gets an equal weight of 1/listCount; with 4 floors, each tab has a weight
            // of 0.25 and takes a quarter of the row.
            LinearLayout.LayoutParams weightParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, (float) 1 / listCount);

            TextView textView = new TextView(getActivity());
            textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.lato_family));
            textView.setText(String.format(Locale.getDefault(), floorList.get(i).getName()));
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setPadding(10, 7, 10, 7);
            // The tag holds the floor index that the tab click handler reads back as
            // selectedMenuElement.
            textView.setTag(i);

            textView.setOnClickListener(textViewDayClickListener);

            textView.setLayoutParams(weightParam);

            if(selectedMenuElement == i)
            {
                textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.border_button_white);

            } else
            {
                textView.setTextColor(getResources().getColor(android.R.color.white));
                textView.setBackgroundResource(R.drawable.border_button_blue);
            }

            // The end tabs override the square background with a rounded one in the same white or
            // blue. With a single floor, both this block and the next apply, and the right-rounded
            // drawable, set last, is the one kept.
            if(i == 0)
            {
                if(selectedMenuElement == i)
                {
                    textView.setBackgroundResource(R.drawable.rounded_left_button_white);

                } else
                {
                    textView.setBackgroundResource(R.drawable.rounded_left_button_blue);
                }
            }

            if(i + 1 == listCount)
            {
                if(selectedMenuElement == i)
                {
                    textView.setBackgroundResource(R.drawable.rounded_right_button_white);

                } else
                {
                    textView.setBackgroundResource(R.drawable.rounded_right_button_blue);
                }
            }


            menuLinerLayout.addView(textView);
        }
    }

    /**
     * Marks the tapped room on the map through setMarker, which also switches back to the levels
     * header. It then hides the soft keyboard if any view has focus.
     */
    AdapterView.OnItemClickListener roomsListViewOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
        {
            // The position is resolved through the adapter rather than the list view's own data,
            // so it refers to the row the adapter currently shows.
            Room room = (Room) roomsListAdapter.getItem(position);
            setMarker(room);


            View view_tmp = MapaObiektuFragment.this.getActivity().getCurrentFocus();
            if (view_tmp != null)
            {
                InputMethodManager imm = (InputMethodManager) MapaObiektuFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view_tmp.getWindowToken(), 0);
            }
        }
   };


    /**
     * Fades the room rows and the map over 500 ms. The visibility swap happens only in the
     * animation end listener, through _showHeader or _showSearch. currentHeaderType is set at
     * once, before the fade ends. The animator is per view, so each call replaces the listener on
     * the map's animator.
     */
    private void switchHeader(HeaderType type, final boolean withAnimations)
    {
        if(type == HeaderType.LEVELS)
        {
            // Only rows that currently exist as child views are faded; rows that are not on screen
            // have no child view.
            if(roomsListView.getChildCount() != 0)
            {
                for(int i = 0; i < roomsListView.getChildCount(); i++)
                {
                    roomsListView.getChildAt(i).animate().alpha(0.0f).setDuration(500);
                }
            }

            // The map fades to fully opaque and, at the end of the fade, the floor tabs are shown
            // and the list is hidden.
            mapaWebView.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    _showHeader();
                    super.onAnimationEnd(animation);
                }
            });

            searchImageView.setImageResource(R.drawable.ic_search_white);

        }

        if(type == HeaderType.SEARCH)
        {
            if(roomsListView.getChildCount() != 0)
            {
                for(int i = 0; i < roomsListView.getChildCount(); i++)
                {
                    roomsListView.getChildAt(i).animate().alpha(1.0f).setDuration(500);
                }
            }

            mapaWebView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    _showSearch();
                    super.onAnimationEnd(animation);
                }
            });
            searchImageView.setImageResource(R.drawable.ic_search_white_filled);
        }

        // Set after the animations have started, so an immediate toggle reads the new mode even
        // while the fade is still running.
        currentHeaderType = type;
    }


    /**
     * Shows the search box and list and hides the map. Any text already in the box is filtered
     * again so the list matches it when search reopens.
     */
    private void _showSearch()
    {
        searchLinearLayout.setVisibility(View.VISIBLE);
        levelSelectorLinerLayout.setVisibility(View.GONE);
        mapaWebView.setVisibility(View.GONE);
        roomsListView.setVisibility(View.VISIBLE);

        if(!searchClearableEditText.getText().toString().isEmpty())
        {
            roomsListAdapter.getFilter().filter(searchClearableEditText.getText().toString());
        }
    }


    /**
     * Also hides the no-results panel, which invalidateData may have left visible while searching.
     */
    private void _showHeader()
    {
        searchLinearLayout.setVisibility(View.GONE);
        levelSelectorLinerLayout.setVisibility(View.VISIBLE);
        mapaWebView.setVisibility(View.VISIBLE);
        roomsListView.setVisibility(View.GONE);

        noSearchResultsTextView.setVisibility(View.GONE);
    }


    /**
     * Zmiana pomidzy starym a nowym headerem
     */
    private void switchHeader(boolean withAnimations)
    {
        // Toggles between the two headers. Entering search focuses the text box and asks for the
        // soft keyboard implicitly; leaving search, or a first call with no mode yet, returns to
        // the levels header and hides the keyboard.
        if(currentHeaderType == HeaderType.LEVELS)
        {
            switchHeader(HeaderType.SEARCH, withAnimations);

            searchClearableEditText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchClearableEditText,  InputMethodManager.SHOW_IMPLICIT);

        } else if(currentHeaderType == HeaderType.SEARCH || currentHeaderType == null)
        {
            switchHeader(HeaderType.LEVELS, withAnimations);

            hideKeyboard();
        }
    }


    /**
     * Zooms the map back out after a floor or marker change. On Lollipop and later this is one
     * zoomBy request with a factor of 0.02; older versions call zoomOut 100 times, and each call
     * that cannot zoom further has no effect.
     */
    private void resetZoom()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mapaWebView.zoomBy(0.02f);

        } else
        {
            for(int i = 0; i < 100; i++)
            {
                mapaWebView.zoomOut();
            }
        }
    }


    /**
     * Centres the map on a room's stored pixel coordinates, which are strings. A value that does
     * not parse as an int is rounded from a float and written back, and a null or empty value is
     * written back as "0". The later calls then parse room.getX() and room.getY() again, so they
     * see the stored integers.
     */
    private void setMarker(Room room)
    {
        int y_px_room = 0;
        int x_px_room = 0;

        try
        {
            y_px_room = Integer.parseInt(room.getY());
            x_px_room = Integer.parseInt(room.getX());

        } catch(Exception e)
        {
            // Getting NumberFormatException Error Things got complicated
            if(room.getY() != null && room.getX() != null)
            {
                if(!room.getY().equals("") && !room.getX().equals(""))
                {
                    // flota 卤xx.xx
                    e.printStackTrace();

                    // Konwersja wsp贸rzdnych i zapis do bazy
                    y_px_room = Math.round(Float.parseFloat(room.getY()));
                    // For example, "123.6" is rounded to 124 and saved as "124". Only the Y value
                    // is kept in a local variable; the rounded X is read back from the room
                    // further down.
                    int x_px_room_converted = Math.round(Float.parseFloat(room.getX()));
                    room.setY(y_px_room + "");
                    room.setX(x_px_room_converted + "");
                    room.save();

                } else
                {
                    // wartoci NULL
                    room.setY("0");
                    // In both null branches only y_px_room is reset; x_px_room is never read later
                    // because X is parsed from the room again.
                    room.setX("0");
                    y_px_room = 0;
                    room.save();
                }

            } else
            {
                // wartoci NULL
                room.setY("0");
                room.setX("0");
                y_px_room = 0;
                room.save();
            }
        }

        // obliczenia skali
        int imageIndex = Math.round(y_px_room / 650);
        // Every 650 Y pixels belong to one floor image. For example, y = 1400 gives image 1400 /
        // 650 = 2 and remainder 100, so the rate is about 0.154. With a content height of 1300
        // that gives an offset of 200, and subtracting the 80 px header allowance gives a scroll
        // of 120.
        int scrollHeight = 80;
        int maxMapHeight = mapaWebView.getContentHeight();
        double devayRate = (double)(y_px_room % 650) / (double)650;
        double absoluteOffset =  (double)maxMapHeight * (double)devayRate;
        absoluteOffset -= scrollHeight;
        // An offset near the top of an image would be negative after the header allowance is
        // subtracted, so it is clamped to 0.
        if(absoluteOffset < 0)
        {
            absoluteOffset = 0;
        }

        // wywoanie funkcji kaldcej pooenie imageView
        mapaWebView.loadUrl("javascript:loadImage(" + imageIndex + ", " + (Integer.parseInt(room.getX()) - 25) + ", " + (Integer.parseInt(room.getY()) - 50) + ")");
        // The marker image is placed 25 px left of and 50 px above the room point. The view is
        // then zoomed out and scrolled, the tab of the computed floor is selected, and the tabs
        // are rebuilt. The resulting index is not checked against the number of floors.
        resetZoom();

        // ustawienie offsetu pooenia scrollVierviewa
        mapaWebView.scrollTo(Integer.parseInt(room.getX()), (int) Math.round(absoluteOffset));

        // Zaznaczam pitro numer w headerze
        selectedMenuElement = imageIndex;

        // PLaczam nowy header z layoutem pierta
        switchHeader(HeaderType.LEVELS, true);

        // od wicenie
        prepareMenuView();
    }


    /**
     * Turns on remote debugging, which applies to all WebViews in the app's process and is
     * available only on KitKat and later.
     */
    private void enableDebug() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);
    }


    @Override
    public void onPause()
    {
        // Hides the soft keyboard when the fragment leaves the foreground, using the window token
        // of whichever view has focus.
        super.onPause();

        // Chowanie klawiatury
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    // Responsible for getting changes on device orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Hides the ad in landscape and shows it again in portrait, using the view created by the
        // latest onCreateView.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Log.d("Krko cepe", "poziomo");
            if(adWebView != null)
            {
                adWebView.setVisibility(View.GONE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            Log.d("Krko cepe", "pionowo");
            if(adWebView != null)
            {
                adWebView.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Does nothing when no view has focus, because the keyboard is hidden through a focused view's
     * window token.
     */
    public void hideKeyboard()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
