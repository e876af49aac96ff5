package com.oplus.norvono.rule.db

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * RuleManager keeps the page rules it fetches in RuleDBRepository: a rule is stored with the server's
 * "T" date separator made a space, found again by package and config version, listed among the
 * package's versions (RuleManager's fallback to the latest one), and updated in place by package and
 * version.
 */
@RunWith(RobolectricTestRunner::class)
class RuleDBRepositoryTest {
    private lateinit var repository: RuleDBRepository

    private fun resetManager() {
        // RuleDatabaseManager keeps one process-wide instance built from the first caller's context.
        RuleDatabaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Before
    fun open() {
        resetManager()
        repository = RuleDBRepository(RuntimeEnvironment.getApplication())
    }

    @After
    fun close() {
        repository.closeDB()
        resetManager()
    }

    @Test
    fun rulesAreStoredFoundByVersionAndUpdatedInPlace() = runBlocking {
        val rule = Rule(app_name = "Mail", package_name = "com.example.mail", config_version = "1.2",
            data = "{\"page\":1}", create_time = "2024-01-02T03:04:05", update_time = "2024-01-03T03:04:05")
        val id = repository.addRule(rule).first()
        repository.addRule(Rule(package_name = "com.example.mail", config_version = "1.10", data = "{}")).first()

        val stored = repository.getRule("com.example.mail", "1.2")!!
        assertEquals(id, stored.id)
        assertEquals("{\"page\":1}", stored.data)
        assertEquals("2024-01-02 03:04:05", stored.create_time)
        assertEquals(listOf("1.10", "1.2"), repository.getPackageVersions("com.example.mail").sorted())
        assertNull(repository.getRule("com.example.mail", "9"))
        assertEquals(emptyList<String>(), repository.getPackageVersions("com.example.other"))

        val changed = Rule(app_name = "Mail", package_name = "com.example.mail", config_version = "1.2",
            data = "{\"page\":2}", update_time = "2024-02-01T00:00:00")
        assertEquals(1, repository.updateRule(changed).first())
        assertEquals("{\"page\":2}", repository.getRule("com.example.mail", "1.2")!!.data)
        assertEquals(0, repository.updateRule(changed.copy(config_version = "3")).first())
    }
}
