package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * An item's details shown beside its slot (name, level, amount, description, options and
 * expiry), and the item slot that the item screens draw.
 */
public class PriviRio_ItemUi extends PriviRio_Control {
    private static final int WIDTH = 150;
    private static final int LINE = 14;

    public final Item item;
    public final Vector lines = new Vector();

    public PriviRio_ItemUi(PriviRio_Container owner, Item item) {
        this.parent = owner;
        this.item = item;
        String name = ItachiItemName.of(item.getItemTemplate().name, item);
        this.lines.addElement(item.level > 0 ? name + " +" + item.level : name);
        if (item.getAmount() > 1) {
            this.lines.addElement(Caption.amountLabel + " " + item.getAmount());
        }
        this.lines.addAll(mFont.wrapText(mFont.fontTiny, item.getItemTemplate().detail, WIDTH - 10));
        ItemOption[] options = item.getOptions();
        for (int i = 0; i < options.length; i++) {
            String text = options[i].describe(Char.gI().idClass);
            if (text != null) {
                this.lines.addElement(text);
            }
        }
        if (item.expiry != -1L) {
            this.lines.addElement(Caption.expiresAt + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(item.expiry)));
        }
        setSize(WIDTH, this.lines.size() * LINE + 8);
    }

    /** The details of the item in the touched slot, beside it; null for an empty slot. */
    public static PriviRio_ItemUi createItemPopup(PriviRio_TouchArea event, PriviRio_Container owner, Item item) {
        return createItemPopup(owner, event.target.hitCellX() + 30, event.target.hitCellY(), 30, item);
    }

    /**
     * The storage box's menu for the item in the touched slot, beside it: a box item (TYPE_TEMP 4)
     * is taken out, a bag item put in, and either shows its details; the pick comes back to owner
     * (PriviRio_BoxPanel.PUT, TAKE, DETAILS). Null for an empty slot.
     */
    public static DropdownMenu createItemMenu(PriviRio_TouchArea event, PriviRio_Container owner, Item item) {
        if (item == null) {
            return null;
        }
        boolean inBox = item.TYPE_TEMP == 4;
        DropdownMenu menu = DropdownMenu.createMenu(owner, event.target.hitCellX() + 30, event.target.hitCellY(), new PriviRio_ComboData(0,
                new short[] {inBox ? PriviRio_BoxPanel.TAKE : PriviRio_BoxPanel.PUT, PriviRio_BoxPanel.DETAILS},
                new String[] {inBox ? Caption.boxTake : Caption.boxPut, Caption.detailLabel}));
        owner.addComponent(menu);
        return menu;
    }

    /**
     * The details of item at (x, y) in owner, kept inside the screen: past the right edge they go
     * to the left of the slot (slot wide). Null for no item.
     */
    public static PriviRio_ItemUi createItemPopup(PriviRio_Container owner, int x, int y, int slot, Item item) {
        if (item == null) {
            return null;
        }
        PriviRio_ItemUi popup = new PriviRio_ItemUi(owner, item);
        popup.setXY(x, y);
        if (x + popup.width > DataCenter.gI().widthScreen - owner.cx) {
            popup.cx = (short) (x - popup.width - slot - 3);
        }
        if (popup.cx < -owner.cx) {
            popup.cx = (short) -owner.cx;
        }
        if (popup.cy > DataCenter.gI().heightScreen - popup.height - owner.cy) {
            popup.cy = (short) (DataCenter.gI().heightScreen - popup.height - owner.cy);
        }
        owner.addComponent(popup);
        return popup;
    }

    /** A 30x30 slot at (x, y) with the item's icon, its amount above 1, and a frame when selected. */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected) {
        drawItemSlot(g, x, y, item, selected, 53);
    }

    /**
     * The slot, with its name (the equipment slot's) written in it while it is empty: in the
     * smallest font, a word a line where the whole is wider than the slot (a word may reach into
     * the two units between slots), the lines centred in the slot.
     */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String name) {
        drawItemSlot(g, x, y, item, selected);
        if (item == null && name != null) {
            String[] lines = mFont.splitLines(mFont.fontBig, name, 34);
            int lineHeight = mFont.getLineHeight(mFont.fontBig);
            for (int i = 0; i < lines.length; i++) {
                mFont.drawStringAt(mFont.fontBig, g, lines[i], x + 15, y + 15 - lines.length * lineHeight / 2 + i * lineHeight, 2, -7812062, -16777216);
            }
        }
    }

    /** The same on the slot image slotImage. */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, int slotImage) {
        PriviRio_Images.drawImage(g, slotImage, 0, x, y, 0);
        if (item != null) {
            int ax = g.translateX;
            int ay = g.translateY;
            g.translate(x + 15, y + 15);
            item.paint(g);
            g.translate(-g.translateX + ax, -g.translateY + ay);
            if (item.getAmount() > 1) {
                mFont.drawStringAt(mFont.fontTiny, g, String.valueOf(item.getAmount()), x + 28, y + 18, 1, -1, -16777216);
            }
        }
        if (selected) {
            g.setColor(-65536);
            g.drawRect(x, y, 29, 29);
        }
    }

    /**
     * The mark of a currency right after a value drawn at (x, y) in fontTiny: kind 0 silver, 1
     * bound silver, 2 gold, 3 bound gold, 4 crystal (the order of PriviRio_AmountBox's kinds).
     */
    public static void drawCurrency(Graphics g, int x, int y, String value, byte kind) {
        final int[] colors = {0xd0d9de, 0x8a9aa4, 0xfff600, 0xc8a000, 0x40c0ff};
        g.setColor(colors[kind >= 0 && kind < colors.length ? kind : 0]);
        g.fillRect(x + mFont.getTextWidth(mFont.fontTiny, value) + 2, y + 3, 7, 7);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(-15658735);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(-2581717);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        for (int i = 0; i < this.lines.size(); i++) {
            mFont.drawStringAt(mFont.fontTiny, g, (String) this.lines.elementAt(i), 5, 4 + i * LINE, 0, i == 0 ? -2560 : -1, -16777216);
        }
    }

    @Override
    public Vector getTouchAreas() {
        return new Vector();
    }
}
