/*
 * Fieldless event class with no payload; subscribers tell it apart purely by its type.
 */
package com.zf3.core.events;

public class GameActivityOnStopCalled
{
}
