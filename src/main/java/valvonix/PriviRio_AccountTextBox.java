/*
 * Account name field for the login screen. Whenever its text changes, it looks for an exact name
 * match among the screen's saved accounts and copies that entry's second string into the password
 * box.
 */
package valvonix;

public class PriviRio_AccountTextBox extends mTextBox {
    LoginPCScreen screen;

    public PriviRio_AccountTextBox(LoginPCScreen screen, int x, int y, int boxWidth, String text, PriviRio_Container parent, int type, int flags) {
        // The base box always gets width 122 and the values -11 and 0, whatever arguments are
        // passed.
        super(x, y, 122, text, parent, -11, 0);
        this.screen = screen;
    }

    @Override
    public void onTextChanged() {
        String account = LoginPCScreen.getAccountBox(this.screen).getText();

        for (int index = 0; index < this.screen.accounts.size(); ++index) {
            String[] entry = (String[]) this.screen.accounts.elementAt(index);
            // The first match wins; if nothing matches, the password box keeps its text.
            if (entry[0].equals(account)) {
                this.screen.passwordBox.setText(entry[1]);
                break;
            }
        }

    }
}
