/*
 * Fieldless event; ActivityStateTracker unregisters itself from the event bus on receiving it.
 */
package com.zf3.core.events;

public class GameActivityOnDestroyCalled
{
}
