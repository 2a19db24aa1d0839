/*
 * Room row type for the "links" table; id 0 lets Room assign a key, while orderIndex defaults to 0
 * and createdAt to the current epoch milliseconds.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "links")
data class LinkEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val encryptedTitle: String,
    val encryptedUrl: String,
    val encryptedCategory: String,
    val encryptedTags: String,
    val orderIndex: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
