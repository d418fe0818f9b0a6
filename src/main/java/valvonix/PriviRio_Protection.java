/*
 * A dialog shows and changes a character's protection code. The constructor reads the state from a
 * server message and builds the set-or-remove, unlock and reset buttons plus a remember toggle,
 * enabling them by that state. Remove, set and reset each open a confirmation first, whose kinds
 * 2012, 2013 and 2015 then submit. Unlock submits at once. sendAction puts an action byte and the
 * code in message -47: 0 removes, 1 sets, 2 unlocks and 3 resets. It also records the character,
 * code and remember flag in static fields. When a later reply reports a verified state, those
 * fields decide whether that code is saved in Binary. restoreSaved resubmits a saved code as an
 * unlock.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_Protection
  extends PriviRio_Dialog
{
  private mTextBox codeBox;
  private boolean active;
  private boolean verified;
  private int secondsLeft;
  private PriviRio_CheckBox rememberToggle;
  private static String lastCode = "";
  private static int lastCharId = -1;
  private static boolean rememberCode = true;
  
  public PriviRio_Protection(MainScreen screen, Message message)
  {
    try
    {
      // The read order must match the sender: two booleans, then an int holding seconds.
      this.active = message.reader.dis.readBoolean();
      this.verified = message.reader.dis.readBoolean();
      this.secondsLeft = message.reader.dis.readInt();
      
      this.mainScreen = screen;
      // Centred, with its X (PriviRio_Dialog.resize), as the other panels.
      resize(240, 160);
      // remember or forget the last submitted code for that character
      if ((this.verified) && (lastCharId >= 0)) {
        if (rememberCode) {
          Binary.writeUTF("aupro" + lastCharId, Utlis.encodeString(lastCode));
        } else {
          Binary.delete("aupro" + lastCharId + ".bin");
        }
      }
      // clear of its label (Mã bảo vệ:)
      this.codeBox = addTextBox(70, 80, 150, "", this, 1);
      

      PriviRio_Button mainButton;
      if (this.active)
      {
        mainButton = addRightButton(Caption.removeProtectionLabel, 1002);
        // An active (pressed) button is greyed: once unlocked, removal is no longer offered.
        if (this.verified) {
          mainButton.setDisabled(true);
        }
      }
      else
      {
        mainButton = addRightButton(Caption.setProtectionLabel, 1003);
      }
      // The three buttons are 70 wide, for their longest caption (Đã mở khóa), 5 apart.
      mainButton.setSize(70, mainButton.height);
      // The main button is centred: with width 240, its x is 120 - 35 = 85.
      mainButton.setXY(this.width / 2 - mainButton.width / 2, mainButton.cy);
      
      PriviRio_Button sideButton = addLeftButton(Caption.unlockLabel, 1004);
      
      sideButton.setSize(70, sideButton.height);
      // Unlock is shifted 45 left of where it was placed, and reset further down is shifted 35
      // right.
      sideButton.setXY(sideButton.cx - 45, sideButton.cy);
      // The unlock button is greyed while protection is off, and when protection is on and
      // verified, where it reads as unlocked.
      sideButton.setDisabled(!this.active);
      if ((this.verified) && (this.active))
      {
        sideButton.caption = Caption.unlockedLabel;
        sideButton.setDisabled(true);
      }
      sideButton = addRightButton(Caption.resetProtectionLabel, 1005);
      
      sideButton.setSize(70, sideButton.height);
      sideButton.setXY(sideButton.cx + 35, sideButton.cy);
      // Reset is only usable while protection is on.
      sideButton.setDisabled(!this.active);
      
      this.rememberToggle = addCheckBox(this.codeBox.cx, this.codeBox.cy + 24, Caption.rememberCodeLabel, this, 1001);
      // The toggle starts from the last submitted remember flag, so the choice carries over to the
      // next dialog.
      this.rememberToggle.checked = rememberCode;
    }
    catch (Exception e) {}
  }
  
  public int getKind()
  {
    return 5;
  }
  
  @Override
  public Vector getTouchAreas()
  {
    Vector vector = super.getTouchAreas();
    // One kind-0 area over the whole dialog is appended after the base areas.
    vector.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, null, this));
    return vector;
  }
  
  @Override
  public void onClose() {}
  
  @Override
  public void update() {}
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
    if (this.secondsLeft > 0) {
      // Seconds are turned into milliseconds for formatDuration; 90 seconds becomes 90000. The
      // line is drawn only while time remains.
      mFont.drawString(mFont.fontTiny, graphics, Caption.protectionTimeLabel + Utlis.formatDuration(this.secondsLeft * 1000L), 12, 21, 20, -2560, -10275328);
    }
    mFont.drawString(mFont.fontTiny, graphics, Caption.protectionInfo, 12, 37, 20, -1, -10275328);
    mFont.drawString(mFont.fontTiny, graphics, Caption.protectionRules, 12, 53, 20, -1, -10275328);
    mFont.drawString(mFont.fontTiny, graphics, Caption.protectionNote, 12, 69, 20, -1, -10275328);
    mFont.drawString(mFont.fontTiny, graphics, Caption.protectionCodeLabel, 12, 91, 20, -1, -10275328);
  }
  
  @Override
  public void onCommand(int id, Object data) {}
  
  @Override
  public void onCommandFrom(int id, Object data, PriviRio_View source) {}
  
  @Override
  public void onNotify(int id, Object data) {}
  
  @Override
  public void onRegionClicked(PriviRio_TouchArea area, int x, int y)
  {
    switch (area.kind)
    {
    case 1002: 
      DataCenter.gI().currentScreen.showConfirm(Caption.removeProtectionConfirm, 2012, this);
      break;
    case 1003: 
      // The confirmation text comes from passing Caption.setProtectionConfirm and the typed code
      // to Utlis.replaceAll.
      DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.setProtectionConfirm, this.codeBox.getText()), 2013, this);
      
      break;
    case 1004: 
      // Unlock skips confirmation and sends the typed code with the toggle's current state.
      sendAction(2, this.codeBox.getText(), this.rememberToggle.checked);
      break;
    case 1005: 
      DataCenter.gI().currentScreen.showConfirm(Caption.resetProtectionConfirm, 2015, this);
      break;
    case 2012: 
      sendAction(0, this.codeBox.getText(), this.rememberToggle.checked);
      break;
    case 2013: 
      sendAction(1, this.codeBox.getText(), this.rememberToggle.checked);
      break;
    case 2015: 
      sendAction(3, this.codeBox.getText(), this.rememberToggle.checked);
    }
  }
  
  private static void sendAction(int action, String code, boolean remember)
  {
    try
    {
      // The statics are recorded before the message is created, so they change even if sending
      // then fails.
      lastCharId = Char.gI().idEntity;
      lastCode = code;
      rememberCode = remember;
      Message message = Message.create((byte)-47);
      message.writeByte(action);
      message.writeUTF(code);
      message.send();
    }
    catch (Exception e) {}
  }
  
  public static void restoreSaved()
  {
    // Clearing the record first means a verified reply stores nothing unless the resubmission
    // below runs and records this character again.
    lastCode = "";
    lastCharId = -1;
    String saved = Binary.readUTF("aupro" + Char.gI().idEntity);
    // Binary.readUTF gives "" for a missing record.
    if (saved != null && saved.length() > 0) {
      // The saved code is resubmitted as an unlock, action 2, keeping the current remember flag,
      // so a verified reply writes it back again.
      sendAction(2, Utlis.decodeString(saved), rememberCode);
    }
  }
}
