package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiHotel

interface ApiHotelDao : BaseDao<ApiHotel> {
    /**
     * Returns every stored hotel as a plain List.
     */
    fun getAll(): List<ApiHotel>
}
