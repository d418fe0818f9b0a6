/*
 * Chat panel with no extra pages, so chat is its only page.
 */
package valvonix;

import norvirix.MainScreen;

public class DefaultChatPanel extends ChatPanel {

    public DefaultChatPanel(MainScreen p, int mode) {
        super(p, mode, null);
    }
}
