/*
 * Holds one saved link, with tags as both list and string, plus ordering index and creation time.
 */
package com.example.ui

data class LinkModel(
    val id: Int,
    val title: String,
    val url: String,
    val category: String,
    val tags: List<String>,
    val tagsString: String,
    val orderIndex: Int,
    val createdAt: Long
)
