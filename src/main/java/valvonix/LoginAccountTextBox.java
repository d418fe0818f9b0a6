/*
 * Fills the login screen's password box when the typed account matches a saved account, taking the
 * password from the first matching saved pair.
 */
package valvonix;

public class LoginAccountTextBox extends mTextBox {
   private final LoginPCScreen login;

   public LoginAccountTextBox(LoginPCScreen login, int x, int y, int width, String hint, PriviRio_Container listener, int inputMode, int style) {
      super(x, y, width, hint, listener, inputMode, style);
      this.login = login;
   }

   @Override
   public void onTextChanged() {
      String account = this.login.accountBox.getText();

      // Only the first match is used; with no match the password box keeps its current text.
      for(int index = 0; index < this.login.accounts.size(); ++index) {
         String[] entry = (String[])this.login.accounts.elementAt(index);
         if(entry[0].equals(account)) {
            this.login.passwordBox.setText(entry[1]);
            return;
         }
      }

   }
}
