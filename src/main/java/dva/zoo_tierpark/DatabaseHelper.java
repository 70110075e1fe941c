/*
 * Makes the bundled SQLite file readable. createDatabase copies it from the assets into the app's
 * database directory, openDatabase opens that copy read-only, and fetchAllData queries the animals
 * table. The calls must go in that order: database stays null until openDatabase, so fetchAllData
 * would throw a NullPointerException before it. close accepts that null case.
 */
package dva.zoo_tierpark;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the zoo database that ships in the assets to the app's database path and reads it. */
public class DatabaseHelper
{
    private static final String DB_NAME = "zoo_tierpark.db";

    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context)
    {
        this.context = context;
    }

    /** Copies the bundled database, unless the app already has one. */
    public void createDatabase() throws IOException
    {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is never replaced, so a database already on the device, even a
        // different one, is the one that gets read.
        if (file.exists())
            return;
        // On a fresh install the databases folder may not exist yet, and FileOutputStream would
        // fail without it.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(file))
        {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }

    public void openDatabase() throws SQLException
    {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /** Every row, in _id order. */
    public Cursor fetchAllData()
    {
        return database.query("animals", null, null, null, null, null, "_id");
    }

    public void close()
    {
        if (database != null)
            database.close();
    }
}
