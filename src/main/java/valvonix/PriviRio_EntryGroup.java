package valvonix;

/**
 * The group that a list entry belongs to (PriviRio_ListEntry.owner); no entry is put in one yet.
 */
public class PriviRio_EntryGroup {
}
