/*
 * Holds one note whose tags are a single string, with creation and update times.
 */
package com.example.ui

data class NoteModel(
    val id: Int,
    val title: String,
    val content: String,
    val category: String,
    val tags: String,
    val createdAt: Long,
    val updatedAt: Long
)
