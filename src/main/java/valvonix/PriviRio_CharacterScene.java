package valvonix;

/**
 * Marks the character screen's panels, whose tab menus (PriviRio_TabMenu) use the "character_*"
 * art.
 */
interface PriviRio_CharacterScene {
}
