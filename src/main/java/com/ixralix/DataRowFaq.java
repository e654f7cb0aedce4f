/*
 * Mutable holder of four String values with a plain getter and setter each. Unset values stay
 * null, and TglPosting is kept as unparsed text, so any date format passes through unchanged.
 */
package com.ixralix;

public class DataRowFaq {
    private String Id;
    private String Question;
    private String Answer;
    private String TglPosting;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getTglPosting() {
        return TglPosting;
    }

    public void setTglPosting(String tglPosting) {
        TglPosting = tglPosting;
    }
}
