package app.battery.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored battery level (percent), when it was read and whether the device was plugged in.
 */
@Entity(tableName = "BatteryLevelEntityTable")
data class BatteryLevelReading(
    val level: Float,
    @ColumnInfo(name = "timestampMs") val timestamp: Long,
    @ColumnInfo(name = "pluggedIn") val isCharging: Boolean,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
