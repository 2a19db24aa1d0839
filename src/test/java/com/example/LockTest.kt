package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import org.junit.Test

class LockTest : AppTest() {
    @Test
    fun startShowsSetupThenUnlockScreenOnceAPasswordIsSet() {
        rule.onNodeWithText("Create your master password").assertIsDisplayed()
        setUpPassword()
        restart()
        rule.onNodeWithText("Notepad locked").assertIsDisplayed()
    }

    @Test
    fun blankPasswordKeepsSetupScreen() {
        type("Master password", "   ")
        click("Create notepad")
        rule.onNodeWithText("Create your master password").assertIsDisplayed()
        rule.onNodeWithText("Master password").performTextClearance()
        setUpPassword()
    }

    @Test
    fun unlockRefusesWrongAndEmptyPasswordAndShowsHint() {
        setUpPassword()
        click("Lock")
        rule.onNodeWithText("Hint: pet name").assertIsDisplayed()
        click("Unlock")
        rule.onNodeWithText("Wrong password").assertIsDisplayed()
        type("Master password", "wrong")
        click("Unlock")
        rule.onNodeWithText("Wrong password").assertIsDisplayed()
        rule.onNodeWithText("Master password").performTextClearance()
        unlock()
    }

    @Test
    fun lockReturnsToUnlockScreen() {
        setUpPassword()
        click("Lock")
        rule.onNodeWithText("Notepad locked").assertIsDisplayed()
    }
}
