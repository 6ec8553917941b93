/*
 * Carries one book's reading position to the server shelf, with field names fixed by the JSON
 * keys. It can also point back to the local shelf row it was built from, but that link lives only
 * in memory.
 */
package com.yr.cdread.bean;

import com.google.gson.annotations.SerializedName;
import com.yr.cdread.dao.bean.ShelfRecordInfo;

import java.io.Serializable;

/**
 * 上传到服务器书架的阅读记录
 */
public class NetShelfBook implements Serializable {

    @SerializedName("novel_id")
    private int novelId;

    @SerializedName("uid")
    private int uid;

    @SerializedName("chapter_id")
    private int chapterId;//最后阅读的章节id

    @SerializedName("chapter_index")
    private int lastChapterIndex;//最后阅读的章节序号

    @SerializedName("progress")
    private float readProgress;//阅读进度

    @SerializedName("time")
    private long time;//最后阅读时间

    /**
     * The local shelf row this record came from; a DAO entity, so neither serialized nor sent.
     */
    private transient ShelfRecordInfo localShelfRecord;

    /**
     * All sent values are fixed here; only the local record link has a setter.
     */
    public NetShelfBook(int novelId, int uid, int chapterId, int lastChapterIndex, float readProgress, long time) {
        this.novelId = novelId;
        this.uid = uid;
        this.chapterId = chapterId;
        this.lastChapterIndex = lastChapterIndex;
        this.readProgress = readProgress;
        this.time = time;
    }

    public ShelfRecordInfo getLocalShelfRecord() {
        return localShelfRecord;
    }

    /**
     * Being transient, the link does not survive Java serialization or Gson, so a copy made that
     * way has it null.
     */
    public void setLocalShelfRecord(ShelfRecordInfo localShelfRecord) {
        this.localShelfRecord = localShelfRecord;
    }
}
