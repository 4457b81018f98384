/*
 * Sets up the app's Compose UI inside RenraTiaTheme: one remembered navigation controller drives a
 * NavHost that maps six string routes to screens. Each screen receives that same controller so it
 * can move between routes.
 */
package com.renratia

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            RenraTiaTheme {
                val navController = rememberNavController()
                // The app opens on the chats_list route; the other routes are reached by
                // navigating with this controller.
                NavHost(navController = navController, startDestination = "chats_list") {
                    composable("chats_list") { ChatsListScreen(navController) }
                    // Navigating to chat_window/abc gives chatId "abc"; a missing argument becomes
                    // an empty string instead of null.
                    composable("chat_window/{chatId}") { backStackEntry ->
                        ChatWindowScreen(
                            navController = navController,
                            chatId = backStackEntry.arguments?.getString("chatId") ?: ""
                        )
                    }
                    composable("groups_list") { GroupsListScreen(navController) }
                    composable("channels_list") { ChannelsListScreen(navController) }
                    composable("search") { GlobalSearchScreen(navController) }
                    composable("new_chat") { NewChatDialog(navController) }
                }
            }
        }
    }
}
