/*
 * Room DAO for ApiGroup rows; getAll returns an empty list, not null, when the table is empty.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiGroup

@Dao
interface ApiGroupDao : BaseDao<ApiGroup> {
    @Query("SELECT * FROM ApiGroup")
    fun getAll(): List<ApiGroup>
}
