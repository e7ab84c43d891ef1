/*
 * Room DAO for ApiRoom entities, pairing an unfiltered getAll query with the generic BaseDao
 * writes.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiRoom

@Dao
interface ApiRoomDao : BaseDao<ApiRoom> {
    @Query("SELECT * FROM ApiRoom")
    fun getAll(): List<ApiRoom>
}
