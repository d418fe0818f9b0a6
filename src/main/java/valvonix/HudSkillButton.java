/*
 * Skill bar button that paints the base button, then three nested square outlines stepping inward
 * one pixel: dark red, gold, then red.
 */
package valvonix;

public final class HudSkillButton extends PriviRio_Button {
    public HudSkillButton(int x, int y, String text, PriviRio_Container parent, int sfx, int effectH) {
        super(x, y, 0, 0, text, parent, sfx, effectH);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(0x5B160F);
        g.drawRect(0, 0, 25, 25);
        g.setColor(0xFFD24A);
        g.drawRect(1, 1, 23, 23);
        g.setColor(0xC02218);
        g.drawRect(2, 2, 21, 21);
    }
}
