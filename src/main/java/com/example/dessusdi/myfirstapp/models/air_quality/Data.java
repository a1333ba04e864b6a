/*
 * Pairs a message object with a status string, and each is exposed through a plain getter.
 */
package com.example.dessusdi.myfirstapp.models.air_quality;

public class Data {

    private MessageObject msg;
    private String status;

    public MessageObject getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }
}
