/*
 * Supplies WorkManager with CheckPremiumStatus workers that carry a fixed app name, an optional
 * user id and secret key, and one shared PremiumApi instance.
 */
package com.selnovan.shared.network.worker.premium

import android.content.Context
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import api.PremiumApi
import store.PremiumDataStore

class CheckPremiumStatusFactory(
    private val appName: String,
    private val userId: String?,
    private val secretKey: String?,
    private val premiumApi: PremiumApi,
) : WorkerFactory() {
    /**
     * The class name is ignored, so every request yields CheckPremiumStatus, each built with a new
     * PremiumDataStore over the given context.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
        CheckPremiumStatus(appContext, workerParameters, appName, userId, secretKey, PremiumDataStore(appContext), premiumApi)
}
