package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/** An SQLite helper; the owner of the schema subclasses it. */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
