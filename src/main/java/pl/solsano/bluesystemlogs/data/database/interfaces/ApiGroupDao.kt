package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiGroup

interface ApiGroupDao : BaseDao<ApiGroup> {
    /**
     * Full read of stored groups; writes come from BaseDao.
     */
    fun getAll(): List<ApiGroup>
}
