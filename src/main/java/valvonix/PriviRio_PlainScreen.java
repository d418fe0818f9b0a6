package valvonix;

import norvirix.MainScreen;

/**
 * A screen that shows only its own panels: the canvas paints no notice bar, toasts or effect layer
 * over it.
 */
public abstract class PriviRio_PlainScreen extends MainScreen {
}
