/*
 * Wraps a libGDX FileHandle for whole-file reads and writes. Instances come from the external or
 * internal factory, which return null if resolving the path throws.
 */
package valvonix;

import norvirix.Utlis;

import com.badlogic.gdx.files.FileHandle;

public class mFileHandle {

    public FileHandle file;

    /**
     * The type argument is ignored, and a null or missing file yields null.
     */
    public byte[] read(int type) {
        if (file != null && file.exists()) {
            return file.readBytes();
        }
        return null;
    }

    /**
     * Reports 0 for a null or missing file, and otherwise the file length cast to int.
     */
    public int size() {
        if (file != null && file.exists()) {
            return (int)file.length();
        }
        return 0;
    }

    /**
     * type, saveLen and saveOff are ignored, and the whole array replaces the file's contents.
     */
    public void write(int type, byte[] save, int saveLen, int saveOff) {
        file.writeBytes(save, false);
    }

    public void write(byte[] save, int saveLen, int saveOff) {
        file.writeBytes(save, false);
    }

    public static mFileHandle external(String path, boolean orcap) {
        try {
            mFileHandle file = new mFileHandle();
            file.file = Utlis.external(path);
            return file;
        } catch (Exception e) {
            return null;
        }        
    }

    public static mFileHandle internal(String path, boolean orcap) {
        try {
            mFileHandle file = new mFileHandle();
            file.file = Utlis.internal(path);
            return file;
        } catch (Exception e) {
            return null;
        }        
    }
}
