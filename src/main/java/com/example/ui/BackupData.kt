/*
 * Pairs a list of notes with a list of links as one backup value.
 */
package com.example.ui

data class BackupData(
    val notes: List<NoteModel>,
    val links: List<LinkModel>
)
