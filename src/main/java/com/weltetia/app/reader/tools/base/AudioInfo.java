package com.weltetia.app.reader.tools.base;

/**
 * What the audio book player is playing, as BaseApplication keeps it for the pages that show it.
 * The player reports through BaseApplication.setVoiceInfo(bookServerId, coverUrl) and
 * setVoiceStatus(chapterId, playing); the setters keep the names those calls use.
 */
public class AudioInfo {
    private long bookId;
    private String coverUrl;
    private String chapterId;
    private boolean playing;

    /**
     * The playing book's server id (0 when nothing plays).
     */
    public void setDuration(long bookId) {
        this.bookId = bookId;
    }

    /**
     * The playing book's cover address.
     */
    public void setPath(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * The playing chapter's id.
     */
    public void setStatus(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public long getBookId() {
        return bookId;
    }

    public long getAudioId() {
        return bookId;
    }

    public long getId() {
        return bookId;
    }

    public long getPlayingBookId() {
        return bookId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getChapterId() {
        return chapterId;
    }

    public boolean isPlaying() {
        return playing;
    }
}
