/*
 * Test subclass that adds toy; for example, id 1, name a, age 2, toy t prints Son [id=1, name=a,
 * age=2, toy=t].
 */
package com.calsavan.calltaxi.model.http.test;

public class Son extends TPerson {
	private String toy;

	public void setToy(String toy) {
		this.toy = toy;
	}

	@Override
	public String toString() {
		return "Son [" + super.toString() + ", toy=" + toy + "]";
	}
}
