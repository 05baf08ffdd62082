/*
 * A note with content, title and two millisecond timestamps that is stored as a Room row keyed by
 * createTime, sent between components as a Parcelable, and mirrored to a text file named from
 * createTime plus ".txt". setContent and setTitle stamp lastModified with the current time, and
 * saveToFile and remove restamp it too. Notes sort by createTime ascending.
 */
package com.elvelor.note;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.elvelor.utils.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

@Entity(tableName = Note.ROOM_TABLE_NAME)
public class Note implements Comparable<Note>, Parcelable {

    public static final String ROOM_TABLE_NAME = "notes_table";

    private String content;
    /**
     * createTime is both the primary key and the file name stem, so two notes with the same
     * createTime share one row and one file.
     */
    @PrimaryKey
    private long createTime;
    private long lastModified;
    private String title;

    /**
     * Both timestamps come from separate clock reads, so they may differ by a millisecond.
     */
    @Ignore
    public Note() {
        this.content = "";
        this.title="";
        this.createTime = System.currentTimeMillis();
        this.lastModified = System.currentTimeMillis();
    }

    /**
     * Room builds a read note with its stored fields as they are; the setters would stamp
     * lastModified with the read time.
     */
    public Note(String content, long createTime, long lastModified, String title) {
        this.content = content;
        this.createTime = createTime;
        this.lastModified = lastModified;
        this.title = title;
    }

    /**
     * createTime and lastModified are left at 0 here.
     */
    @Ignore
    public Note(String content) {
        this.content = content;
        this.title="";
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other scrambles the note.
     */
    @Ignore
    protected Note(Parcel in) {
        content = in.readString();
        createTime = in.readLong();
        lastModified = in.readLong();
        title = in.readString();
    }

    /**
     * The given createTime is kept while lastModified is set to now.
     */
    @Ignore
    public Note(long createTime) {
        this.content = "";
        this.title="";
        this.createTime = createTime;
        this.lastModified = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    /**
     * Stamps lastModified first, so any change through this setter counts as a modification.
     */
    public void setContent(String content) {
        this.setLastModified(System.currentTimeMillis());
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.setLastModified(System.currentTimeMillis());
        this.title = title;
    }
    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    /**
     * Returns null for a null file, a missing path or a directory. The title is not stored in the
     * file and stays empty. lastModified is set last so the file's own time replaces the stamp
     * setContent made.
     */
    public static Note readFromFile(File f) {
        if (f != null && f.exists() && !f.isDirectory()) {
            String content = FileUtils.readFile(f);

            Note n = new Note();
            n.setContent(content);

            // Example: "12345.txt" yields 12345 as createTime; a non-numeric stem, or an empty one
            // as in ".txt", throws and falls back to the file's modification time.
            String[] filename = f.getName().split("\\.");

            try {
                n.setCreateTime(Long.valueOf(filename[0]));
            } catch (Exception e) {
                n.setCreateTime(f.lastModified());
            }
            n.setLastModified(f.lastModified());
            return n;
        } else {
            return null;
        }
    }

    /**
     * The result of delete is not checked, so a missing file goes unnoticed.
     */
    public void remove(File parentDir) {
        this.setLastModified(System.currentTimeMillis());
        new File(parentDir, this.createTime + ".txt").delete();
    }

    /**
     * Only the content is written; title and lastModified live only in the object and the database
     * row.
     */
    public void saveToFile(File parentDir) {
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        this.setLastModified(System.currentTimeMillis());
        File f = new File(parentDir, this.createTime + ".txt");
        FileUtils.writeFile(f, this.content);
    }

    @Override
    public int compareTo(Note o) {
        Long o1 = this.createTime;
        Long o2 = o.getCreateTime();
        return o1.compareTo(o2);
    }

    /**
     * Picks the unit by the base-1024 logarithm. Example: 1536 gives log ratio about 1.06, so
     * group 1, and 1536/1024 = 1.5 prints "1.5 kB". Zero or negative sizes print "0".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(lastModified);
        dest.writeString(title);
    }

    /**
     * Required by Parcelable to rebuild notes and note arrays from a Parcel.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
}
