/*
 * Static helpers for a menu and event-schedule screen, none of them keeping state. greeting takes
 * an optional text from an incoming message so make can show it in a menu dialog. rewards patches
 * one row of a reward table, and schedule rebuilds a caller-owned vector of weekly timed events
 * that timeLabel helps display.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import java.util.Collections;
import java.util.Vector;

public final class ActivityMenuClient {
    private ActivityMenuClient() {
    }

    private static void add(Vector vector, int dayOfWeek, String name, int minHour, int minMinute, int maxHour, int maxMinute) {
        vector.add(new PriviRio_ScheduledEvent(dayOfWeek, name, minHour, minMinute, maxHour, maxMinute));
    }

    /**
     * Reads a UTF string only when the message stream still has unread bytes. A null message or
     * reader, no bytes, an empty string or any read exception all yield the fallback.
     */
    public static String greeting(String fallback, Message message) {
        try {
            if (message != null && message.reader != null && message.reader.dis.available() > 0) {
                String text = message.readUTF();
                if (text.length() > 0) {
                    return text;
                }
            }
        } catch (Exception ignored) {
        }
        return fallback;
    }

    public static PriviRio_MenuDialog make(MainScreen previous, String fallback, String[] options, int requestId, Message message) {
        return new PriviRio_MenuDialog(previous, greeting(fallback, message), options, requestId);
    }

    /**
     * Replaces row 17 only when the table has at least 18 rows; shorter tables are left unchanged.
     */
    public static void rewards(int[][] mapRewards) {
        if (mapRewards.length > 17) {
            mapRewards[17] = new int[]{687, 763, 218, 164};
        }
    }

    /**
     * Clears the vector first, so repeated calls replace its contents rather than append. Days 0
     * to 6 each get twelve fixed entries plus day-specific extras, so days 2 and 6 get fourteen
     * and the others thirteen, 93 in all, before sorting with BY_TIME.
     */
    public static void schedule(Vector vector) {
        vector.clear();
        for (int day = 0; day < 7; ++day) {
            add(vector, day, "Khu Rừng Chết", 24600, 25200, -1, 99);
            add(vector, day, "Cao Thủ Nhẫn Giả", 32400, 36000, 57, -1);
            add(vector, day, "Hang Vĩ Thú", 32400, 34200, -1, 98);
            add(vector, day, "Khu Rừng Chết", 35400, 36000, -1, 99);
            add(vector, day, "Khu Rừng Chết", 46200, 46800, -1, 99);
            add(vector, day, "Cao Thủ Nhẫn Giả", 50400, 54000, 57, -1);
            add(vector, day, "Hang Vĩ Thú", 54000, 55800, -1, 98);
            add(vector, day, "Khu Rừng Chết", 57000, 57600, -1, 99);
            add(vector, day, "Kiến Thức Nhẫn Giả", 64800, 67500, -1, 30);
            add(vector, day, "Khu Rừng Chết", 67800, 68400, -1, 99);
            add(vector, day, "Cao Thủ Nhẫn Giả", 68400, 72000, 57, -1);
            if (day == 0 || day == 2 || day == 4) {
                add(vector, day, "Đại Hội Nhẫn Giả", 73200, 75600, -1, 32);
            }
            if (day == 1 || day == 3 || day == 5) {
                add(vector, day, "ĐCNG Lần 3", 72000, 72600, -1, 32);
            }
            add(vector, day, "Hang Vĩ Thú", 75600, 77400, -1, 98);
            if (day == 6) {
                add(vector, day, "ĐHNG Liên Server", 79200, 79800, -1, 32);
            }
            if (day == 2 || day == 6) {
                add(vector, day, "Chiếm Lãnh Thổ", 82800, 86400, -1, -2);
            }
        }
        Collections.sort(vector, PriviRio_ScheduledEvent.BY_TIME);
    }

    /**
     * The end value 86400, used by the last schedule entry, gets the literal label 24:00 instead
     * of going through formatTime.
     */
    public static String timeLabel(int timeValue) {
        return timeValue == 86400 ? "24:00" : Utlis.formatTime(timeValue);
    }
}
