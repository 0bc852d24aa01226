/*
 * Holds one song's catalogue data and counters together with local state: download progress, local
 * link and the playlist and like flags. It lets a song pass between Android components as a
 * Parcelable, where writeToParcel and the Parcel constructor handle the same fields in the same
 * order. update copies another song into this object, so holders of this reference see the new
 * values.
 */
package com.garleren.popmuzik.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Songs implements Parcelable {
    public Integer ID = -1;
    public Integer songID = -1;
    public String songName;
    public String songLink;
    public String songLyrics;
    public Integer subjectID = -1;
    public Integer numView = 0;
    public Integer numLike = 0;
    public Integer numComment =0;
    public Integer key_new = 0;
    public Boolean isDownloaded;
    public Boolean isDownloading;
    public Boolean isInPlaylist;
    public Boolean isLiked;
    public Integer percel = 0;
    public String localLink = "";
    public String cCode = "";

    /**
     * Every song built here starts not downloaded, not downloading, at progress 0 and with an
     * empty local link. Only the playlist and like flags come from the caller.
     */
    public Songs(Integer ID, Integer sID, Integer subjectID, String name, String lyrics, String link, Integer numView, Integer numLike, int numComment, Integer key_new,boolean isInPlaylist,boolean isLiked,String cCode){
        this.ID=ID;
        this.songID = sID;
        this.subjectID = subjectID;
        this.songName = name;
        this.songLyrics = lyrics;
        this.songLink = link;
        this.numView = numView;
        this.numLike = numLike;
        this.numComment = numComment;
        this.key_new = key_new;
        this.isDownloaded = false;
        this.isDownloading = false;
        this.percel = 0;
        this.localLink = "";
        this.isInPlaylist = isInPlaylist;
        this.isLiked = isLiked;
        this.cCode = cCode;
    }
    /**
     * Copies every field from obj except percel, which is reset to 0 even when obj.isDownloading
     * is true.
     */
    public void update(Songs obj){
        this.ID=obj.ID;
        this.songID = obj.songID;
        this.subjectID = obj.subjectID;
        this.songName = obj.songName;
        this.songLyrics = obj.songLyrics;
        this.songLink = obj.songLink;
        this.numView = obj.numView;
        this.numLike = obj.numLike;
        this.numComment = obj.numComment;
        this.key_new = obj.key_new;
        this.isDownloaded = obj.isDownloaded;
        this.isDownloading = obj.isDownloading;
        this.percel = 0;
        this.localLink = obj.localLink;
        this.isInPlaylist = obj.isInPlaylist;
        this.isLiked = obj.isLiked;
        this.cCode = obj.cCode;
    }

    public Songs(Parcel in){
        ID = in.readInt();
        songID = in.readInt();
        subjectID = in.readInt();
        songName = in.readString();
        songLyrics = in.readString();
        songLink = in.readString();
        numView = in.readInt();
        numLike = in.readInt();
        numComment = in.readInt();
        key_new = in.readInt();
        // Booleans are stored as one byte, 1 for true and 0 for false. Any byte other than 1 reads
        // as false.
        isDownloaded = in.readByte() == 1;
        isDownloading = in.readByte() == 1;
        percel = in.readInt();
        localLink = in.readString();
        isInPlaylist = in.readByte() == 1;
        isLiked = in.readByte() == 1;
        cCode = in.readString();
    }
    public String getSongName() {
        return songName;
    }

    public void setSongName(String name) {
        this.songName = name;
    }


    /**
     * Unboxes songID, so songID must be non-null.
     */
    public int getSongId() {
        return songID;
    }

    public void setSongId(int sID) {
        this.songID = sID;
    }
    public String getLink() {
        return songLink;
    }

    public void setLink(String link) {
        this.songLink = link;
    }


    /**
     * The write order must match the read order in Songs(Parcel) field by field; otherwise values
     * load into the wrong fields. writeInt and the ternaries unbox, so each Integer and Boolean
     * field must be non-null here.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ID);
        parcel.writeInt(songID);
        parcel.writeInt(subjectID);
        parcel.writeString(songName);
        parcel.writeString(songLyrics);
        parcel.writeString(songLink);
        parcel.writeInt(numView);
        parcel.writeInt(numLike);
        parcel.writeInt(numComment);
        parcel.writeInt(key_new);
        parcel.writeByte((byte)(isDownloaded ? 1: 0));
        parcel.writeByte((byte)(isDownloading ? 1:0));
        parcel.writeInt(percel);
        parcel.writeString(localLink);
        parcel.writeByte((byte)(isInPlaylist ? 1:0));
        parcel.writeByte((byte)(isLiked ? 1:0));
        parcel.writeString(cCode);
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android finds this static field by the name CREATOR and uses it to rebuild a song or an
     * array of songs from a parcel.
     */
    public static final Parcelable.Creator<Songs> CREATOR = new Parcelable.Creator<Songs>(){
        @Override
        public Songs createFromParcel(Parcel parcel) {
            return new Songs(parcel);
        }

        @Override
        public Songs[] newArray(int i) {
            return new Songs[i];
        }
    };
    @Override
    public String toString(){
        return songName;
    }

}
