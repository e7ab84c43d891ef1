package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiCycleHeader

interface ApiCycleHeaderDao : BaseDao<ApiCycleHeader> {
    /**
     * Adds a full read of cycle headers on top of BaseDao writes.
     */
    fun getAll(): List<ApiCycleHeader>
}
