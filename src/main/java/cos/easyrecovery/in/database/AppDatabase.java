/*
 * Room database holding only the VehiclesList table at schema version 1, reached through
 * vehicleDao.
 */
package cos.easyrecovery.in.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {VehiclesList.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract VehiclesListDao vehicleDao();
}
