/*
 * Draws the messenger's screens in Jetpack Compose and moves between them by string routes on one
 * NavController. Every screen reads MockRepository while composing, so lists show whatever it
 * holds at the time they recompose. Only the chat window keeps its own copy of the messages, in
 * state. Chat lists, search and the new-chat dialog all draw rows through ChatRow or ContactRow,
 * which share ListRow's avatar-and-click layout. Every screen but the main list sits in
 * BackScaffold for its back arrow, and a contact without a chat gets a "user_" route that the chat
 * window maps back to the user.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.renratia

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.*
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.*
import androidx.navigation.NavController
import com.renratia.data.model.*
import com.renratia.data.repository.MockRepository
import java.time.format.DateTimeFormatter

@Composable
fun ChatsListScreen(navController: NavController) {
    // The icons and the floating button only call navigate, so each route string here must match a
    // destination the NavController knows, or the tap fails.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton({ navController.navigate("search") }) { Icon(Icons.Default.Search, "Поиск") }
                    IconButton({ navController.navigate("groups_list") }) { Icon(Icons.Default.Person, "Группы") }
                    IconButton({ navController.navigate("channels_list") }) { Icon(Icons.Default.Notifications, "Каналы") }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton({ navController.navigate("new_chat") }) { Icon(Icons.Default.Edit, "Новый чат") }
        }
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) { items(MockRepository.getChats()) { ChatRow(it, navController) } }
    }
}

@Composable
fun GroupsListScreen(navController: NavController) = FilteredChatsScreen(navController, "Группы", "Нет групп") { it.isGroup }

@Composable
fun ChannelsListScreen(navController: NavController) = FilteredChatsScreen(navController, "Каналы", "Нет каналов") { it.isChannel }

@Composable
fun FilteredChatsScreen(navController: NavController, title: String, emptyText: String, filter: (Chat) -> Boolean) {
    // The list is filtered again on each composition and is not remembered, so a chat that gains
    // or loses the flag shows up the next time the screen recomposes.
    val chats = MockRepository.getChats().filter(filter)
    BackScaffold(navController, { Text(title) }) {
        if (chats.isEmpty()) Text(emptyText, Modifier.padding(16.dp))
        else LazyColumn { items(chats) { ChatRow(it, navController) } }
    }
}

@Composable
fun ChatWindowScreen(navController: NavController, chatId: String) {
    val chat = MockRepository.getChatById(chatId)
    // The title falls back in order: the chat's own name, then the user behind a "user_" id (for
    // example "user_7" looks up user "7"), then an empty title.
    val name = chat?.name ?: MockRepository.getUser(chatId.substringAfter("user_", ""))?.name ?: ""
    // The list is a snapshot copy held in state, remembered once per chat window, so repository
    // changes appear only when it is reassigned.
    var messages by remember { mutableStateOf(MockRepository.getMessages(chatId).toList()) }
    var text by remember { mutableStateOf("") }
    BackScaffold(navController, { Text(name) }, bottomBar = {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextField(text, { text = it }, Modifier.weight(1f), placeholder = { Text("Сообщение") })
            IconButton({
                // Text that is blank or only spaces is neither sent nor cleared.
                if (text.isNotBlank()) {
                    MockRepository.sendMessage(chatId, text)
                    // Reading the list again after sending assigns a new, longer list, which
                    // differs from the old one and so recomposes the list with the new message.
                    messages = MockRepository.getMessages(chatId).toList()
                    text = ""
                }
            }) { Icon(Icons.AutoMirrored.Filled.Send, "Отправить") }
        }
    }) {
        // With reverseLayout the first item sits at the bottom. The reversed list therefore puts
        // the newest message lowest and keeps the oldest at the top: [a, b, c] becomes [c, b, a],
        // and c is drawn at the bottom.
        LazyColumn(Modifier.fillMaxSize().padding(8.dp), reverseLayout = true, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(messages.asReversed()) { message ->
                Box(Modifier.fillMaxWidth(), contentAlignment = if (message.isFromMe) Alignment.CenterEnd else Alignment.CenterStart) {
                    Surface(
                        color = if (message.isFromMe) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Column(Modifier.padding(10.dp, 6.dp)) {
                            // Sender names appear only on other people's messages in group chats.
                            // A sender the repository can't find gets no name line.
                            if (chat?.isGroup == true && !message.isFromMe) {
                                MockRepository.getUser(message.senderId)?.let {
                                    Text(it.name, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                }
                            }
                            Text(message.text)
                            // The time is shown on the 24-hour clock, so a quarter past six in the
                            // evening reads "18:15".
                            Text(message.timestamp.format(DateTimeFormatter.ofPattern("HH:mm")), fontSize = 11.sp, color = Color.Gray)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun GlobalSearchScreen(navController: NavController) {
    var query by remember { mutableStateOf("") }
    // A blank query matches nothing, so the results stay empty until a real character is typed. A
    // null field never matches, and the match is a case-insensitive substring test.
    val matches = { s: String? -> query.isNotBlank() && s?.contains(query, ignoreCase = true) == true }
    BackScaffold(navController, {
        TextField(query, { query = it }, placeholder = { Text("Поиск") }, singleLine = true)
    }) {
        LazyColumn {
            // Chats and people share one list, so someone with a chat under their name can appear
            // twice: once as a chat row and once as a contact.
            items(MockRepository.getChats().filter { matches(it.name) }) { ChatRow(it, navController) }
            items(MockRepository.allUsers.filter { matches(it.name) || matches(it.username) }) {
                ContactRow(it) { navController.openChatWith(it) }
            }
        }
    }
}

@Composable
fun NewChatDialog(navController: NavController) {
    AlertDialog(
        onDismissRequest = { navController.popBackStack() },
        confirmButton = { TextButton({ navController.popBackStack() }) { Text("Отмена") } },
        title = { Text("Новый чат") },
        text = {
            LazyColumn {
                items(MockRepository.allUsers) {
                    ContactRow(it) {
                        // The dialog is popped before navigating, so the chat replaces it on the
                        // back stack and Back from the chat returns to the screen beneath.
                        navController.popBackStack()
                        navController.openChatWith(it)
                    }
                }
            }
        }
    )
}

// The chat with a contact is the chat under their name, or else one of their own that no chat id can clash with.
fun NavController.openChatWith(user: User) {
    // find returns the first chat whose name equals the contact's exactly, so a near-miss in
    // spelling gives the "user_" route instead.
    navigate("chat_window/" + (MockRepository.getChats().find { it.name == user.name }?.id ?: "user_${user.id}"))
}

@Composable
fun BackScaffold(navController: NavController, title: @Composable () -> Unit, bottomBar: @Composable () -> Unit = {}, content: @Composable () -> Unit) {
    // The scaffold's padding is applied to the content box so messages and lists clear both the
    // top bar and any bottom bar.
    Scaffold(
        topBar = {
            TopAppBar(title = title, navigationIcon = {
                IconButton({ navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад") }
            })
        },
        bottomBar = bottomBar
    ) { padding -> Box(Modifier.padding(padding)) { content() } }
}

@Composable
fun ChatRow(chat: Chat, navController: NavController) = ListRow(chat.name, chat.avatarColor, { navController.navigate("chat_window/${chat.id}") }) {
    // weight(1f) takes all the spare width, which pushes the time and badge column to the row's
    // right end.
    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(chat.name, fontWeight = FontWeight.Bold)
            if (chat.isVerified) {
                Icon(Icons.Default.CheckCircle, "Подтверждён", Modifier.padding(start = 4.dp).size(16.dp), MaterialTheme.colorScheme.primary)
            }
        }
        Text(chat.lastMessage, color = Color.Gray, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
    Column(horizontalAlignment = Alignment.End) {
        Text(chat.timestamp, fontSize = 12.sp, color = Color.Gray)
        // The badge is drawn only for a positive unread count. Muted chats keep the badge but show
        // it in grey rather than the primary colour.
        if (chat.unreadCount > 0) {
            Badge(containerColor = if (chat.isMuted) Color.Gray else MaterialTheme.colorScheme.primary, contentColor = Color.White) {
                Text("${chat.unreadCount}")
            }
        }
    }
}

@Composable
fun ContactRow(user: User, onClick: () -> Unit) = ListRow(user.name, user.avatarColor, onClick) {
    Column(Modifier.padding(horizontal = 12.dp)) {
        Text(user.name, fontWeight = FontWeight.Bold)
        // A null status still draws a second, blank line.
        Text(user.status.orEmpty(), color = Color.Gray)
    }
}

// A clickable row that starts with the avatar: a circle in the given colour with the name's first letter.
@Composable
fun ListRow(name: String, color: Int, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The colour arrives as a packed ARGB Int and is turned into a Compose Color here.
        Box(Modifier.size(48.dp).background(Color(color), CircleShape), contentAlignment = Alignment.Center) {
            Text(name.take(1), color = Color.White, fontSize = 20.sp)
        }
        content()
    }
}
