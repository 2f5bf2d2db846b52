/*
 * Receives events by id, optionally with string key/value details.
 */
package com.velnetia.thomas.audioplayerdlna;

import java.util.HashMap;

public interface ItatisticsEvent {
    public abstract void onEvent(String eventId);
    public abstract void onEvent(String eventId, HashMap<String, String> map);
}
