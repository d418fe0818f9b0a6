package valvonix;

/**
 * A tab screen of the game menu: PriviRio_TabbedPanel keeps the tab last chosen on one in
 * GameSrc.lastMenuTab. The menu's tab screens implement it.
 */
public interface PriviRio_MenuPanel {
}
