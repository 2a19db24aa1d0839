package com.example

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Test

class LinksTest : AppTest() {
    private fun addLink(title: String, url: String, category: String, tags: String) {
        click("Add link")
        fill("Title" to title, "URL" to url, "Category" to category, "Tags, comma-separated" to tags)
        waitFor(title)
    }

    private fun openLinks() {
        setUpPassword()
        click("Links")
        addLink("Docs", "https://docs.example", "Work", "ref, api")
        addLink("News", "https://news.example", "Home", "daily")
    }

    private fun clickOn(text: String, index: Int) = rule.onAllNodesWithText(text)[index].performScrollTo().performClick()

    @Test
    fun addLinkShowsTagsOneByOneAndEditIt() {
        openLinks()
        rule.onNodeWithText("ref").assertExists()
        rule.onNodeWithText("api").assertExists()
        clickOn("Edit", 0)
        fill("Title" to "Manual", "Tags, comma-separated" to "guide")
        waitFor("Manual")
        waitGone("Docs")
        rule.onNodeWithText("guide").assertExists()
        rule.onNodeWithText("https://docs.example").assertExists()
    }

    @Test
    fun deleteLink() {
        openLinks()
        clickOn("Delete", 0)
        waitGone("Docs")
        rule.onNodeWithText("News").assertExists()
    }

    @Test
    fun searchAndCategoryFilterNarrowTheList() {
        openLinks()
        rule.onNodeWithText("Search").performTextReplacement("api")
        waitGone("News")
        rule.onNodeWithText("Search").performTextReplacement("news.example")
        waitGone("Docs")
        rule.onNodeWithText("Search").performTextReplacement("")
        waitFor("Docs")
        click("All")
        rule.onNode(hasText("Home") and hasClickAction()).performClick()
        waitGone("Docs")
        rule.onNodeWithText("News").assertExists()
    }

    @Test
    fun moveLastLinkToTheTopAndKeepOrderAcrossLock() {
        openLinks()
        addLink("Blog", "https://blog.example", "", "")
        clickOn("Up", 2)
        rule.waitUntil(5000) { top("Blog") < top("News") }
        clickOn("Up", 1)
        rule.waitUntil(5000) { top("Blog") < top("Docs") }
        rule.onAllNodesWithText("Up")[0].assertIsNotEnabled()
        rule.onAllNodesWithText("Down")[2].assertIsNotEnabled()
        click("Lock")
        unlock()
        click("Links")
        waitFor("Blog")
        assertTrue(top("Blog") < top("Docs") && top("Docs") < top("News"))
    }
}
