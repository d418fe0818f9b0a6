/*
 * Shows the saved characters and lets the player pick one or create a new one. The server's
 * character list arrives through read, which fills the static slots array and the characters
 * vector and then rebuilds the layout. Each frame, update runs the timed auto-selection, animates
 * the sliders and shows or hides buttons for the current mode, and paint draws either the
 * three-column list or the class picker with its growing info panel. Taps on the areas built by
 * getTouchAreas come back through onRegionClicked, and button ids 2005 to 2008 come back through
 * onNotifyFrom. Choosing a character sends message -127 with its index, and creating one sends
 * request -128 with the class slot and the name.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;
import norvirix.Utlis;
import norvirix.mImage;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

/**
 * List mode and create mode share the fields below, and setCreateMode switches between them, so
 * most fields hold a value only for one of the two modes.
 */
public class SelectCharScreen extends MainScreen{
    /**
     * Static, so it outlives this screen. read replaces it with an array of at least three
     * entries, and entries past the received count stay null; the 2007 handler counts those nulls
     * as free slots.
     */
    private static PriviRio_CharSlot[] slots = new PriviRio_CharSlot[3];
    private PriviRio_ScrollView charList;
    private PriviRio_Button prevButton;
    private PriviRio_Button nextButton;
    private PriviRio_Button confirmButton;
    private mTextBox nameBox;
    private PriviRio_Slider slotList;
    private PriviRio_Slider createList;
    /**
     * Rotation offset into characters, moved by the arrow buttons with wrap-around. paint and the
     * 3000 touch handler both add it to the column index.
     */
    private int selectedIndex;
    private long lastRefreshTime;
    /**
     * Index into slots that refreshClassFromSlot reads; read and list mode reset it to 0.
     */
    private int selectedPos;
    private int startX;
    private int itemSpacing;
    private boolean createMode;
    /**
     * The three pedestal images are static and loaded once, lazily, in the constructor. If loading
     * yields null, drawPedestal falls back to a stock image.
     */
    private static mImage pedestalLeft;
    private static mImage pedestalCenter;
    private static mImage pedestalRight;
    /**
     * Row 0 gives the icons for the left column of class choices (slots 0 to 4), and row 1 the
     * right column (slots 5 to 8), so nine classes in all. This matches n < 9 in onRegionClicked
     * and nextInt(9) in layoutSlots.
     */
    private byte[][] glyphIds = {{68, 69, 70, 71, 72}, {87, 88, 89, 90}};
    private String[] wrappedLines;
    private float scale = 1.0F;
    private int classVariant;
    private int selectedClassId;
    private int selectedSlot;
    /**
     * Grows by 10 on each painted frame in create mode. It is reset to 0 on a mode switch or a
     * class pick, so the info panel opens again.
     */
    private int animFrame;
    private int rightX;
    private int layoutOffset;
    private short listOffsetY = 22;
    private PriviRio_Button nextArrow;
    private PriviRio_Button prevArrow;
    public static String lastStatusText = "";
    /**
     * The parsed character slots in server order; for i below the count, characters.get(i) is the
     * same object as slots[i], and its index is what sendChooseChar sends.
     */
    private Vector characters;
    private PriviRio_CharSlot newChar;
    private PriviRio_ComboData nameData;
    /**
     * Five particles that update moves and paint draws behind everything else.
     */
    private WeatherParticle[] pedestals;

