package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.ui.theme.CyberBlack
import com.example.ui.theme.LightTechBackground
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsTest : AppTest() {
    private fun addNoteAndLink() {
        setUpPassword()
        click("Add note")
        fill("Title" to "Groceries", "Content" to "milk", "Category" to "Home", "Tags" to "shop")
        waitFor("Groceries")
        click("Links")
        click("Add link")
        fill("Title" to "Docs", "URL" to "https://docs.example", "Category" to "Work", "Tags, comma-separated" to "ref")
        waitFor("Docs")
    }

    private fun press(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun json() = rule.onNodeWithText("JSON").fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    private fun backgroundPixel(): Int {
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, view.height - 2)
    }

    @Test
    fun changePasswordReEncryptsEverythingEvenWithASearchTyped() {
        addNoteAndLink()
        click("Notes")
        rule.onNodeWithText("Search").performTextReplacement("nothing matches")
        waitGone("Groceries")
        click("Settings")
        type("Old password", "wrong")
        type("New password", "newpass")
        press("Change password")
        waitFor("Password not changed")
        rule.onNodeWithText("Old password").performTextReplacement("secret")
        rule.onNodeWithText("New password").performTextReplacement("")
        press("Change password")
        rule.onNodeWithText("Password changed").assertDoesNotExist()
        rule.onNodeWithText("New password").performTextReplacement("newpass")
        type("New hint", "new hint")
        press("Change password")
        waitFor("Password changed")
        click("Lock")
        waitFor("Hint: new hint")
        type("Master password", "secret")
        click("Unlock")
        waitFor("Wrong password")
        rule.onNodeWithText("Master password").performTextReplacement("newpass")
        click("Unlock")
        click("Notes")
        rule.onNodeWithText("nothing matches").performTextReplacement("")
        waitFor("milk")
        click("Links")
        waitFor("https://docs.example")
    }

    @Test
    fun exportGivesEveryItemDecryptedEvenWithASearchTyped() {
        addNoteAndLink()
        rule.onNodeWithText("Search").performTextReplacement("nothing matches")
        waitGone("Docs")
        click("Settings")
        press("Export")
        assertTrue(json().contains("\"title\":\"Groceries\"") && json().contains("https://docs.example"))
    }

    @Test
    fun importAddsExportedItemsBackAndRefusesBadJson() {
        addNoteAndLink()
        click("Settings")
        press("Export")
        press("Import")
        waitFor("Imported")
        click("Notes")
        rule.waitUntil(5000) { rule.onAllNodesWithText("Groceries").fetchSemanticsNodes().size == 2 }
        click("Settings")
        rule.onNodeWithText("JSON").performTextReplacement("{not json")
        press("Import")
        waitFor("Invalid JSON")
    }

    @Test
    fun wipeAfterConfirmingReturnsToSetup() {
        addNoteAndLink()
        click("Settings")
        press("Wipe all data")
        click("Wipe")
        waitFor("Create your master password")
        setUpPassword()
        waitGone("Groceries")
    }

    @Test
    fun themeChoiceIsAppliedAndKeptAcrossRestart() {
        setUpPassword()
        click("Settings")
        assertEquals(LightTechBackground.toArgb(), backgroundPixel())
        click("Dark")
        assertEquals(CyberBlack.toArgb(), backgroundPixel())
        restart()
        assertEquals(CyberBlack.toArgb(), backgroundPixel())
        unlock()
        click("Settings")
        click("Light")
        assertEquals(LightTechBackground.toArgb(), backgroundPixel())
    }
}
