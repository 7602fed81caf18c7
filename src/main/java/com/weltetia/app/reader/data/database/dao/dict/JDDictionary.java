package com.weltetia.app.reader.data.database.dao.dict;

/**
 * One dictionary entry.
 */
public class JDDictionary {

    private Long id;
    private String sequence;
    private String keyWord;
    private int wordage;
    private String fullText;
    private String pronounce;
    /** JSON array of meanings */
    private String explainGroup;

    public JDDictionary() {
    }

    public JDDictionary(Long id) {
        this.id = id;
    }

    public JDDictionary(Long id, String sequence, String keyWord, int wordage, String fullText, String pronounce, String explainGroup) {
        this.id = id;
        this.sequence = sequence;
        this.keyWord = keyWord;
        this.wordage = wordage;
        this.fullText = fullText;
        this.pronounce = pronounce;
        this.explainGroup = explainGroup;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getWordage() {
        return wordage;
    }

    public void setWordage(int wordage) {
        this.wordage = wordage;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getPronounce() {
        return pronounce;
    }

    public void setPronounce(String pronounce) {
        this.pronounce = pronounce;
    }

    public String getExplainGroup() {
        return explainGroup;
    }

    public void setExplainGroup(String explainGroup) {
        this.explainGroup = explainGroup;
    }
}
