package valvonix;

/**
 * An inventory panel whose currency slots offer a menu (showSlotMessage) that opens the
 * currency's screen (PriviRio_CurrencyScreen), instead of the plain tooltip: the character
 * screen's bag (CharacterInfoScreen).
 */
public interface PriviRio_CurrencyMenuPanel {
}
