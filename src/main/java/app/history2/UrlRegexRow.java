/*
 * Holds one URL regex row read from a cursor by column position (0 id, 1 name, 2 regex); only the
 * regex is exposed.
 */
package app.history2;

import android.database.Cursor;

public class UrlRegexRow {

    private int rowId;
    private String name;
    private String regex;

    private UrlRegexRow(final int rowId, final String name, final String regex){
        this.rowId = rowId;
        this.name = name;
        this.regex = regex;
    }

    public static UrlRegexRow fromCursor(Cursor cursor){
        return new UrlRegexRow(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
    }

    public String getRegex(){
        return regex;
    }

}
