package com.talneren.entivity;

/**  
 * Marker event without payload.
 */
public class CheckLoginEvent {

}
