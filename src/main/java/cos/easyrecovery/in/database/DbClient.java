/*
 * Lazily created process-wide holder of the single Room database named VehiclesDb.
 */
package cos.easyrecovery.in.database;

import android.content.Context;

import androidx.room.Room;

public class DbClient {
    private static DbClient instance;
    private final AppDatabase appDatabase;

    private DbClient(Context context) {
        // Uses the application context so the long-lived singleton does not keep an activity
        // alive.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "VehiclesDb").build();
    }

    /**
     * Synchronized so that two first callers cannot build two databases; the context passed on
     * later calls is ignored.
     */
    public static synchronized DbClient getInstance(Context context) {
        if (instance == null) {
            instance = new DbClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
