/*
 * A dialog takes up to 30 characters of text and sends them to the server. The constructor sizes
 * it to 210 by 120, adds an empty text box and a confirm image button raising kind 1001. A click
 * on 1001 writes the text as UTF into message -110 and sends it, ignoring any failure. paint draws
 * the frame and the field label.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

public class PriviRio_TextSubmit
  extends PriviRio_Dialog
{
  private int labelX;
  private int labelY;
  private mTextBox inputBox;
  
  public PriviRio_TextSubmit(MainScreen screen)
  {
    this.mainScreen = screen;
    resize(210, 120);
    
    // The box's x of 88 is 68 + 20, leaving room for the label that paint draws from x 15 at y 55.
    this.inputBox = addTextBox(68 + 20, 44, 100, "", this, 0);
    
    this.inputBox.maxLength = 30;
    this.inputBox.setText("");
    
    // The button sits 35 left of the centre line and 28 above the bottom edge.
    addImageButton(this.width / 2 - 35, this.height - 28, Caption.confirmLabel, this, 1001, 15);
  }
  
  @Override
  public void onClose() {}
  
  @Override
  public void onRegionClicked(PriviRio_TouchArea area, int x, int y)
  {
    if (area.kind == 1001) {
      try
      {
        Message message = Message.create((byte)-110);
        message.writeUTF(this.inputBox.getText());
        message.send();
      }
      catch (Exception e) {}
    }
  }
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.textSubmitTitle, (byte)2, false);
    
    this.labelX = 68;
    this.labelY = 35;
    
    // The label's y is labelY plus 20, the same 20 added to labelX for the box's x.
    mFont.drawString(mFont.fontSmall, graphics, Caption.textSubmitLabel, 15, 35 + 20, 0, -1, 0);
  }
  
  @Override
  public void onCommand(int id, Object data) {}
  
  @Override
  public void onCommandFrom(int id, Object data, PriviRio_View source) {}

  @Override
  public void update() {}
}
