/*
 * Checks the item preview that a -32 message opens on the game screen. The handler builds the
 * dialog from four listed items, and a tap on the third one's touch area opens a details popup
 * inside it. The test then builds popups directly to check where they are placed and what a null
 * item gives. Templates are swapped in first and put back in a finally block, so later tests see
 * the originals.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemOptionTemplate;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.Session;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.tgame.model.Caption;

import org.junit.Test;

/** An item's details beside its slot, in the item preview that the server sends. Text needs GL: a hidden window (Xvfb here). */
public class ItemDetailsTest {
	/**
	 * Adapts a plain Runnable to the type that SocialTest.desktop takes; the body below catches
	 * its checked exceptions and rethrows them unchecked.
	 */
	private static void desktop(Runnable body) throws Exception {
		SocialTest.desktop(body::run);
	}

	/**
	 * Fails the test if the windowed run takes longer than a minute.
	 */
	@Test(timeout = 60000)
	public void tappingAPreviewedItemShowsItsDetails() throws Exception {
		DataCenter dc = DataCenter.gI();
		ItemTemplate[] items = dc.ItemTemplate;
		ItemOptionTemplate[] options = dc.ItemOptionTemplate;
		try {
			dc.widthScreen = 480;
			dc.heightScreen = 320;
			// Four templates named "Vật 0" to "Vật 3" by InventoryTest.template, so the first
			// details line can be matched by id.
			dc.ItemTemplate = new ItemTemplate[4];
			for (int i = 0; i < 4; i++) {
				dc.ItemTemplate[i] = InventoryTest.template(i, 1, 10, 2);
			}
			dc.ItemOptionTemplate = new ItemOptionTemplate[] {new ItemOptionTemplate(0), new ItemOptionTemplate(1)};
			// The # takes the option's value, so "1,20" reads "(1)Phòng thủ +20".
			dc.ItemOptionTemplate[1].name = "Phòng thủ +#";
			desktop(() -> {
				try {
					Message m = new Message((byte) -32);
					m.writeByte(9);
					// Entry i carries amount i + 1 and option 1 with value i * 10, so the third
					// entry (i = 2) shows amount 3 and +20.
					for (int i = 0; i < 4; i++) {
						m.writeShort(i);
						m.writeBoolean(false);
						m.writeLong(-1);
						m.writeInt(i + 1);
						m.writeByte(0);
						m.writeByte(0);
						m.writeUTF("1," + (i * 10));
					}
					// The dialog is read back from GameSrc.gI().currentDialog, so the game screen
					// is made current before the message is handled.
					dc.currentScreen = GameSrc.gI();
					new MessageHandler(Session.gI()).onMessage(new Message((byte) -32, m.getData()));
					PriviRio_ItemPreviewDialog dialog = (PriviRio_ItemPreviewDialog) GameSrc.gI().currentDialog;
					PriviRio_TouchArea third = null;
					for (Object o : dialog.getTouchAreas()) {
						PriviRio_TouchArea a = (PriviRio_TouchArea) o;
						// Kind 300 marks an item cell, and its payload is the item's index, so 2
						// picks the third item.
						if (a.kind == 300 && Integer.valueOf(2).equals(a.payload)) {
							third = a;
						}
					}
					dialog.onRegionClicked(third, 0, 0);
					PriviRio_ItemUi popup = (PriviRio_ItemUi) dialog.popup;
					// The details show a copy without the level that the preview gives the third item (14).
					assertEquals(2, popup.item.id);
					assertEquals("Vật 2", popup.lines.elementAt(0));
					assertEquals(Caption.amountLabel + " 3", popup.lines.elementAt(1));
					assertEquals("(1)Phòng thủ +20", popup.lines.lastElement());
					assertTrue(dialog.children.contains(popup));

					// Past the screen's right edge the details go to the slot's left; an empty slot shows none.
					Item item = popup.item.copy();
					// With level 5 the name line gains " +5".
					item.level = 5;
					PriviRio_ItemUi right = PriviRio_ItemUi.createItemPopup(dialog, 300, 10, 30, item);
					assertEquals("Vật 2 +5", right.lines.elementAt(0));
					// At x 300 on the 480-unit screen the popup sits left of the slot: for a popup
					// 150 wide, cx = 300 - 150 - 33 = 117.
					assertEquals(300 - right.width - 33, right.cx);
					assertNull(PriviRio_ItemUi.createItemPopup(dialog, 10, 10, 30, null));
					// Closes the preview so no later test finds it as the current dialog.
					GameSrc.gI().popDialog();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			dc.ItemTemplate = items;
			dc.ItemOptionTemplate = options;
		}
	}
}
