/*
 * Draws a password field from shared images. The constructor loads four images into static fields.
 * Paint picks the open or closed frame by focus, adds a mirror icon, and then shows either one
 * star per typed character or the hint. If the frame image is missing, it falls back to the plain
 * text box painting.
 */
package valvonix;

import norvirix.Binary;
import norvirix.mImage;

public final class LoginAssetPasswordBox extends mTextBox {
   private static mImage closed;
   private static mImage open;
   private static mImage spiritMirrorSealed;
   private static mImage spiritMirrorActive;

   public LoginAssetPasswordBox(int x, int y, String hint, PriviRio_Container listener) {
      super(x, y, 122, hint, listener, 1, 1);
      // The images are static, so the first box built loads them and later boxes reuse them; an
      // image that failed to load stays null and is tried again by the next constructor.
      if(closed == null) {
         closed = Binary.createImage("login_password_closed");
      }

      if(open == null) {
         open = Binary.createImage("login_password_open");
      }

      if(spiritMirrorSealed == null) {
         spiritMirrorSealed = Binary.createImage("login_spirit_mirror_sealed");
      }

      if(spiritMirrorActive == null) {
         spiritMirrorActive = Binary.createImage("login_spirit_mirror_active");
      }

   }

   @Override
   public void paint(Graphics graphics) {
      mImage frame;
      if(this.focused) {
         frame = open;
      } else {
         frame = closed;
      }

      if(frame == null) {
         super.paint(graphics);
      } else {
         graphics.drawRegion(frame, 0, 0, 122, 22, 0, 0, 0, 122, 22, 20);
         mImage mirror = this.focused?spiritMirrorActive:spiritMirrorSealed;
         // The mirror is drawn only if its image loaded, using the active image while focused.
         if(mirror != null) {
            graphics.drawRegion(frame, 82, 3, 16, 16, 0, 102, 3, 16, 16, 20);
            graphics.drawRegion(mirror, 0, 0, 18, 18, 0, 103, 4, 14, 14, 20);
         }

         // Focus alone is enough to show the masked text even when it is empty, so the hint
         // appears only for an unfocused, empty box.
         if(this.text.length() != 0 || this.focused) {
            String masked = "";

            for(int index = 0; index < this.text.length(); ++index) {
               masked = masked + "*";
            }

            mFont.drawStringAt(mFont.fontTiny, graphics, masked, 6, this.height / 2, 0, -1, -16777216);
         } else {
            mFont.drawStringAt(mFont.fontTiny, graphics, this.hint, 6, this.height / 2 - 3, 0, -4738643, 0);
         }

      }
   }
}
