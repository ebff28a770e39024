/*
 * Net-car estimated-cost reply that adds nothing, inheriting money, res and msg.
 */
package com.calsavan.calltaxi.model.http.netserver;

import com.calsavan.calltaxi.model.http.server.THGetEstimatedCostRes;

public class THNetGetEstimatedCostRes extends THGetEstimatedCostRes {
}
