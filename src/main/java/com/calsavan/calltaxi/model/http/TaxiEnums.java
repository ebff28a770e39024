/*
 * Builds code-to-text maps for order states, vehicle types, payment types and coupon vehicle
 * types. Each nested class declares its codes as public static constants tagged with TEnumAnno.
 * The static initializer copies each value and description into the matching map by reflection, so
 * adding a tagged constant is enough for it to appear in lookups.
 */
package com.calsavan.calltaxi.model.http;

import com.calsavan.baselibs.proto.anno.TEnumAnno;
import com.calsavan.baselibs.tools.TTools;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 订单状态、车型、支付方式、优惠券车型的文字
 */
public class TaxiEnums {
	/**
	 * Keys are boxed int codes, e.g. mapOrderState.get(9) returns 订单完成. A code with no constant,
	 * such as 12, returns null.
	 */
	public static HashMap<Integer, String> mapOrderState = new HashMap<Integer, String>();
	public static HashMap<Integer, String> mapCarType = new HashMap<Integer, String>();
	public static HashMap<Integer, String> mapPayType = new HashMap<Integer, String>();
	/**
	 * Keyed by String, so lookups must use "1", not the integer 1.
	 */
	public static HashMap<String, String> mapYhqCarType = new HashMap<String, String>();

	/**
	 * The codes are not contiguous: 11 to 13 and 15 to 24 are unused.
	 */
	public static class OrderState {
		@TEnumAnno(desc = "中心取消了订单")
		public static final int CENTER_CANCEL = 0;
		@TEnumAnno(desc = "等待抢单")
		public static final int WAIT = 1;
		@TEnumAnno(desc = "正在派车")
		public static final int DISPATCH = 2;
		@TEnumAnno(desc = "无车应答")
		public static final int NO_CAR = 3;
		@TEnumAnno(desc = "乘客取消")
		public static final int PASS_CANCEL = 4;
		@TEnumAnno(desc = "司机已抢单")
		public static final int GRABBED = 5;
		@TEnumAnno(desc = "司机取消")
		public static final int DRIVER_CANCEL = 6;
		@TEnumAnno(desc = "超时取消")
		public static final int TIME_OUT = 7;
		@TEnumAnno(desc = "到达目的地")
		public static final int ARRIVE_DEST = 8;
		@TEnumAnno(desc = "订单完成")
		public static final int FINISH = 9;
		@TEnumAnno(desc = "调度取消")
		public static final int DISPATCH_CANCEL = 10;
		@TEnumAnno(desc = "行程中")
		public static final int RUNNING = 14;
		@TEnumAnno(desc = "司机已到达")
		public static final int DRIVER_ARRIVE = 25;
	}

	public static class CarType {
		@TEnumAnno(desc = "出租车")
		public static final int TAXI = 1;
		@TEnumAnno(desc = "专车")
		public static final int SPECIAL = 2;
		@TEnumAnno(desc = "代驾")
		public static final int DAIJIA = 3;
		@TEnumAnno(desc = "网约车")
		public static final int NET_CAR = 4;
	}

	public static class PayType {
		@TEnumAnno(desc = "现金")
		public static final int CASH = 0;
		@TEnumAnno(desc = "微信支付")
		public static final int WX = 1;
		@TEnumAnno(desc = "支付宝")
		public static final int ALI = 2;
	}

	public static class YhqCarType {
		@TEnumAnno(desc = "通用")
		public static final String ALL = "0";
		@TEnumAnno(desc = "出租车")
		public static final String TAXI = "1";
		@TEnumAnno(desc = "网约车")
		public static final String NET_CAR = "2";
		@TEnumAnno(desc = "代驾")
		public static final String DAIJIA = "3";
	}

	static {
		// The maps are declared above this block, so they already exist when it runs. Moving the
		// block above them would make fill fail and leave the maps empty.
		fill(OrderState.class, mapOrderState);
		fill(CarType.class, mapCarType);
		fill(PayType.class, mapPayType);
		fill(YhqCarType.class, mapYhqCarType);
	}

	/**
	 * getFields returns only public fields, and Field.get(null) reads static values, boxing int to
	 * Integer. The unchecked cast stores that object as it is, so the key type must match the map.
	 * An exception stops the loop and leaves that map partly filled.
	 */
	@SuppressWarnings("unchecked")
	private static <K> void fill(Class<?> cls, HashMap<K, String> map) {
		try {
			for (Field f : cls.getFields()) {
				TEnumAnno anno = f.getAnnotation(TEnumAnno.class);
				if (null != anno) {
					map.put((K) f.get(null), anno.desc());
				}
			}
		} catch (Exception e) {
			TTools.javaErr(e);
		}
	}
}
