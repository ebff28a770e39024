/*
 * Runtime-visible class annotation that pairs a request model with its reqType string and the
 * class its reply is parsed into.
 */
package com.calsavan.calltaxi.model.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求类型与回复类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface THttpAnno {
	String reqType();

	Class<?> resClass();
}
