/*
 * Room database with a single HistoryMessage table. It is handed out as one lazily built instance,
 * and the screens and tests all share its MessageDao.
 */
package direct.messages.easy.databaseHelper;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import direct.messages.easy.model.HistoryMessage;

/**
 * The history database, one per app. Its queries run on the calling (main) thread.
 */
@Database(entities = {HistoryMessage.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase appDatabase;

    public abstract MessageDao messageDao();

    // Synchronized so that two first calls cannot each build an instance. The application context
    // is kept because the static instance outlives any activity that asks for it.
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (appDatabase == null) {
            appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "history")
                    .allowMainThreadQueries()
                    .build();
        }
        return appDatabase;
    }
}
