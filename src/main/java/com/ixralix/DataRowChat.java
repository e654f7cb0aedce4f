/*
 * Mutable holder of seven String values for one record, each with a plain getter and setter and no
 * checks or conversions; every field is null until set.
 */
package com.ixralix;

public class DataRowChat {
    /**
     * The three id values are independent strings. Nothing ties ChatDetailIdChat or
     * ChatDetailIdUser to another object, so keeping them consistent is up to whoever calls the
     * setters.
     */
    private String ChatDetailId;
    private String ChatDetailIdChat;
    private String ChatDetailIdUser;
    private String ChatDetailCustomerNamaLengkap;
    private String ChatDetailUrlPhotoProfile;
    private String ChatDetailIsiChat;
    /**
     * Status is free-form text rather than an enum or number, so any value, including null, is
     * accepted and returned unchanged.
     */
    private String ChatDetailStatus;

    public String getChatDetailCustomerNamaLengkap() {
        return ChatDetailCustomerNamaLengkap;
    }

    public void setChatDetailCustomerNamaLengkap(String chatDetailCustomerNamaLengkap) {
        ChatDetailCustomerNamaLengkap = chatDetailCustomerNamaLengkap;
    }

    public String getChatDetailUrlPhotoProfile() {
        return ChatDetailUrlPhotoProfile;
    }

    public void setChatDetailUrlPhotoProfile(String chatDetailUrlPhotoProfile) {
        ChatDetailUrlPhotoProfile = chatDetailUrlPhotoProfile;
    }

    public String getChatDetailId() {
        return ChatDetailId;
    }

    public void setChatDetailId(String chatDetailId) {
        ChatDetailId = chatDetailId;
    }

    public String getChatDetailIdChat() {
        return ChatDetailIdChat;
    }

    public void setChatDetailIdChat(String chatDetailIdChat) {
        ChatDetailIdChat = chatDetailIdChat;
    }

    public String getChatDetailIdUser() {
        return ChatDetailIdUser;
    }

    public void setChatDetailIdUser(String chatDetailIdUser) {
        ChatDetailIdUser = chatDetailIdUser;
    }

    public String getChatDetailIsiChat() {
        return ChatDetailIsiChat;
    }

    public void setChatDetailIsiChat(String chatDetailIsiChat) {
        ChatDetailIsiChat = chatDetailIsiChat;
    }

    public String getChatDetailStatus() {
        return ChatDetailStatus;
    }

    public void setChatDetailStatus(String chatDetailStatus) {
        ChatDetailStatus = chatDetailStatus;
    }
}
