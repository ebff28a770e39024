/*
 * Reserved-order reply with only res and msg; unlike the immediate reply it returns no order id.
 */
package com.calsavan.calltaxi.model.http.server;

public class THSendPreOrderRes extends TAHttpJsonRes {
}
