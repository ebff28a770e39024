/*
 * Rating reply carrying only the inherited res and msg.
 */
package com.calsavan.calltaxi.model.http.server;

public class THStarratingRes extends TAHttpJsonRes {
}