    public SelectCharScreen() {
        wrappedLines = null;
        characters = new Vector();
        newChar = null;
        layoutOffset = 0;
        // With alternate captions, the exit icon, its label and its touch area all move down 15
        // pixels.
        if (DataCenter.altCaptions) {
            layoutOffset = 15;
        }

        // This screen and the world both cover the whole screen; the layout below works from width and height.
        setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        GameSrc.gI().setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        GameSrc.gI().reset();
        CheckVersionScreen.charSelectOpened = true;
        nameData = new PriviRio_ComboData(0);
        // Entry 0 of DataNameChar is skipped. For example, 10 entries give 9 names, with names[0]
        // taken from DataNameChar[1].
        nameData.names = new String[DataCenter.gI().DataNameChar.length - 1];

        int i;
        for(i = 0; i < nameData.names.length; ++i) {
            nameData.names[i] = DataCenter.gI().DataNameChar[i + 1].name;
        }

        nameData.icons = new short[nameData.names.length];
        pedestals = new WeatherParticle[5];

        for(i = 0; i < pedestals.length; ++i) {
            // Each particle gets its index and the total of five, and works within the full width
            // and the top half of the screen.
            pedestals[i] = new WeatherParticle(1, 3, 0, 0, i, pedestals.length, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen / 2);
        }

        // Because the images are static, only the first instance loads them and later instances
        // reuse them.
        if (pedestalLeft == null) {
            pedestalLeft = Binary.createImage("select_pedestal_left");
        }

        if (pedestalCenter == null) {
            pedestalCenter = Binary.createImage("select_pedestal_center");
        }

        if (pedestalRight == null) {
            pedestalRight = Binary.createImage("select_pedestal_right");
        }

        // setCreateMode(false) must run before the arrows are added, because it builds charList
        // through layoutSlots and the arrow positions are read from it.
        try {
            updateSelection();
            setCreateMode(false);
            // The arrows sit 27 pixels above the list. The left one sends 2005, which raises
            // selectedIndex, and the right one, 20 pixels in from the list's right edge, sends
            // 2006.
            prevArrow = addImageButton(charList.cx - 2, charList.cy - 27, "", this, 2005, 59);
            prevArrow.iconRotation = -360;
            nextArrow = addImageButton(charList.cx - 2 + charList.width - 20, charList.cy - 27, "", this, 2006, 59);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void update() {
        try {
            long currentTime = Utlis.time();
            // Runs only while auto-selection is on, and at most once every 5000 ms. Since
            // lastRefreshTime starts at 0, the first check fires at once.
            if (DataCenter.autoSelectState > 0 && currentTime - lastRefreshTime > 5000L) {
                lastRefreshTime = currentTime;
                int i;
                // If a remembered name exists, or the list is empty, look for a character with
                // that name, ignoring case. If there is no name but characters exist, pick index
                // 0. The state becomes 2, which is still above zero, so the check keeps repeating
                // every 5 seconds while this screen updates.
                if (Char.gI().name.length() != 0 || characters.size() <= 0) {
                    for(i = 0; i < characters.size(); ++i) {
                        if (((PriviRio_CharSlot)characters.get(i)).character.name.toLowerCase().equals(Char.gI().name.toLowerCase())) {
                            DataCenter.autoSelectState = 2;
                            sendChooseChar(i);
                            break;
                        }
                    }
                } else {
                    DataCenter.autoSelectState = 2;
                    sendChooseChar(0);
                }
            }
        } catch (Exception ignored) {
        }

        int j;
        for(j = 0; j < pedestals.length; ++j) {
            pedestals[j].move();
        }

        if (charList != null) {
            charList.animate();
        }

        if (slotList != null) {
            // The slider speed is set again before each step.
            slotList.speed = 5;
            slotList.update();
        }

        if (createList != null) {
            createList.speed = 5;
            createList.update();
        }

        // In list mode, the arrows appear only once the slider has settled and there are more than
        // three characters, because three columns show at once.
        if (!createMode && slotList != null && !slotList.active) {
            if (characters.size() > 3) {
                prevArrow.setHidden(false);
                nextArrow.setHidden(false);
            } else {
                prevArrow.setHidden(true);
                nextArrow.setHidden(true);
            }
        } else {
            prevArrow.setHidden(true);
            nextArrow.setHidden(true);
        }

        // Once both sliders have settled, the name box is shown, the create and back buttons
        // appear only in create mode, and the confirm button only in list mode. While a slider is
        // still moving, everything except the confirm button stays hidden.
        if (slotList != null && !slotList.active && createList != null && !createList.active) {
            if (nameBox != null) {
                nameBox.setHidden(false);
            }

            if (nextButton != null) {
                nextButton.setHidden(!createMode);
            }

            if (prevButton != null) {
                prevButton.setHidden(!createMode);
            }

            if (confirmButton != null) {
                confirmButton.setHidden(createMode);
            }
        } else {
            if (nameBox != null) {
                nameBox.setHidden(true);
            }

            if (nextButton != null) {
                nextButton.setHidden(true);
            }

            if (prevButton != null) {
                prevButton.setHidden(true);
            }

            if (confirmButton != null) {
                confirmButton.setHidden(createMode);
            }
        }

        // Every slot's character is parked off screen at (-100, -100) each frame. paint then moves
        // only the visible ones into their columns, so a character rotated out of view does not
        // keep a stale position.
        for(j = 0; j < slots.length; ++j) {
            if (slots[j] != null) {
                slots[j].character.setXY(-100, -100);
                slots[j].refreshSelection(j);
            }
        }

        // Index 3 is one past the three list columns and marks the character being created. Pose 2
        // is forced every frame.
        if (newChar != null) {
            newChar.refreshSelection(3);
            newChar.character.pose = 2;
        }

    }

    private void selectCreateSlot(int slot) {
        selectedSlot = slot;
        // Slots 0 to 4 use their own index into the class descriptions, and slots 5 to 8 subtract
        // 5. For example, slot 7 uses entry 2. Each description is wrapped to 110 pixels in the
        // tiny font.
        wrappedLines = mFont.splitLines(mFont.fontTiny, (DataCenter.altCaptions ? Caption.classInfoAlt : Caption.classInfo)[slot - (slot < 5 ? 0 : 5)], 110);
        // One row more than the text, because row 0 holds the class name and the wrapped lines
        // start at row 1.
        // 126 wide, so that the longest class name ("Nữ nhẫn giả hệ Phong") fits its row.
        charList = new PriviRio_ScrollView((byte)1, width - 135, 9, 126, 84, 14, wrappedLines.length + 1);
        // The preview character gets the chosen slot as idChar, and full hp of 1/1 with status 0,
        // the same values read sets for saved characters.
        newChar = new PriviRio_CharSlot(this, null);
        newChar.character = new Char();
        newChar.character.idChar = (byte)selectedSlot;
        newChar.character.hpFull = 1;
        newChar.character.hp = 1;
        newChar.character.status = 0;
    }

    private void setCreateMode(boolean createMode) {
        this.createMode = createMode;
        animFrame = 0;
        updateSelection();
        // The two buttons are created only once and then reused, and each mode moves them.
        // prevButton is labelled create and sends 2007; nextButton is labelled back and sends
        // 2008.
        if (prevButton == null) {
            prevButton = addImageButton(0, 0, Caption.btnCreate, this, 2007, 15);
            prevButton.setSize(48, 20);
        }

        if (nextButton == null) {
            nextButton = addImageButton(rightX + 17, height - 28, Caption.btnBack, this, 2008, 15);
            nextButton.setSize(48, 20);
        }

        if (!createMode) {
            selectedPos = 0;
            // The list starts 20 pixels past the left inset, or at x 5 on screens narrower than
            // 350. The buttons sit 82 pixels apart, 23 pixels above the bottom.
            startX = AppListener.gI().leftInset + 20;
            if (DataCenter.gI().widthScreen < 350) {
                startX = 5;
            }

            itemSpacing = 8;
            prevButton.setXY(startX, height - 23);
            nextButton.setXY(startX + 82, height - 23);
            // One slider item per slot. paint reads each item's cy to place that column's pedestal
            // and character.
            slotList = new PriviRio_Slider(0, 0, DataCenter.gI().heightScreen + 100, 1, (byte)7, slots.length, 80);
            // The name box exists only in create mode, so it is removed when returning to the
            // list.
            if (nameBox != null) {
                removeComponent(nameBox);
                nameBox = null;
            }

            layoutSlots();
        } else {
            listOffsetY = 16;
            // A random class is preselected, with an index below the number of names.
            selectedClassId = Utlis.nextInt(nameData.names.length);
            classVariant = selectedClassId != 2 ? 1 : 0;

            updateSelection();
            itemSpacing = 20;
            startX = AppListener.gI().leftInset + 15;
            rightX = width - 110;
            // The box is centred and 100 wide, and names are limited to 12 characters.
            nameBox = addTextBox(DataCenter.gI().widthScreen / 2 - 50, height - 29, 100, Caption.nameHint, this, 0);
            nameBox.maxLength = 12;
            prevButton.setXY(DataCenter.gI().widthScreen - 57, height - 26);
            nextButton.setXY(AppListener.gI().leftInset + 9, height - 26);
            // In create mode, slotList holds a single item for the one pedestal. createList holds
            // five rows 34 pixels apart, each row carrying two class icons.
            slotList = new PriviRio_Slider(0, 0, DataCenter.gI().heightScreen + 100, 1, (byte)7, 1, 80);
            createList = new PriviRio_Slider(AppListener.gI().leftInset, 0, 0, 2, (byte)1, 5, 34);
            layoutSlots();
        }

    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea item, int x, int y) {
        int n = item.kind;
        // Tap on the exit icon: close the session, clear its received data, mark the return to
        // login, and start a 50-frame delay that paint counts down before leaving.
        if (n == 4000) {
            backToLogin(Caption.exitNotice).received.clear();
            CheckVersionScreen.returnToLogin = true;
            AppListener.gI().exitDelay = 50;
            PriviRio_SoundManager.getInstance().onItemSelected();
        } else if (n >= 1000 && n < 2000) {
            n -= 1000;
            if (n < 9) {
                selectCreateSlot(n);
                animFrame = 0;
            }

            PriviRio_SoundManager.getInstance().onItemSelected();
        } else {
            PriviRio_CharSlot slotChar;
            // Tap on a character's own area: its payload slot is looked up to get its index in
            // characters.
            if (n != 3000) {
                if (n == 3001) {
                    slotChar = (PriviRio_CharSlot)item.payload;
                    sendChooseChar(characters.indexOf(slotChar));
                }
            } else {
                // hitIndex is the tapped column, 0 to 2. paint draws list item i in column i + 1,
                // with item 2 wrapping to column 0, so column 0 maps to offset +2, column 1 to +0
                // and column 2 to +1.
                int hit = item.target.hitIndex;
                if (hit >= 0) {
                    int x2 = selectedIndex;
                    if (hit == 0) {
                        x2 += hit + 2;
                    } else {
                        x2 += hit - 1;
                    }

                    // Wraps only with more than three characters. For example, with five
                    // characters, selectedIndex 4 and column 2 gives 5, which wraps to 0. With
                    // three or fewer, an index past the end means an empty column, and that opens
                    // create mode.
                    if (characters.size() > 3 && x2 >= characters.size()) {
                        x2 -= characters.size();
                    }

                    if (x2 >= 0 && x2 < characters.size()) {
                        sendChooseChar(x2);
                    } else {
                        setCreateMode(true);
                    }
                }
            }
        }

    }

    /**
     * Blocks the calling thread in 100 ms steps until the connection is ready. It then sends the
     * character's index as one byte, shows the loading state, and always closes the message.
     */
    private void sendChooseChar(int slot) {
        Message call = null;

        try {
            // wait until the connection is ready
            while(!DataCenter.isReady()) {
                Thread.sleep(100L);
            }

            call = Message.createMessage((byte)-127);
            call.writeByte(slot);
            call.send();
            showLoading();
        } catch (Exception e) {
            Utlis.println(e);
        } finally {
            if (call != null) {
                call.close();
            }

        }

    }

    @Override
    public void onNotifyFrom(int id, Object payload, PriviRio_View src) {
        switch (id) {
            // 2005 raises the rotation and wraps to 0 past the last character; 2006 lowers it and
            // wraps to the last one.
            case 2005:
                ++selectedIndex;
                if (selectedIndex >= characters.size()) {
                    selectedIndex = 0;
                }
                break;
            case 2006:
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = characters.size() - 1;
                }
                break;
            case 2007:
                try {
                    // Counts the filled slots; create mode opens only if one is free. Since read
                    // makes slots exactly max(count, 3) long, two characters leave one null and
                    // open the creator, while three or more fill every slot and show slotsFull.
                    if (!createMode) {
                        int i = 0;

                        for(int k = 0; k < slots.length; ++k) {
                            if (slots[k] != null) {
                                ++i;
                            }
                        }

                        if (i != slots.length) {
                            setCreateMode(true);
                        } else {
                            DataCenter.gI().currentScreen.showMessage(Caption.slotsFull, -65536);
                        }
                    } else if (nameBox.getText().length() == 0) {
                        Binary2.showInputDialog(nameBox, "", "", nameBox.maxLength, nameBox.inputType, false);
                    } else {
                        sendNewCharName();
                    }
                } catch (Exception ignored) {
                }
                break;
            case 2008:
                // In list mode, back leaves for the login screen the same way as onBack; in create
                // mode, it returns to the list.
                if (!createMode) {
                    backToLogin(Caption.backNotice).received.clear();
                    CheckVersionScreen.returnToLogin = true;
                    AppListener.gI().exitDelay = 50;
                } else {
                    setCreateMode(false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void paint(Graphics g) {
        int j;
        // The exit delay falls by one on each painted frame. On reaching zero, the screen is left
        // and nothing more is drawn.
        if (AppListener.gI().exitDelay > 0) {
            --AppListener.gI().exitDelay;
            if (AppListener.gI().exitDelay == 0) {
                DataCenter.gI().leaveScreen();
                return;
            }
        }

        mImage bg = AppListener.background;
        if (bg != null) {
            // The background is drawn at the screen centre, scaled to the full width and height;
            // without one, the screen is filled with a flat colour.
            g.drawRegion(bg, 0, 0, bg.width, bg.height, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen, 3);
        } else {
            g.setColor(0x10202c);
            g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }

        int y;
        int i;
        for(j = 0; j < pedestals.length; ++j) {
            pedestals[j].paint(g);
        }

        if (!createMode) {
            // The exit icon and its label are shifted by layoutOffset, like touch area 4000 in
            // getTouchAreas.
            PriviRio_Images.drawImage(g, 29, -360, 32, DataCenter.gI().heightScreen - (60 - layoutOffset), 33);
            mFont.drawString(mFont.fontTiny, g, "Exit", 36, DataCenter.gI().heightScreen - (112 - layoutOffset), 2, -1, -2560);
            // Sets the graphics origin to the list's corner, so the column x values below are
            // relative to the list.
            drawPanelBackground(g, charList.cx, charList.cy);

            // Pedestals go under the first three columns, using the left, centre and right images
            // in turn.
            for(i = 0; i < slotList.items.size() && i < 3; ++i) {
                PriviRio_Bounds item = (PriviRio_Bounds)slotList.items.elementAt(i);
                int x = i * charList.itemSize + charList.itemSize / 2;
                int y2 = item.cy + charList.height;
                drawPedestal(g, i, x, y2);
            }

            for(i = 0; i < slotList.items.size(); ++i) {
                PriviRio_Bounds item = (PriviRio_Bounds)slotList.items.elementAt(i);
                // With itemSize 116, item 0 lands at x 174, item 1 at 290, and item 2 at 58
                // because of the wrap below.
                j = (i + 1) * charList.itemSize + charList.itemSize / 2;
                y = item.cy + 8;
                if (i == 2) {
                    j = charList.itemSize / 2;
                }

                if (!slotList.active) {
                    PriviRio_CharSlot slotChar;
                    // Items past the number of characters draw the empty-slot picture and caption.
                    if (i >= characters.size()) {
                        PriviRio_Images.drawImage(g, 57, 0, j, item.cy + 48, 3);
                        mFont.drawString(mFont.fontSmall, g, Caption.emptySlot, j, item.cy + 63, 2, -1, -16777216);
                    } else {
                        // Rotates by selectedIndex and wraps. For example, with 4 characters and
                        // selectedIndex 3, item 1 shows character 0.
                        int charIndex = i + selectedIndex;
                        if (charIndex >= characters.size()) {
                            charIndex -= characters.size();
                        }

                        slotChar = (PriviRio_CharSlot)characters.get(charIndex);
                        slotChar.character.setXY(j, y);
                        // initSelection runs once per character, until layoutSlots clears selected
                        // again.
                        if (!slotChar.selected) {
                            slotChar.selected = true;
                            slotChar.initSelection();
                        }

                        // While the marker is hidden, the name, the level and a shadow image are
                        // drawn under the character; otherwise the marker is drawn instead.
                        if (slotChar.marker.isHidden()) {
                            mFont.drawString(mFont.fontSmall, g, slotChar.character.name, j, slotChar.character.cy - 56, 2, -1, -16777216);
                            mFont.drawString(mFont.fontTiny, g, Caption.levelPrefix + slotChar.character.getLevelText(), j, slotChar.character.cy - 66, 2, -2560, -16777216);
                            PriviRio_Images.drawImage(g, 642, 0, slotChar.character.cx, slotChar.character.cy, 3);
                            slotChar.character.paint(g);
                        } else {
                            slotChar.marker.paint(g);
                        }
                    }
                }
            }
        } else {
            PriviRio_Bounds slotItem = (PriviRio_Bounds)slotList.items.firstElement();
            drawPedestal(g, 1, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen + slotItem.cy);

            // Each row draws its left icon, and the first four rows also draw a right icon, giving
            // nine icons for the nine classes.
            for(i = 0; i < createList.items.size(); ++i) {
                PriviRio_Bounds createItem = (PriviRio_Bounds)createList.items.elementAt(i);
                PriviRio_Images.drawImage(g, glyphIds[0][i], 0, createItem.cx + 5, createItem.cy + 6, 20);
                if (i < 4) {
                    PriviRio_Images.drawImage(g, glyphIds[1][i], 0, createItem.cx + 45, createItem.cy + 6, 20);
                }
            }

            i = selectedSlot;
            int markX;
            PriviRio_Bounds selectedItem;
            // The highlight sits over the chosen icon: slots below 5 use row slot in the left
            // column, and others use row slot minus 5 in the right column. For example, slot 6 is
            // row 1, right column.
            if (selectedSlot < 5) {
                selectedItem = (PriviRio_Bounds)createList.items.get(i);
                markX = selectedItem.cx + 4;
                y = selectedItem.cy + 5;
                PriviRio_Images.drawImage(g, 97, 0, markX, y, 20);
            } else {
                selectedItem = (PriviRio_Bounds)createList.items.get(i - 5);
                markX = selectedItem.cx + 44;
                y = selectedItem.cy + 5;
                PriviRio_Images.drawImage(g, 97, 0, markX, y, 20);
            }

            // the info panel grows by 10 pixels a frame until it reaches its full size
            j = animFrame;
            PriviRio_ScrollView charPanel = charList;
            i = charList.width;
            // With the 126 by 84 panel, the frame width stops at 136 and its height at 94.
            // animFrame counts 10, 20 and so on up to 140, so the panel is fully open on the 14th
            // frame.
            if (j < charList.width + 10 || j < charList.height + 10) {
                j += 10;
                animFrame = j;
            }

            i = j > i + 10 ? i + 10 : j;
            y = charPanel.height;
            if (j > y + 10) {
                j = y + 10;
            }

            // The frame is drawn 5 pixels outside the panel on each side.
            paintFrame(g, charPanel.cx - 5, charPanel.cy - 5, i, j, 61, 55, 56);
            // The preview character, class name and description appear only once both sliders have
            // settled and the panel is fully open.
            if (!slotList.active && !createList.active && animFrame >= charList.width + 10 && animFrame >= charList.height + 10) {
                markX = DataCenter.gI().widthScreen / 2;
                y = DataCenter.gI().heightScreen - 72;
                newChar.character.setXY(markX, y);
                if (!newChar.selected) {
                    newChar.selected = true;
                    newChar.initSelection();
                }

                if (newChar.marker.isHidden()) {
                    PriviRio_Images.drawImage(g, 642, 0, newChar.character.cx, newChar.character.cy, 3);
                    newChar.character.paint(g);
                } else {
                    newChar.marker.paint(g);
                }

                paintSkin(g, charList);
                // The class name takes row 0 of the panel; the wrapped lines below take rows 1
                // onward, and only rows the scroll view reports as visible are drawn.
                mFont.drawStringAt(mFont.fontSmall, g, (DataCenter.altCaptions ? Caption.classNamesAlt : Caption.classNames)[selectedSlot], 3, charList.itemSize / 2, 0, -3407617, 0);

                for(i = 0; i < wrappedLines.length; ++i) {
                    if (charList.isIndexVisible(i)) {
                        mFont.drawStringAt(mFont.fontTiny, g, wrappedLines[i], 3, (i + 1) * charList.itemSize + charList.itemSize / 2, 0, -6488, 0);
                    }
                }

                paintTranslated(g);
            }
        }

        // The auto-select notice stays on screen while auto-selection is active.
        if (DataCenter.autoSelectState > 0) {
            mFont.drawStringEffect(mFont.fontTiny, g, Caption.autoSelectNotice, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 52, 2, -2560, 2, 1);
        }

    }

    /** Closes the session on purpose and shows the notice; the exit delay then leaves for the log-in screen. */
    private Session backToLogin(String notice) {
        DataCenter.gI().switchingServer = true;
        Session.gI().close();
        showMessage(notice, -1);
        return Session.gI();
    }

    public void sendNewCharName() {
        Message call = null;

        try {
            String name = nameBox.getText().trim();

            // Collapses runs of spaces. For example, "Ab   Cd" becomes "Ab  Cd" on the first pass
            // and "Ab Cd" on the second.
            while(name.contains("  ")) {
                name = name.replaceAll("  ", " ");
            }

            // The cleaned name is written back, so the box shows exactly what was sent.
            nameBox.setText(name);
            // Sends the chosen class slot, then the name, shows loading, and always closes the
            // request.
            call = Message.createRequest((byte)-128);
            call.writeByte(selectedSlot);
            call.writeUTF(name);
            call.send();
            showLoading();
        } catch (Exception e) {
            Utlis.println(e);
        } finally {
            if (call != null) {
                call.close();
            }

        }

    }

    public void onHide() {
    }

    public void toggleMode() {
        // Key code 12 toggles between list and create mode.
        if (input.keyPressed == 12) {
            setCreateMode(!createMode);
        }

    }

    /**
     * The same as button 2008: leave for login from the list, or go back to the list from create
     * mode.
     */
    public void onBack() {
        if (!createMode) {
            backToLogin(Caption.backNotice).received.clear();
            CheckVersionScreen.returnToLogin = true;
            AppListener.gI().exitDelay = 50;
        } else {
            setCreateMode(false);
        }

    }

    /** The character list's panel at (x, y), which is then the origin of the columns drawn over it. */
    private void drawPanelBackground(Graphics g, int x, int y) {
        setOrigin(g, x, y);
        paintBox(g, 0, 0, charList.width, charList.height, -13, 84, 5, 1, 1);
    }

    /**
     * Column 0 uses the left image, 1 the centre image, and any other column the right image. A
     * missing image falls back to stock image 16, and smooth scaling is on only while the pedestal
     * is drawn.
     */
    private void drawPedestal(Graphics g, int col, int x, int y) {
        mImage image;
        if (col == 0) {
            image = pedestalLeft;
        } else if (col == 1) {
            image = pedestalCenter;
        } else {
            image = pedestalRight;
        }

        if (image == null) {
            PriviRio_Images.drawImage(g, 16, 0, x, y, 33);
        } else {
            g.smoothScaling = true;
            g.drawRegion(image, 0, 0, image.width, image.height, 0, x, y, 33);
            g.smoothScaling = false;
        }

    }

    private void layoutSlots() {
        if (!createMode) {
            // The list is 348 wide with items 116 wide, three per row, and sits 80 pixels above
            // the bottom. It is then centred horizontally.
            charList = new PriviRio_ScrollView((byte)0, 0, DataCenter.gI().heightScreen - 80, 348, 80, 116, slots.length);
            charList.setXY((DataCenter.gI().widthScreen - charList.width) / 2, charList.cy);
            refreshClassFromSlot();

            // Clearing selected makes paint call initSelection again for each shown character.
            for(int i = 0; i < slots.length; ++i) {
                if (slots[i] != null) {
                    slots[i].selected = false;
                }
            }
        } else {
            // Create mode starts on a random class slot from 0 to 8.
            int free = Utlis.nextInt(9);
            selectCreateSlot(free);
        }

    }

    private void refreshClassFromSlot() {
        // Takes the class of the character at selectedPos, if that slot is filled.
        PriviRio_CharSlot slot = slots[selectedPos];
        if (slot != null) {
            selectedClassId = slot.character.idClass;
            updateSelection();
        }

    }

    private void updateSelection() {
        if (!createMode) {
            PriviRio_CharSlot slot = slots[selectedPos];
            if (slot != null) {
                Char character = slot.character;
            }
        }

    }

    @Override
    public void onCommand(int type, Object data) {
    }

    @Override
    public Vector getTouchAreas() {
        // Built fresh on each call. The panel area shows that each area is given as left, top,
        // right, bottom.
        Vector areas = new Vector();
        int i;
        if (createMode) {
            int tx = charList.cx;
            int ty = charList.cy;
            int tw = charList.cx + charList.width;
            int th = charList.cy + charList.height;
            areas.addElement(new PriviRio_TouchArea(2001, tx, ty, tw, th, charList, this));
            if (!createList.active) {
                // Each createList row gives a left area, kind 1000 + i, and a right area, kind
                // 1005 + i. These match onRegionClicked's split at 5 and paint's highlight
                // columns.
                for(i = 0; i < createList.items.size(); ++i) {
                    PriviRio_Bounds item = (PriviRio_Bounds)createList.items.elementAt(i);
                    tx = item.cx + 5;
                    tw = AppListener.gI().leftInset + 5 + item.width;
                    th = item.cy + 5 + item.height;
                    areas.addElement(new PriviRio_TouchArea(1000 + i, tx, 4, tw, th, null, this));
                    tx = item.cx + 42;
                    tw = AppListener.gI().leftInset + 42 + item.width;
                    th = item.cy + 5 + item.height;
                    areas.addElement(new PriviRio_TouchArea(1005 + i, tx, 4, tw, th, null, this));
                }
            }
        } else {
            // The exit area spans x 5 to 60, 123 to 103 pixels above the bottom, shifted by
            // layoutOffset like the icon.
            int ty = DataCenter.gI().heightScreen - (123 - layoutOffset);
            int th = DataCenter.gI().heightScreen - (103 - layoutOffset);
            areas.addElement(new PriviRio_TouchArea(4000, 5, ty, 60, th, null, this, null));
            // Character taps are accepted only once the slider has settled: one area for the whole
            // list, kind 3000, and one for each filled slot's character bounds relative to the
            // list, kind 3001.
            if (!slotList.active) {
                areas.addElement(charList.createChild(3000, this));

                for(i = 0; i < slots.length; ++i) {
                    PriviRio_CharSlot slot = slots[i];
                    if (slot != null) {
                        Char ch = slot.character;
                        int tx = charList.cx + ch.getMinX();
                        int ty2 = charList.cy + ch.getMinY();
                        int tw = charList.cx + ch.getMaxX();
                        int th2 = charList.cy + ch.cy;
                        PriviRio_CharSlot row = slots[i];
                        areas.addElement(new PriviRio_TouchArea(3001, tx, ty2, tw, th2, charList, this, row));
                    }
                }
            }
        }

        return areas;
    }

    public void read(Message msg) throws IOException {
        // The first byte is the number of characters; the slots array is made at least three long,
        // so the list always has three columns.
        byte count = msg.reader.dis.readByte();
        // keep room for at least three slots
        byte size = count >= 3 ? count : 3;
        characters.clear();
        slots = new PriviRio_CharSlot[size];

        try {
            for(int i = 0; i < count; ++i) {
                slots[i] = new PriviRio_CharSlot(this, null);
                // Each character is built from an int id, then reads its own fields from the same
                // message; hp and status are forced afterwards.
                slots[i].character = new Char(msg.reader.dis.readInt());
                slots[i].character.read(msg);
                slots[i].character.hpFull = 1;
                slots[i].character.hp = 1;
                slots[i].character.status = 0;
                slots[i].selected = false;
                characters.add(slots[i]);
            }
        } catch (Exception e) {
            Utlis.println(e);
            // characters.size() equals the index of the entry that failed, since an entry is added
            // only after it has been read fully. For example, a failure on the third of four
            // leaves two characters, and slots[2] is nulled.
            slots[characters.size()] = null;
        }

        // The layout is rebuilt for whichever mode is current, which also clears every slot's
        // selected flag.
        selectedPos = 0;
        layoutSlots();
    }
}
