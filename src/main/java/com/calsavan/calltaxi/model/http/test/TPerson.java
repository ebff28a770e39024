/*
 * Base test model with id, name and age, set through setters.
 */
package com.calsavan.calltaxi.model.http.test;

/**
 * Son 与 Daughter 的共同父类(json 测试用)
 */
public class TPerson {
	private int id;
	private String name;
	private int age;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAge(int age) {
		this.age = age;
	}

	@Override
	public String toString() {
		// Returns bare name=value pairs with no class prefix, and the subclasses wrap this text in
		// their own brackets.
		return "id=" + id + ", name=" + name + ", age=" + age;
	}
}
