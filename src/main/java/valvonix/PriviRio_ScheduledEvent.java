package valvonix;

import norvirix.Utlis;

import java.util.Calendar;
import java.util.Comparator;

/**
 * One event of the weekly schedule: its day (0 Monday to 6 Sunday), its name, its start and end in
 * seconds since midnight, and the map it is held on and the action that joins it (-1 for none).
 * lines holds the name as the calendar wraps it.
 */
public class PriviRio_ScheduledEvent {
	/** By day, then by start time, then by end time. */
	public static final Comparator BY_TIME = new Comparator() {
		public int compare(Object a, Object b) {
			PriviRio_ScheduledEvent x = (PriviRio_ScheduledEvent) a;
			PriviRio_ScheduledEvent y = (PriviRio_ScheduledEvent) b;
			if (x.day != y.day) {
				return x.day - y.day;
			}
			return x.startTime != y.startTime ? x.startTime - y.startTime : x.endTime - y.endTime;
		}
	};

	/** Every event of the schedule, as it is built. */
	public static final java.util.Vector all = new java.util.Vector();

	public int day;
	public String name;
	public int startTime;
	public int endTime;
	public int mapId;
	public int actionId;
	public String[] lines;

	public PriviRio_ScheduledEvent(int day, String name, int startTime, int endTime, int mapId, int actionId) {
		this.day = day;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.mapId = mapId;
		this.actionId = actionId;
		this.lines = new String[] {name};
		all.addElement(this);
	}

	/** Today's next event that has not started yet, null when none is left. */
	public static PriviRio_ScheduledEvent next() {
		PriviRio_ScheduledEvent next = null;
		for (int i = 0; i < all.size(); i++) {
			PriviRio_ScheduledEvent e = (PriviRio_ScheduledEvent) all.elementAt(i);
			if (e.day == Utlis.getDay() && Utlis.secondsUntil(e.startTime) > 0 && (next == null || e.startTime < next.startTime)) {
				next = e;
			}
		}
		return next;
	}

	/** Whether the event runs now: today is its day and the time of day is within [start, end). */
	public boolean isActive() {
		Calendar now = Calendar.getInstance();
		int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		return this.day == Utlis.getDay() && second >= this.startTime && second < this.endTime;
	}
}
