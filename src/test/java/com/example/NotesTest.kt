package com.example

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithText
import com.example.data.AppDatabase
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class NotesTest : AppTest() {
    private fun addNote(title: String, content: String, category: String, tags: String) {
        click("Add note")
        fill("Title" to title, "Content" to content, "Category" to category, "Tags" to tags)
        waitFor(title)
    }

    private fun addTwoNotes() {
        setUpPassword()
        addNote("Groceries", "milk", "Home", "shop")
        addNote("Report", "draft", "Work", "job")
    }

    @Test
    fun addAndEditNotesNewestEditFirstAndKeptAcrossLock() {
        addTwoNotes()
        assertTrue(top("Report") < top("Groceries"))
        rule.onAllNodesWithText("Edit")[1].performScrollTo().performClick()
        fill("Content" to "milk and eggs")
        waitFor("milk and eggs")
        rule.waitUntil(5000) { top("Groceries") < top("Report") }
        click("Lock")
        unlock()
        waitFor("milk and eggs")
        rule.onNodeWithText("Home").assertExists()
        rule.onNodeWithText("shop").assertExists()
    }

    @Test
    fun deleteNote() {
        addTwoNotes()
        rule.onAllNodesWithText("Delete")[0].performClick()
        waitGone("Report")
        rule.onNodeWithText("Groceries").assertExists()
    }

    @Test
    fun searchAndCategoryFilterNarrowTheList() {
        addTwoNotes()
        rule.onNodeWithText("Search").performTextReplacement("milk")
        waitGone("Report")
        rule.onNodeWithText("Search").performTextReplacement("job")
        waitGone("Groceries")
        rule.onNodeWithText("Search").performTextReplacement("")
        waitFor("Groceries")
        click("All")
        rule.onNode(hasText("Home") and hasClickAction()).performClick()
        waitGone("Report")
        rule.onNodeWithText("Groceries").assertExists()
    }

    @Test
    fun storedRowsHoldNoPlaintext() {
        addTwoNotes()
        AppDatabase.getDatabase(rule.activity).openHelper.readableDatabase.query("SELECT * FROM notes").use { rows ->
            assertTrue(rows.count == 2)
            while (rows.moveToNext()) {
                (1..4).forEach { assertFalse(rows.getString(it) in listOf("Groceries", "milk", "Home", "shop", "Report", "draft", "Work", "job")) }
            }
        }
    }
}
