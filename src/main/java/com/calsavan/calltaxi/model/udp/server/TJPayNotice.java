/*
 * Serializable record of one payment notice: order id, payer identity, position, payment time,
 * amounts, device, plate, invoice number and note. String fields start as "" so toString prints
 * empty text rather than null unless null is assigned.
 */
package com.calsavan.calltaxi.model.udp.server;

import java.io.Serializable;

public class TJPayNotice implements Serializable {
    private static final long serialVersionUID = 5197956947347313295L;

    public int orderid;// INT(11) 订单ID
    public String empCode = "";// string 从业资格证(司机)|车牌号(车辆)
    public double log;// double 经度
    public double lat;// double 纬度
    public String tradeTime = "";// string 支付时间

    /**
     * Total is a double in 分 while pay_fee is a String in 元, so comparing them needs a factor of
     * 100; 1250.0 here matches "12.50" there.
     */
    public double totle_fee;// 合计 分
    public String devId = "";// 设备ID
    public String cph = "";// 车牌号
    public String minus = "";// 折扣
    public String pay_fee = "";// 实收 元
    public String tripTicketNo = "";// 发票号
    public String note = "";// 备注

    @Override
    public String toString() {
        return "TJPayNotice [orderid=" + orderid + ", empCode=" + empCode
                + ", log=" + log + ", lat=" + lat + ", tradeTime=" + tradeTime
                + ", totle_fee=" + totle_fee + ", devId=" + devId + ", cph="
                + cph + ", minus=" + minus + ", pay_fee=" + pay_fee
                + ", tripTicketNo=" + tripTicketNo + ", note=" + note + "]";
    }

}
