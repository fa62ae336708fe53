/*
 * One suspending call that checks a user's status for an app and returns a PremiumDto.
 */
package api

import com.selnovan.shared.network.api.dto.premium.PremiumDto

interface PremiumApi {
    suspend fun checkPremiumStatus(userId: String, secretKey: String, appName: String): PremiumDto
}
