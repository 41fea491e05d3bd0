/*
 * Builds the add and edit task form. Each field lives in its own remembered state, seeded from the
 * task being edited or from defaults. The save button runs AddTaskSaveAction, which was built with
 * those state holders and reads them when it runs. Dialogs for pickers, parent removal, subtasks
 * and blockers open through flags set inside the list and change only the form's state, except
 * that removing an existing subtask goes to the view model at once. Dates are held the way a date
 * picker gives them, as UTC midnight of the day, and the due time as millis since local midnight.
 */
package com.example.tidy.ui.screen

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.tidy.ui.component.list.FadingLazyRow
import com.example.tidy.ui.component.taskComponents.TaskCard
import com.example.tidy.ui.component.taskComponents.TaskIconAction
import com.example.tidy.ui.component.topAppBar.TopAppBar
import com.example.tidy.viewModels.SharedViewModel
import com.valbedex.sqldelight.Task
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.example.tidy.ui.screen.`ComposableSingletons$AddTaskScreenKt` as Singletons

// A date picker's UTC midnight as yyyy-MM-dd.
private fun dateText(date: Long) = Instant.ofEpochMilli(date).atZone(ZoneOffset.UTC).toLocalDate().toString()

/**
 * The add_task route: a new task, or viewModel.taskToEdit with its subtasks, parent and blockers.
 * Save runs AddTaskSaveAction.
 */
