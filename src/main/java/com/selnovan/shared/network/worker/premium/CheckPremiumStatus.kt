/*
 * Checks a user's premium status in a background WorkManager job and saves the result in
 * PremiumDataStore. doWork fails outright after three attempts and marks a missing user as not
 * premium. Otherwise it calls PremiumApi and maps the reply onto the banned and premium flags.
 * Premium is stored as true only when the server confirms premium for this exact app and user. The
 * small log objects are lambdas passed to doLogg.
 */
package com.selnovan.shared.network.worker.premium

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.PremiumApi
import com.selnovan.shared.network.api.dto.premium.PremiumDto
import store.PremiumDataStore

class CheckPremiumStatus(
    context: Context,
    workParams: WorkerParameters,
    private val appName: String,
    private val userId: String?,
    private val secretKey: String?,
    private val dataStore: PremiumDataStore,
    private val premiumApi: PremiumApi,
) : CoroutineWorker(context, workParams) {

    override suspend fun doWork(): Result {
        // Give up after three attempts
        if (runAttemptCount >= 3) return Result.failure()
        // With no user there is nothing to ask, so premium is cleared and the work counts as done
        // with no retry.
        if (userId == null) {
            dataStore.setPremium(false)
            return Result.success()
        }
        doLogg { "check-premium-task userId $userId $appName $secretKey" }

        // Ask the server for the user's premium status
        val proData = try {
            premiumApi.checkPremiumStatus(userId, secretKey ?: "null", appName)
        } catch (e: Exception) {
            // A failed request clears premium before retrying, so a stale true is not kept while
            // the check keeps failing.
            dataStore.setPremium(false)
            return Result.retry()
        }

        doLogg(RawResponseLog(proData))

        return if (proData.success) {
            // A ban overrides any premium value in the same reply.
            if (proData.isBanned) {
                doLogg(BannedLog)
                dataStore.setBanned(true)
                dataStore.setPremium(false)
                return Result.success()
            }
            dataStore.setBanned(false)
            when {
                proData.isPremium -> {
                    // A premium reply is trusted only when it echoes this worker's app name and
                    // user id; a mismatch retries and leaves the stored premium value unchanged.
                    if (proData.appName != appName) return Result.retry()
                    if (proData.userId != userId) return Result.retry()
                    doLogg(PremiumLog)
                    dataStore.setPremium(true)
                    return Result.success()
                }
                else -> {
                    doLogg(NotPremiumLog)
                    dataStore.setPremium(false)
                    return Result.success()
                }
            }
        } else {
            // An unsuccessful reply is handled like a failed request: premium is cleared and the
            // work is retried.
            dataStore.setPremium(false)
            Result.retry()
        }
    }

    private data object PremiumLog : () -> String {
        override fun invoke(): String = "check-premium-task, isPremium"
    }
    private data object NotPremiumLog : () -> String {
        override fun invoke(): String = "check-premium-task, user has not brought premium"
    }
    private data object BannedLog : () -> String {
        override fun invoke(): String = "check-premium-task, user is banned and pro status is now false!"
    }
    /**
     * This is a class rather than a data object because it holds the response, which is turned
     * into text only when the lambda is invoked.
     */
    private class RawResponseLog(private val dto: PremiumDto) : () -> String {
        override fun invoke(): String = "check-premium-task, Raw response $dto"
    }
}
