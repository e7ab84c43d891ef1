package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiSubgroup

interface ApiSubgroupDao : BaseDao<ApiSubgroup> {
    /**
     * Adds only a full read; writes come from BaseDao.
     */
    fun getAll(): List<ApiSubgroup>
}