@Composable
fun AddTaskScreen(viewModel: SharedViewModel, navController: NavController) {
    // Remembered once, so the form keeps editing the same task even if viewModel.taskToEdit
    // changes later.
    val edit = remember { viewModel.taskToEdit }
    val tasks by viewModel.tasks.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // The stored due timestamp in local time, split below into the picker's day and a time of day.
    val due = edit?.dueDateAndTime?.let { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()) }

    // 0 stands for a task not yet saved. Both pickers leave this id out of their candidates.
    val taskId = edit?.id ?: 0L
    val taskTitle = remember { mutableStateOf(edit?.title ?: "") }
    val description = remember { mutableStateOf(edit?.description ?: "") }
    // Turns the local due day back into UTC midnight, the form a date picker returns, so dateText
    // and combineDateAndTimeMillis read the same day.
    val dueDate = remember { mutableStateOf(due?.toLocalDate()?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli()) }
    // Converts the time of day to millis: 09:30 is 34,200 s, so 34,200,000 ms. A due time of
    // exactly midnight becomes null and shows as None.
    val dueTime = remember { mutableStateOf(due?.toLocalTime()?.toSecondOfDay()?.takeIf { it > 0 }?.let { it * 1000L }) }
    val repeatType = remember { mutableStateOf(edit?.repeatType ?: "NONE") }
    val repeatDays = remember { mutableStateOf(edit?.repeatDays ?: "") }
    val done = remember { mutableStateOf(edit?.done ?: false) }
    val hide = remember { mutableStateOf(edit?.hide ?: false) }
    // Start now is the inverse of hide, and the switch below keeps the two opposite.
    val startNow = remember { mutableStateOf(!hide.value) }
    val parentId = remember { mutableStateOf(edit?.parentId) }
    val blockedByTasks = remember { mutableStateOf(emptyList<Task>()) }
    val priority = remember { mutableStateOf(edit?.priority ?: 0L) }
    val frequencyNumber = remember { mutableStateOf(edit?.frequencyNumber) }
    val endDate = remember { mutableStateOf(edit?.endDate) }
    val repeatAfterDone = remember { mutableStateOf(edit?.repeatAfterDone ?: false) }
    // Subtasks are taken from the task list as it stands at first composition. After that they
    // change only in this form.
    val taskChildren = remember { mutableStateOf(edit?.let { e -> viewModel.tasks.value.filter { it.parentId == e.id } }.orEmpty()) }
    val showAlertDialog = remember { mutableStateOf(false) }
    // Create more only counts while the bottom buttons are shown; derivedStateOf rereads both
    // states whenever its value is read.
    val createMore = remember { derivedStateOf { viewModel.showBottomButtons.value && viewModel.createMore.value } }
    // Blockers load once after the first composition, and the list stays empty until then. A new
    // task has none to load.
    LaunchedEffect(Unit) { if (edit != null) blockedByTasks.value = viewModel.getBlockedByTasks(edit.id) }
    // Built once and given the state holders themselves, not their values, so a save sees whatever
    // the fields hold at that moment.
    val save = remember {
        AddTaskSaveAction(
            taskId, viewModel, createMore, navController, taskTitle, dueDate, dueTime, repeatType, repeatDays,
            description, done, startNow, hide, parentId, blockedByTasks, priority, frequencyNumber, endDate,
            repeatAfterDone, taskChildren, viewModel.showBottomButtons, showAlertDialog
        )
    }

    // Holds what to do with a picked day, so one date dialog serves the due date, the end date and
    // the repeat dates. Null means the dialog is closed.
    var datePickerFor by remember { mutableStateOf<((Long) -> Unit)?>(null) }
    var showTimePicker by remember { mutableStateOf(false) }
    var showDuplicateDate by remember { mutableStateOf(false) }
    var showRemoveParent by remember { mutableStateOf(false) }
    var showSubTaskDialog by remember { mutableStateOf(false) }
    var showBlockerDialog by remember { mutableStateOf(false) }
    val showRemoveSubTask = remember { mutableStateOf(false) }
    val subTaskForRemove = remember { mutableStateOf<Task?>(null) }
    val showRemoveBlocker = remember { mutableStateOf(false) }
    val blockerToRemove = remember { mutableStateOf<Task?>(null) }
    // Looks up a task's subtasks in the live list, for the nested cards.
    val getChildren = { id: Long -> tasks.filter { it.parentId == id } }

    Column(Modifier.fillMaxSize().pointerInput(Unit, AddTaskTapHandler(keyboardController))) {
        TopAppBar(title = if (edit == null) "Add Task" else "Edit Task", actions = {
            IconButton(onClick = {
                // on the main thread, where AddTaskSaveAction navigates
                scope.launch(Dispatchers.Main) {
                    try {
                        // A failed save shows a toast instead of leaving the screen. The message
                        // isLooping means the chosen parent lies below this task.
                        save(this)
                    } catch (e: Exception) {
                        val text = if (e.message == "isLooping") "A task can not be under its own subtask" else "Task not saved"
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                    }
                }
            }, content = Singletons.saveIcon)
        })
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                OutlinedTextField(taskTitle.value, { taskTitle.value = it }, Modifier.fillMaxWidth(),
                    label = Singletons.titleLabel)
            }
            item {
                OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(),
                    label = Singletons.descriptionLabel)
            }
            // The parent block only shows while the parent is in the loaded list; with no parent,
            // or an unknown id, no item is added.
            tasks.find { it.id == parentId.value }?.let { parent ->
                item {
                    Text("Parent")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TaskCard(parent, getChildren(parent.id), Modifier.weight(1f))
                        TextButton(onClick = { showRemoveParent = true }, content = Singletons.removeParentButtonText)
                    }
                }
            }
            item {
                ClearableRow("Due date", dueDate.value?.let(::dateText), { datePickerFor = { dueDate.value = it } },
                    DateRowTapHandler { dueDate.value = it })
            }
            item {
                // Formats millis since midnight as hours and minutes: 34,200,000 gives 9 and 30,
                // shown as 09:30.
                ClearableRow("Due time", dueTime.value?.let { "%02d:%02d".format(it / 3_600_000, it / 60_000 % 60) },
                    { showTimePicker = true }, TimeRowTapHandler { dueTime.value = it })
            }
            item {
                Text("Repeat")
                FadingLazyRow {
                    // Choosing a type clears the day list and the custom interval, since each type
                    // reads repeatDays differently. While a custom interval is set, no plain type
                    // chip shows as selected.
                    items(listOf("NONE", "DAILY", "WEEKLY", "MONTHLY", "YEARLY")) { type ->
                        FilterChip(
                            selected = repeatType.value == type && frequencyNumber.value == null,
                            onClick = {
                                repeatType.value = type
                                repeatDays.value = ""
                                frequencyNumber.value = null
                            },
                            label = { Text(type.lowercase().replaceFirstChar { it.uppercase() }) }
                        )
                    }
                    item {
                        // Custom is DAILY with an interval. It keeps an interval already typed and
                        // otherwise starts at 1.
                        FilterChip(
                            selected = frequencyNumber.value != null,
                            onClick = {
                                repeatType.value = "DAILY"
                                repeatDays.value = ""
                                frequencyNumber.value = frequencyNumber.value ?: "1"
                            },
                            label = Singletons.customChipLabel
                        )
                    }
                }
            }
            repeatOptions(repeatType, repeatDays, frequencyNumber) {
                // A repeat date picked twice opens a warning instead of being added again.
                // Otherwise it is appended as yyyy-MM-dd.
                datePickerFor = { date ->
                    val days = repeatDays.value.split(",").filter { it.isNotEmpty() }
                    if (dateText(date) in days) showDuplicateDate = true
                    else repeatDays.value = (days + dateText(date)).joinToString(",")
                }
            }
            // End date and Repeat after done only matter for repeating tasks, so they are hidden
            // for NONE, though their values stay in state.
            if (repeatType.value != "NONE") item {
                ClearableRow("End date", endDate.value?.let(::dateText), { datePickerFor = { endDate.value = it } },
                    DateRowTapHandler { endDate.value = it })
                SwitchRow("Repeat after done", repeatAfterDone)
            }
            item {
                // Turning Start now on clears hide, and turning it off sets it.
                SwitchRow("Start now", startNow) { hide.value = !it }
                Text("Priority")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The chip's index is the stored priority, from 0 for None to 3 for High.
                    listOf("None", "Low", "Medium", "High").forEachIndexed { level, label ->
                        FilterChip(priority.value == level.toLong(), { priority.value = level.toLong() }, { Text(label) })
                    }
                }
            }
            item { SectionHeader("Subtasks", "Add Subtask") { showSubTaskDialog = true } }
            val children = taskChildren.value
            // Rows are addressed by index into the subtasks list captured just above.
            items(children.size, contentType = ItemContentTypeAt(NullItemKey, children)) {
                with(SubTaskListItem(children, getChildren, showRemoveSubTask, subTaskForRemove)) { Content(it) }
            }
            item { SectionHeader("Blocked by", "Add Blocker") { showBlockerDialog = true } }
            val blockers = blockedByTasks.value
            items(blockers.size, contentType = BlockedByMenuItemContentType({ "blocker" }, blockers)) {
                BlockedByMenuItemContent(blockers, getChildren, showRemoveBlocker, blockerToRemove)(this, it)
            }
            // Shown only while the bottom buttons are, matching how createMore is derived above.
            if (viewModel.showBottomButtons.value) item { SwitchRow("Create more", viewModel.createMore) }
        }
    }

    // AddTaskSaveAction is given this flag, so a save is what opens this dialog.
    if (showAlertDialog.value) {
        AlertDialog(
            onDismissRequest = { showAlertDialog.value = false },
            title = Singletons.missingTitleTitle,
            text = Singletons.missingTitleText,
            confirmButton = {
                TextButton(onClick = { showAlertDialog.value = false }, content = Singletons.missingTitleOkText)
            }
        )
    }
    // Confirming only clears the form's parentId; the change reaches the database when the form is
    // saved.
    if (showRemoveParent) {
        AlertDialog(
            onDismissRequest = { showRemoveParent = false },
            title = Singletons.removeParentTitle,
            text = Singletons.removeParentText,
            confirmButton = {
                TextButton(onClick = {
                    parentId.value = null
                    showRemoveParent = false
                }, content = Singletons.removeParentConfirmText)
            },
            dismissButton = {
                TextButton(onClick = { showRemoveParent = false }, content = Singletons.removeParentCancelText)
            }
        )
    }
    // onPick runs only after the dialog has closed, and only when a day was selected; dismissing
    // picks nothing.
    datePickerFor?.let { onPick ->
        val state = rememberDatePickerState()
        DatePickerDialog(
            onDismissRequest = { datePickerFor = null },
            confirmButton = {
                TextButton(onClick = {
                    datePickerFor = null
                    state.selectedDateMillis?.let(onPick)
                }, content = Singletons.pickerOkText)
            }
        ) { DatePicker(state) }
    }
    // The picked time becomes millis since midnight: 14:05 is (14 * 60 + 5) * 60,000 = 50,700,000.
    if (showTimePicker) {
        val state = rememberTimePickerState()
        AlertDialog(
            onDismissRequest = { showTimePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    dueTime.value = (state.hour * 60L + state.minute) * 60_000
                    showTimePicker = false
                }, content = Singletons.pickerOkText)
            },
            text = { TimePicker(state) }
        )
    }
    if (showDuplicateDate) {
        AlertDialog(
            onDismissRequest = { showDuplicateDate = false },
            title = Singletons.duplicateDateTitle,
            text = Singletons.duplicateDateText,
            confirmButton = {
                TextButton(onClick = { showDuplicateDate = false }, content = Singletons.duplicateDateOkText)
            }
        )
    }
    if (showSubTaskDialog) {
        // neither the task itself nor one of its ancestors can become its subtask
        val excluded = generateSequence(parentId.value) { id -> tasks.find { it.id == id }?.parentId }.toSet() +
            taskChildren.value.map { it.id } + taskId
        val candidates = tasks.filter { it.id !in excluded }
        TaskPickerDialog(
            candidates, "New subtask",
            close = Singletons.subTaskCloseText,
            add = Singletons.subTaskAddText,
            note = Singletons.subTaskNote,
            key = ItemKeyAt({ (it as Task).id }, candidates),
            contentType = ItemContentTypeAt(NullItemKey, candidates),
            onDismiss = { showSubTaskDialog = false }
        ) { added ->
            // picked tasks lose their schedule
            taskChildren.value += added.map {
                // Each added task is stripped of its repeat, due and end settings and made
                // visible. Tasks typed into the dialog arrive with id 0.
                it.copy(repeatType = "NONE", repeatDays = "", dueDateAndTime = null, frequencyNumber = null,
                    endDate = null, repeatAfterDone = false, hide = false)
            }
        }
    }
    if (showRemoveSubTask.value) {
        AlertDialog(
            onDismissRequest = { showRemoveSubTask.value = false },
            title = Singletons.removeSubTaskTitle,
            confirmButton = {
                TextButton(onClick = {
                    subTaskForRemove.value?.let { subTask ->
                        taskChildren.value -= subTask
                        // A subtask that already exists is detached at once through the view
                        // model. A new one with id 0 only leaves the list.
                        if (subTask.id != 0L) viewModel.removeParent(subTask)
                    }
                    showRemoveSubTask.value = false
                }, content = Singletons.removeSubTaskConfirmText)
            },
            dismissButton = {
                TextButton(onClick = { showRemoveSubTask.value = false }, content = Singletons.removeSubTaskCancelText)
            }
        )
    }
    if (showBlockerDialog) {
        // This task and the tasks already blocking it are left out of the candidates.
        val chosen = blockedByTasks.value.map { it.id } + taskId
        val candidates = tasks.filter { it.id !in chosen }
        TaskPickerDialog(
            candidates, "New task",
            close = Singletons.blockerCloseText,
            add = Singletons.blockerAddText,
            note = null,
            key = BlockedByMenuItemKey({ it.id }, candidates),
            contentType = BlockedByMenuDefaultKey,
            onDismiss = { showBlockerDialog = false }
        ) { blockedByTasks.value += it }
    }
    if (showRemoveBlocker.value) {
        AlertDialog(
            onDismissRequest = { showRemoveBlocker.value = false },
            title = Singletons.removeBlockerTitle,
            confirmButton = {
                TextButton(onClick = {
                    blockerToRemove.value?.let { blockedByTasks.value -= it }
                    showRemoveBlocker.value = false
                }, content = Singletons.removeBlockerConfirmText)
            }
        )
    }
}

