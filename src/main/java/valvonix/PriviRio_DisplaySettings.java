/*
 * A settings dialog offers a zoom choice as a radio group, a toggle stored under config key 8 and,
 * on canvases of at least 1120 by 840, a large-screen toggle stored under key 15. The constructor
 * lays the options out by DataCenter's zoomLevelScreen and reads the saved option index from key
 * 2. A zoom change is only a pending choice until a yes/no prompt answers. Kind 2002 commits it
 * and rebuilds the display, while 2003 drops it. The large-screen toggle follows the same pattern
 * with 2004 and 2005. zoomFor maps a level and option index to its zoom value.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Utlis;
import norvirix.mConfig;

import com.tgame.model.Caption;

public class PriviRio_DisplaySettings
  extends PriviRio_Dialog
{
  private PriviRio_OptionGroup zoomGroup;
  private int selectedZoom;
  private PriviRio_RadioButton[] zoomOptions;
  private PriviRio_CheckBox extraToggle;
  private PriviRio_CheckBox largeScreenToggle;
  
  public PriviRio_DisplaySettings(MainScreen screen)
  {
    this.mainScreen = screen;
    // This is the vertical shift added to every option row and to the height: 0 normally, 12 once
    // the large-screen toggle takes the top row.
    int i = 0;
    // the large screen toggle is only offered on big canvases
    if ((AppListener.gI().width >= 1120) 
    		&& (AppListener.gI().height >= 840)) {
      this.largeScreenToggle = addCheckBox(25, 68, Caption.largeScreenTexts[0], this, 102);
      this.largeScreenToggle.checked = mConfig.gI().readBoolean(15);
      i = 12;
    }
    // Level 3 lists four zoom options instead of at most three, so its panel is 14 pixels taller.
    // As a dialog of its own (at start and from the menu) it is centred and gets its close button.
    if (DataCenter.gI().zoomLevelScreen == 3) {
      // For example, level 3 with the large-screen toggle gives 230 by 236, and level 2 without it
      // gives 230 by 210.
      resize(230, 224 + i);
    } else {
      resize(230, 210 + i);
    }
    this.zoomGroup = new PriviRio_OptionGroup(100);
    // The saved option index from key 2 becomes both the group's offset and selectedZoom, which
    // later marks the choice already committed.
    this.zoomGroup.offset = (this.selectedZoom = mConfig.gI().readByte(2));
    // Array order is not screen order. At level 2, option 2 sits at the top (y 75) and option 0
    // below it. At level 3, option 3 is at the top. Each label matches zoomFor's value at the same
    // index.
    switch (DataCenter.gI().zoomLevelScreen)
    {
    case 1: 
      this.zoomOptions = new PriviRio_RadioButton[1];
      this.zoomOptions[0] = addListBox(25, 75 + i, Caption.zoomLevelOneLabel, this, this.zoomGroup);
      break;
    case 2: 
      this.zoomOptions = new PriviRio_RadioButton[3];
      this.zoomOptions[0] = addListBox(25, 110 + i, Caption.zoomLevelTwoLabel, this, this.zoomGroup);
      this.zoomOptions[1] = addListBox(25, 145 + i, Caption.zoomLevelOneLabel, this, this.zoomGroup);
      this.zoomOptions[2] = addListBox(25, 75 + i, Caption.zoomLevelThreeLabel, this, this.zoomGroup);
      break;
    case 3: 
      this.zoomOptions = new PriviRio_RadioButton[4];
      this.zoomOptions[0] = addListBox(25, 105 + i, Caption.zoomLevelThreeLabel, this, this.zoomGroup);
      this.zoomOptions[1] = addListBox(25, 135 + i, Caption.zoomLevelTwoLabel, this, this.zoomGroup);
      this.zoomOptions[2] = addListBox(25, 165 + i, Caption.zoomLevelOneLabel, this, this.zoomGroup);
      this.zoomOptions[3] = addListBox(25, 75 + i, Caption.zoomLevelFourLabel, this, this.zoomGroup);
      break;
    case 4: 
    case 5: 
    case 6: 
      this.zoomOptions = new PriviRio_RadioButton[3];
      this.zoomOptions[0] = addListBox(25, 75 + i, Caption.zoomLevelThreeLabel, this, this.zoomGroup);
      this.zoomOptions[1] = addListBox(25, 110 + i, Caption.zoomLevelTwoLabel, this, this.zoomGroup);
      this.zoomOptions[2] = addListBox(25, 145 + i, Caption.zoomLevelOneLabel, this, this.zoomGroup);
      break;
    }
    // A saved index of 0 also enters here and is simply rewritten. An index too large for this
    // level, such as 5 at level 2 with its 3 options, falls back to option 0 and is stored.
    if ((this.zoomGroup.offset <= 0) || (this.zoomGroup.offset >= this.zoomOptions.length))
    {
      this.zoomGroup.offset = 0;
      this.selectedZoom = 0;
      mConfig.gI().writeByte(2, this.selectedZoom);
      for (int j = 0; j < this.zoomOptions.length; j++) {
        this.zoomOptions[j].selected = false;
      }
      // After the loop the offset is 0, so option 0 ends up as the only one marked.
      this.zoomOptions[this.zoomGroup.offset].selected = true;
    }
    // This must follow resize, because its y is taken from the final height: 30 above the bottom
    // edge.
    this.extraToggle = addCheckBox(25, this.height - 30, Caption.extraToggleLabel, this, 101);
    this.extraToggle.checked = mConfig.gI().readBoolean(8);
  }
  
  /**
   * The zoom of each choice, in the options' order for the screen's level (zoomLevelScreen): the
   * first choice is the level's own zoom, at most 3.
   */
  public static int zoomFor(int screenLevel, int choice)
  {
    int[] zooms;
    switch (screenLevel)
    {
    case 1: 
      zooms = new int[] { 1 };
      break;
    case 2: 
      zooms = new int[] { 2, 1, 3 };
      break;
    case 3: 
      zooms = new int[] { 3, 2, 1, 4 };
      break;
    default: 
      zooms = new int[] { 3, 2, 1 };
    }
    // An index outside the table falls back to the level's first zoom. For example, zoomFor(2, 2)
    // is 3, zoomFor(2, 5) is 2, and zoomFor(7, 1) uses the default table and gives 2.
    return zooms[(choice < 0) || (choice >= zooms.length) ? 0 : choice];
  }
  
  @Override
  public void onClose() {}
  
  @Override
  public void update() {}
  
  @Override
  public void onRegionClicked(PriviRio_TouchArea area, int x, int y)
  {
    try
    {
      switch (area.kind)
      {
      // Confirmation "yes": commit the pending choice to key 2, then mark the option read back
      // from storage, clear everything Binary holds and apply the scale.
      case 2002: 
        for (int i = 0; i < this.zoomOptions.length; i++) {
          this.zoomOptions[i].selected = false;
        }
        mConfig.gI().writeByte(2, this.selectedZoom);
        // The option marked is the one read back from key 2 just after writing, so the display
        // matches what is stored.
        this.zoomOptions[mConfig.gI().readByte(2)].selected = true;
        Binary.deleteAll();
        // At once: the images are loaded again at the new scale, and the screen (and the skill
        // bar) takes its size in the new units.
        norvirix.PriviRio_Images.images.clear();
        AppListener.gI().app.resize(AppListener.gI().width, AppListener.gI().height);
        DataCenter.gI().hudDirty = true;
        // centred again in the screen's new units
        resize(this.width, this.height);
        break;
      case 2003: 
        // onCommandFrom already put the group back on the old choice, so copying its offset resets
        // selectedZoom to the stored value and drops the pending one.
        this.selectedZoom = this.zoomGroup.offset;
        break;
      case 2004: 
        // The flip is done here because command 102 reset the box to the stored value before
        // asking. Saying yes turns that stored state over and writes it to key 15.
        this.largeScreenToggle.checked = (!this.largeScreenToggle.checked);
        mConfig.gI().writeBoolean(15, this.largeScreenToggle.checked);
        Binary.deleteAll();
        GameSrc.gI().setSize(AppListener.gI().width, AppListener.gI().height);
        break;
      case 2005: 
        // Saying no re-reads key 15, so the box shows the stored state again.
        this.largeScreenToggle.checked = mConfig.gI().readBoolean(15);
        break;
      // A toggle's click comes as a region of its command.
      default:
        onCommandFrom(area.kind, null, area.source);
      }
    }
    catch (Exception e)
    {
      // Any exception from applying a choice is only printed, and the dialog stays open.
      Utlis.println(e);
    }
  }
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.displaySettingsTitle, (byte)2, false);
    // Both hint lines use the first option's x at fixed y 47 and 60; unlike the options, they are
    // not shifted by the large-screen row.
    mFont.drawString(mFont.fontTiny, graphics, Caption.zoomHint, ((XYEntity)this.zoomOptions[0]).cx, 47, 0, -2560, -16777216);
    mFont.drawString(mFont.fontTiny, graphics, Caption.zoomHintDetail, ((XYEntity)this.zoomOptions[0]).cx, 60, 0, -2560, -16777216);
    // Each option's note is drawn 18 right and 21 below its button. Note indices per level are 0
    // for level 1; 2, 3 and 1 for level 2; 3, 4, 5 and 1 for level 3; and 5, 6 and 7 for levels 4
    // to 6.
    switch (DataCenter.gI().zoomLevelScreen)
    {
    case 1: 
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[0], this.zoomOptions[0].cx + 18, this.zoomOptions[0].cy + 21, 0, -6488, -10275328);
      break;
    case 2: 
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[2], this.zoomOptions[0].cx + 18, this.zoomOptions[0].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[3], this.zoomOptions[1].cx + 18, this.zoomOptions[1].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[1], this.zoomOptions[2].cx + 18, this.zoomOptions[2].cy + 21, 0, -6488, -10275328);
      
      break;
    case 3: 
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[3], this.zoomOptions[0].cx + 18, this.zoomOptions[0].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[4], this.zoomOptions[1].cx + 18, this.zoomOptions[1].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[5], this.zoomOptions[2].cx + 18, this.zoomOptions[2].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[1], this.zoomOptions[3].cx + 18, this.zoomOptions[3].cy + 21, 0, -6488, -10275328);
      
      break;
    case 4: 
    case 5: 
    case 6: 
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[5], this.zoomOptions[0].cx + 18, this.zoomOptions[0].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[6], this.zoomOptions[1].cx + 18, this.zoomOptions[1].cy + 21, 0, -6488, -10275328);
      
      mFont.drawString(mFont.fontTiny, graphics, Caption.zoomOptionNotes[7], this.zoomOptions[2].cx + 18, this.zoomOptions[2].cy + 21, 0, -6488, -10275328);
    }
  }
  
  @Override
  public void onCommand(int id, Object data) {}
  
  @Override
  public void onCommandFrom(int id, Object data, PriviRio_View source)
  {
    switch (id)
    {
    case 100: 
      // i is the option just clicked and j the choice held before the click.
      int i = this.zoomGroup.offset;
      int j = this.selectedZoom;
      // Clicking the option already chosen changes nothing and raises no prompt.
      if (i != j)
      {
        this.selectedZoom = i;
        for (int k = 0; k < this.zoomOptions.length; k++) {
          this.zoomOptions[k].selected = false;
        }
        // The mark goes back to the stored option rather than the clicked one, so the radio still
        // shows the saved zoom while the prompt is open.
        this.zoomOptions[mConfig.gI().readByte(2)].selected = true;
        // keep the old choice until the change is confirmed
        this.zoomGroup.offset = j;
        DataCenter.gI().currentScreen.showYesNo(Caption.zoomChangeConfirm, 2002, 2003, this);
      }
      break;
    case 101: 
      // Unlike zoom and large screen, this toggle is written straight to key 8 with no
      // confirmation.
      mConfig.gI().writeBoolean(8, this.extraToggle.checked);
      break;
    case 102: 
      this.largeScreenToggle.checked = mConfig.gI().readBoolean(15);
      if (this.largeScreenToggle.checked) {
        // The prompt text is chosen by the stored state: index 1 when large screen is on, index 2
        // when it is off.
        DataCenter.gI().currentScreen.showYesNo(Caption.largeScreenTexts[1], 2004, 2005, this);
      } else {
        DataCenter.gI().currentScreen.showYesNo(Caption.largeScreenTexts[2], 2004, 2005, this);
      }
      break;
    }
  }
}
