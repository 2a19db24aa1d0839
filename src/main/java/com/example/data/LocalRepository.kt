/*
 * Routes note and link storage through one class, handing each call straight to the matching
 * NoteDao or LinkDao method without caching or changing the data.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class LocalRepository(
    private val noteDao: NoteDao,
    private val linkDao: LinkDao
) {
    /**
     * Both flows are obtained once, when the repository is built; NoteDao's query delivers notes
     * ordered by updatedAt, newest first.
     */
    val allNotesFlow: Flow<List<NoteEntity>> = noteDao.getAllNotesFlow()
    val allLinksFlow: Flow<List<LinkEntity>> = linkDao.getAllLinksFlow()

    suspend fun getNoteById(id: Int): NoteEntity? = noteDao.getNoteById(id)

    suspend fun insertNote(note: NoteEntity) = noteDao.insertNote(note)
    
    suspend fun deleteNoteById(id: Int) = noteDao.deleteNoteById(id)
    
    suspend fun clearAllNotes() = noteDao.clearAllNotes()

    suspend fun insertLink(link: LinkEntity) = linkDao.insertLink(link)
    
    suspend fun insertAllLinks(links: List<LinkEntity>) = linkDao.insertAllLinks(links)
    
    suspend fun updateLink(link: LinkEntity) = linkDao.updateLink(link)
    
    suspend fun deleteLinkById(id: Int) = linkDao.deleteLinkById(id)
    
    suspend fun clearAllLinks() = linkDao.clearAllLinks()
}
