/*
 * Empty event type that carries no data, so only its class identifies it.
 */
package com.yr.cdread.bean.event;

public class CollectionBillEvent {
}
