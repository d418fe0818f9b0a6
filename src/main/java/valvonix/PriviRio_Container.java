/*
 * Keeps an ordered Vector of child controls, where the last element is the topmost: pointer
 * handlers search it from the end, and bringToFront moves a control to the end. Key and character
 * input goes only to the first child in the Vector that is an mTextBox and is editing. Press, move
 * and release share the hoverChild, pressedSkin, activeSlider, activeTextBox and popup fields.
 * Onscreen, a press clears editing and brings the hit child to front, a move starts a drag that
 * later moves continue, and a release sends the click. Subclasses supply the command and notify
 * callbacks.
 */
package valvonix;

import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public abstract class PriviRio_Container extends PriviRio_View {

    /**
     * Every element must be a PriviRio_Control. The loops cast each element, and a wrong type is
     * caught and either skipped or stops a sort partway.
     */
    public Vector children;

    public byte priority;
    public PriviRio_View hoverChild;
    public PriviRio_View activeSlider;
    public PriviRio_View activeTextBox;
    public PriviRio_ScrollView pressedSkin;
    public PriviRio_Control popup;
    public PriviRio_Tween animation;
    public static boolean enabled;

    public PriviRio_Container() {
        this.children = new Vector();
    }

    /**
     * Direction 0 or 1 acts on cx (tween axis 0), and 2 or 3 acts on cy (tween axis 1). Any other
     * value changes nothing. The tween is built from the current coordinate before the coordinate
     * is overwritten. Example: cx=10, moveAxis(50, 1) gives a tween holding 10, and cx becomes
     * -50.
     */
    public void moveAxis(int distance, byte direction) {
        switch (direction) {
            case 0: {
                this.animation = new PriviRio_Tween(this, (byte)0, this.cx);
                this.cx = (short)distance;
                break;
            }
            case 1: {
                this.animation = new PriviRio_Tween(this, (byte)0, this.cx);
                this.cx = (short)(-distance);
                break;
            }
            case 2: {
                this.animation = new PriviRio_Tween(this, (byte)1, this.cy);
                this.cy = (short)distance;
                break;
            }
            case 3: {
                this.animation = new PriviRio_Tween(this, (byte)1, this.cy);
                this.cy = (short)(-distance);
                break;
            }
        }
    }

    public PriviRio_TextArea addLabel(final int x, final int y, final int width, final String text, final PriviRio_Container owner, final int id) {
        // Passes -11 in the same argument slot that addTextBox also fills with -11.
        final PriviRio_TextArea label = new PriviRio_TextArea(x, y, width, text, owner, -11, id);
        this.addComponent(label);
        return label;
    }

    /**
     * Null is ignored, and removeElement removes only the first match; addComponent keeps
     * duplicates out, so there is only one. Clearing popup here means closePopup and the pointer
     * handlers never keep a reference to a removed popup.
     */
    public void removeComponent(final PriviRio_Control control) {
        if (control != null) {
            this.children.removeElement(control);
            if (this.popup != null && control.equals(this.popup)) {
                this.popup = null;
            }
        }
    }

    // orders the components top to bottom, then left to right
    private static void sortComponents(final Vector vector) {
        // A selection-style swap sort, not stable. Example (cx,cy): A(5,10), B(0,10), C(0,3). At
        // i=0, B swaps in on equal cy with a smaller cx, then C swaps in on a smaller cy, giving
        // C,A,B. At i=1, B beats A, giving C,B,A.
        try {
            for (int i = 0; i < vector.size() - 1; ++i) {
                PriviRio_Control first = (PriviRio_Control)vector.elementAt(i);
                for (int j = i + 1; j < vector.size(); ++j) {
                    final PriviRio_Control other = (PriviRio_Control)vector.elementAt(j);
                    if (other.cy < first.cy) {
                        vector.setElementAt(other, i);
                        vector.setElementAt(first, j);
                        first = other;
                    }
                    else if (other.cy == first.cy && other.cx < first.cx) {
                        vector.setElementAt(other, i);
                        vector.setElementAt(first, j);
                        first = other;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * The cast comes before the instanceof test, so an element that is not a control throws and is
     * skipped. The char goes both to the control's own input and to the shared KeyInput. Returns
     * false when no text box is editing.
     */
    public boolean inputChar(final char c) {
        for (int i = 0; i < this.children.size(); ++i) {
            try {
                final PriviRio_Control control = (PriviRio_Control)this.children.elementAt(i);
                if (control.editing && control instanceof mTextBox) {
                    control.input.typeChar(c);
                    KeyInput.typeChar(c);
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        return false;
    }

    /**
     * Builds the combo box but does not add it to any container. Icons follow the caption names
     * one for one. Index 7 gets 881, index 8 gets 497, and every other index gets 496+i, so index
     * 0 gets 496 and index 9 gets 505. Index 1 also gets 497.
     */
    public static PriviRio_IconComboBox createKeyPad(final int x, final int y, final int id, final PriviRio_Container owner, final int menuId) {
        final PriviRio_ComboData menu = new PriviRio_ComboData(menuId);
        menu.names = Caption.keyPadNames;
        menu.icons = new short[menu.names.length];
        for (int i = 0; i < menu.icons.length; ++i) {
            if (i == 7) {
                menu.icons[i] = 881;
            }
            else if (i == 8) {
                menu.icons[i] = 497;
            }
            else {
                menu.icons[i] = (short)(496 + i);
            }
        }
        return new PriviRio_IconComboBox(x, y, 100, 20, id, menu, owner, true);
    }

    public PriviRio_Button addImageButton(final int x, final int y, final String text, final PriviRio_Container owner, final int id, final int imageId) {
        // Width and height are passed as 0.
        final PriviRio_Button imageButton = new PriviRio_Button(x, y, 0, 0, text, owner, id, imageId);
        this.addComponent(imageButton);
        return imageButton;
    }

    public mTextBox addTextBoxSized(final int x, final int y, final int width, final String text, final PriviRio_Container owner, final int type, final int id) {
        // Unlike addTextBox, the caller's type is passed through instead of -11.
        final mTextBox mTextBox = new mTextBox(x, y, width, text, owner, type, id);
        this.addComponent(mTextBox);
        return mTextBox;
    }

    /** A text box that takes at most limit characters. */
    public mTextBox createLimitedTextBox(final int x, final int y, final int width, final String text, final PriviRio_Container owner, final int type, final int limit) {
        // Built like addTextBox, with the type parameter in the slot that addTextBox fills with
        // id. maxLength is set before the box is added.
        final mTextBox mTextBox = new mTextBox(x, y, width, text, owner, -11, type);
        mTextBox.maxLength = limit;
        this.addComponent(mTextBox);
        return mTextBox;
    }

    public mTextBox addTextBox(final int x, final int y, final int width, final String text, final PriviRio_Container owner, final int id) {
        final mTextBox mTextBox = new mTextBox(x, y, width, text, owner, -11, id);
        this.addComponent(mTextBox);
        return mTextBox;
    }

    public PriviRio_CheckBox addCheckBox(final int x, final int y, final String text, final PriviRio_Container owner, final int id) {
        final PriviRio_CheckBox checkBox = new PriviRio_CheckBox(x, y, text, owner, id);
        this.addComponent(checkBox);
        return checkBox;
    }

    public PriviRio_RadioButton addListBox(final int x, final int y, final String text, final PriviRio_Container owner, final PriviRio_OptionGroup model) {
        // The model is handed to the radio button as its option group.
        final PriviRio_RadioButton listBox = new PriviRio_RadioButton(x, y, text, owner, model);
        this.addComponent(listBox);
        return listBox;
    }

    public PriviRio_ComboBox addScrollBar(final int x, final int y, final int width, final int height, final PriviRio_ComboData menu, final PriviRio_Container owner, final int id) {
        // Scroll bars added here are the controls that onPointerReleased can store in activeSlider
        // once they are active.
        final PriviRio_ComboBox scrollBar = new PriviRio_ComboBox(x, y, width, height, menu, owner, id, true);
        this.addComponent(scrollBar);
        return scrollBar;
    }

    /**
     * activeSlider must be a PriviRio_ComboBox here, or the cast throws. onPointerReleased only
     * ever stores scroll bars in it.
     */
    private void releaseSlider() {
        if (this.activeSlider != null) {
            ((PriviRio_ComboBox)this.activeSlider).close();
            this.activeSlider = null;
        }
    }

    /**
     * removeComponent also clears the popup field when this control is the popup.
     */
    public void closePopup(final PriviRio_Control popup) {
        this.removeComponent(popup);
    }

    /**
     * Null and any control already present (by equals) are ignored. New controls go to the end, so
     * they are the first ones hit-tested.
     */
    public void addComponent(final PriviRio_Control control) {
        if (control != null && !this.children.contains(control)) {
            this.children.addElement(control);
        }
    }

    public abstract void onCommand(final int command, final Object data);

    /**
     * Children are laid out before the container itself. A child that throws is skipped, and the
     * rest are still laid out.
     */
    public void layoutChildren() {
        try {
            for (int i = 0; i < this.children.size(); ++i) {
                try {
                    ((PriviRio_Control)this.children.elementAt(i)).layout();
                }
                catch (Exception ex) {}
            }
            this.layout();
        }
        catch (Exception ex2) {}
    }

    /**
     * The tween is advanced first and dropped once step returns true. Then every child is updated,
     * then the container. Per-child exceptions are swallowed, so one failing child does not stop
     * the frame.
     */
    public void updateAll() {
        try {
            if (this.animation != null && this.animation.step()) {
                this.animation = null;
            }
            for (int i = 0; i < this.children.size(); ++i) {
                try {
                    ((PriviRio_Control)this.children.elementAt(i)).update();
                }
                catch (Exception ex) {}
            }
            this.update();
        }
        catch (Exception ex2) {}
    }

    public abstract void onCommandFrom(final int command, final Object data, final PriviRio_View source);

    /**
     * False when there is no tween, and false while one exists but reports it is not moving.
     */
    protected boolean isAnimating() {
        return this.animation != null && this.animation.isMoving();
    }

    public abstract void onNotify(final int command, final Object data);

    public abstract void onNotifyFrom(final int command, final Object data, final PriviRio_View source);

    /**
     * Resets input on every child, then on the container; the editing child first reads its keys
     * in onKey. A child that throws is skipped.
     */
    public void destroyAll() {
        try {
            for (int i = 0; i < this.children.size(); ++i) {
                try {
                    final PriviRio_Control control = (PriviRio_Control)this.children.elementAt(i);
                    if (control.editing) {
                        control.onKey();
                    }
                    control.input.reset();
                }
                catch (Exception ex) {}
            }
            this.onKey();
            this.input.reset();
        }
        catch (Exception ex2) {}
    }

    /**
     * Only the first editing child is handled. Sorting puts children in screen order, which also
     * changes hit-test order. The do-loop then walks forward with wrap-around to the next
     * mTextBox. Example: sorted [T1, Btn, T2] with T2 editing: the index goes 3, wraps to 0, and
     * T1 gets focus. If the walk comes back to current, bringToFront is still null, so nothing
     * gets focus and current stays not editing. With no children, nothing changes.
     */
    public void focusNextTextBox() {
        PriviRio_Control bringToFront = null;
        PriviRio_Control current = null;
        int i = 0;
        while (true) {
            if (i >= this.children.size()) {
                // nothing is being edited: the last child takes the focus
                bringToFront = current;
                break;
            }
            current = (PriviRio_Control)this.children.elementAt(i);
            if (current.editing) {
                current.editing = false;
                sortComponents(this.children);
                int index = this.children.indexOf(current);
                do {
                    index++;
                    if (index >= this.children.size()) {
                        index = 0;
                    }
                    if (this.children.elementAt(index).equals(current)) {
                        this.bringToFront(bringToFront);
                        return;
                    }
                } while (!(this.children.elementAt(index) instanceof mTextBox));
                bringToFront = (PriviRio_Control)this.children.elementAt(index);
                break;
            }
            i++;
        }
        this.bringToFront(bringToFront);
    }

    /**
     * The control moves to the end and becomes editing. If it has a handler, the handler's top
     * item is then moved after it, so that item ends up topmost. The control is set editing even
     * though other children are not cleared here; onPointerPressed clears them first.
     */
    public void bringToFront(final PriviRio_Control control) {
        if (control != null) {
            this.children.removeElement(control);
            this.children.addElement(control);
            control.editing = true;
            if (control.handler != null) {
                control.handler.bringToFront(control);
                final PriviRio_Control topItem = control.handler.getTopItem();
                this.children.removeElement(topItem);
                this.children.addElement(topItem);
            }
        }
    }

    /**
     * The hover position is recorded before anything else. Every child loses editing, then the
     * topmost child whose hit test on local coordinates is non-negative is brought to front. The
     * early return still runs the finally block, with missed false and overInfo set to that child.
     */
    public void onPointerPressed(final int pointerX, final int pointerY) {
        if (this.hitMap != null) {
            this.hitMap.hoverEntity = XYEntity.create(pointerX, pointerY);
        }
        PriviRio_Control overInfo = null;
        boolean missed = false;
        try {
            for (int i = this.children.size() - 1; i >= 0; --i) {
                overInfo = (PriviRio_Control)this.children.elementAt(i);
                overInfo.editing = false;
            }
            for (int j = this.children.size() - 1; j >= 0; --j) {
                overInfo = (PriviRio_Control)this.children.elementAt(j);
                if (overInfo.hitMap != null && overInfo.hitMap.hitTest(pointerX - overInfo.cx, pointerY - overInfo.cy) >= 0) {
                    this.bringToFront(overInfo);
                    return;
                }
            }
            // Reached only when no child was hit. If the container itself was hit, overInfo is
            // left at children[0], the last one the loop checked, or null when there are no
            // children. An exception leaves missed false.
            missed = this.hitMap == null || this.hitMap.hitTest(pointerX - this.cx, pointerY - this.cy) < 0;
        }
        catch (Exception ex) {}
        finally {
            if (missed) {
                // touched outside everything: close the popup and the slider
                if (this.popup != null) {
                    this.removeComponent(this.popup);
                }
                if (this.activeSlider != null) {
                    this.releaseSlider();
                }
            }
            else {
                // A popup or slider stays only when it is the control left in overInfo.
                if (this.popup != null && (overInfo == null || !this.popup.equals(overInfo))) {
                    this.removeComponent(this.popup);
                }
                if (this.activeSlider != null && (overInfo == null || !this.activeSlider.equals(overInfo))) {
                    this.releaseSlider();
                }
            }
            if (this.pressedSkin != null) {
                this.pressedSkin.clearHit();
            }
            // These are cleared on every press, so the activeSlider reference is dropped even when
            // the pressed child was the open slider, without closing it.
            this.activeSlider = null;
            this.activeTextBox = null;
            this.hoverChild = null;
            this.pressedSkin = null;
        }
    }

    /**
     * Only children whose tracker has a non-negative hitIndex are candidates. The topmost one gets
     * the release, and the search stops there.
     */
    public void onPointerReleased(final int pointerX, final int pointerY) {
        boolean handled = false;
        try {
            if (this.hitMap != null) {
                this.hitMap.focusEntity = XYEntity.create(pointerX, pointerY);
            }
            this.input.pressed = false;
            for (int i = this.children.size() - 1; i >= 0; --i) {
                final PriviRio_Control control = (PriviRio_Control)this.children.elementAt(i);
                if (control.hitMap != null && control.hitMap.hitIndex >= 0) {
                    final PriviRio_TouchArea release = control.hitMap.release(pointerX - control.cx, pointerY - control.cy);
                    // A release on a PriviRio_Frame is sent to the container's onRegionClicked,
                    // using container-relative coordinates.
                    if (control instanceof PriviRio_InfoFrame) {
                        this.onRegionClicked(release, pointerX - this.cx, pointerY - this.cy);
                        handled = true;
                        break;
                    }
                    // The click is skipped when release returns null or its target reports
                    // consumeChange as true. The control gets coordinates relative to getX/getY,
                    // while release was given coordinates relative to cx/cy.
                    if (release != null && (release.target == null || !release.target.consumeChange())) {
                        control.onRegionClicked(release, pointerX - control.getX(), pointerY - control.getY());
                    }
                    // Only an active combo box is remembered as the slider; a closed one leaves
                    // activeSlider unchanged.
                    if (control instanceof PriviRio_ComboBox && ((PriviRio_ComboBox)control).active) {
                        this.activeSlider = control;
                    }
                    else if (control instanceof mTextBox) {
                        this.activeTextBox = control;
                    }
                    control.onEnter();
                    handled = true;
                    break;
                }
            }
            // When no child took the release, the container checks its own tracker. If nothing is
            // held there either, the release counts as an enter on the container.
            if (!handled) {
                if (this.hitMap != null && this.hitMap.hitIndex >= 0) {
                    final PriviRio_TouchArea release2 = this.hitMap.release(pointerX - this.cx, pointerY - this.cy);
                    if (release2 != null && (release2.target == null || !release2.target.consumeChange())) {
                        this.onRegionClicked(release2, pointerX - this.cx, pointerY - this.cy);
                    }
                }
                else {
                    this.onEnter();
                }
            }
        }
        catch (Exception ex) {
            Utlis.println(ex);
        }
        finally {
            // Runs even after an exception, so the drag started in onPointerMoved always ends on
            // release.
            if (this.pressedSkin != null) {
                this.pressedSkin.clearHit();
            }
            this.hoverChild = null;
            this.pressedSkin = null;
        }
    }

    /**
     * Once a drag has a target, later moves go straight to that view's dragItem with pressedSkin.
     * Otherwise the first child found, searching from the top, with a non-negative hitIndex ends
     * the search, even when its drag returns no target. The container is tried only when no child
     * qualified.
     */
    public void onPointerMoved(final int pointerX, final int pointerY) {
        try {
            if (this.hoverChild != null) {
                this.hoverChild.hitMap.dragItem(this.pressedSkin, pointerX - this.hoverChild.cx, pointerY - this.hoverChild.cy);
            }
            else {
                for (int i = this.children.size() - 1; i >= 0; --i) {
                    final PriviRio_View view = (PriviRio_View)this.children.elementAt(i);
                    if (view.hitMap != null && view.hitMap.hitIndex >= 0) {
                        final PriviRio_TouchArea drag = view.hitMap.drag(pointerX - view.cx, pointerY - view.cy);
                        if (drag != null && drag.target != null) {
                            this.hoverChild = view;
                            this.pressedSkin = drag.target;
                            return;
                        }
                        return;
                    }
                }
                if (this.hitMap != null && this.hitMap.hitIndex >= 0) {
                    final PriviRio_TouchArea drag2 = this.hitMap.drag(pointerX - this.cx, pointerY - this.cy);
                    if (drag2 != null && drag2.target != null) {
                        this.hoverChild = this;
                        this.pressedSkin = drag2.target;
                        return;
                    }
                    return;
                }
            }
        }
        catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    /**
     * The tween records the current cy on the y axis, as in moveAxis cases 2 and 3. Then cy is set
     * to 1000 whatever the argument.
     */
    public void slideUp(final int distance) {
        this.animation = new PriviRio_Tween(this, (byte)1, this.cy);
        this.cy = 1000;
    }

    /**
     * Same routing as inputChar. The key goes to the first editing mTextBox and to the shared
     * KeyInput, and true means it was taken.
     */
    public boolean onKeyPressed(final int keyCode) {
        for (int i = 0; i < this.children.size(); ++i) {
            try {
                final PriviRio_Control control = (PriviRio_Control)this.children.elementAt(i);
                if (control.editing && control instanceof mTextBox) {
                    control.input.keyPressed(keyCode);
                    KeyInput.pressKey(keyCode);
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        return false;
    }

    /**
     * Mirrors onKeyPressed, so a press and its release reach the same text box as long as editing
     * does not move between them.
     */
    public boolean onKeyReleased(final int keyCode) {
        for (int i = 0; i < this.children.size(); ++i) {
            try {
                final PriviRio_Control control = (PriviRio_Control)this.children.elementAt(i);
                if (control.editing && control instanceof mTextBox) {
                    control.input.keyReleased(keyCode);
                    KeyInput.releaseKey(keyCode);
                    return true;
                }
            }
            catch (Exception ex) {}
        }
        return false;
    }

    @Override
    public void setSize(final int width, final int height) {
        // Only delegates to the superclass.
        super.setSize(width, height);
    }
}
