package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiDay

interface ApiDayDao : BaseDao<ApiDay> {
    /**
     * Returns every stored day as a plain List.
     */
    fun getAll(): List<ApiDay>
}
