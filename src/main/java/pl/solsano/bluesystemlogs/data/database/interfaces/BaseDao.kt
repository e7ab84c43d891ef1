package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Update

/**
 * The in-variance lets a BaseDao<Any> stand wherever a BaseDao<ApiRoom> is expected.
 */
interface BaseDao<in T> {
    fun insert(vararg obj: T) : List<Long>

    fun insert(obj: T) : Long

    @Update
    fun update(obj: T)

    fun delete(obj: T) : Int
}
