package valvonix;

import norvirix.Message;

/**
 * An item put up for sale at the market: its listing id, the seller's name, the asking price in
 * silver and when the listing ends (seconds since the epoch).
 */
public class PriviRio_MarketListing {
    public long id;
    public String name;
    public int price;
    public long expireTime;
    public Item item;

    /** As the server sends it: long id, UTF seller, int price, long end, then the item (Item.read). */
    public void read(Message msg) throws java.io.IOException {
        this.id = msg.readLong();
        this.name = msg.readUTF();
        this.price = msg.readInt();
        this.expireTime = msg.readLong();
        this.item = new Item();
        this.item.read(msg);
    }
}
