/*
 * Dialog that reads an item list from a message in its constructor and shows it in a grid. Each
 * slot's index is its position in that list. setSelection stores an id and amount pair, and paint
 * makes the first slot that matches both blink. Command 100 sends a message and command 101 clears
 * the selection. Command 5001 comes from the grid and opens a popup for the tapped item. The two
 * toggle buttons are switched opposite ways by selecting and by resetting.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_LuckyPanel extends PriviRio_Dialog
{   
    /** 当前选中的物品 */
    private int selectedId = -1;
    private int selectedAmount = 0;

    /**
     * Created as the left button with command 100 and the right button with command 101, so each
     * command maps to one of these.
     */
    private PriviRio_Button firstToggle;
    private PriviRio_Button secondToggle;
        
    /** 物品 */
    public Item[] items;      
            
    /** 网格 */
    private PriviRio_GridScrollView grid;

    @Override
    public void onCommand(int id, Object data) {}

    @Override
    public void update() {}

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {}
    
    /** 设置选中物品 */
    public void setSelection(int type, int amount)
    {
        selectedId = type;
        selectedAmount = amount;
        // Selecting enables the left button and disables the right one, and the reset case in
        // onRegionClicked swaps both back.
        firstToggle.setDisabled(false);
        secondToggle.setDisabled(true);
    }
        
    /** 绘制 */
    @Override
    public void paint(Graphics g) 
    {   
        paintFrame(g, cx, cy, width, height, LuckyHud.title(), (byte) 2, hasFooter);        
        
        // 绘制道具格子  
        paintSkin(g, grid);
        
        // index walks the slots row by row, so column i of row j is slot j*itemCount+i, the same
        // sum that is compared with hitIndex. With 6 per row, row 1 column 2 is slot 8.
        int index = 0;
        boolean drawed = false;
        
        for (int j = 0; j < grid.rows; j++)   	        
        {
            for (int i = 0; i < grid.itemCount; i++)
            {                
                // Slots past the end of items are still drawn, but empty, so the whole grid is
                // filled.
                if (index < items.length) 
                    PriviRio_ItemUi.drawItemSlot(g, i * grid.itemSize, j * grid.itemSize, items[index], (i + j * grid.itemCount) == grid.hitIndex);
                else
                    PriviRio_ItemUi.drawItemSlot(g, i * grid.itemSize, j * grid.itemSize, null, (i + j * grid.itemCount) == grid.hitIndex);
                
                // 闪烁高亮当前选中的物品
                if (!drawed && LuckyHud.id(items ,index) == selectedId && LuckyHud.amount(items ,index) == selectedAmount)
                    if (DataCenter.gI().frameCount % 10 > 5) 
                    {
                        g.setColor(0xfffff600);
                        // A 28x28 outline at the slot's top-left corner.
                        g.drawRect(i * grid.itemSize, j * grid.itemSize, 28, 28);
                        drawed = true;
                    }
                               
                index++;
            }
        }                
        
        // 绘制按钮等
        paintTranslated(g);        
    }            
    
    /** 构造 */
    public PriviRio_LuckyPanel(MainScreen screen, Message cmds) 
    {	
        // Any exception here is swallowed, so the fields assigned after the failing step keep
        // their defaults.
        try 
        {            	            
            this.mainScreen = screen;
            resize(208, 200);
            hasFooter = false;
            
            firstToggle = addLeftButton(Caption.btnSend, 100);
            secondToggle = addRightButton(Caption.btnReset, 101);
            secondToggle.setDisabled(false);
            
            // The message holds a short count followed by that many item records, read in order.
            // Each item also records its list position in index.
            int count = cmds.reader.dis.readShort();
            items = new Item[count];  
            
            for (int i = 0; i < items.length; i++)
            {
                Item cmd = new Item();
                cmd.read(cmds);
                cmd.index = i;
                items[i] = cmd;               
            }
            
            // The grid is built only after the items are read, so a read failure also leaves grid
            // unset.
            grid = new PriviRio_GridScrollView((byte) 1, 9, this.getTitleHeight() + 5, 192, 128, 32, 6, 4);                                                
        }
        catch (Exception e) {}
        
        // This call is outside the try, so it runs even when reading the items failed.
        LuckyHud.preview(cmds);                
    }        
           
    @Override
    public Vector getTouchAreas()
    {                    
        Vector commands = super.getTouchAreas();
        // Registers the grid as a touch child under command 5001, which is handled in
        // onRegionClicked.
        commands.addElement(grid.createChild(5001, this));
        return commands;
    }    
    
    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) 
    {               
        super.onRegionClicked(cmd, x, y);
        switch (cmd.kind) 
        {
            case 100:            
                try {                                                
                    // The message carries only the command created here, and any send failure is
                    // ignored.
                    Message message = Message.create((byte) (-0x55));
                    message.send();
                } catch (Exception exception) { }                            
        		
                break;

            case 101:
            {
                selectedId = -1;
                selectedAmount = 0;
                firstToggle.setDisabled(true);
                secondToggle.setDisabled(false);               

                break;                
            }            
                
            case 5001:
                PriviRio_ScrollView g = cmd.target;   
                int id = g.hitIndex;
                
                // Clearing this.grid and then writing id back on the touched view leaves only the
                // touched view holding the hit, even when that view is this.grid itself.
                this.grid.hitIndex = -1;
                g.hitIndex = id;
                
                if (id < 0)
                    break;
                
                // A tap on an empty slot gives a null item, so popup ends up null.
                Item item = id < items.length ? items[id] : null;
                
                PriviRio_Control popup = null;
                
                if (item != null) 
                { 
                    PriviRio_GridScrollView grid = (PriviRio_GridScrollView)g;                
                    id = grid.hitIndex;    
                    // Only hits inside the grid's columns times rows proceed, and clampIndex may
                    // then change hitIndex.
                    if (id >= 0 && id < grid.itemCount * grid.rows)
                    {
                        grid.clampIndex();
                        id = grid.hitIndex;
                        int px = id % grid.itemCount;
                        // By default the scroll position grid.index is subtracted from the row,
                        // and with orientation 0 from the column instead. With 6 per row, hit 14
                        // and index 1, px is 2 and py is 1. The popup's x is one slot to the right
                        // of the tapped column.
                        int py = id / grid.itemCount - (grid.index >= 0 ? grid.index : 0);
                        
                        if (grid.orientation == 0) 
                        {
                            px = id % grid.itemCount - (grid.index >= 0 ? grid.index : 0);
                            py = id / grid.itemCount;
                        }
                    
                        popup = PriviRio_ItemUi.createItemPopup(this, grid.cx + px * grid.itemSize + grid.itemSize, grid.cy + py * grid.itemSize, grid.itemSize, item);
                    }                   
                }    
                
                // Replaced on every grid tap, and null when no item or position qualified.
                this.popup = popup;                
                break;
        }	
    }    
}
