/*
 * Holds one news item's fields both as a Room entity in the favorites table and as a Serializable,
 * so the same object can be stored or passed between screens. Room reads and writes every field
 * through the plain getters and setters. Counts and duration are ints and the rest are strings,
 * including imageUrls, which holds JSON text that callers must parse themselves.
 */
package favorites;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 一条新闻的详情与收藏记录：在详情页之间传递（Intent extra "favorite"），也作为收藏存入 Room
 */
@Entity(tableName = "favorites")
public class AdInfo implements Serializable {
    /**
     * A new instance has id 0, which Room treats as unset on insert and replaces with a generated
     * key; a non-zero id is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    /** 详情页地址 */
    private String contentClickUrl;
    /** 内容类型：news / video / image / ad ... */
    private String type;
    /** 来源（作者） */
    private String author;
    private String iconUrl;
    private String vUrl;
    private String channelId;
    private String channelName;
    /** 图片地址的 JSON 数组 */
    private String imageUrls;
    private int playCounts;
    private String updateTime;
    private int duration;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContentClickUrl() { return contentClickUrl; }
    public void setContentClickUrl(String contentClickUrl) { this.contentClickUrl = contentClickUrl; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getVUrl() { return vUrl; }
    public void setVUrl(String vUrl) { this.vUrl = vUrl; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getImageUrls() { return imageUrls; }
    public void setImageUrls(String imageUrls) { this.imageUrls = imageUrls; }
    public int getPlayCounts() { return playCounts; }
    public void setPlayCounts(int playCounts) { this.playCounts = playCounts; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
