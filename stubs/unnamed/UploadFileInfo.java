/*
 * Stand-in for a file of a Network Kit upload (not in the tree): a File or a content Uri, and the
 * part of it to send.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public class UploadFileInfo {
    public File file;
    public Uri uri;
    public long startPos;
    public long length;

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return uri;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{file=" + file + ", uri=" + uri + ", startPos=" + startPos + ", length=" + length + '}';
    }
}
