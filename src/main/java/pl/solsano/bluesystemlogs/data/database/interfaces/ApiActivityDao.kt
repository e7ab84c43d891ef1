/*
 * Room DAO for the ApiActivity table: writes come from BaseDao, and getAll reads every row
 * unfiltered.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiActivity

@Dao
interface ApiActivityDao : BaseDao<ApiActivity> {
    @Query("SELECT * FROM ApiActivity")
    fun getAll(): List<ApiActivity>
}
