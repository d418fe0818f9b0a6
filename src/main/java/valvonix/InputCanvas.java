/*
 * Canvas that forwards key, character, pointer, paint and update callbacks to DataCenter's current
 * screen, or to that screen's focused element. Key and character events go to the focus handler
 * first and pass to its input only when the handler returns false. A press is tracked until its
 * release, and a second press without a release first replays the release at the old point. Each
 * callback records the input time, if it is an input event, and catches and logs exceptions
 * through Utlis.println so none leave the callback.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Utlis;

public class InputCanvas extends Canvas {
    /**
     * Static, so it holds the wall-clock milliseconds of the latest input event across all
     * instances.
     */
    public static long lastInputTime = System.currentTimeMillis();
    /**
     * Point of the last press, kept so a missing release can be sent there.
     */
    private XYEntity pointerDown = new XYEntity();
    private boolean isDown;

    @Override
    public void charTyped(char c) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen != null) {
                MainScreen currentScreen = DataCenter.gI().currentScreen;
                // A false return means the focus did not take the character, so it is typed into
                // the focus's input.
                if (!currentScreen.focus.inputChar(c)) {
                    currentScreen.focus.input.typeChar(c);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen != null) {
                MainScreen screen = DataCenter.gI().currentScreen;
                if (!screen.focus.onKeyReleased(keyCode)) {
                    screen.focus.input.keyReleased(keyCode);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen != null) {
                MainScreen currentScreen = DataCenter.gI().currentScreen;
                if (!currentScreen.focus.onKeyPressed(keyCode)) {
                    currentScreen.focus.input.keyPressed(keyCode);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void pointerPressed(int x, int y) {
        try {
            lastInputTime = System.currentTimeMillis();
            // Release a press that never got its release event.
            if (isDown) {
                pointerReleased(pointerDown.cx, pointerDown.cy);
            }
            // isDown is set after the replayed release, because that release clears it.
            isDown = true;
            pointerDown.setXY(x, y);
            if (DataCenter.gI().currentScreen != null) {
                DataCenter.gI().currentScreen.focus.onPointerPressed(x, y);
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        try {
            lastInputTime = System.currentTimeMillis();
            if (DataCenter.gI().currentScreen != null) {
                // Drags reach the focus as pointer moves.
                DataCenter.gI().currentScreen.focus.onPointerMoved(x, y);
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        try {
            lastInputTime = System.currentTimeMillis();
            // isDown is cleared even when there is no current screen.
            isDown = false;
            if (DataCenter.gI().currentScreen != null) {
                // Releases go to the screen itself, while presses and drags go to its focus.
                DataCenter.gI().currentScreen.onPointerReleased(x, y);
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void paint(Graphics g) {
        try {
            if (DataCenter.gI().currentScreen != null) {
                MainScreen screen = DataCenter.gI().currentScreen;
                try {
                    for (int i = 0; i < screen.panels.size(); i++) {
                        PriviRio_Container parent = (PriviRio_Container) screen.panels.elementAt(i);
                        parent.paintWithOffset(g);
                        // While PriviRio_Container.enabled is false, each child without a handler
                        // and not inside an input dialog is also painted detached after its panel.
                        if (!PriviRio_Container.enabled) {
                            for (int j = 0; j < parent.children.size(); j++) {
                                PriviRio_Control component = (PriviRio_Control) parent.children.elementAt(j);
                                if (component.handler == null && !(component.parent instanceof PriviRio_InputDialog)) {
                                    component.paintDetached(g);
                                }
                            }
                        }
                    }
                    // The guide arrow is painted over all panels.
                    DataCenter.gI().guideArrow.paint(g);
                    if (screen instanceof GameSrc) {
                        // On the game screen, the notice bar and toast are painted only in game. A
                        // plain screen never gets them.
                        if (!GameSrc.gI().isInGame()) {
                            return;
                        }
                        PriviRio_NoticeBar.getInstance().paint(g);
                        PriviRio_Toast.getInstance().paint(g);
                    } else if (!(screen instanceof PriviRio_PlainScreen)) {
                        PriviRio_NoticeBar.getInstance().paint(g);
                        PriviRio_Toast.getInstance().paint(g);
                    }
                } catch (Exception ex) {
                    Utlis.println(ex);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void update() {
        try {
            if (DataCenter.gI().currentScreen != null) {
                MainScreen screen = DataCenter.gI().currentScreen;
                try {
                    PriviRio_NoticeBar.getInstance().tick();
                    PriviRio_Toast.getInstance().update();
                    // The notice bar and toast tick before the screen updates. Then each panel
                    // lays out, updates and destroys its children, in that order.
                    screen.updateScreen();
                    for (int i = 0; i < screen.panels.size(); i++) {
                        PriviRio_Container parent = (PriviRio_Container) screen.panels.elementAt(i);
                        parent.layoutChildren();
                        parent.updateAll();
                        parent.destroyAll();
                    }
                    // An open Binary2 dialog is closed whenever the focus is not an input dialog.
                    if (!(screen.focus instanceof PriviRio_InputDialog) && Binary2.dialog != null) {
                        Binary2.dialog.closeScreen();
                    }
                } catch (Exception ex) {
                    Utlis.println(ex);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }
}
