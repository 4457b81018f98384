/*
 * Keeps an in-memory store of users, chats and per-chat message lists, seeded once when the object
 * is first used. Users and chats are fixed lists that are looked up by id. Messages live in a
 * mutable map keyed by chat id: getMessages reads from it and sendMessage appends to it. Seed
 * message times are computed relative to that first use, not stored as fixed values.
 */
package com.renratia.data.repository

import com.renratia.data.model.Chat
import com.renratia.data.model.Message
import com.renratia.data.model.User
import java.time.LocalDateTime

object MockRepository {
    
    /**
     * Ids here match the senderId values in the seeded messages, and getUser searches this list;
     * user "3" has an empty status.
     */
    val allUsers = listOf(
        User("1", "Иван Петров", username = "@ivan", status = "в сети"),
        User("2", "Анна Смирнова", username = "@anna", status = "был(а) недавно"),
        User("3", "Telegram", username = "@telegram", status = ""),
        User("4", "Мария Волкова", phone = "+79991234567", status = "был(а) 5 минут назад"),
        User("5", "Александр Козлов", username = "@alex", status = "в сети"),
        User("6", "Павел Дуров", username = "@durov", status = "был(а) давно")
    )

    /**
     * Keys match Chat ids "1" to "5", and each list runs oldest first. Chat "6" has no entry, so
     * it shows no messages until sendMessage creates one. senderId "1" appears on the isFromMe
     * messages.
     */
    private val _messages: MutableMap<String, MutableList<Message>> = mutableMapOf(
        "1" to mutableListOf(
            Message("1", "Привет! Как дела?", "2", LocalDateTime.now().minusHours(2)),
            Message("2", "Отлично! А у тебя?", "1", LocalDateTime.now().minusHours(1), isFromMe = true),
            Message("3", "Тоже хорошо. Давно не виделись", "2", LocalDateTime.now().minusMinutes(30))
        ),
        "2" to mutableListOf(
            Message("1", "Привет! Обновления готовы", "3", LocalDateTime.now().minusDays(1)),
            Message("2", "Спасибо за информацию", "1", LocalDateTime.now().minusHours(24), isFromMe = true)
        ),
        "3" to mutableListOf(
            Message("1", "Добрый день!", "4", LocalDateTime.now().minusHours(3)),
            Message("2", "Здравствуйте", "1", LocalDateTime.now().minusHours(2), isFromMe = true),
            Message("3", "Нужна консультация", "4", LocalDateTime.now().minusHours(1)),
            Message("4", "Конечно, когда удобно?", "1", LocalDateTime.now().minusMinutes(30), isFromMe = true)
        ),
        "4" to mutableListOf(
            Message("1", "Привет, как продвигается проект?", "5", LocalDateTime.now().minusDays(2)),
            Message("2", "Почти готово", "1", LocalDateTime.now().minusDays(1), isFromMe = true)
        ),
        "5" to mutableListOf(
            Message("1", "Увидимся завтра?", "6", LocalDateTime.now().minusHours(5)),
            Message("2", "Да, во сколько?", "1", LocalDateTime.now().minusHours(4), isFromMe = true),
            Message("3", "В 18:00 как обычно", "6", LocalDateTime.now().minusHours(3))
        )
    )

    /**
     * lastMessage and timestamp are fixed strings, not derived from _messages, so sendMessage
     * never changes them. Each colour is a Long literal in ARGB order, and toInt keeps its low 32
     * bits, so 0xFFE91E63 becomes a negative Int.
     */
    private val chats = listOf(
        Chat(
            id = "1",
            name = "Анна Смирнова",
            lastMessage = "Тоже хорошо. Давно не виделись",
            timestamp = "18:30",
            unreadCount = 0,
            avatarColor = 0xFFE91E63.toInt()
        ),
        Chat(
            id = "2",
            name = "Telegram",
            lastMessage = "Спасибо за информацию",
            timestamp = "Вчера",
            unreadCount = 3,
            avatarColor = 0xFF0088CC.toInt(),
            isVerified = true
        ),
        Chat(
            id = "3",
            name = "Мария Волкова",
            lastMessage = "Конечно, когда удобно?",
            timestamp = "15:45",
            unreadCount = 0,
            avatarColor = 0xFF9C27B0.toInt()
        ),
        Chat(
            id = "4",
            name = "Александр Козлов",
            lastMessage = "Почти готово",
            timestamp = "Пт",
            unreadCount = 1,
            avatarColor = 0xFF4CAF50.toInt()
        ),
        Chat(
            id = "5",
            name = "Группа друзей",
            lastMessage = "Павел: В 18:00 как обычно",
            timestamp = "Пт",
            unreadCount = 5,
            avatarColor = 0xFFFF9800.toInt(),
            isGroup = true
        ),
        Chat(
            id = "6",
            name = "Павел Дуров",
            lastMessage = "Как настроение?",
            timestamp = "Чт",
            unreadCount = 0,
            avatarColor = 0xFF2196F3.toInt()
        )
    )

    fun getChats(): List<Chat> = chats

    /**
     * A known chat returns the stored mutable list itself, so callers holding it see later sends.
     * An unknown id returns a new empty list.
     */
    fun getMessages(chatId: String): List<Message> {
        return _messages[chatId] ?: emptyList()
    }

    fun sendMessage(chatId: String, text: String) {
        // getOrPut adds a list for any id that has none, for example "6" or "99". Sending
        // therefore works even when no Chat has that id.
        val chatMessages = _messages.getOrPut(chatId) { mutableListOf() }
        // The id is the message count after the add; a new chat's first message gets "1".
        val newMessage = Message(
            id = (chatMessages.size + 1).toString(),
            text = text,
            senderId = "current_user",
            timestamp = LocalDateTime.now(),
            isFromMe = true
        )
        // Appending at the end keeps each list in time order, since the new message is stamped
        // with the current time.
        chatMessages.add(newMessage)
    }

    /**
     * Linear search that returns the first match, or null when no user has that id.
     */
    fun getUser(userId: String): User? {
        return allUsers.find { it.id == userId }
    }

    /**
     * Same lookup over chats: first match or null.
     */
    fun getChatById(chatId: String): Chat? {
        return chats.find { it.id == chatId }
    }
}
