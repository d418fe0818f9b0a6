package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tgame.model.Caption;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToastTest {
	@BeforeClass
	public static void captions() {
		Caption.loadVN();
	}

	/** Two "received" notices of one item fold into one with the amounts added, dots as thousands. */
	@Test
	public void receivedAmountsOfOneItemAreAdded() {
		PriviRio_Toast toast = new PriviRio_Toast();
		// The head of the queue is on screen; the merges happen behind it.
		toast.addMessage("Chào mừng", null, 5);
		toast.addMessage(Caption.quantityPrefix + " 1.200 Vàng", null, -1);
		toast.addMessage(Caption.quantityPrefix + " 300 Vàng", null, -1);
		toast.addMessage(Caption.quantityPrefix + " 2 Bạc", null, -1);
		assertEquals(2, toast.queue.size());
		assertEquals(Caption.quantityPrefix + " 1.500 Vàng, 2 Bạc", ((PriviRio_ToastMessage) toast.queue.elementAt(1)).text);
	}

	/** The notice bar drops a repeat, joins texts that share their first 8 characters, and keeps 16 at most. */
	@Test
	public void noticeBarMergesRepeatsAndCapsTheQueue() {
		PriviRio_NoticeBar bar = new PriviRio_NoticeBar();
		bar.addMessage("Chào mừng", null, 5);
		bar.addMessage("Bạn nhận quà A", null, -1);
		bar.addMessage("Bạn nhận quà A", null, -1);
		bar.addMessage("Bạn nhận quà B", null, -1);
		assertEquals(2, bar.queue.size());
		assertEquals("Bạn nhận quà A, B", ((PriviRio_ToastMessage) bar.queue.elementAt(1)).text);
		for (int i = 0; i < 20; i++) {
			bar.addMessage("tin " + i, null, i);
		}
		assertEquals(16, bar.queue.size());
	}

	/** A tween closes a quarter of the gap a step and reports its arrival once. */
	@Test
	public void tweenEasesToItsTargetAndReportsArrivalOnce() {
		PriviRio_Bounds panel = new PriviRio_Bounds();
		PriviRio_Tween tween = new PriviRio_Tween(panel, (byte) 0, 0);
		tween.reset(100);
		tween.step();
		assertEquals(25, panel.cx);
		int arrivals = 0;
		for (int i = 0; i < 200; i++) {
			if (tween.step()) {
				arrivals++;
			}
		}
		assertEquals(100, panel.cx);
		assertEquals(1, arrivals);
		assertTrue(!tween.isMoving());
	}
}