/** The chips under Repeat: the days of Custom, the weekdays of Weekly, the dates of Monthly and Yearly. */
private fun LazyListScope.repeatOptions(
    repeatType: MutableState<String>,
    repeatDays: MutableState<String>,
    frequencyNumber: MutableState<String?>,
    onAddDate: () -> Unit,
) {
    // Split the same way as in the repeat date handler, with empty entries dropped, so an empty
    // string gives no days.
    val days = repeatDays.value.split(",").filter { it.isNotEmpty() }
    when {
        frequencyNumber.value != null -> item {
            // Only digits are kept, so the field may hold "" but never a sign or a letter;
            // nextOccurrence treats "" as 1.
            OutlinedTextField(frequencyNumber.value!!, { frequencyNumber.value = it.filter(Char::isDigit) },
                Modifier.fillMaxWidth(), label = { Text("Every N days") }, singleLine = true)
        }
        repeatType.value == "WEEKLY" -> item {
            FadingLazyRow {
                // Weekdays are stored as 1 for Monday to 7 for Sunday, the numbering DayOfWeek.of
                // uses. Each toggle sorts the list again as text, which for single digits is
                // numeric order.
                items((1..7).map(Int::toString)) { day ->
                    FilterChip(
                        selected = day in days,
                        onClick = {
                            repeatDays.value = (if (day in days) days - day else days + day).sorted().joinToString(",")
                        },
                        label = { Text(DayOfWeek.of(day.toInt()).getDisplayName(TextStyle.SHORT, Locale.getDefault())) }
                    )
                }
            }
        }
        repeatType.value == "MONTHLY" || repeatType.value == "YEARLY" -> item {
            FadingLazyRow {
                // Each chosen date shows as a selected chip, and tapping it removes that date.
                items(days) { day ->
                    FilterChip(true, { repeatDays.value = (days - day).joinToString(",") }, { Text(day) })
                }
                item {
                    IconButton(onClick = onAddDate, modifier = Modifier.semantics { contentDescription = "Add Date" },
                        content = Singletons.addDateIcon)
                }
            }
        }
    }
}

