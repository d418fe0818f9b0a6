/*
 * Paints nothing itself; every paint call goes to Utlis.paintBlank.
 */
package valvonix;

import norvirix.ScreenLogin;
import norvirix.Utlis;

public class PriviRio_BlankLoginScreen extends ScreenLogin
{
    @Override
    public void paint(final Graphics g) {
        Utlis.paintBlank();
    }
}
