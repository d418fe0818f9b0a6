/*
 * Captures timed support effects for a player's disciple from an incoming message and re-applies
 * them to the companion. read peeks at the message, validates a fixed header and a magic number,
 * and stores filtered rows per owner id in CACHE. prepare runs only while the owner carries effect
 * 99 with a negative value. It creates or refreshes one Effect per unexpired row and adds it to
 * the companion. finish then calls two private Char methods reflectively for those rows. All
 * access to CACHE and to the Row objects it holds is synchronized on CACHE.
 */
package valvonix;

import norvirix.Message;
import norvirix.Reader;
import norvirix.Utlis;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public final class DiscipleSupportView {
	/**
	 * Must equal the int read just before the effect count, or the message is ignored.
	 */
	static final int MAGIC = 1146307121;
	/**
	 * Snapshots keyed by owner id, kept in insertion order so the oldest entry is evicted first.
	 */
	static final LinkedHashMap<Integer, Snapshot> CACHE = new LinkedHashMap<Integer, Snapshot>();
	/**
	 * Effect ids outside this set are dropped while reading.
	 */
	static final Set<Integer> ALLOWED = new HashSet<Integer>(Arrays.asList(
			30, 31, 34, 51, 52, 53, 54, 57, 58, 59, 60, 61, 62, 63, 
			64, 65, 68, 69, 70, 72, 73, 74, 77));
	/**
	 * Both reflective handles are resolved at class initialization; if either lookup fails, the
	 * class cannot load.
	 */
	private static final Method APPLY = effectMethod();
	private static final Method APPEARANCE = appearanceMethod();

	private DiscipleSupportView() {
	}

	private static Method appearanceMethod() {
		try {
			Method method = Char.class.getDeclaredMethod("al");
			method.setAccessible(true);
			return method;
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static Method effectMethod() {
		try {
			Method method = Char.class.getDeclaredMethod("b", new Class[] { Effect.class });
			method.setAccessible(true);
			return method;
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static void prepare(Char owner) {
		if (owner == null || owner.companion == null) {
			return;
		}
		Vector vEffect = owner.vEffect;
		if (vEffect == null) {
			return;
		}
		boolean transformed = false;
		for (Object value : vEffect) {
			if (value instanceof Effect) {
				Effect effect = (Effect) value;
				// The rest of the method only runs when an effect with id 99 and a negative value
				// is present.
				if (effect.id == 99 && effect.value < 0) {
					transformed = true;
					break;
				}
			}
		}
		if (!transformed) {
			return;
		}
		if (owner.companion.hp <= 0) {
			return;
		}
		synchronized (CACHE) {
			Snapshot snapshot = CACHE.get(owner.idEntity);
			if (snapshot == null) {
				return;
			}
			Char beast = owner.companion;
			long now = Utlis.time();
			for (Row row : snapshot.rows) {
				// Remaining time is clamped to int range; a row whose end has already passed
				// yields a non-positive value and is skipped.
				int maintain = (int) Math.min(Integer.MAX_VALUE, row.end - now);
				if (maintain <= 0) {
					continue;
				}
				Effect effect = row.effect;
				// An Effect is reused across calls, but rebuilt when the companion object has
				// changed, so an effect is never bound to a stale companion.
				if (effect == null || row.companion != beast) {
					effect = row.effect = new Effect(row.id, row.value, now, maintain, beast);
					row.companion = beast;
				}
				effect.value = row.value;
				effect.timeStart = now;
				effect.maintain = maintain;
				// Restarting each effect at now with the remaining duration keeps its end time
				// equal to row.end.
				effect.effectCache.clear();
			}
			for (Row row : snapshot.rows) {
				// A second pass adds only live effects that the companion does not already hold,
				// so repeated calls do not duplicate them.
				if (row.end <= now || row.effect == null || beast.vEffect.contains(row.effect)) {
					continue;
				}
				beast.addEffect(row.effect);
			}
		}
	}

	public static void finish(Char owner) {
		if (owner == null || owner.companion == null || owner.companion.hp <= 0) {
			return;
		}
		synchronized (CACHE) {
			Snapshot snapshot = CACHE.get(owner.idEntity);
			if (snapshot == null) {
				return;
			}
			long now = Utlis.time();
			for (Row row : snapshot.rows) {
				// Only unexpired rows whose effect was bound to this same companion by prepare are
				// applied, so finish depends on prepare having run first.
				if (row.end > now && row.effect != null && row.companion == owner.companion) {
					try {
						APPLY.invoke(owner.companion, row.effect);
					} catch (Exception e) {
						throw new IllegalStateException("Cannot restore disciple support layer", e);
					}
				}
			}
			try {
				APPEARANCE.invoke(owner.companion, new Object[0]);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot restore disciple support model", e);
			}
		}
	}

	// Peeks at the support-effect block of the packet and rewinds the stream afterwards
	public static void read(Message message) {
		if (message == null) {
			return;
		}
		Reader reader = message.reader;
		if (reader == null || reader.dis == null) {
			return;
		}
		DataInputStream in = reader.dis;
		if (!in.markSupported()) {
			return;
		}
		// The mark covers the whole message, and the finally block resets to it, so later readers
		// see the stream untouched.
		in.mark(Integer.MAX_VALUE);
		try {
			in.readShort();
			int owner = in.readInt();
			if (in.skipBytes(22) != 22) { return; }
			int type = in.readUnsignedByte();
			in.readShort();
			// Message types 1 and 2 carry one extra byte before the next fixed block.
			if (type == 1 || type == 2) { in.readByte(); }
			// At least 5 bytes must remain: the 4-byte magic plus the 1-byte count.
			if (in.skipBytes(24) != 24 || in.available() < 5
					|| in.readInt() != MAGIC) {
				return;
			}
			int count = in.readUnsignedByte();
			// Each entry is 10 bytes (short id, int value, int duration), so a count of 3 needs 30
			// available bytes; more than 26 entries rejects the block.
			if (count > 26 || in.available() < count * 10) {
				return;
			}
			long now = Utlis.time();
			List<Row> rows = new ArrayList<Row>();
			Set<Integer> seen = new HashSet<Integer>();
			for (int i = 0; i < count; i++) {
				int id = in.readUnsignedShort();
				int value = in.readInt();
				int maintain = in.readInt();
				// A duration must be 1..600000; the first occurrence of an id wins and later
				// duplicates are skipped.
				if (!ALLOWED.contains(id) || maintain < 0 || maintain > 600000
						|| maintain <= 0 || !seen.add(id)) {
					continue;
				}
				// The duration is turned into an absolute end time, so a 5000 duration read at
				// time T expires at T+5000.
				rows.add(new Row(id, value, now + maintain));
			}
			synchronized (CACHE) {
				Snapshot previous = CACHE.get(owner);
				if (previous != null) {
					// Effect objects from the previous snapshot are carried over by id so prepare
					// can refresh them rather than create duplicates.
					for (Row row : rows) {
						for (Row old : previous.rows) {
							if (old.id == row.id && old.effect != null) {
								row.effect = old.effect;
								row.companion = old.companion;
								break;
							}
						}
					}
				}
				CACHE.put(owner, new Snapshot(rows));
				// Replacing an existing key keeps its original position, so eviction drops the
				// owner inserted longest ago until 128 remain.
				while (CACHE.size() > 128) {
					CACHE.remove(CACHE.keySet().iterator().next());
				}
			}
		} catch (Exception ignored) {
		} finally {
			try {
				in.reset();
			} catch (Exception ignored) {
			}
		}
	}

	static final class Snapshot {
		List<Row> rows;

		Snapshot(List<Row> rows) {
			this.rows = rows;
		}
	}

	static final class Row {
		int id;
		int value;
		long end;
		Effect effect;
		Char companion;

		Row(int id, int value, long end) {
			this.id = id;
			this.value = value;
			this.end = end;
		}
	}
}
