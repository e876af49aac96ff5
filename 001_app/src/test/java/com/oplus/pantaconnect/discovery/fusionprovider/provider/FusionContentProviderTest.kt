package com.oplus.pantaconnect.discovery.fusionprovider.provider

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.codec.CommonUtils
import app.di3.ServiceContainer
import java.lang.reflect.Field
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings2.SettingsDatabaseHelper

/** Another app keeps a scene's scan state through the fusion provider: inserted, read back, never updated or deleted. */
@RunWith(RobolectricTestRunner::class)
class FusionContentProviderTest {
    private val authority = "com.heytap.accessory.fusion.ContentProvider"
    private val table = Uri.parse("content://$authority/settings_table")
    private val host = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)
    private val lazyFields: List<Field> = SettingsDatabaseHelper.instance.javaClass.declaredFields
        .filter { it.name == "initializer" || it.name == "_value" }.onEach { it.isAccessible = true }
    private val savedLazy = lazyFields.map { it.get(SettingsDatabaseHelper.instance) }

    @Before
    fun start() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { host } }))
        // The database helper of this process is made anew for this test's application.
        val fresh = lazy { SettingsDatabaseHelper(host, "fusion_provider.db", null, 1) }
        lazyFields.forEach { it.set(SettingsDatabaseHelper.instance, it.get(fresh)) }
        Robolectric.setupContentProvider(FusionContentProvider::class.java, authority)
    }

    @After
    fun restore() {
        if (SettingsDatabaseHelper.instance.isInitialized()) SettingsDatabaseHelper.instance.value.close()
        lazyFields.zip(savedLazy).forEach { (field, value) -> field.set(SettingsDatabaseHelper.instance, value) }
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun state(scene: String, start: Int) = ContentValues().apply { put("scene", scene); put("startState", start) }

    @Test
    fun aScenesLatestStartStateIsKeptAndReadBack() {
        val resolver = host.contentResolver
        val first = resolver.insert(table, state("cast", 1))!!
        assertEquals("$table/${first.lastPathSegment}", first.toString())
        resolver.insert(table, state("cast", 0))

        val rows = resolver.query(table, arrayOf("scene", "startState"), "scene = ?", arrayOf("cast"), null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) to it.getInt(1) else null }.toList()
        }
        assertEquals(listOf("cast" to 0), rows)
        assertEquals("vnd.android.cursor.item/vnd.$authority.settings_table", resolver.getType(first))
    }

    @Test
    fun updatesAndDeletesAreRefused() {
        val resolver = host.contentResolver
        assertThrows(SecurityException::class.java) { resolver.update(table, state("cast", 1), null, null) }
        assertThrows(SecurityException::class.java) { resolver.delete(table, null, null) }
        assertEquals(null, resolver.insert(Uri.parse("content://$authority/other"), state("cast", 1)))
    }
}
