/*
 * Any call yields a document id equal to its display name, and query gives null, unlike
 * DocumentsProvider, which dispatches on the method and returns cursors.
 */
package com.example.tidy

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import java.io.File

/**
 * Stand-in for Android's documents provider behind a folder (tree) uri, for tests: only what
 * DocumentFile.createFile and openOutputStream use. The folder is [dir] under the cache dir.
 */
class FakeDocs : ContentProvider() {
    companion object {
        const val AUTH = "com.example.tidy.docs"
        val treeUri: Uri = DocumentsContract.buildTreeDocumentUri(AUTH, "root")
    }

    val dir get() = File(context!!.cacheDir, "docs").apply { mkdirs() }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // method is android:createDocument
        val parent = extras!!.getParcelable<Uri>(DocumentsContract.EXTRA_URI)!!
        val name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)!!
        return Bundle().apply { putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, name)) }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))

    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
