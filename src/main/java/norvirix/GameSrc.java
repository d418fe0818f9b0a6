package norvirix;

/**
 * The game world's screen. The game world issue fills it in; until then only its type is known.
 */
public abstract class GameSrc extends MainScreen {
}
