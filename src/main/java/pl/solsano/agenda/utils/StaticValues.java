/*
 * Shared enums and constants: user roles MyApplication derives from worker ids, agenda opening
 * modes, a scanner code and a 3600-second refresh interval.
 */
package pl.solsano.agenda.utils;

public class StaticValues {
    public enum UserType {
        USER_TYPE_WORKER, USER_TYPE_LECTURER, USER_TYPE_UNASSIGNED
    }

    public enum AgendaOpenType{
        NORMAL, MY_LECTURES, FROM_WORKSHOP
    }

    public static final int SCANNER_CODE = 41231;

    //settings resource
    public static final int apuUpdateInSeconds = 60 * 60; // jedna godzina

    public static final int ORIENTATION_PORTRAIT = 1;
}
