/*
 * Draws a vertical menu of tabs at the left edge of a scene, with a content panel to its right,
 * and keeps one group of controls for each tab. The constructor sizes a scroll view with 33-pixel
 * rows, creates a slider, and prepares per-tab arrays of control groups, wrapped labels, marked
 * flags and disabled flags. Callers fill the groups with addToGroup or addAllToGroup. A call to
 * selectItem then swaps the scene's children so that only the selected tab's controls are
 * attached. Every frame, update advances the list and slider, and draw paints the panel, rows,
 * labels and marks.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.mImage;

import java.util.Vector;

public class PriviRio_TabMenu extends PriviRio_Bounds
{

    public PriviRio_ScrollView listView;
    /**
     * A row whose flag is true gets image 713 drawn at its right edge.
     */
    public boolean marked[];
    /**
     * One vector of controls per tab; a group sits in scene.children only while its tab is
     * selected.
     */
    private Vector itemGroups[];
    private int panelWidth;
    /**
     * Each tab's label, split into the lines that draw stacks vertically.
     */
    private String itemLines[][];
    /**
     * Disabled rows are skipped when drawing and are ignored by selectItem.
     */
    public boolean disabled[];
    private PriviRio_Slider slider;
    private PriviRio_Container scene;
    private short iconId;
    /**
     * The three images are loaded on the first draw inside a character scene and are then shared
     * by every menu.
     */
    private static mImage characterContentPanel;
    private static mImage characterMenuSelected;
    private static mImage characterMenuIdle;
    public PriviRio_ComboData list;

    public PriviRio_TabMenu(PriviRio_ComboData tabList, int panelWidth, int menuX, int menuY, int menuWidth, int menuHeight, int style,
            PriviRio_Container scene)
    {
        iconId = 307;
        setXY(1, menuY);
        DataCenter.gI();
        setSize(87, menuHeight);
        this.panelWidth = panelWidth;
        this.scene = scene;
        list = tabList;
        // Shows every tab when all of them fit within menuHeight - 20 at 33 pixels each, and
        // otherwise only as many whole rows as fit. For example, menuHeight 200 with 8 tabs needs
        // 264 pixels, which exceeds 180, so 5 rows (165 pixels) are shown.
        int size = tabList.names.length * 33;
        int maxHeight = menuHeight - 20;
        int listHeight;
        size = size <= maxHeight ? tabList.names.length : maxHeight / 33;
        listHeight = size * 33;
        DataCenter.gI();
        // The item count still covers every tab, so rows beyond the visible height are reached by
        // scrolling.
        listView = new PriviRio_ScrollView((byte)1, 10, 10, 69, listHeight, 33, tabList.names.length);
        slider = new PriviRio_Slider(0, 0, 0, 16, (byte)0, tabList.names.length);
        itemGroups = new Vector[tabList.names.length];
        itemLines = new String[tabList.names.length][];
        marked = new boolean[tabList.names.length];
        disabled = new boolean[tabList.names.length];
        int index = 0;
        do
        {
            if (index >= itemGroups.length)
            {
                break;
            }
            itemGroups[index] = new Vector();
            String words[] = tabList.names[index].trim().split(" ");
            // Names of three or more words are split over two lines
            if (words.length >= 3 && !tabList.names[index].contains("\n"))
            {
                itemLines[index] = new String[2];
                if (words.length >= 4)
                {
                    itemLines[index][0] = (new StringBuilder()).append(words[0]).append(" ").append(words[1]).toString();
                    itemLines[index][1] = "";
                    for (int part = 2; part < words.length; part++)
                    {
                        itemLines[index][1] = (new StringBuilder()).append(itemLines[index][1]).append(words[part]).append(" ").toString();
                    }

                    itemLines[index][1] = itemLines[index][1].trim();
                }
                else
                {
                    itemLines[index][0] = words[0];
                    itemLines[index][1] = "";
                    for (int part = 1; part < words.length; part++)
                    {
                        itemLines[index][1] = (new StringBuilder()).append(itemLines[index][1]).append(words[part]).append(" ").toString();
                    }

                    itemLines[index][1] = itemLines[index][1].trim();
                }
            }
            else
            {
                // Shorter names, and names that already contain a newline, are wrapped to 77
                // pixels by the font.
                itemLines[index] = mFont.splitLines(mFont.fontSmall, tabList.names[index], 77);
            }
            index++;
        } while (true);
    }

    public PriviRio_TouchArea createAction()
    {
        return listView.createChildAt(list.typeId, cx, cy, scene);
    }

    /**
     * Detaching every group before attaching the selected one removes the previous tab's controls
     * and avoids adding the same control twice.
     */
    public void selectItem(int index)
    {
        if (!disabled[index])
        {
            list.selectedIndex = index;
            for (int group = 0; group < itemGroups.length; group++)
            {
                for (int item = 0; item < itemGroups[group].size(); item++)
                {
                    scene.children.removeElement(itemGroups[group].elementAt(item));
                }

            }

            for (int item = 0; item < itemGroups[list.selectedIndex].size(); item++)
            {
                scene.children.addElement(itemGroups[list.selectedIndex].elementAt(item));
            }

        }
    }

    public void update()
    {
        listView.animate();
        slider.update();
    }

    /**
     * Moves the origin to the scene position plus the menu position, and restores the caller's
     * translation at the end.
     */
    public void draw(Graphics graphics, int frameStyle)
    {
        DataCenter.gI();
        int translateX = graphics.translateX;
        int translateY = graphics.translateY;
        setOrigin(graphics, scene.cx + cx, scene.cy + cy);
        boolean characterScene = scene instanceof PriviRio_CharacterScene;
        if (characterScene)
        {
            if (characterContentPanel == null)
            {
                characterContentPanel = Binary.createImage("character_content_panel");
                characterMenuSelected = Binary.createImage("character_menu_selected");
                characterMenuIdle = Binary.createImage("character_menu_idle");
            }
            mImage panel = characterContentPanel;
            if (panel != null)
            {
                // In a character scene, a fixed 408 by 352 panel image is drawn just right of the
                // menu; otherwise a frame fills the width that remains up to panelWidth.
                graphics.drawRegion(panel, 0, 0, 408, 352, 0, width + 1, 6, 408, 352, 20);
            }
        }
        else
        {
            paintFrame(graphics, width + 1, 6, panelWidth - width - 8, height - 12, frameStyle, 55, 56);
        }
        // Uses the clipped paint while the slider is moving or when the rows are taller than the
        // space available, and the plain paint otherwise.
        if (slider.active || list.names.length * listView.itemSize > height - 20)
        {
            listView.paintClipped(graphics, scene.cx + cx, scene.cy + cy, listView.width + 6, listView.height);
        }
        else
        {
            listView.paintAt(graphics, scene.cx + cx, scene.cy + cy, listView.width + 6, listView.height);
        }
        int row;
        for (row = 0; row < list.names.length; row++)
        {
            // Rows scrolled out of view and disabled rows are not drawn.
            if (!listView.isIndexVisible(row) || disabled[row])
            {
                continue;
            }
            mImage selectedImage;
            mImage idleImage;
            // Falls back to the tinted icon when either character image failed to load.
            if (characterScene && (selectedImage = characterMenuSelected) != null && (idleImage = characterMenuIdle) != null)
            {
                graphics.drawRegion(row == list.selectedIndex ? selectedImage : idleImage, 0, 0, 138, 58, 0, 0, listView.itemSize * row + 2, 138, 58, 20);
            }
            else
            {
                if (row == list.selectedIndex)
                {
                    graphics.setTint(-2908119);
                }
                PriviRio_Images.drawImage(graphics, iconId, 0, slider.getItemX(row) + listView.width / 2 + 1, listView.itemSize * row + listView.itemSize / 2, 3);
                graphics.clearTint();
            }
            int center = listView.itemSize * row + listView.itemSize / 2;
            int top = center - 1;
            if (itemLines[row].length >= 2)
            {
                top = center - 6;
            }
            for (int line = 0; line < itemLines[row].length; line++)
            {
                if (row == list.selectedIndex)
                {
                    mFont.drawStringAt(mFont.fontMedium, graphics, itemLines[row][line], listView.width / 2, top + line * 10, 2, characterScene ? -2560 : -16427443, 0);
                }
                else
                if (listView.pendingIndex == row)
                {
                    // A row that is pressed but not selected is drawn 1 pixel down and to the
                    // right.
                    mFont.drawStringAt(mFont.fontMedium, graphics, itemLines[row][line], listView.width / 2 + 1, top + line * 10 + 1, 2, -11131643, 0);
                }
                else
                {
                    mFont.drawStringAt(mFont.fontMedium, graphics, itemLines[row][line], listView.width / 2, top + line * 10, 2, characterScene ? -10079488 : -11131643, 0);
                }
            }

            if (marked[row])
            {
                PriviRio_Images.drawImage(graphics, 713, 0, slider.getItemX(row) + width - 28, row * listView.itemSize + 3, 0);
            }
        }

        // After the loop, row equals the tab count, so this repeats the choice made at the clipped
        // paint and resets the clip only when that paint was used.
        if (slider.active || row * listView.itemSize > height - 20)
        {
            setOrigin(graphics, 0, 0);
            graphics.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }
        setOrigin(graphics, translateX, translateY);
    }

    /** The list's scroll bar, for the scene at (x, y). */
    public void drawAt(Graphics graphics, int x, int y)
    {
        int translateX = graphics.translateX;
        int translateY = graphics.translateY;
        setOrigin(graphics, x + cx, y + cy);
        listView.paintScrollbar(graphics);
        setOrigin(graphics, translateX, translateY);
    }

    public int getRight()
    {
        return cx + width;
    }

    /**
     * A control added here does not appear until selectItem picks its group, and group must be a
     * valid tab index.
     */
    public void addToGroup(PriviRio_Control control, int group)
    {
        itemGroups[group].addElement(control);
    }

    public void addAllToGroup(Vector controls, int group)
    {
        for (int i = 0; i < controls.size(); i++)
        {
            itemGroups[group].addElement((PriviRio_Control)controls.elementAt(i));
        }

    }

    /**
     * Removes every group's controls from the scene without changing the selection, so a later
     * selectItem attaches them again.
     */
    public void detachGroup()
    {
        for (int group = 0; group < itemGroups.length; group++)
        {
            for (int item = 0; item < itemGroups[group].size(); item++)
            {
                scene.children.removeElement(itemGroups[group].elementAt(item));
            }

        }

    }

    /**
     * Acts on all groups, attached or not: buttons and check boxes are disabled when the menu is
     * inactive, text boxes are switched with setActive, and other controls are left as they are.
     */
    public void setGroupActive(boolean active)
    {
        for (int group = 0; group < itemGroups.length; group++)
        {
            for (int item = 0; item < itemGroups[group].size(); item++)
            {
                PriviRio_Control control = (PriviRio_Control)itemGroups[group].elementAt(item);
                if (control instanceof PriviRio_Button)
                {
                    ((PriviRio_Button)control).setDisabled(!active);
                }
                else
                if (control instanceof mTextBox)
                {
                    ((mTextBox)control).setActive(active);
                }
                else
                if (control instanceof PriviRio_CheckBox)
                {
                    control.setDisabled(!active);
                }
            }

        }

    }
}
