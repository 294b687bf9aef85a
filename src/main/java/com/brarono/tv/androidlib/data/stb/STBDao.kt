/*
 * Room access to the STB table: read every row, delete one row or all rows, and insert a list.
 */
package com.brarono.tv.androidlib.data.stb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface STBDao {

    @Query("select * from STB")
    fun getAll(): List<STB>

    @Delete
    fun delete(stb: STB)

    @Insert
    fun addAll(stbs: List<STB?>?)

    @Query("delete from STB")
    fun deleteAll()

}
