package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiFloor

interface ApiFloorDao : BaseDao<ApiFloor> {
    /**
     * Adds only a full read; writes are inherited.
     */
    fun getAll(): List<ApiFloor>
}
