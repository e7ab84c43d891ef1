/*
 * Pager adapter with five tabs whose titles are weekday names counted from today in the default
 * locale. Each page is a new empty Fragment. The weekday names are fetched on the first
 * getPageTitle call and cached in daysName.
 */
package pl.solsano.agenda.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class TabsPagerAdapter extends FragmentPagerAdapter{
    private Context context;
    /**
     * From DateFormatSymbols.getWeekdays: indexed 1 to 7 by Calendar.DAY_OF_WEEK, with index 0
     * empty; kept with the locale of the first call.
     */
    private String[] daysName;

    public TabsPagerAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int index) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position.
        return new android.support.v4.app.Fragment();
    }

    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //Nazwy dni tygodnia
        Locale locale = Locale.getDefault();
        if (daysName == null) {
            // Indexed by Calendar.DAY_OF_WEEK
            daysName = new DateFormatSymbols(locale).getWeekdays();
        }
        // Each case adds days to today; for example, on a Friday position 3 adds three days,
        // giving Monday, so daysName[Calendar.MONDAY] is returned.
        Calendar cal = Calendar.getInstance();
        switch (position) {
            case 0:
                int dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];
            case 1:
                cal.add(Calendar.DAY_OF_WEEK, 1);
                dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];
            case 2:
                cal.add(Calendar.DAY_OF_WEEK, 2);
                dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];
            case 3:
                cal.add(Calendar.DAY_OF_WEEK, 3);
                dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];
            case 4:
                cal.add(Calendar.DAY_OF_WEEK, 4);
                dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];
            case 5:
                cal.add(Calendar.DAY_OF_WEEK, 5);
                dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];
            case 6:
                cal.add(Calendar.DAY_OF_WEEK, 6);
                dzien = cal.get(Calendar.DAY_OF_WEEK);
                return daysName[dzien];

        }
        // Positions not covered by the cases get no title.
        return null;
    }
}
