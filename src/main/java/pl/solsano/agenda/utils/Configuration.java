/*
 * Keeps typed app flags in a private SharedPreferences file, where each Key carries its stored
 * name and the value type it accepts. Each save and get overload checks that type first and throws
 * IllegalArgumentException on a mismatch.
 */
package pl.solsano.agenda.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

    /**
     * The only constant, TUTORIAL, is boolean, so only save(Key, boolean) and getBoolean accept
     * it.
     */
    public enum Key {

        TUTORIAL("tutorial-v1", boolean.class);

        private final String text;
        private final Class type;

        Key(final String text, final Class type) {
            this.text = text;
            this.type = type;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public static String PACKAGE_NAME;

    private SharedPreferences preferences;

    private Context context;

    public Configuration(Context context) {
        this(context, PACKAGE_NAME);
    }

    /**
     * A null packageName fills the static PACKAGE_NAME from the context just long enough to name
     * the preferences file, then sets it back to the passed value.
     */
    private Configuration(Context context, String packageName) {
        if (packageName == null) {
            PACKAGE_NAME = context.getPackageName();
        }
        this.context = context;
        preferences = context.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        PACKAGE_NAME = packageName;
    }

    public void save(Key key, boolean value) {
        if (key.type != boolean.class) {
            throw new IllegalArgumentException("Key must be of type boolean");
        }

        // apply makes the value readable through getBoolean at once, while the disk write finishes
        // in the background.
        preferences.edit().putBoolean(key.toString(), value).apply();
    }

    public void save(Key key, String value) {
        if (key.type != String.class) {
            throw new IllegalArgumentException("Key must be of type String");
        }

        preferences.edit().putString(context.getPackageName()+ "." + key.toString(), value).apply();
    }


    public boolean getBoolean(Key key) {
        if (key.type != boolean.class) {
            throw new IllegalArgumentException("Key must be of type bool");
        }
        return preferences.getBoolean(key.toString(), false);
    }

    public String getString(Key key) {
        if (key.type != String.class) {
            throw new IllegalArgumentException("Key must be of type String");
        }
        return preferences.getString(key.toString(), "");
    }




}
