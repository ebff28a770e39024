/*
 * Test subclass that adds bag; for example, id 1, name a, age 2, bag b prints Daughter [id=1,
 * name=a, age=2, bag=b].
 */
package com.calsavan.calltaxi.model.http.test;

public class Daughter extends TPerson {
	private String bag;

	public void setBag(String bag) {
		this.bag = bag;
	}

	@Override
	public String toString() {
		return "Daughter [" + super.toString() + ", bag=" + bag + "]";
	}
}
