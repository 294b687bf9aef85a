/*
 * Builds a version-4 SQLite database file by hand with the old table layouts and a few rows, and
 * then drops the database manager's cached instance by reflection. It then starts the splash
 * activity, opens the database through the manager and checks that the rows survived migration to
 * the current schema. The steps must run in this order: the file is written and closed, then the
 * cache is dropped, then the app starts, so that the manager opens this file and migrates it.
 */
package com.brarono.tv.androidlib.data.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.test.core.app.ApplicationProvider;
import brarono.be.nebula.ui.boot.SplashScreen;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.librarysettings.Platform;
import com.brarono.tv.androidlib.data.stb.STB;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import brarono.be.nebula.ui.JobsTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest extends JobsTestBase {

    @Test
    public void aVersion4DatabaseReachesTheCurrentSchemaWithItsRows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The file is created under the database name that the manager opens.
        File file = context.getDatabasePath("brarono");
        // The databases directory may not exist yet in a fresh test app, and openOrCreateDatabase
        // needs it.
        file.getParentFile().mkdirs();
        // try-with-resources closes the old database before the app opens the same file.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("CREATE TABLE AnalyticsElement (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, category TEXT,"
                    + " subcategories TEXT, anonymousType INTEGER NOT NULL)");
            old.execSQL("CREATE TABLE Reminder (id TEXT PRIMARY KEY NOT NULL, type TEXT, minutes INTEGER NOT NULL,"
                    + " time INTEGER NOT NULL, content TEXT)");
            old.execSQL("CREATE TABLE STB (id TEXT PRIMARY KEY NOT NULL, name TEXT, type TEXT, entitlementId TEXT,"
                    + " serial TEXT, recording TEXT)");
            // key is back-quoted because KEY is an SQLite keyword.
            old.execSQL("CREATE TABLE LogEventBatch (`key` TEXT PRIMARY KEY NOT NULL, json TEXT, date INTEGER NOT NULL)");
            old.execSQL("CREATE TABLE LogEventJson (`key` TEXT PRIMARY KEY NOT NULL, json TEXT, date INTEGER NOT NULL)");
            old.execSQL("INSERT INTO Reminder VALUES (?, ?, ?, ?, ?)", new Object[] {"sch-1", "SCHEDULE", 5, 1000L, "News"});
            old.execSQL("INSERT INTO STB VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {"stb-1", "Living", "NPVR", "ent-1", "S1", "NPVR"});
            // Only LogEventBatch gets a row; its environment value after migration is checked at
            // the end.
            old.execSQL("INSERT INTO LogEventBatch VALUES (?, ?, ?)", new Object[] {"batch-1", "[]", 1L});
            // setVersion writes SQLite's user_version, so the file reads as version 4 and the
            // migration path starts from there.
            old.setVersion(4);
        }
        // db is a static field, hence the null target in set. Clearing it makes the next
        // getDatabase build a new instance on this file instead of reusing one from an earlier
        // test.
        Field db = DatabaseManager.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);

        // The start stores the environment that the migration gives the stored log events.
        Robolectric.buildActivity(SplashScreen.class).setup();
        AppDatabase database = DatabaseManager.INSTANCE.getDatabase();

        // Exactly one STB must survive, with its platform filled in.
        List<STB> stbs = database.stbDao().getAll();
        assertEquals(1, stbs.size());
        assertEquals(Platform.STB, stbs.get(0).getPlatform());
        List<Reminder> reminders = database.reminderDao().getAll();
        assertEquals("News", reminders.get(0).getContent());
        // The environment column is read with a raw query through the open helper.
        try (Cursor cursor = database.getOpenHelper().getReadableDatabase().query("SELECT environment FROM LogEventBatch")) {
            cursor.moveToFirst();
            // The migrated batch's environment must equal the base URL of the base class's
            // backend.
            assertEquals(backend.baseUrl(), cursor.getString(0));
        }
    }
}
