/*
 * Room queries for the cached vehicle table: count its rows, bulk insert with rows of the same id
 * replaced, and delete every row.
 */
package cos.easyrecovery.in.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface VehiclesListDao {
    @Query("SELECT COUNT(*) FROM VehiclesList")
    int getNumberOfRows();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<VehiclesList> vehicles);

    @Query("DELETE FROM VehiclesList")
    void deleteRecords();
}