/** A value that a tap opens a picker for, and a clear icon that sets none through [clear]. */
@Composable
private fun ClearableRow(label: String, value: String?, onOpen: () -> Unit, clear: PointerInputEventHandler) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Tapping the text opens the picker, while the clear icon reacts through its own pointer
        // handler.
        Text("$label: ${value ?: "None"}", Modifier.weight(1f).clickable(onClick = onOpen))
        Icon(Icons.Default.Close, contentDescription = "Clear $label", modifier = Modifier.pointerInput(Unit, clear))
    }
}

@Composable
private fun SwitchRow(label: String, state: MutableState<Boolean>, onChange: (Boolean) -> Unit = {}) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        // Updates the state first, then calls onChange with the same value.
        Switch(state.value, {
            state.value = it
            onChange(it)
        }, Modifier.semantics { contentDescription = label })
    }
}

@Composable
private fun SectionHeader(label: String, addDescription: String, onAdd: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        IconButton(onClick = onAdd) { Icon(Icons.Default.Add, contentDescription = addDescription) }
    }
}

/** Types a new task and picks existing ones from [candidates]; Add hands both to [onAdd]. */
@Composable
private fun TaskPickerDialog(
    candidates: List<Task>,
    newLabel: String,
    close: @Composable RowScope.() -> Unit,
    add: @Composable RowScope.() -> Unit,
    note: (@Composable ColumnScope.() -> Unit)?,
    key: (Int) -> Any?,
    contentType: (Int) -> Any?,
    onDismiss: () -> Unit,
    onAdd: (List<Task>) -> Unit,
) {
    // Kept inside the dialog: the typed title and the ids ticked in the list, both lost when it
    // closes.
    var title by remember { mutableStateOf("") }
    var picked by remember { mutableStateOf(emptySet<Long>()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                val new = if (title.isBlank()) emptyList() else listOf(
                    Task(0, title, false, "NONE", "", "", false, System.currentTimeMillis(), null, false, null, null,
                        null, null, false)
                )
                onAdd(new + candidates.filter { it.id in picked })
                onDismiss()
            }, content = add)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = close) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(title, { title = it }, label = { Text(newLabel) }, singleLine = true)
                if (note != null) Column(content = note)
                LazyColumn(Modifier.heightIn(max = 300.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // key must give a value for every index, since a null key throws here.
                    items(candidates.size, { key(it)!! }, contentType) { index ->
                        val task = candidates[index]
                        val selected = task.id in picked
                        TaskCard(
                            task, emptyList(),
                            onClick = { picked = if (selected) picked - task.id else picked + task.id },
                            leadingIcons = listOf(
                                TaskIconAction(
                                    if (selected) Icons.Default.CheckBox else Icons.Default.CheckBoxOutlineBlank,
                                    if (selected) "Selected" else "Not selected"
                                )
                            )
                        )
                    }
                }
            }
        }
    )
}
