/*
 * Fieldless event; ActivityStateTracker sets its resumed flag to false on receiving it.
 */
package com.zf3.core.events;

public class GameActivityOnPauseCalled
{
}
