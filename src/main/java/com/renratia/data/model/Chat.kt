/*
 * Holds one chat's row data; only id, name, lastMessage and timestamp are required, and the other
 * fields have defaults.
 */
package com.renratia.data.model

data class Chat(
    val id: String,
    val name: String,
    val lastMessage: String,
    val timestamp: String,
    val unreadCount: Int = 0,
    val isMuted: Boolean = false,
    val avatarColor: Int = 0xFF0088CC.toInt(),
    val isGroup: Boolean = false,
    val isChannel: Boolean = false,
    val isVerified: Boolean = false
)
