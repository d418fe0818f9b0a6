package valvonix;

/**
 * The character screen's tab panel: PriviRio_TabbedPanel draws its tabs with the
 * "character_tab_*" art. The character screen implements it.
 */
public interface PriviRio_CharacterPanel {
}
