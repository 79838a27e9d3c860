/*
 * Both project dialogs come from one private builder that keeps the chosen date in a Calendar the
 * picker updates. The builder replaces the OK button's click handler after show, so a blank name
 * leaves the dialog open with an error. The add variant starts empty at the current time. The edit
 * variant saves through ProjectStorage before its callback runs.
 */
package com.zalvorio.cam

import android.app.Activity
import android.app.DatePickerDialog
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The add and edit dialogs of the project list: a name field and a date that opens a date picker.
 * The dialog closes only when the name is not blank.
 */
private fun showProjectDialog(
    activity: Activity,
    titleRes: Int,
    name: String,
    createdAt: Long,
    onSave: (String, Long) -> Unit
) {
    val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    // The Calendar starts at createdAt and holds the date the picker chooses; its time of day is
    // kept.
    val calendar = Calendar.getInstance().apply { timeInMillis = createdAt }
    val nameInput = EditText(activity).apply {
        setText(name)
        setHint(R.string.project_name_hint)
    }
    val dateText = TextView(activity).apply { text = format.format(Date(calendar.timeInMillis)) }
    dateText.setOnClickListener {
        DatePickerDialog(activity, { _, year, month, day ->
            calendar.set(year, month, day)
            dateText.text = format.format(Date(calendar.timeInMillis))
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
    val padding = activity.resources.getDimensionPixelSize(R.dimen.padding_screen)
    val content = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(padding, padding, padding, 0)
        addView(nameInput)
        addView(dateText)
    }
    // The OK listener is left null here because AlertDialog buttons dismiss on click; the real
    // handler is set after show, when getButton no longer returns null.
    val dialog = AlertDialog.Builder(activity)
        .setTitle(titleRes)
        .setView(content)
        .setPositiveButton(android.R.string.ok, null)
        .setNegativeButton(android.R.string.cancel, null)
        .show()
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
        val newName = nameInput.text.toString().trim()
        if (newName.isEmpty()) {
            nameInput.error = activity.getString(R.string.project_name_required)
            return@setOnClickListener
        }
        // Receives the trimmed name and the picked date in milliseconds; the dialog closes only
        // after onSave returns.
        onSave(newName, calendar.timeInMillis)
        dialog.dismiss()
    }
}

fun showAddProjectDialog(activity: Activity, onAdd: (String, Long) -> Unit) {
    // A new project starts with an empty name and today's date.
    showProjectDialog(activity, R.string.add_project_title, "", System.currentTimeMillis(), onAdd)
}

/** Saves the new name and date through ProjectStorage, then runs [onDone]. */
fun showEditProjectDialog(activity: Activity, projectId: String, name: String, createdAt: Long, onDone: Runnable) {
    showProjectDialog(activity, R.string.edit_project_title, name, createdAt) { newName, newCreatedAt ->
        ProjectStorage.updateProject(activity, projectId, newName, newCreatedAt)
        onDone.run()
    }
}
