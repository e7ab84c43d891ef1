/*
 * Room DAO for ApiCycleHeader; getAll is a blocking query, so Room rejects calls to it on the main
 * thread by default.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiCycleHeader

@Dao
interface ApiCycleHeaderDao : BaseDao<ApiCycleHeader> {
    @Query("SELECT * FROM ApiCycleHeader")
    fun getAll(): List<ApiCycleHeader>
}
