/*
 * Room row type for the "notes" table; id 0 lets Room assign a key, and both timestamps default to
 * epoch milliseconds taken when the object is built.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notes")
data class NoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val encryptedTitle: String,
    val encryptedContent: String,
    val encryptedCategory: String,
    val encryptedTags: String,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
