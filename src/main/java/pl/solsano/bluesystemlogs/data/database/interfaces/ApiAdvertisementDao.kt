/*
 * Room access to stored ApiAdvertisement rows; getAll returns the whole table, and writes are
 * inherited from BaseDao.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import pl.solsano.agenda.retrofit.model.ApiAdvertisement

@Dao
interface ApiAdvertisementDao : BaseDao<ApiAdvertisement> {
    @Query("SELECT * FROM ApiAdvertisement")
    fun getAll(): List<ApiAdvertisement>
}
