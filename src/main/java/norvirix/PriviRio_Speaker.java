package norvirix;

/**
 * Who speaks a message block's lines (an NPC's talk). The block only keeps it: no member of it is
 * read.
 */
public class PriviRio_Speaker {
}
