/*
 * Drives MainActivity through Robolectric and the Compose test rule, finding nodes by visible text
 * or icon description as a user would. The checks lean on MockRepository's seed data: chat names,
 * message texts, and counts such as four messages in chat "3". Each test starts on the chats list
 * and taps through navigation, so renaming a label or content description in the screens breaks
 * the matching test.
 */
package com.renratia

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.renratia.data.repository.MockRepository
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.format.DateTimeFormatter

// MockRepository is one object for the whole run: each test writes to a chat of its own.
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun tapIcon(description: String) = rule.onNodeWithContentDescription(description).performClick()
    private fun shown(text: String) = rule.onNodeWithText(text).assertIsDisplayed()

    @Test
    fun launchShowsChatsList() {
        shown("RenraTia")
        shown("Анна Смирнова")
    }

    @Test
    fun groupChatShowsMessagesWithTimesAndSenders() {
        tap("Группа друзей")
        shown("В 18:00 как обычно")
        // In a group chat the sender's name is drawn above each of their incoming messages, so the
        // count is the number of that person's bubbles.
        rule.onAllNodesWithText("Павел Дуров").assertCountEquals(2)
        val time = MockRepository.getMessages("5")[2].timestamp.format(DateTimeFormatter.ofPattern("HH:mm"))
        // onFirst is used because more than one bubble may show the same minute.
        rule.onAllNodesWithText(time).onFirst().assertIsDisplayed()
    }

    @Test
    fun sendShowsMessageOnTheRightAndSkipsBlankText() {
        tap("Мария Волкова")
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("   ")
        tapIcon("Отправить")
        // The spaces were ignored by the send button, so the chat still holds only its seeded
        // messages.
        assertEquals(4, MockRepository.getMessages("3").size)
        // Replacement rather than input is needed, or the new text would be appended to the
        // spaces.
        field.performTextReplacement("Завтра в десять")
        tapIcon("Отправить")
        rule.onAllNodesWithText("Завтра в десять").assertCountEquals(1)
        val sent = rule.onNodeWithText("Завтра в десять").getBoundsInRoot()
        // Own messages align to the end of the row, so their right edge lies past that of a
        // message from the other side.
        assertTrue(sent.right > rule.onNodeWithText("Нужна консультация").getBoundsInRoot().right)
    }

    @Test
    fun groupsListShowsOnlyGroups() {
        tapIcon("Группы")
        shown("Группа друзей")
        rule.onNodeWithText("Анна Смирнова").assertDoesNotExist()
    }

    @Test
    fun channelsListSaysItHasNone() {
        tapIcon("Каналы")
        shown("Нет каналов")
    }

    @Test
    fun searchMatchesNamesAndUsernamesIgnoringCaseAndOpensTheChat() {
        tapIcon("Поиск")
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput(" ")
        rule.onNodeWithText("Павел Дуров").assertDoesNotExist()
        field.performTextReplacement("ПАВЕЛ")
        // Matching ignores case, so the capitalised query finds both the chat row and the contact
        // row.
        rule.onAllNodesWithText("Павел Дуров").assertCountEquals(2)
        // The names are Cyrillic, so this Latin query can only hit through the username check.
        field.performTextReplacement("alex")
        tap("Александр Козлов")
        shown("Почти готово")
    }

    @Test
    fun newChatOpensTheContactsChatOrANewOne() {
        tapIcon("Новый чат")
        tap("Отмена")
        shown("Анна Смирнова")
        tapIcon("Новый чат")
        tap("Мария Волкова")
        shown("Нужна консультация")
        tapIcon("Назад")
        tapIcon("Новый чат")
        // This contact has no chat under their name, so the window opens on a "user_" id, takes
        // its title from the user, and still accepts a message.
        tap("Иван Петров")
        shown("Иван Петров")
        rule.onNode(hasSetTextAction()).performTextInput("Привет, Иван")
        tapIcon("Отправить")
        shown("Привет, Иван")
    }

    @Test
    fun repositoryKeepsMessagesOfUnknownChatIds() {
        assertTrue(MockRepository.getMessages("6").isEmpty())
        MockRepository.sendMessage("no_such_chat", "Привет")
        // Sending to an unknown id stores the message, numbering it "1" as the first there, but
        // creates no chat.
        assertEquals("1", MockRepository.getMessages("no_such_chat").single().id)
        assertNull(MockRepository.getChatById("no_such_chat"))
    }
}
