/*
 * Robolectric tests run CheckPremiumStatus through its factory with a fake PremiumApi, then read
 * back the stored flags. Every run builds a fresh worker. The fake returns the given reply, or
 * throws when that reply is null, which mimics an outage. Preferences persist across runs within a
 * test, so later checks see earlier writes.
 */
package com.selnovan.shared.network.worker.premium

import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import api.PremiumApi
import com.selnovan.shared.network.api.dto.premium.PremiumDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CheckPremiumStatusTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Mode 0 is MODE_PRIVATE, so this reads the same file that PremiumDataStore writes.
     */
    private val preferences = context.getSharedPreferences("premium", 0)
    /**
     * It echoes the factory's "app" and "user", so it counts as a matching, non-banned premium
     * reply.
     */
    private val reply = PremiumDto(true, true, false, "app", "user")

    private fun run(reply: PremiumDto?, userId: String? = "user", attempts: Int = 0) =
        TestListenableWorkerBuilder.from(context, CheckPremiumStatus::class.java)
            .setWorkerFactory(CheckPremiumStatusFactory("app", userId, "key", object : PremiumApi {
                override suspend fun checkPremiumStatus(userId: String, secretKey: String, appName: String) =
                    reply ?: error("offline")
            }))
            .setRunAttemptCount(attempts).build().startWork().get()

    /**
     * Missing keys read as false, and the result is [isPremium, isBanned].
     */
    private fun stored() = listOf("isPremium", "isBanned").map { preferences.getBoolean(it, false) }

    @Test
    fun premiumIsStoredOnlyWhenTheReplyEchoesThisAppAndUser() {
        assertEquals(Result.success(), run(reply))
        assertEquals(listOf(true, false), stored())
        // A reply echoing the wrong user or app is expected to retry and leave the earlier flags
        // untouched.
        assertEquals(Result.retry(), run(reply.copy(userId = "other")))
        assertEquals(Result.retry(), run(reply.copy(appName = "other")))
        assertEquals(listOf(true, false), stored())
    }

    @Test
    fun rulesThatClearPremium() {
        for ((check, expected) in listOf(
            { run(null) } to Result.retry(),
            { run(reply.copy(success = false)) } to Result.retry(),
            { run(reply, userId = null) } to Result.success(),
            { run(reply.copy(isBanned = true)) } to Result.success(),
        )) {
            // This first sets isPremium to true, so each case has to actively clear it.
            run(reply)
            assertEquals(expected, check())
            assertEquals(false, stored()[0])
        }
        // Only the ban case sets isBanned, and it runs last.
        assertEquals(listOf(false, true), stored())
        // With the run attempt count at 3, failure is expected even for a good reply.
        assertEquals(Result.failure(), run(reply, attempts = 3))
    }
}
