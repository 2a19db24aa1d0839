package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.AppDatabase
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith

/**
 * Drives MainActivity as a user does. Each test starts from an empty database.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule(order = 0)
    val freshProcess = object : ExternalResource() {
        // Robolectric gives each test a new Application; these statics would keep the last one's.
        override fun before() {
            val db = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
            (db.get(null) as AppDatabase?)?.close()
            db.set(null, null)
            AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    fun waitFor(text: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitGone(text: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    fun type(label: String, text: String) = rule.onNodeWithText(label).performTextInput(text)

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    /** Fills the open editor, replacing what each field held, and saves. */
    fun fill(vararg fields: Pair<String, String>) {
        fields.forEach { (label, value) -> rule.onNodeWithText(label).performTextReplacement(value) }
        click("Save")
    }

    fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    fun setUpPassword(password: String = "secret", hint: String = "pet name") {
        type("Master password", password)
        type("Password hint", hint)
        click("Create notepad")
        waitFor("Lock")
    }

    fun unlock(password: String = "secret") {
        type("Master password", password)
        click("Unlock")
        waitFor("Lock")
    }

    /** Starts the activity again with a new view model, as after a restart. */
    fun restart() {
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }
}
