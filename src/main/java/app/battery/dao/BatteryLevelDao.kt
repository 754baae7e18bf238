package app.battery.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.battery.model.BatteryLevelReading

@Dao
interface BatteryLevelDao {

    @Insert
    suspend fun insert(reading: BatteryLevelReading)

    @Query("DELETE FROM BatteryLevelEntityTable WHERE timestampMs < :cutoffMillis")
    suspend fun deleteBefore(cutoffMillis: Long)

    /** Readings between the two times, oldest first. */
    @Query("SELECT * FROM BatteryLevelEntityTable WHERE timestampMs BETWEEN :startMillis AND :endMillis ORDER BY timestampMs ASC")
    suspend fun queryPrimary(startMillis: Long, endMillis: Long): List<BatteryLevelReading>

    /** Readings between the two times, newest first. */
    @Query("SELECT * FROM BatteryLevelEntityTable WHERE timestampMs BETWEEN :startMillis AND :endMillis ORDER BY timestampMs DESC")
    suspend fun querySecondary(startMillis: Long, endMillis: Long): List<BatteryLevelReading>
}
