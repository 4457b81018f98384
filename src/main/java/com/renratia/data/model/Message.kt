/*
 * Holds one message with a LocalDateTime timestamp; by default isRead is true and isFromMe is
 * false.
 */
package com.renratia.data.model

import java.time.LocalDateTime

data class Message(
    val id: String,
    val text: String,
    val senderId: String,
    val timestamp: LocalDateTime,
    val isRead: Boolean = true,
    val isFromMe: Boolean = false
)
