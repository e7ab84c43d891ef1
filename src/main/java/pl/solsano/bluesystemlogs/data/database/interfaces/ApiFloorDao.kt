/*
 * Reads all ApiFloor rows through getAll and writes them through the BaseDao methods that Room
 * implements.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiFloor

@Dao
interface ApiFloorDao : BaseDao<ApiFloor> {
    @Query("SELECT * FROM ApiFloor")
    fun getAll(): List<ApiFloor>
}
