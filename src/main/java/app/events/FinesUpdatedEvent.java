package app.events;

/** Posted when the getFines reply has updated FinesHelper. */
public class FinesUpdatedEvent {
}
