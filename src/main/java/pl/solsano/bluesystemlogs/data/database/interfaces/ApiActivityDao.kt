package pl.solsano.bluesystemlogs.data.database.interfaces

import pl.solsano.agenda.retrofit.model.ApiActivity

interface ApiActivityDao : BaseDao<ApiActivity> {
    /**
     * Adds only a full read; writes come from BaseDao.
     */
    fun getAll(): List<ApiActivity>
}
