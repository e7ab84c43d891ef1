/*
 * Room DAO for ApiSubgroup; getAll runs SELECT * with no ORDER BY, so row order is not guaranteed.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiSubgroup

@Dao
interface ApiSubgroupDao : BaseDao<ApiSubgroup> {
    @Query("SELECT * FROM ApiSubgroup")
    fun getAll(): List<ApiSubgroup>
}
