// Stand-in for com.batch.android.Config (the Batch push SDK is not served): holds the API key.
package com.batch.android;

public class Config {

    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
