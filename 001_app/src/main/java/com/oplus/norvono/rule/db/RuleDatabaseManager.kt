/*
 * On first construction, compares the manifest meta-data DB_VERSION with the version last saved in
 * shared preferences. When the manifest value is higher, it copies the bundled asset database over
 * rule.db, deletes the old sidecar files and saves the new version. Only after that does it build
 * the Room database, so Room opens the copied file. Example: the preference is 0 by default and
 * the meta-data is 2, so the file is copied and 2 is saved; on the next start 2 > 2 is false and
 * the file is kept.
 */
package com.oplus.norvono.rule.db

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.room.Room
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 数据库管理中心
 */
class RuleDatabaseManager private constructor(context: Context) {
    companion object {
        private val TAG = "RuleDatabaseManager"
        private const val SP_DB_VERSION = "SP_DB_VERSION"
        private const val SP_DB_VERSION_KEY = "SP_DB_VERSION_KEY"
        private const val DB_NAME = "rule.db"
        private const val DEFAULT_DB_ASSETS_PATH = "rule_default.db"

        private var instance: RuleDatabaseManager? = null

        /**
         * Synchronized so that concurrent first calls cannot build two managers and copy the file
         * twice; only the first call's context is used.
         */
        @Synchronized
        fun get(context: Context): RuleDatabaseManager {
            instance?.let { return it }
            return RuleDatabaseManager(context).also { instance = it }
        }
    }

    private var db: RuleDatabase

    /**
     * 从AndroidManifest.xml的metaData标签中获取字段
     */
    private var mDBVersionInMetaData: Int = 0

    init {
        mDBVersionInMetaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            .getInt("DB_VERSION", 0)//从AndroidMainfest.xml中预先获取到当前数据库版本号

        // 检查sp中已存储的版本号，低于当前版本号则进行初始化预存数据库的赋值
        val spDbVersion: Int = getSPDbVersion(context)
        // If the copy fails, the version is not saved, so the next construction retries the copy.
        if (mDBVersionInMetaData > spDbVersion) {
            Log.i(TAG, "SP_DB_VERSION: $spDbVersion, METADATA_DB_VERSION: $mDBVersionInMetaData")
            // 数据库的路径名
            val databasePath = context.getDatabasePath(DB_NAME).absolutePath
            // 从apk默认规则数据库文件里拷贝数据库
            if (copyDbFile(context, databasePath ?: "")) {
                // These log and journal files belonged to the replaced file; if left beside the
                // new rule.db, SQLite could apply their stale pages to it.
                File("$databasePath-wal").delete()
                File("$databasePath-shm").delete()
                File("$databasePath-journal").delete()
                // 拷贝成功
                setSPDbVersion(context, mDBVersionInMetaData)
                Log.i(TAG, "new SP_DB_VERSION: " + getSPDbVersion(context))
            }
        }
        // Built only after any copy has finished, so Room never holds the old file open while it
        // is being replaced.
        db = Room.databaseBuilder(context.applicationContext, RuleDatabase::class.java, DB_NAME).build()
    }

    /**
     * 复制数据库文件，成功返回true，否则false
     *
     * @param path 路径
     */
    private fun copyDbFile(context: Context?, path: String): Boolean {
        if (path.isEmpty()) return false
        val myInput: InputStream? = context?.applicationContext?.assets?.open(DEFAULT_DB_ASSETS_PATH)
        // The copy is written to rule.db.tmp and then renamed, so rule.db is replaced only by a
        // complete copy.
        val tmpFile = File("$path.tmp")
        var myOutput: FileOutputStream? = null
        try {
            tmpFile.parentFile?.mkdirs()
            myOutput = FileOutputStream(tmpFile)
            val buffer = ByteArray(1024)
            var len = -1
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while (myInput!!.read(buffer).also { len = it } > 0) {
                myOutput.write(buffer, 0, len)
            }
            // The stream is closed before the rename so that every byte is on disk; the second
            // close in finally has no effect on an already closed stream.
            myOutput.close()
            if (tmpFile.renameTo(File(path))) return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                myInput?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                myOutput?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Reached after an IOException or a failed rename; deletes the partial temp file and
        // returns false, so no version is stored.
        tmpFile.delete()
        return false
    }

    /**
     * 从SP中获取数据库版本
     */
    private fun getSPDbVersion(context: Context): Int {
        val sp = context.getSharedPreferences(SP_DB_VERSION, Context.MODE_PRIVATE)
        return sp.getInt(SP_DB_VERSION_KEY, 0)
    }

    /**
     * 向SP中存储数据库版本
     *
     * @param version 数据库版本号
     */
    private fun setSPDbVersion(context: Context, version: Int) {
        val sp = context.getSharedPreferences(SP_DB_VERSION, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putInt(SP_DB_VERSION_KEY, version)
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // log line after this call already reads the new version.
        edit.apply()
    }

    fun closeDB() {
        db.close()
    }

    fun getDao(): RuleDao {
        return db.ruleDao
    }
}
