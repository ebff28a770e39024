/*
 * Reply to THSendDaijiaOrder carrying only res and msg.
 */
package com.calsavan.calltaxi.model.http.server;

public class THSendDaijiaOrderRes extends TAHttpJsonRes {
}
