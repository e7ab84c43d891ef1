package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiAdvertisement

interface ApiAdvertisementDao : BaseDao<ApiAdvertisement> {
    /**
     * Returns a plain List, so the read completes before returning.
     */
    fun getAll(): List<ApiAdvertisement>
}
