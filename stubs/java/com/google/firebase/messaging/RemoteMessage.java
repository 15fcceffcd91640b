// Stand-in for Firebase Cloud Messaging's RemoteMessage (a push service, can't be had here): a push
// message's data, built from the map a host or test hands in.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
