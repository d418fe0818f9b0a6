package valvonix;

/**
 * One game data file of the version check's list: downloaded from the data address plus path and
 * saved as the record fileName.
 */
public class DataFileInfo {
    public byte id;
    public String path;
    public String fileName;
    public boolean downloaded;
}
