package com.example.muheda.idas.model;

/**
 * The driving record plus the warning it carries: type (-1 none, 0/1 lane departure, 3 front car
 * danger, 4 front car start), level and data (the distance to the front car).
 */
public class EventDataDto extends BaseDataDto {
    private String eventType;
    private String eventLevel;
    private String eventData;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventLevel(String eventLevel) {
        this.eventLevel = eventLevel;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
}
