/*
 * Test subclass one level below Son; grade has no setter, so it changes only through reflection.
 */
package com.calsavan.calltaxi.model.http.test;

public class SonSon extends Son {
	private int grade;// 只有SonSon有,按Son读回时丢掉

	@Override
	public String toString() {
		// Wraps Son's text, for example SonSon [Son [id=1, name=a, age=2, toy=t], grade=3].
		return "SonSon [" + super.toString() + ", grade=" + grade + "]";
	}
}
