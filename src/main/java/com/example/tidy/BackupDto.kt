package com.example.tidy

/** The backup file: a JSON object with every task. */
data class BackupDto(val tasks: List<TaskBackupDto>)
