/*
 * Fieldless event; ActivityStateTracker sets its resumed flag to true on receiving it.
 */
package com.zf3.core.events;

public class GameActivityOnResumeCalled
{
}
