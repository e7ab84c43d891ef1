/*
 * Room DAO for ApiDay: getAll loads every row, and BaseDao supplies insert, update and delete.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiDay

@Dao
interface ApiDayDao : BaseDao<ApiDay> {
    @Query("SELECT * FROM ApiDay")
    fun getAll(): List<ApiDay>
}
