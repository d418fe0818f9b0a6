/*
 * Base for dialogs centred on the screen. resize sets the size, centres the box and creates or
 * moves its close button, and the add helpers place image buttons 29 pixels above the bottom edge.
 * Touch handling gives a draggable title-bar zone and, when hasFooter is set, a bottom zone with
 * the same dragger. onNotifyFrom turns negative command ids from child controls into actions and
 * hands any other id to the child's parent. closeScreen asks mainScreen to close dialogs by this
 * dialog's priority.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.ScreenLogin;

import java.util.Vector;

public abstract class PriviRio_Dialog extends PriviRio_Container
{
    /**
     * This button sits right of centre: with width 180 it starts at x 95, against 25 for the left
     * button and 53 for the centre one.
     */
    public PriviRio_Button addRightButton(final String label, final int i) {
        return this.addImageButton(this.width / 2 + 5, this.height - 29, label, this, i, -8);
    }
    
    public void resize(final int width, final int height) {
        this.setSize(width, height);
        // The box is centred on the screen, so a 180 by 80 box on an 800 by 480 screen lands at
        // (310, 200).
        this.setXY(DataCenter.gI().widthScreen / 2 - width / 2, DataCenter.gI().heightScreen / 2 - height / 2);
        // setSize runs first because the close button's place, width - 14, reads the new width;
        // later calls only move the existing button.
        if (this.closeButton == null) {
            this.closeButton = this.createCloseButton();
        }
        else {
            this.closeButton.setXY(this.width - 14, -7);
        }
    }
    
    public PriviRio_Button addLeftButton(final String label, final int i) {
        return this.addImageButton(this.width / 2 - 65, this.height - 29, label, this, i, -8);
    }
    
    @Override
    public Vector getTouchAreas() {
        // The title bar is made on first use, 28 pixels high and as wide as the dialog at that
        // moment.
        if (this.titleBar == null) {
            (this.titleBar = new PriviRio_FrameDragger((byte)0, 0, 0, this.width, 28, 1, 1)).handle = this;
        }
        final Vector vec = new Vector();
        vec.addElement(new PriviRio_TouchArea(-9999, 0, 0, this.titleBar.width, this.titleBar.height, this.titleBar, this));
        // The footer zone runs from 32 pixels above the bottom edge to the bottom, reusing the
        // title-bar dragger.
        if (this.hasFooter) {
            vec.addElement(new PriviRio_TouchArea(-9999, 0, this.height - 32, this.titleBar.width, this.height, this.titleBar, this));
        }
        return vec;
    }
    
    /**
     * These are the same zones as getTouchAreas, but they are appended to the caller's vector so a
     * subclass can put its own zones first.
     */
    public void sortComponents(final Vector vec) {
        if (this.titleBar == null) {
            (this.titleBar = new PriviRio_FrameDragger((byte)0, 0, 0, this.width, 28, 1, 1)).handle = this;
        }
        vec.addElement(new PriviRio_TouchArea(-9999, 0, 0, this.titleBar.width, this.titleBar.height, this.titleBar, this));
        if (this.hasFooter) {
            vec.addElement(new PriviRio_TouchArea(-9999, 0, this.height - 32, this.titleBar.width, this.height, this.titleBar, this));
        }
    }
    
    public PriviRio_Button addCenterButton(final String label, final int i) {
        return this.addImageButton(this.width / 2 - 37, this.height - 29, label, this, i, 7);
    }
    
    public mTextBox addTextBox(final int i, final int x, final int width, final String tip, final int maxLen) {
        return this.createLimitedTextBox(i, x, width, tip, this, 0, maxLen);
    }
    
    public PriviRio_CheckBox addEntry(final int x, final int y, final String color, final int width) {
        return this.addCheckBox(x, y, color, this, width);
    }
    
    @Override
    public void onNotify(final int i, final Object value) {
    }
    
    @Override
    public void onNotifyFrom(final int i, final Object value, final PriviRio_View scr) {
        // Sources that are not controls are ignored, since the default case needs the child's
        // parent.
        if (scr instanceof PriviRio_Control) {
            final PriviRio_Control child = (PriviRio_Control)scr;
            switch (i) {
                case -11: {
                    this.focusNextTextBox();
                    break;
                }
                case -10: {
                    AppListener.gI().exit();
                    break;
                }
                case -9: {
                    // When the PC login screen is already current, only this dialog closes;
                    // otherwise a fresh login screen in state 1000 becomes current.
                    if (DataCenter.gI().currentScreen instanceof LoginPCScreen) {
                        this.closeScreen();
                    }
                    else {
                        final ScreenLogin sLogin = LoginPCScreen.getScreenLogin();
                        sLogin.setState(1000);
                        DataCenter.gI().setScreen(sLogin);
                    }
                    break;
                }
                // These ids go to mainScreen unchanged, together with the original source.
                case -8:
                case -6:
                case -5:
                case -4:
                case -3:
                case -1: {
                    this.mainScreen.onNotifyFrom(i, value, scr);
                    break;
                }
                case -7: {
                    this.closeScreen();
                    break;
                }
                default: {
                    // With no value, the id reaches the parent as a zero-size click whose kind is
                    // the id; with a value, it reaches the parent as a command.
                    if (value == null) {
                        child.parent.onRegionClicked(new PriviRio_TouchArea(i, 0, 0, 0, 0, null, scr), 0, 0);
                        return;
                    }
                    child.parent.onCommandFrom(i, value, scr);
                    break;
                }
            }
        }
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea event, final int x, final int y) {
    }
    
    @Override
    public void onKey() {
    }
    
    public PriviRio_Dialog() {
        this.hasFooter = false;
        this.priority = 3;
    }
    
    public int getContentHeight() {
        // This is the usable height below the title: height 80 gives 47 without a footer and 16
        // with one.
        return (!this.hasFooter) ? (this.height - 33) : (this.height - 64);
    }
    
    public void removeCloseButton() {
        this.removeComponent(this.closeButton);
    }
    
    public PriviRio_Button createCloseButton() {
        return this.addImageButton(this.width - 14, -7, "", this, -7, 6);
    }
    
    public void closeScreen() {
        // onClose runs before the dialogs are closed, and busy is cleared only when the screen's
        // current dialog afterwards has priority 0.
        this.onClose();
        this.mainScreen.closeDialogs(this.priority);
        if (DataCenter.gI().currentScreen.currentDialog.priority == 0) {
            DataCenter.gI().busy = false;
        }
    }
    
    public int getTitleHeight() {
        return 29;
    }
    
    public void onClose() {
    }
    
    private PriviRio_Button closeButton;
    public MainScreen mainScreen;
    public PriviRio_FrameDragger titleBar;
    public boolean hasFooter;
}
