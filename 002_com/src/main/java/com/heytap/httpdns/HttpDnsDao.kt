package com.heytap.httpdns

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.common.Logger
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo

/**
 * The HTTP DNS client's store: the server hosts fetched for each preset host and carrier, and the
 * white list of domains resolved through HTTP DNS, the addresses resolved for each host and the
 * unit set of each host.
 */
class HttpDnsDao private constructor(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE ${ServerHostInfo.TABLE_NAME} (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "presetHost TEXT, carrier TEXT, host TEXT, scheme TEXT, port INTEGER, weight INTEGER, expiredAt INTEGER)"
        )
        db.execSQL("CREATE TABLE ${DomainWhiteEntity.TABLE_NAME} (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT UNIQUE)")
        db.execSQL(
            "CREATE TABLE ${IpInfo.TABLE_NAME} (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, carrier TEXT, " +
                "dnsType INTEGER, ip TEXT, ttl INTEGER, expire INTEGER, port INTEGER, weight INTEGER, dnUnitSet TEXT, " +
                "failCount INTEGER, failTime INTEGER, failMsg TEXT)"
        )
        db.execSQL(
            "CREATE TABLE ${DomainUnitEntity.TABLE_NAME} (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT UNIQUE, " +
                "dnUnitSet TEXT, expiredTime INTEGER, aug TEXT, adg TEXT)"
        )
    }

    fun queryIpInfoByType(dnsType: Int): List<IpInfo> = queryIpInfo("dnsType = ?", arrayOf(dnsType.toString()))

    /** The stored addresses of the host for the carrier, of the given type. */
    fun queryIpInfo(host: String, carrier: String, dnsType: Int): List<IpInfo> =
        queryIpInfo("host = ? AND carrier = ? AND dnsType = ?", arrayOf(host, carrier, dnsType.toString()))

    private fun queryIpInfo(selection: String, args: Array<String>): List<IpInfo> =
        readableDatabase.query(IpInfo.TABLE_NAME, null, selection, args, null, null, null).use { c ->
            val list = mutableListOf<IpInfo>()
            while (c.moveToNext()) {
                list.add(IpInfo(
                    host = c.getString(c.getColumnIndexOrThrow("host")),
                    dnsType = c.getInt(c.getColumnIndexOrThrow("dnsType")),
                    ttl = c.getLong(c.getColumnIndexOrThrow("ttl")),
                    carrier = c.getString(c.getColumnIndexOrThrow("carrier")),
                    ip = c.getString(c.getColumnIndexOrThrow("ip")),
                    port = c.getInt(c.getColumnIndexOrThrow("port")),
                    weight = c.getInt(c.getColumnIndexOrThrow("weight")),
                    dnUnitSet = c.getString(c.getColumnIndexOrThrow("dnUnitSet")),
                    failCount = c.getInt(c.getColumnIndexOrThrow("failCount")),
                    failTime = c.getLong(c.getColumnIndexOrThrow("failTime")),
                    failMsg = c.getString(c.getColumnIndexOrThrow("failMsg")),
                    expire = c.getLong(c.getColumnIndexOrThrow("expire")),
                    _id = c.getLong(c.getColumnIndexOrThrow("_id"))
                ))
            }
            list
        }

    /** Stores the failure marks of stored addresses (matched by host, carrier, type and ip). */
    fun updateIpInfo(list: List<IpInfo>) {
        val db = writableDatabase
        list.forEach {
            db.update(IpInfo.TABLE_NAME, ContentValues().apply {
                put("failCount", it.failCount)
                put("failTime", it.failTime)
                put("failMsg", it.failMsg)
            }, "host = ? AND carrier = ? AND dnsType = ? AND ip = ?", arrayOf(it.host, it.carrier, it.dnsType.toString(), it.ip))
        }
    }

    fun queryDomainUnit(host: String): DomainUnitEntity? =
        readableDatabase.query(DomainUnitEntity.TABLE_NAME, null, "host = ?", arrayOf(host), null, null, null).use { c ->
            if (!c.moveToFirst()) null else DomainUnitEntity(
                c.getString(c.getColumnIndexOrThrow("dnUnitSet")),
                c.getLong(c.getColumnIndexOrThrow("expiredTime")),
                host,
                c.getString(c.getColumnIndexOrThrow("aug")),
                c.getString(c.getColumnIndexOrThrow("adg")),
                c.getLong(c.getColumnIndexOrThrow("_id"))
            )
        }

    fun updateDomainUnit(entity: DomainUnitEntity) {
        writableDatabase.insertWithOnConflict(DomainUnitEntity.TABLE_NAME, null, ContentValues().apply {
            put("host", entity.host)
            put("dnUnitSet", entity.dnUnitSet)
            put("expiredTime", entity.expiredTime)
            put("aug", entity.aug)
            put("adg", entity.adg)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteDomainUnit(host: String) {
        writableDatabase.delete(DomainUnitEntity.TABLE_NAME, "host = ?", arrayOf(host))
    }

    /** Replaces the stored addresses of the host, carrier and type with [list]. */
    fun replaceIpInfo(host: String, carrier: String, dnsType: Int, list: List<IpInfo>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete(IpInfo.TABLE_NAME, "host = ? AND carrier = ? AND dnsType = ?", arrayOf(host, carrier, dnsType.toString()))
            list.forEach {
                db.insert(IpInfo.TABLE_NAME, null, ContentValues().apply {
                    put("host", it.host)
                    put("carrier", it.carrier)
                    put("dnsType", it.dnsType)
                    put("ip", it.ip)
                    put("ttl", it.ttl)
                    put("expire", it.expire)
                    put("port", it.port)
                    put("weight", it.weight)
                    put("dnUnitSet", it.dnUnitSet)
                    put("failCount", it.failCount)
                    put("failTime", it.failTime)
                    put("failMsg", it.failMsg)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun queryWhiteDomainList(): List<DomainWhiteEntity> =
        readableDatabase.query(DomainWhiteEntity.TABLE_NAME, null, null, null, null, null, null).use { c ->
            val list = mutableListOf<DomainWhiteEntity>()
            while (c.moveToNext()) {
                list.add(DomainWhiteEntity(c.getString(c.getColumnIndexOrThrow("host")), c.getLong(c.getColumnIndexOrThrow("_id"))))
            }
            list
        }

    /** Adds the domains that are not stored yet. */
    fun updateWhiteDomainList(list: List<DomainWhiteEntity>) {
        val db = writableDatabase
        list.forEach {
            db.insertWithOnConflict(DomainWhiteEntity.TABLE_NAME, null, ContentValues().apply { put("host", it.host) },
                SQLiteDatabase.CONFLICT_IGNORE)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun queryServerHostList(): List<ServerHostInfo>? = queryServerHosts(null, null)

    fun queryServerListByHost(presetHost: String): List<ServerHostInfo>? =
        queryServerHosts("presetHost = ?", arrayOf(presetHost))

    /** Replaces the stored server hosts of the preset host and carrier with [list]. */
    fun updateServerHostList(presetHost: String, carrier: String?, list: List<ServerHostInfo>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete(ServerHostInfo.TABLE_NAME, "presetHost = ? AND carrier = ?", arrayOf(presetHost, carrier ?: ""))
            list.forEach {
                db.insert(ServerHostInfo.TABLE_NAME, null, ContentValues().apply {
                    put("presetHost", it.presetHost)
                    put("carrier", it.carrier)
                    put("host", it.host)
                    put("scheme", it.scheme)
                    put("port", it.port)
                    put("weight", it.weight)
                    put("expiredAt", it.expiredAt)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun queryServerHosts(selection: String?, args: Array<String>?): List<ServerHostInfo> =
        readableDatabase.query(ServerHostInfo.TABLE_NAME, null, selection, args, null, null, null).use { c ->
            val list = mutableListOf<ServerHostInfo>()
            while (c.moveToNext()) {
                list.add(
                    ServerHostInfo(
                        c.getString(c.getColumnIndexOrThrow("presetHost")),
                        c.getString(c.getColumnIndexOrThrow("carrier")),
                        c.getString(c.getColumnIndexOrThrow("host")),
                        c.getString(c.getColumnIndexOrThrow("scheme")),
                        c.getInt(c.getColumnIndexOrThrow("port")),
                        c.getInt(c.getColumnIndexOrThrow("weight")),
                        c.getLong(c.getColumnIndexOrThrow("expiredAt")),
                        c.getLong(c.getColumnIndexOrThrow("_id"))
                    )
                )
            }
            list
        }

    companion object {
        @Volatile
        private var instance: HttpDnsDao? = null

        fun getDataBase(context: Context): HttpDnsDao = instance ?: synchronized(this) {
            instance ?: HttpDnsDao(context.applicationContext, "httpdns.db").also { instance = it }
        }

        private val databases = HashMap<String, HttpDnsDao>()

        /**
         * The store of one product ([flag], e.g. "_abc") in one process ([subProcessName], "" in
         * the main process): each pair has its own file.
         */
        fun getDataBase(context: Context, logger: Logger, subProcessName: String, flag: String): HttpDnsDao {
            val name = "httpdns" + (if (subProcessName.isEmpty()) "" else "_$subProcessName") + "$flag.db"
            return synchronized(this) {
                databases.getOrPut(name) {
                    logger.d("HttpDnsDao", "open $name")
                    HttpDnsDao(context.applicationContext ?: context, name)
                }
            }
        }
    }
}
