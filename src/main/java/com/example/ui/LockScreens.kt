package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun PasswordField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value, onValueChange, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
    )
}

@Composable
private fun LockColumn(title: String, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.primary)
        content()
    }
}

@Composable
fun SetupScreen(vm: AppViewModel) {
    var password by remember { mutableStateOf("") }
    var hint by remember { mutableStateOf("") }
    LockColumn("Create your master password") {
        PasswordField("Master password", password) { password = it }
        OutlinedTextField(hint, { hint = it }, Modifier.fillMaxWidth(), label = { Text("Password hint") }, singleLine = true)
        Button({ vm.setupMasterPassword(password, hint) }, Modifier.fillMaxWidth()) { Text("Create notepad") }
    }
}

@Composable
fun UnlockScreen(vm: AppViewModel) {
    val hint by vm.passwordHint.collectAsState()
    var password by remember { mutableStateOf("") }
    var wrong by remember { mutableStateOf(false) }
    LockColumn("Notepad locked") {
        if (hint.isNotEmpty()) Text("Hint: $hint")
        PasswordField("Master password", password) { password = it; wrong = false }
        if (wrong) Text("Wrong password", color = MaterialTheme.colorScheme.error)
        Button({ wrong = !vm.verifyMasterPassword(password) }, Modifier.fillMaxWidth()) { Text("Unlock") }
    }
}

@Composable
fun UnlockedScreen(vm: AppViewModel) {
    // Collected while unlocked, whatever the tab: moveLinkPriority reads linksFlow.value.
    val notes by vm.notesFlow.collectAsState()
    val links by vm.linksFlow.collectAsState()
    var tab by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TabRow(tab, Modifier.weight(1f)) {
                listOf("Notes", "Links", "Settings").forEachIndexed { i, name ->
                    Tab(tab == i, { tab = i }, text = { Text(name) })
                }
            }
            TextButton(vm::lockNotepad) { Text("Lock") }
        }
        when (tab) {
            0 -> NotesPane(vm, notes)
            1 -> LinksPane(vm, links)
            else -> SettingsPane(vm)
        }
    }
}
