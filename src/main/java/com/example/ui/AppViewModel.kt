/*
 * Keeps the UI state for an encrypted notepad of notes and links. Database rows stay ciphertext
 * and are decrypted only while unlockedKey holds a key derived from the master password. Each list
 * flow combines a raw database flow with that key, and most also combine the search and category
 * flows, so clearing the key empties every list and setting it again re-decrypts them. Setup,
 * unlock and password change all check a marker string encrypted into settings. Saves, deletes,
 * reorders, imports and the password-change rewrite run in viewModelScope coroutines, so they
 * finish after the call returns.
 */
package com.example.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.LinkEntity
import com.example.data.LocalRepository
import com.example.data.NoteEntity
import com.example.data.SettingsManager
import com.example.utils.CryptoUtils
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class AppViewModel(application: Application) : AndroidViewModel(application) {
    private val db = AppDatabase.getDatabase(application)
    /**
     * Every read below goes through allNotesFlow and allLinksFlow, and every write goes through
     * the repository's insert, delete and clear methods.
     */
    private val repository = LocalRepository(db.noteDao(), db.linkDao())
    private val settingsManager = SettingsManager(application)
    /**
     * KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection; here it serves only
     * BackupData in export and import.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    // Theme
    private val _themeMode = MutableStateFlow(settingsManager.themeMode)
    /**
     * Starts from the stored mode; changeThemeMode writes settings first and this flow second, so
     * the two stay equal.
     */
    val themeMode: StateFlow<Int> = _themeMode.asStateFlow()

    // Security states
    private val _isConfigured = MutableStateFlow(settingsManager.isPasswordConfigured())
    /**
     * Read once at construction; after that only setupMasterPassword sets it to true and
     * wipeAllData sets it to false.
     */
    val isConfigured: StateFlow<Boolean> = _isConfigured.asStateFlow()

    /**
     * Always starts false, so each new instance needs setupMasterPassword or verifyMasterPassword
     * before any list shows items.
     */
    private val _isUnlocked = MutableStateFlow(false)
    val isUnlocked: StateFlow<Boolean> = _isUnlocked.asStateFlow()

    /**
     * A missing hint becomes the empty string, so observers never see null.
     */
    private val _passwordHint = MutableStateFlow(settingsManager.passwordHint ?: "")
    val passwordHint: StateFlow<String> = _passwordHint.asStateFlow()

    // The key is only set while unlocked
    private val unlockedKey = MutableStateFlow<SecretKeySpec?>(null)

    // Search & filters
    val notesSearchQuery = MutableStateFlow("")
    /**
     * An empty string in any of these four flows means no filter; they are public and mutable so
     * the UI writes them directly.
     */
    val notesSelectedCategory = MutableStateFlow("")
    val linksSearchQuery = MutableStateFlow("")
    val linksSelectedCategory = MutableStateFlow("")

    // Database flows
    private val rawNotesFlow = repository.allNotesFlow
    /**
     * Both flows emit encrypted entities; each consumer below decrypts them with the key it reads
     * at that moment.
     */
    private val rawLinksFlow = repository.allLinksFlow

    // Decrypted active notes
    val notesFlow: StateFlow<List<NoteModel>> = combine(
        rawNotesFlow, unlockedKey, notesSearchQuery, notesSelectedCategory
    ) { rawNotes, key, query, catFilter ->
        if (key == null) return@combine emptyList()
        // Every field of every row is decrypted again whenever any of the four inputs emits, so
        // each typed search character re-decrypts the whole table.
        val decrypted = rawNotes.map { note ->
            NoteModel(
                id = note.id,
                title = CryptoUtils.decrypt(note.encryptedTitle, key),
                content = CryptoUtils.decrypt(note.encryptedContent, key),
                category = CryptoUtils.decrypt(note.encryptedCategory, key),
                tags = CryptoUtils.decrypt(note.encryptedTags, key),
                createdAt = note.createdAt,
                updatedAt = note.updatedAt
            )
        }
        // The query matches title, content or the raw tags text, ignoring case, while the category
        // must match exactly and case-sensitively. For example, query "tax" keeps a note titled
        // "Taxes" in any category when no category is selected.
        decrypted.filter { n ->
            val matchesQuery = query.isEmpty() || n.title.contains(query, ignoreCase = true) || 
                               n.content.contains(query, ignoreCase = true) || 
                               n.tags.contains(query, ignoreCase = true)
            val matchesCat = catFilter.isEmpty() || n.category == catFilter
            matchesQuery && matchesCat
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Decrypted active links
    val linksFlow: StateFlow<List<LinkModel>> = combine(
        rawLinksFlow, unlockedKey, linksSearchQuery, linksSelectedCategory
    ) { rawLinks, key, query, catFilter ->
        if (key == null) return@combine emptyList()
        val decrypted = rawLinks.map { link ->
            val tagsStr = CryptoUtils.decrypt(link.encryptedTags, key)
            // The tags text is split on commas, trimmed and stripped of blanks, so "web, news,, "
            // gives ["web", "news"]; tagsString keeps the raw text so later saves and moves can
            // re-encrypt it as it was.
            LinkModel(
                id = link.id,
                title = CryptoUtils.decrypt(link.encryptedTitle, key),
                url = CryptoUtils.decrypt(link.encryptedUrl, key),
                category = CryptoUtils.decrypt(link.encryptedCategory, key),
                tags = if (tagsStr.isEmpty()) emptyList() else tagsStr.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                tagsString = tagsStr,
                orderIndex = link.orderIndex,
                createdAt = link.createdAt
            )
        }
        // Unlike notes, each link tag is tested alone, so a query containing a comma never matches
        // through tags. Results sort by ascending orderIndex, with newest first on ties: indexes
        // 1, 1, 2 with createdAt 200, 100, 50 come out as the 200 link, the 100 link, then the
        // index-2 link.
        decrypted.filter { l ->
            val matchesQuery = query.isEmpty() || l.title.contains(query, ignoreCase = true) || 
                               l.url.contains(query, ignoreCase = true) || 
                               l.tags.any { it.contains(query, ignoreCase = true) }
            val matchesCat = catFilter.isEmpty() || l.category == catFilter
            matchesQuery && matchesCat
        }.sortedWith(compareBy<LinkModel> { it.orderIndex }.thenByDescending { it.createdAt })
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Unique categories list
    val noteCategoriesFlow: StateFlow<List<String>> = combine(rawNotesFlow, unlockedKey) { rawNotes, key ->
        if (key == null) return@combine emptyList()
        // Built from all stored rows rather than the filtered list, so the category menu keeps
        // every choice while one is selected; empty categories are dropped and duplicates removed,
        // then Strings sort in natural case-sensitive order.
        rawNotes.map { CryptoUtils.decrypt(it.encryptedCategory, key) }.filter { it.isNotEmpty() }.distinct().sorted()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Same derivation as noteCategoriesFlow, applied to link categories.
     */
    val linkCategoriesFlow: StateFlow<List<String>> = combine(rawLinksFlow, unlockedKey) { rawLinks, key ->
        if (key == null) return@combine emptyList()
        rawLinks.map { CryptoUtils.decrypt(it.encryptedCategory, key) }.filter { it.isNotEmpty() }.distinct().sorted()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Re-reads the same settings value the field initializer already used.
     */
    init {
        // Reload the saved theme mode
        _themeMode.value = settingsManager.themeMode
    }

    fun changeThemeMode(mode: Int) {
        settingsManager.themeMode = mode
        _themeMode.value = mode
    }

    /**
     * A password of only spaces is refused, but the key comes from the untrimmed text, so
     * surrounding spaces become part of the password.
     */
    fun setupMasterPassword(password: String, hint: String) {
        if (password.trim().isEmpty()) return
        val key = CryptoUtils.deriveKey(password)
        // Encrypt a known marker so the master key can be verified later
        val signature = CryptoUtils.encrypt("VERIFY_GHOSTOSINT_KEY_SUCCESS", key)
        
        // Replaces any stored marker; verifyMasterPassword and changeMasterPassword both test
        // passwords against this value. Setting unlockedKey afterwards makes the lists decrypt at
        // once.
        settingsManager.passwordCheck = signature
        settingsManager.passwordHint = hint
        unlockedKey.value = key
        _passwordHint.value = hint
        _isConfigured.value = true
        _isUnlocked.value = true
    }

    /**
     * Returns false with no state change for an empty password, for no stored marker (never set
     * up, or wiped), or for a key that does not turn the marker back into its exact text.
     */
    fun verifyMasterPassword(password: String): Boolean {
        if (password.isEmpty()) return false
        val key = CryptoUtils.deriveKey(password)
        val checkStr = settingsManager.passwordCheck ?: return false
        val decryptedCheck = CryptoUtils.decrypt(checkStr, key)
        return if (decryptedCheck == "VERIFY_GHOSTOSINT_KEY_SUCCESS") {
            // The key stays only in memory in this flow; settings hold just the encrypted marker
            // and the hint.
            unlockedKey.value = key
            _isUnlocked.value = true
            true
        } else {
            false
        }
    }

    fun lockNotepad() {
        // Every list and category flow sees the null key and emits an empty list; stored rows stay
        // encrypted and untouched.
        unlockedKey.value = null
        _isUnlocked.value = false
    }

    // Change password & re-encrypt all personal items
    fun changeMasterPassword(oldPass: String, newPass: String, newHint: String): Boolean {
        // Needs the unlocked state, yet the old key is re-derived from oldPass instead of taken
        // from unlockedKey, so the old password must be entered again.
        if (unlockedKey.value == null) return false
        // An empty new password could never unlock again, as verifyMasterPassword refuses it.
        if (newPass.isEmpty()) return false
        
        // Authenticate old password first
        val checkStr = settingsManager.passwordCheck ?: return false
        val oldKey = CryptoUtils.deriveKey(oldPass)
        val verifyOld = CryptoUtils.decrypt(checkStr, oldKey)
        // A wrong old password returns false before any key, row or setting changes.
        if (verifyOld != "VERIFY_GHOSTOSINT_KEY_SUCCESS") return false

        // Re-encrypt the decrypted items using the new key
        val newKey = CryptoUtils.deriveKey(newPass)

        // The caller gets true as soon as the old password checks out; the key is swapped at once,
        // so items saved meanwhile use newKey, and the re-encryption finishes later in this coroutine.
        viewModelScope.launch {
            unlockedKey.value = newKey
            // Reads every stored row, whatever a search or filter hides, and moves each field from
            // oldKey to newKey.
            val curNotes = rawNotesFlow.first()
            val curLinks = rawLinksFlow.first()

            // Update Notes
            curNotes.forEach { n ->
                val updatedNote = NoteEntity(
                    id = n.id,
                    encryptedTitle = CryptoUtils.encrypt(CryptoUtils.decrypt(n.encryptedTitle, oldKey), newKey),
                    encryptedContent = CryptoUtils.encrypt(CryptoUtils.decrypt(n.encryptedContent, oldKey), newKey),
                    encryptedCategory = CryptoUtils.encrypt(CryptoUtils.decrypt(n.encryptedCategory, oldKey), newKey),
                    encryptedTags = CryptoUtils.encrypt(CryptoUtils.decrypt(n.encryptedTags, oldKey), newKey),
                    createdAt = n.createdAt,
                    updatedAt = n.updatedAt
                )
                // Each row is written back under its own id, with createdAt, updatedAt and
                // orderIndex copied unchanged.
                repository.insertNote(updatedNote)
            }

            // Update Links
            curLinks.forEach { l ->
                val updatedLink = LinkEntity(
                    id = l.id,
                    encryptedTitle = CryptoUtils.encrypt(CryptoUtils.decrypt(l.encryptedTitle, oldKey), newKey),
                    encryptedUrl = CryptoUtils.encrypt(CryptoUtils.decrypt(l.encryptedUrl, oldKey), newKey),
                    encryptedCategory = CryptoUtils.encrypt(CryptoUtils.decrypt(l.encryptedCategory, oldKey), newKey),
                    encryptedTags = CryptoUtils.encrypt(CryptoUtils.decrypt(l.encryptedTags, oldKey), newKey),
                    orderIndex = l.orderIndex,
                    createdAt = l.createdAt
                )
                repository.insertLink(updatedLink)
            }

            // Save new signature
            settingsManager.passwordCheck = CryptoUtils.encrypt("VERIFY_GHOSTOSINT_KEY_SUCCESS", newKey)
            // The marker and hint are saved only after all rows; until this line runs,
            // verifyMasterPassword still accepts the old password.
            settingsManager.passwordHint = newHint
            _passwordHint.value = newHint
        }
        // Reached as soon as the old password checks out, before the coroutine's re-encryption has
        // run.
        return true
    }

    // Wipe everything to factory defaults
    fun wipeAllData() {
        // Deletes rows and settings, then lockNotepad drops the key; configured false and an empty
        // hint put the UI back at first-time setup.
        viewModelScope.launch {
            repository.clearAllNotes()
            repository.clearAllLinks()
            settingsManager.resetAllSettings()
            lockNotepad()
            _isConfigured.value = false
            _passwordHint.value = ""
        }
    }

    // Export the decrypted items as a JSON string
    fun exportDataToJson(): String? {
        // Export needs the unlocked state and returns null otherwise.
        val key = unlockedKey.value ?: return null
        // Decrypts every stored row, not the lists on screen, which a search or filter may narrow.
        val notes = runBlocking { rawNotesFlow.first() }.map { n ->
            NoteModel(n.id, CryptoUtils.decrypt(n.encryptedTitle, key), CryptoUtils.decrypt(n.encryptedContent, key),
                CryptoUtils.decrypt(n.encryptedCategory, key), CryptoUtils.decrypt(n.encryptedTags, key), n.createdAt, n.updatedAt)
        }
        val links = runBlocking { rawLinksFlow.first() }.map { l ->
            val tagsStr = CryptoUtils.decrypt(l.encryptedTags, key)
            // No empty check is needed here: "".split(",") gives [""], which the blank filter
            // removes, so the result matches linksFlow.
            LinkModel(l.id, CryptoUtils.decrypt(l.encryptedTitle, key), CryptoUtils.decrypt(l.encryptedUrl, key),
                CryptoUtils.decrypt(l.encryptedCategory, key), tagsStr.split(",").map { it.trim() }.filter { it.isNotEmpty() },
                tagsStr, l.orderIndex, l.createdAt)
        }
        val data = BackupData(notes = notes, links = links)
        val adapter = moshi.adapter(BackupData::class.java)
        // The JSON holds every field in plain text, including both tags forms of each link.
        return adapter.toJson(data)
    }

    /**
     * Import needs the unlocked state. Malformed JSON throws inside the try and yields false; a
     * null parse result also yields false.
     */
    fun importDataFromJson(json: String): Boolean {
        unlockedKey.value ?: return false
        return try {
            val adapter = moshi.adapter(BackupData::class.java)
            val parsed = adapter.fromJson(json) ?: return false
            // true is returned once parsing succeeds, before any item is saved. Each item is saved
            // with id 0, so it becomes a new row with fresh timestamps and, for links, a fresh
            // orderIndex; importing the same file twice duplicates every item.
            viewModelScope.launch {
                parsed.notes.forEach { n ->
                    saveNote(0, n.title, n.content, n.category, n.tags)
                }
                parsed.links.forEach { l ->
                    saveLink(0, l.title, l.url, l.category, l.tagsString)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    // Notes operations
    fun saveNote(id: Int, title: String, content: String, category: String, tags: String) {
        // The key is read when the call is made, so a lock before the call saves nothing. Id 0
        // means a new note stamped now; otherwise the stored createdAt is kept, or now is used if
        // that row is gone. All fields are trimmed before encryption.
        val key = unlockedKey.value ?: return
        viewModelScope.launch {
            val entity = NoteEntity(
                id = id,
                encryptedTitle = CryptoUtils.encrypt(title.trim(), key),
                encryptedContent = CryptoUtils.encrypt(content.trim(), key),
                encryptedCategory = CryptoUtils.encrypt(category.trim(), key),
                encryptedTags = CryptoUtils.encrypt(tags.trim(), key),
                createdAt = if (id == 0) System.currentTimeMillis() else (repository.getNoteById(id)?.createdAt ?: System.currentTimeMillis()),
                updatedAt = System.currentTimeMillis()
            )
            repository.insertNote(entity)
        }
    }

    fun deleteNoteById(id: Int) {
        // Deleting needs no key, so it works while locked.
        viewModelScope.launch {
            repository.deleteNoteById(id)
        }
    }

    // Links operations
    fun saveLink(id: Int, title: String, url: String, category: String, tags: String) {
        // Returns silently when locked.
        val key = unlockedKey.value ?: return
        viewModelScope.launch {
            // Find order index if new, from every stored link
            val rawLinks = rawLinksFlow.first()
            // With no stored links maxOrder is 0, so the first link gets index 1; with stored
            // indexes 1 and 3 a new link gets 4.
            val maxOrder = rawLinks.maxOfOrNull { it.orderIndex } ?: 0
            val entity = LinkEntity(
                id = id,
                encryptedTitle = CryptoUtils.encrypt(title.trim(), key),
                encryptedUrl = CryptoUtils.encrypt(url.trim(), key),
                encryptedCategory = CryptoUtils.encrypt(category.trim(), key),
                encryptedTags = CryptoUtils.encrypt(tags.trim(), key),
                orderIndex = if (id != 0) {
                    // An edited link keeps its place; if it is no longer stored it goes to the end.
                    val existing = rawLinks.find { it.id == id }
                    existing?.orderIndex ?: (maxOrder + 1)
                } else (maxOrder + 1),
                createdAt = rawLinks.find { it.id == id }?.createdAt ?: System.currentTimeMillis()
            )
            repository.insertLink(entity)
        }
    }

    /**
     * Like note deletion, it runs without a key.
     */
    fun deleteLinkById(id: Int) {
        viewModelScope.launch {
            repository.deleteLinkById(id)
        }
    }

    // Swap the order index with the neighbouring link
    fun moveLinkPriority(id: Int, moveUp: Boolean) {
        // Neighbours come from the filtered and sorted linksFlow value, so a move swaps with the
        // adjacent visible link, not the adjacent stored one.
        val currentList = linksFlow.value
        val index = currentList.indexOfFirst { it.id == id }
        if (index == -1) return

        val targetIndex = if (moveUp) index - 1 else index + 1
        // Moving the first item up or the last item down does nothing.
        if (targetIndex < 0 || targetIndex >= currentList.size) return

        val currentItem = currentList[index]
        val targetItem = currentList[targetIndex]

        viewModelScope.launch {
            // The key is read again inside the coroutine; if the notepad was locked in between,
            // nothing is written.
            val key = unlockedKey.value ?: return@launch
            // Both rows are rebuilt from their decrypted models and re-encrypted with the current
            // key, exchanging only orderIndex. For example, visible indexes 2 and 5 become 5 and 2
            // when the second link moves up.
            val entity1 = LinkEntity(
                id = currentItem.id,
                encryptedTitle = CryptoUtils.encrypt(currentItem.title, key),
                encryptedUrl = CryptoUtils.encrypt(currentItem.url, key),
                encryptedCategory = CryptoUtils.encrypt(currentItem.category, key),
                encryptedTags = CryptoUtils.encrypt(currentItem.tagsString, key),
                orderIndex = targetItem.orderIndex,
                createdAt = currentItem.createdAt
            )
            val entity2 = LinkEntity(
                id = targetItem.id,
                encryptedTitle = CryptoUtils.encrypt(targetItem.title, key),
                encryptedUrl = CryptoUtils.encrypt(targetItem.url, key),
                encryptedCategory = CryptoUtils.encrypt(targetItem.category, key),
                encryptedTags = CryptoUtils.encrypt(targetItem.tagsString, key),
                orderIndex = currentItem.orderIndex,
                createdAt = targetItem.createdAt
            )
            repository.insertLink(entity1)
            repository.insertLink(entity2)
        }
    }
}
