/*
 * Treats a set of controls as one animated panel. relayout measures their shared bounding box
 * whenever membership or positions change. expand and collapse tween width and height between zero
 * and the saved size and set state to 1 or 2. update, called each frame, snaps the group open or
 * closed through setExpanded once a size tween finishes, and it can also slide every control along
 * with the last (top) one. paint clips the group to the shrinking box during a size tween, draws
 * all but the top control, and adds content chosen by kind: a cached backdrop, map and activity
 * text, skill cooldowns, effect icons, or bars and labels for Char.gI() and the focused entity. It
 * draws the top control last and unclipped, and setItems can spread controls on a circle.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.Session;
import norvirix.Skill;
import norvirix.Utlis;
import norvirix.mImage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.tgame.model.Caption;

import java.math.BigDecimal;
import java.util.Vector;

public class PriviRio_WidgetGroup extends PriviRio_Bounds implements PriviRio_Handler {
    /**
     * Built on the first paint of a kind-3 group and then shared by every instance; nothing in
     * this class resets it, so later changes to zoomLevel, compactMode or rank do not rebuild it
     * here.
     */
    public static mImage cachedBackdrop;
    private int orbitRadius;
    private int startAngle;
    private int angleStep;
    /**
     * Set by startMove; when true, update calls expand once both move tweens have finished.
     */
    private boolean pendingExpand;
    /**
     * Controls positioned by layoutOnCircle; they are kept as given and are not added to items.
     */
    public Vector orbitItems;
    /**
     * Controls painted by paintSkills; slot i is paired with entry i of GameSrc.gI().skills.
     */
    public Vector skillSlots;
    public boolean enabled;
    /**
     * Full size as measured by relayout or captured by collapse; expand and setExpanded(true)
     * return to it, and paint uses it to keep the anchored edge fixed.
     */
    public short savedWidth;
    public short savedHeight;
    /**
     * 0 when idle, 1 while an expand tween runs, 2 while a collapse tween runs; setExpanded puts
     * it back to 0.
     */
    public byte state;
    public boolean locked;
    /**
     * Created by startMove on the then-top control and cleared by update when both stop moving, so
     * non-null means a slide is pending or running.
     */
    private PriviRio_Tween moveX;
    private PriviRio_Tween moveY;
    /**
     * Translation and clip saved by paintClipped and put back near the end of paint, so the top
     * control is drawn outside the animated clip.
     */
    private int savedOffsetX;
    private int savedOffsetY;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;
    /**
     * Circle center used by layoutOnCircle.
     */
    private int centerX;
    private int centerY;
    /**
     * Drawing order: index 0 is painted first, and the last element is the top control that
     * startMove drives and paint draws last.
     */
    public Vector items = new Vector();
    /**
     * Read by isExpanded when state is 0, and by paint to decide whether the body is drawn.
     */
    public boolean isOpen = true;
    /**
     * Lets paint draw the body during an expand or collapse while isOpen is false, as long as
     * width or height is still above zero; setExpanded clears it.
     */
    private boolean forceShow = false;
    /**
     * Size tweens that update steps on every frame.
     */
    public PriviRio_Tween widthAnim;
    public PriviRio_Tween heightAnim;
    private PriviRio_Container owner;
    /**
     * Chooses which side stays put while paint clips during a size tween, cases 0 to 7.
     */
    private byte anchor;
    /**
     * Selects extra drawing in paint: 2 for text lines below the box, 3 for the cached backdrop, 4
     * (with anchor 0) for the status display, 5 for skill slots, 6 for effect icons.
     */
    private byte kind;

    /**
     * kindValue is cast to byte, so only its low 8 bits are kept.
     */
    public PriviRio_WidgetGroup(PriviRio_Container owner, byte anchor, int kindValue) {
        this.widthAnim = new PriviRio_Tween(this, (byte)2, this.width);
        this.heightAnim = new PriviRio_Tween(this, (byte)3, this.height);
        this.owner = owner;
        this.anchor = anchor;
        this.kind = (byte)kindValue;
    }

    /**
     * Nothing moves here. update steps these tweens each frame, but only while the group is closed
     * and not busy, and drags the other controls by the same amount.
     */
    public void startMove(int targetX, int targetY, boolean expanded) {
        this.pendingExpand = expanded;
        PriviRio_Control la_cs = this.getTopItem();
        this.moveX = new PriviRio_Tween(la_cs, (byte)0, targetX);
        this.moveY = new PriviRio_Tween(la_cs, (byte)1, targetY);
    }

    /**
     * Inserting at index 0 puts the new control at the bottom of the drawing order, so the current
     * top control stays on top unless the list was empty.
     */
    public void addItem(PriviRio_Control la_cs) {
        la_cs.handler = this;
        this.items.insertElementAt(la_cs, 0);
        this.relayout();
    }

    /**
     * Keeps the current top control on top and places la_cs just below it. Example: [A, B, C] with
     * A becomes [B, C, A], then C is moved back to the end, giving [B, A, C]. No relayout is done
     * because order does not change the box.
     */
    public void bringToFront(PriviRio_Control la_cs) {
        Object last = this.items.lastElement();
        this.items.removeElement(la_cs);
        this.items.addElement(la_cs);
        if (!la_cs.equals(last)) {
            this.items.removeElement(last);
            this.items.addElement(last);
        }
    }

    @Override
    public void update() {
        // Both tweens are stepped every frame, even an idle one, before either result is read.
        boolean widthStep = this.widthAnim.step();
        boolean heightStep = this.heightAnim.step();
        // Ends an expand or collapse when one dimension's step reports true while the other has
        // already stopped. setExpanded(state == 1) snaps to full size for state 1 and to zero
        // otherwise, and resets state to 0.
        if (widthStep && !this.heightAnim.isMoving() || heightStep && !this.widthAnim.isMoving()) {
            this.setExpanded(this.state == 1);
        }
        // The slide waits until the group is closed and isBusy is false, meaning no size tween and
        // no pending state.
        if (this.moveX != null && this.moveY != null && !this.isExpanded() && !this.isBusy()) {
            PriviRio_Control la_cs = this.getTopItem();
            if (la_cs != null && !la_cs.hasActiveRegion(0)) {
                // Read before stepping so the difference afterwards is this frame's movement of
                // the top control; cx going from 100 to 108 shifts every other control by 8.
                short cx = la_cs.cx;
                short cy = la_cs.cy;
                this.moveX.step();
                this.moveY.step();
                // moveItemsExcept also calls relayout, so the box follows the group every frame.
                this.moveItemsExcept(la_cs.cx - cx, la_cs.cy - cy, la_cs);
                if (!this.moveX.isMoving() && !this.moveY.isMoving()) {
                    this.moveX = null;
                    this.moveY = null;
                    // The deferred expand starts only after the slide completes, so the group
                    // opens at its new position.
                    if (this.pendingExpand) {
                        this.expand();
                    }
                }
            }
        }
    }

    /**
     * Vector.remove(Object) drops only the first match, and relayout then recomputes the box; if
     * the removed control was last, the new last element becomes the top control.
     */
    public void removeItem(PriviRio_Control la_cs) {
        la_cs.handler = this;
        this.items.remove(la_cs);
        this.relayout();
    }

    /**
     * While a tween runs, the target decides: state 1 counts as expanded before it finishes and
     * state 2 as closed. When idle, isOpen answers.
     */
    public boolean isExpanded() {
        byte currentState = this.state;
        if (currentState > 0) {
            return currentState == 1;
        }
        return this.isOpen;
    }

    /**
     * Returns null for an empty group; update and paint check for that.
     */
    public PriviRio_Control getTopItem() {
        return this.items.size() > 0 ? (PriviRio_Control)this.items.lastElement() : null;
    }

    /**
     * except is compared with equals, so any control equal to it is also left in place.
     */
    private void moveItemsExcept(int dx, int dy, PriviRio_Control except) {
        for (int index = 0; index < this.items.size(); ++index) {
            XYEntity entity = (PriviRio_Control)this.items.elementAt(index);
            if (!entity.equals(except)) {
                entity.setXY(entity.cx + dx, entity.cy + dy);
            }
        }
        this.relayout();
    }

    /**
     * Draws one icon per entry of Char.gI().vEffect in a row 18 pixels apart, starting at
     * leftInset + 5 across and leftInset / 2 + 47 down. For example, leftInset 10 puts the first
     * icon at (15, 52) and the second at (33, 52). Each effect is then given that position through
     * setXY.
     */
    private static void paintEffects(Graphics g) {
        int effectX = AppListener.gI().leftInset + 5;
        int effectY = AppListener.gI().leftInset / 2 + 47;
        for (int index = 0; index < Char.gI().vEffect.size(); ++index) {
            Effect effect = (Effect)Char.gI().vEffect.elementAt(index);
            effect.paint(g, effectX, effectY, Char.gI());
            effect.setXY(effectX, effectY);
            effectX += 18;
        }
    }

    /**
     * kind keeps its default 0, so paint adds no kind-specific drawing. Anchor 2 keeps the bottom
     * edge fixed during size tweens.
     */
    public PriviRio_WidgetGroup(PriviRio_Container owner, byte mode) {
        this.widthAnim = new PriviRio_Tween(this, (byte)2, this.width);
        this.heightAnim = new PriviRio_Tween(this, (byte)3, this.height);
        this.owner = owner;
        this.anchor = 2;
    }

    @Override
    public void paint(Graphics g) {
        // Translation saved here and restored at the very end, so paint leaves g's origin as it
        // found it.
        int originX = g.translateX;
        int originY = g.translateY;
        // paintClipped moves the origin and narrows the clip to the animated size, offset to keep
        // the anchored side in place. For anchor 1, savedWidth 100 and width 40 give x = cx + 60,
        // so the right edge stays at cx + 100 while the box shrinks from the left.
        if (this.widthAnim.isMoving() || this.heightAnim.isMoving()) {
            switch (this.anchor) {
                case 0: {
                    this.paintClipped(g, this.cx, this.cy, this.width, this.height);
                    break;
                }
                case 1: {
                    this.paintClipped(g, this.cx + this.savedWidth - this.width, this.cy, this.width, this.height);
                    break;
                }
                case 2: {
                    this.paintClipped(g, this.cx, this.cy + this.savedHeight - this.height, this.width, this.height);
                    break;
                }
                case 3: {
                    this.paintClipped(g, this.cx + this.savedWidth - this.width, this.cy + this.savedHeight - this.height, this.width, this.height);
                    break;
                }
                // Cases 4 to 7 pass a saved dimension for one side, so only the other dimension is
                // clipped by its tween.
                case 4: {
                    this.paintClipped(g, this.cx, this.cy, this.savedWidth, this.height);
                    break;
                }
                case 5: {
                    this.paintClipped(g, this.cx, this.cy + this.savedHeight - this.height, this.savedWidth, this.height);
                    break;
                }
                case 6: {
                    this.paintClipped(g, this.cx + this.savedWidth - this.width, this.cy, this.width, this.savedHeight);
                    break;
                }
                case 7: {
                    this.paintClipped(g, this.cx, this.cy, this.width, this.savedHeight);
                    break;
                }
            }
        }
        // The body is drawn when open, or when forceShow is set and the box has not shrunk to
        // nothing; && binds tighter than ||.
        if (this.forceShow && (this.width > 0 || this.height > 0) || this.isOpen) {
            // The origin is the group position plus the current screen's offset.
            this.setOrigin(g, this.cx + ((XYEntity)DataCenter.gI().currentScreen).cx, this.cy + ((XYEntity)DataCenter.gI().currentScreen).cy);
            if (this.kind == 3) {
                // Built on first use: a transparent canvas of 95 by 45 units scaled by zoomLevel,
                // filled with image tiles on a 25-unit grid. Blending is off, so tiles replace
                // pixels instead of mixing. With zoomLevel 2, the canvas is 190 by 90 and the tile
                // columns start at x = 0, 50, 100 and 150.
                if (cachedBackdrop == null) {
                    cachedBackdrop = mImage.create(95 * DataCenter.gI().zoomLevel, 45 * DataCenter.gI().zoomLevel);
                    final Pixmap backdrop = cachedBackdrop.pixmap;
                    backdrop.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
                    backdrop.fill();
                    Pixmap topPixmap = PriviRio_Images.get(687).pixmap;
                    int offsetX = 75 * DataCenter.gI().zoomLevel;
                    int zoom = DataCenter.gI().zoomLevel;
                    Pixmap.Blending blending = Pixmap.Blending.None;
                    Binary2.drawPixmapAt(backdrop, topPixmap, offsetX, 0, blending);
                    Binary2.drawPixmapAt(backdrop, PriviRio_Images.get(82).pixmap, 75 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel, blending);
                    Pixmap midPixmap = PriviRio_Images.get(36).pixmap;
                    int offsetX1 = 50 * DataCenter.gI().zoomLevel;
                    int zoom1 = DataCenter.gI().zoomLevel;
                    Binary2.drawPixmapAt(backdrop, midPixmap, offsetX1, 0, blending);
                    Binary2.drawPixmapAt(backdrop, PriviRio_Images.get(648).pixmap, 50 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel, blending);
                    Pixmap lowPixmap = PriviRio_Images.get(49).pixmap;
                    int offsetX2 = 25 * DataCenter.gI().zoomLevel;
                    int zoom2 = DataCenter.gI().zoomLevel;
                    Binary2.drawPixmapAt(backdrop, lowPixmap, offsetX2, 0, blending);
                    Binary2.drawPixmapAt(backdrop, PriviRio_Images.get(647).pixmap, 25 * DataCenter.gI().zoomLevel, 25 * DataCenter.gI().zoomLevel, blending);
                    // The top-left tile is skipped in compact mode, and the tile below it appears
                    // only when rank is above zero.
                    if (!DataCenter.compactMode) {
                        Pixmap extraPixmap = PriviRio_Images.get(81).pixmap;
                        int zoom3 = DataCenter.gI().zoomLevel;
                        int zoom4 = DataCenter.gI().zoomLevel;
                        Binary2.drawPixmapAt(backdrop, extraPixmap, 0, 0, blending);
                    }
                    if (Char.gI().rank > 0) {
                        Pixmap extraPixmap = PriviRio_Images.get(660).pixmap;
                        int zoom3 = DataCenter.gI().zoomLevel;
                        Binary2.drawPixmapAt(backdrop, extraPixmap, 0, 25 * DataCenter.gI().zoomLevel, blending);
                    }
                    Binary.disposeImage(cachedBackdrop);
                }
                g.drawImage(cachedBackdrop, 0, 0);
            }
            // Stops before the last element; the top control is drawn at the end of paint, after
            // the clip is restored.
            for (int index = 0; index < this.items.size() - 1; ++index) {
                PriviRio_Control la_cs = (PriviRio_Control)this.items.elementAt(index);
                this.setOrigin(g, la_cs.getX(), la_cs.getY());
                la_cs.paint(g);
            }
            // Resets the origin to the group after the control loop moved it.
            this.setOrigin(g, this.cx + ((XYEntity)DataCenter.gI().currentScreen).cx, this.cy + ((XYEntity)DataCenter.gI().currentScreen).cy);
            switch (this.kind) {
                case 2: {
                    // Lines are drawn at x = width - 5, each 10 pixels below the previous one, the
                    // first 10 below the box.
                    int textY = this.height;
                    int textX = this.width - 5;
                    String coords = "XY: " + ((XYEntity)Char.gI()).cx + ", " + ((XYEntity)Char.gI()).cy;
                    mFont.drawRawString(g, coords, textX, textY += 10, 1, -1);
                    // paintMinimapInfo returns the y it finished at, so the following lines
                    // continue below its output.
                    textY = DiscipleBridge.paintMinimapInfo(g, textX, textY);
                    if (GameSrc.gI().hasActivity() && GameSrc.gI().timeHoatDong != 0) {
                        if (!GameSrc.gI().isHoatDongTime) {
                            // Remaining seconds equal (timeHoatDong minus the time elapsed since
                            // timeStartHoatDong) / 1000; 60000 ms with 15000 ms elapsed gives 45.
                            final int timeLeft = (int)((GameSrc.gI().timeHoatDong - (Utlis.time() - GameSrc.gI().timeStartHoatDong)) / 1000L);
                            // For map types 5, 6, 8 and 10, the remaining time is drawn even at
                            // zero or below; other types draw it only while it is above zero.
                            if (GameSrc.gI().getMapTemplate().type == 5 || GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 8 || GameSrc.gI().getMapTemplate().type == 10) {
                                String timeString = Caption.mapTimeLeftText + Utlis.formatCountdown(timeLeft);
                                mFont.drawRawString(g, timeString, textX, textY += 10, 1, -1);
                            }
                            else if (timeLeft > 0) {
                                String timeString = Caption.timeLeftText + Utlis.formatCountdown(timeLeft);
                                mFont.drawRawString(g, timeString, textX, textY += 10, 1, -1);
                            }
                        }
                        else {
                            // Once isHoatDongTime is set, the seconds elapsed since
                            // timeStartHoatDong replace the countdown, followed by type-specific
                            // counters.
                            String timeString = Caption.elapsedTimeText + Utlis.formatCountdown((int)((Utlis.time() - GameSrc.gI().timeStartHoatDong) / 1000L));
                            mFont.drawRawString(g, timeString, textX, textY += 10, 1, -1);
                            if (GameSrc.gI().getMapTemplate().type == 6) {
                                timeString = Caption.scoreText + GameSrc.gI().activityScore;
                                mFont.drawRawString(g, timeString, textX, textY += 10, 1, -1);
                            }
                            else if (GameSrc.gI().getMapTemplate().type == 10 || GameSrc.gI().getMapTemplate().type == 16) {
                                timeString = Caption.countText + GameSrc.gI().activityCount;
                                mFont.drawRawString(g, timeString, textX, textY += 10, 1, -1);
                            }
                            if (GameSrc.gI().getMapTemplate().type == 6 || GameSrc.gI().getMapTemplate().type == 17) {
                                timeString = Caption.scoreText + GameSrc.gI().activityCount;
                                mFont.drawRawString(g, timeString, textX, textY += 10, 1, -1);
                            }
                        }
                    }
                    // The next scheduled event is shown only when idClass is above zero; its line
                    // goes 10 below the last line without advancing textY.
                    final PriviRio_ScheduledEvent eventInfo = PriviRio_ScheduledEvent.next();
                    if (Char.gI().idClass > 0 && eventInfo != null) {
                        final String text2 = eventInfo.name + Caption.eventTimeText + Utlis.formatCountdown(Utlis.secondsUntil(eventInfo.startTime));
                        // Blinks: on 6 of every 16 ticks (remainders 10 to 15) the first color is
                        // used, on the rest the second.
                        if (DataCenter.gI().gameTick % 16 >= 10) {
                            mFont.drawString(mFont.fontTiny, g, text2, textX, textY + 10, 1, -2560, -16777216);
                            // This break leaves the switch and skips the second draw.
                            break;
                        }
                        mFont.drawString(mFont.fontTiny, g, text2, textX, textY + 10, 1, -1, -16777216);
                        break;
                    }
                    break;
                }
                case 5: {
                    this.paintSkills(g);
                    break;
                }
                case 6: {
                    paintEffects(g);
                    break;
                }
            }
        }
        // Independent of isOpen and forceShow; the origin is moved to (0, 0) so the positions
        // below are screen coordinates.
        if (this.kind == 4 && this.anchor == 0) {
            this.setOrigin(g, 0, 0);
            // The map name is placed relative to the right edge of the screen.
            mFont.drawWithBitmapFont(Graphics.scaledFont(80), g, GameSrc.gI().getMapTemplate().name, DataCenter.gI().widthScreen - 43, 7, 2, -6488, -10275328);
            Binary2.drawScaledBox(g, -9, 0, 35, 12, 73, 7);
            // Each bar pairs a full-length box with one whose length comes from getHpBarWidth or
            // getMpBarWidth, given that same full length (73 or 66).
            Binary2.drawScaledBox(g, 30, 0, 35, 12, Char.gI().getHpBarWidth(73), 7);
            Binary2.drawScaledBox(g, -9, 0, 39, 23, 66, 7);
            Binary2.drawScaledBox(g, 31, 0, 39, 23, Char.gI().getMpBarWidth(66), 7);
            PriviRio_Images.drawImage(g, 45, 0, 35, 10, 0);
            // The extra icon appears only when idClass is non-zero and diemTiemNang or diemKyNang
            // is positive.
            if (Char.gI().idClass != 0 && (GameSrc.gI().diemTiemNang > 0 || GameSrc.gI().diemKyNang > 0)) {
                PriviRio_Images.drawImage(g, 713, 0, 18, 37, 0);
            }
            mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, Char.gI().getDescription(), 72, 15, 2, -1, -10275328);
            mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, Char.gI().getTitle(), 72, 26, 2, -1, -10275328);
            // While pendingRequests is above zero, a notice is drawn at the screen center.
            if (Session.pendingRequests > 0) {
                mFont.drawStringAt(mFont.fontSmall, g, Caption.sessionNoticeText, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 2, -16711681, -10275328);
            }
            // Any exception while drawing the focused entity, such as a tier outside tierNames, is
            // caught and ignored. The rest of paint still restores the clip, draws the top control
            // and resets the origin.
            try {
                if (GameSrc.gI().focusEntity != null) {
                    // Char, Npc and Mob targets get separate layouts; any other type draws nothing
                    // here.
                    if (GameSrc.gI().focusEntity instanceof Char) {
                        final Char char4 = (Char)GameSrc.gI().focusEntity;
                        Binary2.drawScaledBox(g, -9, 0, 158, 17, 63, 7);
                        Binary2.drawScaledBox(g, 30, 0, 158, 17, char4.getHpBarWidth(63), 7);
                        Binary2.drawScaledBox(g, -9, 0, 157, 27, 61, 7);
                        Binary2.drawScaledBox(g, 31, 0, 157, 27, char4.getMpBarWidth(61), 7);
                        PriviRio_Images.drawImage(g, 28, 0, 130, 10, 0);
                        mFont.drawString(mFont.fontTiny, g, GameSrc.gI().focusEntity.getName(), 180, 6, 2, -16646423, -11184811);
                        mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, GameSrc.gI().focusEntity.getDescription(), 188, 21, 2, -1, -10275328);
                        mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, GameSrc.gI().focusEntity.getTitle(), 188, 30, 2, -1, -10275328);
                        Binary2.drawBox(g, DataCenter.gI().DataIconChar[char4.idChar].idIcon, 0, 131, 11, 83);
                    }
                    else if (GameSrc.gI().focusEntity instanceof Npc) {
                        final Npc npc = (Npc)GameSrc.gI().focusEntity;
                        Binary2.drawScaledBox(g, 30, 0, 158, 17, 63, 7);
                        Binary2.drawScaledBox(g, 31, 0, 157, 27, 63, 7);
                        PriviRio_Images.drawImage(g, 28, 0, 130, 10, 0);
                        if (!DataCenter.compactMode) {
                            mFont.drawString(mFont.fontTiny, g, GameSrc.gI().focusEntity.getName(), 180, 6, 2, -16646423, -11184811);
                        }
                        mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, GameSrc.gI().focusEntity.getDescription(), 188, 21, 2, -1, -10275328);
                        mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, GameSrc.gI().focusEntity.getTitle(), 188, 30, 2, -1, -10275328);
                        // getTier() - 1 indexes tierNames, so tier 1 maps to the first name.
                        mFont.drawString(mFont.fontTiny, g, Caption.tierNames[npc.getTier() - 1], 145, 25, 2, Utlis.tierColor(npc.getTier()), -11184811);
                    }
                    else if (GameSrc.gI().focusEntity instanceof Mob) {
                        final Mob mob = (Mob)GameSrc.gI().focusEntity;
                        // Mobs whose template type is 10 get no display.
                        if (mob.getMobTemplate().type != 10) {
                            Binary2.drawScaledBox(g, -9, 0, 158, 17, 63, 7);
                            Binary2.drawScaledBox(g, 30, 0, 158, 17, mob.getHpBarWidth(63), 7);
                            Binary2.drawScaledBox(g, 32, 0, 157, 27, 61, 7);
                            PriviRio_Images.drawImage(g, 28, 0, 130, 10, 0);
                            mFont.drawString(mFont.fontTiny, g, GameSrc.gI().focusEntity.getName(), 180, 6, 2, -16646423, -11184811);
                            mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, GameSrc.gI().focusEntity.getDescription(), 188, 21, 2, -1, -10275328);
                            mFont.drawWithBitmapFont(Graphics.scaledFont(78), g, GameSrc.gI().focusEntity.getTitle(), 188, 30, 2, -1, -10275328);
                            mFont.drawString(mFont.fontTiny, g, Caption.tierNames[mob.he - 1], 145, 25, 2, Utlis.tierColor(mob.he), -11184811);
                        }
                    }
                }
            }
            catch (Exception ex) {
            }
        }
        // Pairs with the paintClipped call above, which ran only while a size tween was moving.
        if (this.widthAnim.isMoving() || this.heightAnim.isMoving()) {
            this.setOrigin(g, this.savedOffsetX, this.savedOffsetY);
            g.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
        }
        // Drawn last and outside the animated clip, so the top control stays visible above the
        // rest while the group opens or closes.
        final PriviRio_Control la_cs2 = this.getTopItem();
        if (la_cs2 != null) {
            this.setOrigin(g, la_cs2.getX(), la_cs2.getY());
            la_cs2.paint(g);
        }
        this.setOrigin(g, originX, originY);
    }

    private void paintSkills(Graphics g) {
        g.clean();
        if (this.skillSlots != null) {
            for (int index = 0; index < this.skillSlots.size(); ++index) {
                PriviRio_Control la_cs = (PriviRio_Control)this.skillSlots.elementAt(index);
                this.setOrigin(g, la_cs.getX(), la_cs.getY());
                EquipmentSummonCooldown.paint(la_cs, g);
                if (index < GameSrc.gI().skills.size() && !la_cs.hidden) {
                    Skill skill = (Skill)GameSrc.gI().skills.elementAt(index);
                    // Milliseconds of cooldown left, truncated to int before being widened back to
                    // float.
                    float timeLeft = (int)(skill.time - Utlis.time());
                    float totalTime = skill.coolDown / 25;
                    // Starts at 26, outside the 0-to-25 range tested below, so no overlay is drawn
                    // when the skill is ready.
                    float ratio = 26.0f;
                    if (timeLeft > 0.0f && totalTime != 0.0f) {
                        // Remaining time in units of totalTime, which splits coolDown into 25
                        // parts. coolDown 5000 gives totalTime 200, and 2000 ms left gives a ratio
                        // of 10.
                        ratio = timeLeft / totalTime;
                    }
                    if (ratio <= 25.0f && ratio > 0.0f) {
                        int smallSize = 25 * DataCenter.gI().zoomLevel;
                        // The truncated ratio, scaled by zoomLevel, sizes the drawn region, so the
                        // overlay shrinks as the cooldown runs out.
                        PriviRio_Images.drawRegion(g, 102, 0, 0, 25, smallSize, (int)ratio * DataCenter.gI().zoomLevel, 0, 25 - (int)ratio, 25, (int)ratio, 36);
                    }
                    if (skill.getCountdown() > 0.0f) {
                        // Countdown in seconds rounded to two decimals. Rounding mode 4 is
                        // BigDecimal's half-up, so 1234 ms prints 1.23 and 1500 ms prints 1.50.
                        mFont.drawString(mFont.fontBig, g, String.valueOf(new BigDecimal(Float.toString(skill.getCountdown() / 1000.0f)).setScale(2, 4)), 12, 12, 2, -1, -16777216);
                    }
                }
            }
        }
        // Restores the group origin that paint expects after the per-slot origin moves.
        this.setOrigin(g, this.cx + ((XYEntity)DataCenter.gI().currentScreen).cx, this.cy + ((XYEntity)DataCenter.gI().currentScreen).cy);
    }

    /**
     * Stores the circle settings and lays the controls out at once; startValue and stepValue are
     * in degrees.
     */
    public void setItems(Vector v, int x, int y, int radius, int startValue, int stepValue) {
        int degree = startValue;
        int by = stepValue;
        this.orbitItems = v;
        this.centerX = x;
        this.centerY = y;
        this.orbitRadius = radius;
        this.startAngle = degree;
        this.angleStep = by;
        this.layoutOnCircle();
    }

    /**
     * Snaps to the final state: full saved size when visible, zero otherwise. Both tweens are
     * reset to that value so nothing keeps animating, and state and forceShow are cleared.
     */
    public void setExpanded(boolean visible) {
        this.isOpen = visible;
        this.state = 0;
        this.forceShow = false;
        if (visible) {
            this.width = this.savedWidth;
            this.height = this.savedHeight;
            this.widthAnim.reset(this.width);
            this.heightAnim.reset(this.height);
        }
        else {
            this.height = 0;
            this.width = 0;
            this.widthAnim.reset(0);
            this.heightAnim.reset(this.height);
        }
    }

    /**
     * Saves the current translation and clip for paint to restore, then moves the origin to (x, y)
     * and clips to clipW by clipH there. The new clip is never larger than the one in effect; an
     * active clip 200 wide with clipW 300 gives a 200-wide clip.
     */
    private void paintClipped(Graphics g, final int x, final int y, int clipW, int clipH) {
        this.savedOffsetX = g.translateX;
        this.savedOffsetY = g.translateY;
        this.savedClipX = g.getClipX();
        this.savedClipY = g.getClipY();
        this.savedClipWidth = g.clipWidth;
        this.savedClipHeight = g.clipHeight;
        if (clipW > this.savedClipWidth) {
            clipW = this.savedClipWidth;
        }
        if (clipH > this.savedClipHeight) {
            clipH = this.savedClipHeight;
        }
        this.setOrigin(g, x, y);
        g.setClip(0, 0, clipW, clipH);
    }

    /**
     * Recomputes the box: cx and cy become the smallest control corner, and width and height reach
     * the farthest right and bottom edges. Controls at (10, 20) sized 30 by 10 and at (5, 40)
     * sized 20 by 15 give cx 5, cy 20, width 35, height 35. An empty group ends with all four at
     * zero.
     */
    private void relayout() {
        this.height = 0;
        this.width = 0;
        this.cy = 0;
        this.cx = 0;
        for (int index = 0; index < this.items.size(); ++index) {
            final PriviRio_Control la_cs = (PriviRio_Control)this.items.elementAt(index);
            if (index == 0) {
                this.cx = la_cs.cx;
                this.cy = la_cs.cy;
            }
            else {
                if (la_cs.cx < this.cx) {
                    this.cx = la_cs.cx;
                }
                if (la_cs.cy < this.cy) {
                    this.cy = la_cs.cy;
                }
            }
        }
        for (int index = 0; index < this.items.size(); ++index) {
            PriviRio_Control la_cs = (PriviRio_Control)this.items.elementAt(index);
            if (la_cs.cx + la_cs.width - this.cx > this.width) {
                // Cast to short, so extents beyond 32767 wrap.
                this.width = (short)(la_cs.cx + la_cs.width - this.cx);
            }
            if (la_cs.cy + la_cs.height - this.cy > this.height) {
                this.height = (short)(la_cs.cy + la_cs.height - this.cy);
            }
        }
        this.widthAnim.reset(this.width);
        this.heightAnim.reset(this.height);
        // The measured size becomes the full size used by expand and by paint's anchoring.
        this.savedWidth = this.width;
        this.savedHeight = this.height;
        final byte currentState;
        // Keeps visibility in step with the new size: a pending collapse or expand finishes at
        // once, an idle open group targets its full size, and an idle closed group stays at zero.
        if ((currentState = this.state) == 2) {
            this.setExpanded(false);
        }
        else if (currentState == 1) {
            this.setExpanded(true);
        }
        else if (this.isOpen) {
            this.widthAnim.reset(this.savedWidth);
            this.heightAnim.reset(this.height);
        }
        else {
            this.height = 0;
            this.width = 0;
            this.widthAnim.reset(0);
            this.heightAnim.reset(this.height);
        }
    }

    // Places the orbit items on a circle around (centerX, centerY); PriviRio_MathUtil.sinTable is indexed by degrees 0..90 and scaled by 1000.
    private void layoutOnCircle() {
        // Angles fall into four 90-degree ranges, each using the table for one offset and its
        // complement for the other. Angle 0 gives (centerX, centerY - radius) and angle 90 gives
        // (centerX + radius, centerY). From 91 to 180 the point is left of and above center, from
        // 181 to 270 left and below, and from 271 to 360 right and below. Table indices stay
        // within 0 to 90 only for angles 0 to 360.
        int angle = this.startAngle;
        for (int index = 0; index < this.orbitItems.size(); ++index) {
            final PriviRio_Control la_cs = (PriviRio_Control)this.orbitItems.elementAt(index);
            int quarterAngle;
            int dx;
            int dy;
            if (angle > 270) {
                quarterAngle = angle - 270;
                dx = PriviRio_MathUtil.sinTable[90 - quarterAngle] * this.orbitRadius / 1000;
                dy = PriviRio_MathUtil.sinTable[quarterAngle] * this.orbitRadius / 1000;
                la_cs.cx = (short)(dx + this.centerX);
                la_cs.cy = (short)(dy + this.centerY);
            }
            else if (angle > 180) {
                quarterAngle = angle - 180;
                dx = PriviRio_MathUtil.sinTable[quarterAngle] * this.orbitRadius / 1000;
                dy = PriviRio_MathUtil.sinTable[90 - quarterAngle] * this.orbitRadius / 1000;
                la_cs.cx = (short)(0 - dx + this.centerX);
                la_cs.cy = (short)(dy + this.centerY);
            }
            else if (angle > 90) {
                quarterAngle = angle - 90;
                dx = PriviRio_MathUtil.sinTable[90 - quarterAngle] * this.orbitRadius / 1000;
                dy = PriviRio_MathUtil.sinTable[quarterAngle] * this.orbitRadius / 1000;
                la_cs.cx = (short)(0 - dx + this.centerX);
                la_cs.cy = (short)(0 - dy + this.centerY);
            }
            else {
                dx = PriviRio_MathUtil.sinTable[angle] * this.orbitRadius / 1000;
                dy = PriviRio_MathUtil.sinTable[90 - angle] * this.orbitRadius / 1000;
                la_cs.cx = (short)(dx + this.centerX);
                la_cs.cy = (short)(0 - dy + this.centerY);
            }
            // The computed point becomes the control's center by subtracting half its size; a 20
            // by 10 control at (50, 30) goes to (40, 25).
            la_cs.setXY(la_cs.cx - la_cs.width / 2, la_cs.cy - la_cs.height / 2);
            // Wraps with % 360, so start 300 with step 90 gives 300, 30, 120, 210. In Java a
            // negative sum stays negative, so the angle must stay non-negative.
            angle = (angle + this.angleStep) % 360;
        }
        // relayout then measures the box, which includes orbit controls only if they are also in
        // items.
        this.relayout();
    }

    /**
     * Also true while state is 1 or 2, which update uses to hold back slides.
     */
    public boolean isBusy() {
        return this.widthAnim.isMoving() || this.heightAnim.isMoving() || this.state > 0;
    }

    /**
     * When idle, records the current size as the full size and tweens both dimensions toward zero
     * with state 2; update finishes with setExpanded(false). If a size tween is already running,
     * the group closes at once, and setExpanded leaves forceShow cleared.
     */
    public void collapse() {
        this.forceShow = true;
        if (!this.widthAnim.isMoving() && !this.heightAnim.isMoving()) {
            this.savedWidth = this.width;
            this.savedHeight = this.height;
            this.state = 2;
            this.widthAnim.reset(0);
            this.heightAnim.reset(0);
        }
        else {
            this.setExpanded(false);
            this.height = 0;
            this.width = 0;
            this.widthAnim.reset(0);
            this.heightAnim.reset(this.height);
        }
    }

    /**
     * Mirror of collapse: when idle, tweens toward savedWidth and savedHeight with state 1. If a
     * size tween is already running, it snaps to the saved size at once, and setExpanded leaves
     * forceShow cleared.
     */
    public void expand() {
        this.forceShow = true;
        if (!this.widthAnim.isMoving() && !this.heightAnim.isMoving()) {
            this.state = 1;
            this.widthAnim.reset(this.savedWidth);
            this.heightAnim.reset(this.savedHeight);
        }
        else {
            this.setExpanded(true);
            this.width = this.savedWidth;
            this.height = this.savedHeight;
            this.widthAnim.reset(this.width);
            this.heightAnim.reset(this.savedHeight);
        }
    }
}
