package com.jd.read.engine.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A note on a book's text as the notes API lists it (ApiUrls.chapterNotesUrl items): its id and
 * type, its text, who wrote it (avatar, nick name, level) and when, and whether it is the
 * reader's own (personal) note.
 */
public class OtherNote {
    private int id;
    private byte note_type;
    private String content;
    private String user_image_url;
    private String nick_name;
    private int exp_level;
    private String written_at;
    @SerializedName("is_personal")
    private boolean personal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte getNote_type() {
        return note_type;
    }

    public void setNote_type(byte note_type) {
        this.note_type = note_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_image_url() {
        return user_image_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getExp_level() {
        return exp_level;
    }

    public String getWritten_at() {
        return written_at;
    }

    public boolean isPersonal() {
        return personal;
    }
}
