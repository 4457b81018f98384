/*
 * Holds one user's profile; only id and name have no default.
 */
package com.renratia.data.model

data class User(
    val id: String,
    val name: String,
    val username: String? = null,
    val phone: String? = null,
    val status: String? = null,
    val avatarColor: Int = 0xFF0088CC.toInt()
)
