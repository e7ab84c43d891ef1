/*
 * Generic Room writes that the entity DAOs inherit: inserts return the new row ids, and delete
 * returns how many rows were removed.
 */
package pl.solsano.bluesystemlogs.data.database.interfaces

import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Update

interface BaseDao<in T> {
    /**
     * The default conflict strategy is ABORT, so inserting a duplicate primary key throws.
     */
    @Insert
    fun insert(vararg obj: T) : List<Long>

    @Insert
    fun insert(obj: T) : Long

    @Update
    fun update(obj: T)

    @Delete
    fun delete(obj: T) : Int
}
