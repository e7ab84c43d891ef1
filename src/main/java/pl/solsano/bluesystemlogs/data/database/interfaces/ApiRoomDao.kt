package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiRoom

interface ApiRoomDao : BaseDao<ApiRoom> {
    /**
     * Full read of stored rooms; writes are inherited.
     */
    fun getAll(): List<ApiRoom>
}
