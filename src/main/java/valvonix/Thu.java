/*
 * Holds one entry read from a Message: a kind, a lock flag, three texts, five reward amounts, a
 * count and an optional Item. read must consume the fields in exactly this order. hasReward
 * reports whether an item or any positive amount is present.
 */
package valvonix;

import norvirix.Message;

import java.io.IOException;

public class Thu {
    public int kind;
    public boolean locked;
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public int gold;
    public int gems;
    public int points;
    public int tokens;
    public long exp;
    public int count;
    public Item item;

    public void read(Message message) throws IOException {
        kind = message.readShort();
        locked = message.readBoolean();
        title = message.reader.readUTF();
        subtitle = message.reader.readUTF();
        description = message.reader.readUTF();
        gold = message.readInt();
        gems = message.readInt();
        points = message.readInt();
        tokens = message.readInt();
        exp = message.readLong();
        count = message.readInt();
        Item parsed = new Item();
        parsed.read(message);
        // item is set only when the parsed id is non-negative; otherwise it keeps its previous
        // value, which is null on a new object.
        if (parsed.id >= 0) {
            item = parsed;
        }
    }

    public boolean hasReward() {
        return item != null || amount() > 0;
    }

    private long amount() {
        // Returns the first positive amount in the order gold, gems, points, tokens, exp. For
        // example, gold 0 and gems 5 give 5, and all values zero or less give 0.
        return gold > 0 ? gold : gems > 0 ? gems : points > 0 ? points : tokens > 0 ? tokens : exp > 0 ? exp : 0;
    }
}
