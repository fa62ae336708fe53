/*
 * The status reply holds a success flag, premium and ban flags, and a nullable echoed app name and
 * user id.
 */
package com.selnovan.shared.network.api.dto.premium

data class PremiumDto(
    val success: Boolean,
    val isPremium: Boolean,
    val isBanned: Boolean,
    val appName: String?,
    val userId: String?,
)
