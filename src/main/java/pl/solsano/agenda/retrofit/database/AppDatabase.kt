/*
 * Defines the Room database that keeps nine entity classes, from days and activities to hotels,
 * rooms and advertisements, in one file named agenda_db. Room generates the subclass that
 * implements the abstract DAO getters. The companion object keeps one lazily built instance.
 * getInstance creates it under a lock on first use. destroyInstance closes it and clears the
 * reference.
 */
package pl.solsano.agenda.retrofit.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import pl.solsano.agenda.retrofit.model.ApiActivity
import pl.solsano.agenda.retrofit.model.ApiAdvertisement
import pl.solsano.agenda.retrofit.model.ApiCycleHeader
import pl.solsano.agenda.retrofit.model.ApiDay
import pl.solsano.agenda.retrofit.model.ApiFloor
import pl.solsano.agenda.retrofit.model.ApiGroup
import pl.solsano.agenda.retrofit.model.ApiHotel
import pl.solsano.agenda.retrofit.model.ApiRoom
import pl.solsano.agenda.retrofit.model.ApiSubgroup
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiActivityDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiAdvertisementDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiCycleHeaderDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiDayDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiFloorDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiGroupDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiHotelDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiRoomDao
import pl.solsano.bluesystemlogs.data.database.interfaces.ApiSubgroupDao

/**
 * Each listed class becomes one table. Room checks the stored schema against these entities, so
 * changing their columns needs a higher version.
 */
@Database(entities = arrayOf(ApiDay::class, ApiCycleHeader::class, ApiGroup::class, ApiSubgroup::class,
        ApiActivity::class, ApiHotel::class, ApiFloor::class, ApiRoom::class, ApiAdvertisement::class), version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getApiDayDao(): ApiDayDao
    abstract fun getApiCycleHeaderDao(): ApiCycleHeaderDao
    abstract fun getApiGroupDao(): ApiGroupDao
    abstract fun getApiSubgroupDao(): ApiSubgroupDao
    abstract fun getApiActivityDao(): ApiActivityDao
    abstract fun getApiHotelDao(): ApiHotelDao
    abstract fun getApiFloorDao(): ApiFloorDao
    abstract fun getApiRoomDao(): ApiRoomDao
    abstract fun getApiAdvertisementDao(): ApiAdvertisementDao

    companion object {
        private val DATABASE_NAME = "agenda_db"
        /**
         * Volatile makes a reference written inside the lock visible to threads doing the unlocked
         * first check.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    // Checked again under the lock because two threads can both pass the outer
                    // check; only the first to enter builds the database.
                    if (INSTANCE == null) {
                        // The application context is passed so the singleton keeps no reference to
                        // the caller's own context.
                        INSTANCE = Room.databaseBuilder(context.applicationContext,
                                AppDatabase::class.java, DATABASE_NAME)
                                .allowMainThreadQueries()
                                .build()
                    }
                }
            }
            return INSTANCE
        }

        /**
         * Closes the database; the next getInstance call builds a new AppDatabase object over the
         * same "agenda_db" file.
         */
        fun destroyInstance() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
