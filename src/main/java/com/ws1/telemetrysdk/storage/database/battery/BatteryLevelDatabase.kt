/*
 * Supplies one shared Room database of battery level readings per process, created on the first
 * getDatabase call and reused afterwards, from which callers obtain the DAO.
 */
package com.ws1.telemetrysdk.storage.database.battery

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.battery.dao.BatteryLevelDao
import app.battery.model.BatteryLevelReading

@Database(entities = [BatteryLevelReading::class], version = 1, exportSchema = false)
internal abstract class BatteryLevelDatabase: RoomDatabase() {

    abstract fun getBatteryLevelDao(): BatteryLevelDao

    companion object {
        @Volatile
        internal var INSTANCE: BatteryLevelDatabase? = null

        fun getDatabase(
            context: Context
        ): BatteryLevelDatabase {
            // if the INSTANCE is not null, then return it,
            // if it is, then create the database
            return synchronized(this) {
                // Creation happens inside the lock so concurrent first calls build only one
                // instance, and the application context is used so the singleton holds no
                // activity.
                INSTANCE ?: run {
                    val instance = Room.databaseBuilder(
                        context.applicationContext,
                        BatteryLevelDatabase::class.java, "BatteryLevelDatabase"
                    ).build()
                    INSTANCE = instance
                    instance
                }
            }
        }
    }
}
