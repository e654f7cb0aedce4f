/*
 * News record with Long timestamps; unlike most sibling models, it does not implement
 * Serializable.
 */
package com.app.kujangsmart.model;

public class NewsInfo {
    public Long id;
    public String title;
    public String image;
    public Integer draft;
    public String status;
    public String brief_content;
    public String full_content;
    public Long created_at;
    public Long last_update;
}
