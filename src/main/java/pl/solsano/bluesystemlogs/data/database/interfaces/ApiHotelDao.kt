/*
 * Room DAO for ApiHotel: a whole-table read through getAll, and single and batch writes through
 * BaseDao.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiHotel

@Dao
interface ApiHotelDao : BaseDao<ApiHotel> {
    @Query("SELECT * FROM ApiHotel")
    fun getAll(): List<ApiHotel>
}
