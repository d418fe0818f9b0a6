/*
 * Keeps one shared static list of short-lived texts whose caption, look and lifetime depend on
 * kind. add ignores targets more than 300 from the player character, drops older numbers and
 * stores a new entry, whose text the constructor builds from kind. update ages every entry by one
 * per call and removes expired ones. draw renders the remaining entries either above their target
 * or at the bottom centre of the screen.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_FloatingText {
    public String text;
    public XYEntity target;
    /**
     * Kinds 0, 1, 3, 4, 11, 13 and 14 form the short-lived group: they live 12 updates instead of
     * 20, and a new one over a target replaces the earlier ones there.
     */
    public byte kind;
    /**
     * Start height above the target, already varied by add.
     */
    public int yOffset;
    /**
     * Counted up by update; draw subtracts it from y, so the text rises one pixel per update.
     */
    public int age;
    private static Vector entries = new Vector();
    
    public static void clearAll() {
        entries.clear();
    }
    
    public static void add(String text, XYEntity target, int yOffset, int kind) {
        // Lowers the start height by Utlis.nextInt(10), so the height varies from one entry to the
        // next.
        int yOffset2 = yOffset - Utlis.nextInt(10);
        // Distance is measured to the character from Char.gI(). Beyond 300 the call adds nothing.
        int distance = Utlis.getRange(target.cx, target.cy, ((XYEntity)Char.gI()).cx, ((XYEntity)Char.gI()).cy);
        if (distance <= 300) {
            // A new number over a target replaces the numbers already shown over it
            if (kind == 0 || kind == 1 || kind == 3 || kind == 4 || kind == 11 || kind == 13 || kind == 14) {
                // Walks backwards so that removals do not shift entries that are still to be
                // checked.
                for (int i = entries.size() - 1; i >= 0; i--) {
                    PriviRio_FloatingText entry = (PriviRio_FloatingText)entries.elementAt(i);
                    if (entry.target == target) {
                        byte k = entry.kind;
                        if (k == 0 || k == 1 || k == 3 || k == 4 || k == 11 || k == 13 || k == 14) {
                            entries.removeElementAt(i);
                        }
                    }
                }
            }
            
            // Keep at most ten damage numbers, dropping the oldest
            Vector dmgEntries = new Vector();
            for (int i = 0; i < entries.size(); i++) {
                PriviRio_FloatingText entry = (PriviRio_FloatingText)entries.elementAt(i);
                if (entry.kind == 0 || entry.kind == 3) {
                    dmgEntries.add(entry);
                }
            }
            // With 12 damage entries, toRemove is 2. The first two collected are the oldest, since
            // new entries are appended, so removing them leaves 10 before the new entry is added.
            int toRemove = dmgEntries.size() - 10;
            if (toRemove > 0) {
                for (int i = 0; i < toRemove; i++) {
                    PriviRio_FloatingText entry = (PriviRio_FloatingText)dmgEntries.elementAt(i);
                    entries.remove(entry);
                }
            }
            
            // Above 80 entries, only the single oldest entry is dropped per add.
            if (entries.size() > 80) {
                entries.remove(0);
            }
            entries.addElement(new PriviRio_FloatingText(text, target, yOffset2, kind));
        }
    }
    
    public static void draw(Graphics g) {
        for (int i = 0; i < entries.size(); i++) {
            PriviRio_FloatingText entry = (PriviRio_FloatingText)entries.elementAt(i);
            // Target-anchored kinds draw centred at target.cx, target.cy - yOffset - age. Kinds
            // 13, 14 and 6 sit 5 pixels lower.
            switch (entry.kind) {
                case 0:
                case 2:
                    mFont.drawWithBitmapFont(Graphics.getFont(24.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age, 2, -2560, 0);
                    break;
                case 1:
                    mFont.drawWithBitmapFont(Graphics.getBoldFont(28.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age, 2, -1, 0);
                    break;
                case 3:
                    mFont.drawWithBitmapFont(Graphics.getFont(24.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age, 2, -48128, 0);
                    break;
                case 4:
                    mFont.drawWithBitmapFont(Graphics.getBoldFont(28.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age, 2, -65536, 0);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 12:
                    // Screen-centred notices are drawn without the camera translation
                    int oldX = g.translateX;
                    int oldY = g.translateY;
                    g.translate(-g.translateX, -g.translateY);
                    g.translate(0, 0);
                    int color = 0;
                    switch (entry.kind) {
                        case 7:
                        case 8:
                            color = -1;
                            mFont.drawWithBitmapFont(Graphics.getFont(28.0f), g, entry.text, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 90 - entry.age, 2, color, 0);
                            g.translate(-g.translateX, -g.translateY);
                            g.translate(oldX, oldY);
                            break;
                        case 9:
                        case 10:
                            color = -2560;
                            mFont.drawWithBitmapFont(Graphics.getBoldFont(25.0f), g, entry.text, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 90 - entry.age, 2, color, 0);
                            g.translate(-g.translateX, -g.translateY);
                            g.translate(oldX, oldY);
                            break;
                        case 12:
                            color = -16711681;
                            mFont.drawWithBitmapFont(Graphics.getBoldFont(25.0f), g, entry.text, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 90 - entry.age, 2, color, 0);
                            g.translate(-g.translateX, -g.translateY);
                            g.translate(oldX, oldY);
                            break;
                        default:
                            mFont.drawWithBitmapFont(Graphics.getBoldFont(25.0f), g, entry.text, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen - 90 - entry.age, 2, color, 0);
                            g.translate(-g.translateX, -g.translateY);
                            g.translate(oldX, oldY);
                            break;
                    }
                    break;
                case 11:
                    // The tint is cleared right after, so it affects only this text.
                    g.setTint(-268370181);
                    mFont.drawWithBitmapFont(Graphics.getFont(24.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age, 2, -65536, 0);
                    g.clearTint();
                    break;
                case 13:
                    mFont.drawWithBitmapFont(Graphics.getFont(24.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age + 5, 2, -16742145, 0);
                    break;
                case 14:
                    mFont.drawWithBitmapFont(Graphics.getFont(24.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age + 5, 2, -7812062, 0);
                    break;
                case 6:
                    mFont.drawWithBitmapFont(Graphics.getFont(26.0f), g, entry.text, entry.target.cx, entry.target.cy - entry.yOffset - entry.age + 5, 2, -16711936, 0);
                    break;
            }
        }
    }
    
    /**
     * Kinds 2 and 5 ignore text and show Caption.missText, and kind 14 shows Caption.immuneText.
     * Kinds 6 to 10 and 12 prefix text with a caption, and any other kind shows text unchanged.
     */
    private PriviRio_FloatingText(String text, XYEntity target, int yOffset, int kind) {
        if (kind == 2) {
            this.text = Caption.missText;
        } else if (kind == 12) {
            this.text = Caption.pointPrefix + text;
        } else if (kind == 14) {
            this.text = Caption.immuneText;
        } else {
            switch (kind) {
                case 5:
                    this.text = Caption.missText;
                    break;
                case 6:
                    this.text = Caption.hpPrefix + text;
                    break;
                case 7:
                    this.text = Caption.expPrefix + text;
                    break;
                case 8:
                    this.text = Caption.expBonusPrefix + text;
                    break;
                case 9:
                    this.text = Caption.coinPrefix + text;
                    break;
                case 10:
                    this.text = Caption.coinBonusPrefix + text;
                    break;
                default:
                    this.text = text;
                    break;
            }
        }
        this.target = target;
        this.yOffset = yOffset;
        this.kind = (byte)kind;
    }
    
    /**
     * Call once per tick. Short-lived kinds go when age passes 12, on the 13th update, and the
     * others when it passes 20, on the 21st.
     */
    public static void update() {
        for (int i = 0; i < entries.size(); i++) {
            PriviRio_FloatingText entry = (PriviRio_FloatingText)entries.elementAt(i);
            entry.age++;
            byte k = entry.kind;
            int maxAge = (k == 0 || k == 1 || k == 3 || k == 4|| k == 11|| k == 13 || k == 14) ? 12 : 20;
            if (entry.age > maxAge) {
                entries.removeElement(entry);
                // Steps back after a removal so the entry that shifted into slot i is not skipped.
                i--;
            }
        }
    }
}
